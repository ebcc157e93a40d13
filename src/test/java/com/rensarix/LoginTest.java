/*
 * Robolectric tests of the login screen and the screens its links open. They cover the launch
 * state and the logo for each user type, logging in as each user type into its tab host with its
 * first page of orders, refused logins, the forgotten-password screen, the no-account screen's
 * dial and mail intents, and automatic login on a later start. Small static helpers build a live
 * LoginActivity, type credentials and press login, read the logo's resource id, and pop the next
 * queued start. Robolectric only records activity starts, so each test takes the queued intent and
 * starts it itself through the inherited start, in the order the screens were opened.
 */
package com.rensarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.details.OrderDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

	/**
	 * Compares logos by the drawable resource the ImageView was built from, so a test can check
	 * the user-type logo against an R.drawable id instead of comparing bitmaps.
	 */
	private static int logo(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.imgview_logo)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Removes and returns the oldest intent queued on the application's shadow, or null when no
	 * activity was started since it was last emptied, so each call consumes one start.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * setup runs create, start and resume, so the views and their click listeners are live when
	 * the activity is returned.
	 */
	private static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Values go in exactly as given, blanks included, so the screen's own checks decide whether to
	 * refuse them.
	 */
	private static void enter(Activity a, String user, String password) {
		((EditText) a.findViewById(R.id.txt_userName)).setText(user);
		((EditText) a.findViewById(R.id.txt_password)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
	}

	/** Opens the screen a link of the login screen leads to, with the user type of a radio. */
	private static Activity follow(int radio, int link) throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(radio).performClick();
		login.findViewById(link).performClick();
		return start(next());
	}

	@Test
	public void appOpensOnLoginScreen() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Starts whatever the package manager reports as the launch activity, so this checks the
		// manifest's launcher entry as well as the first screen.
		Activity a = start(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
		assertTrue(a instanceof LoginActivity);
		assertTrue(((RadioButton) a.findViewById(R.id.radio_client)).isChecked());
		assertEquals(R.drawable.rensarix_logo_client, logo(a));
		for (int id : new int[] { R.id.radio_staff, R.id.radio_appraiser, R.id.txt_userName, R.id.txt_password,
				R.id.txtview_forgetPassword, R.id.txtview_noAccount, R.id.btn_login })
			assertTrue(a.findViewById(id).isShown());
		// Changing the user type swaps the logo at once, without any login.
		a.findViewById(R.id.radio_appraiser).performClick();
		assertEquals(R.drawable.rensarix_logo_appraiser, logo(a));
	}

	@Test
	public void logInOpensTheTabHostOfEachUserType() throws Exception {
		// Seven more orders of anna's, not accepted by paul: the first page of anna's and kim's orders is full and more follow.
		for (long id = 105; id <= 111; id++)
			server.rows("orders").add(new JSONObject(server.order(102).toString()).put("OrderID", id).put("ONo", "RX-" + id));
		// The ten highest ids, newest first: one page holds ten rows, and isMore true says at
		// least one more order follows.
		String full = "[111, 110, 109, 108, 107, 106, 105, 104, 103, 102]";
		String first = "RX-111 LN-5002 04/02/2025 Noah Park Assigned 88 High Street";
		// Columns: user, user-type radio, expected tab host class, ID stored in preferences, order
		// ids on the first page, isMore, and the first row's fields joined with spaces. The
		// appraiser sees only its own two orders, not the copies.
		Object[][] cases = { { "anna", R.id.radio_client, ClientTabActivity.class, 11L, full, true, first },
				{ "paul", R.id.radio_appraiser, AppraiserBadgeTabActivity.class, 12L, "[104, 101]", false,
						"RX-104 LN-4990 01/30/2025 Omar Hale Completed 21 Pine Court" },
				{ "kim", R.id.radio_staff, StaffTabActivity.class, 13L, full, true, first } };
		for (Object[] c : cases) {
			// Every seeded password is the user name followed by "123".
			Activity host = login((String) c[0], c[0] + "123", (Integer) c[1]);
			assertEquals(c[2], host.getClass());
			// Preferences "LoginUser" in mode 0 (private); the default 0 would mean no ID was
			// stored.
			assertEquals(c[3], host.getSharedPreferences("LoginUser", 0).getLong("ID", 0));
			List<Long> ids = new ArrayList<Long>();
			// orderDetailArrayList is static and refilled by each login, so this loop reads the
			// orders of the login just made.
			for (OrderDetails d : LoginActivity.orderDetailArrayList)
				ids.add(d.OrderID);
			assertEquals(c[4], ids.toString());
			// isMore is static too and is set by the same login.
			assertEquals(c[5], LoginActivity.isMore);
			OrderDetails o = LoginActivity.orderDetailArrayList.get(0);
			assertEquals(c[6], o.OrderNo + " " + o.LoanNo + " " + o.DateOfCreation + " " + o.BorrowerName + " " + o.Status + " " + o.PropertyAddress);
			TabHost tabs = ((TabActivity) host).getTabHost();
			// Each host has five tabs, whatever the user type, and each tag must resolve to a
			// spec.
			assertEquals(5, tabs.getTabWidget().getTabCount());
			for (String tag : new String[] { "home", "order", "message", "setting", "more" })
				assertTrue(tag, shadowOf(tabs).getSpecByTag(tag) != null);
		}
	}

	@Test
	public void loginRefusals() throws Exception {
		// The empty-field checks run without the server, so their alerts can be read at once; the
		// server answers arrive later and are waited for.
		LoginActivity login = loginScreen();
		enter(login, "", "");
		assertEquals("Please Enter Username and Password.", alertText());
		enter(login, "anna", "");
		assertEquals("Please Enter Password.", alertText());
		// A username of one space is refused as missing, so the name is checked after trimming.
		enter(login, " ", "anna123");
		assertEquals("Please Enter Username.", alertText());
		enter(login, "anna", "wrong");
		waitForAlert("The password you entered is incorrect.");
		// The client's credentials under the staff type count as an unknown account, so the lookup
		// depends on the chosen user type.
		login.findViewById(R.id.radio_staff).performClick();
		enter(login, "anna", "anna123");
		waitForAlert("This account does not exist. Would you like to create a new account?");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's click starts NoAccount through the main looper, so the looper is idled
		// before the queued intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent noAccount = next();
		assertEquals(NoAccount.class.getName(), noAccount.getComponent().getClassName());
		// The staff type chosen on the login screen is passed on as "userTypeId".
		assertEquals(RensarixLibraryApplication.staffID, noAccount.getIntExtra("userTypeId", 0));
	}

	@Test
	public void forgotPasswordSendsToTheAccountsAddress() throws Exception {
		Activity a = follow(R.id.radio_appraiser, R.id.txtview_forgetPassword);
		assertEquals(R.drawable.rensarix_logo_appraiser, logo(a));
		((EditText) a.findViewById(R.id.txt_emailAddress)).setText("paul@reyesvaluation.com");
		a.findViewById(R.id.btn_submit).performClick();
		waitForAlert("Your password has been sent to your e-mail address.");
	}

	@Test
	public void forgotPasswordRefusals() throws Exception {
		Activity a = follow(R.id.radio_client, R.id.txtview_forgetPassword);
		EditText email = (EditText) a.findViewById(R.id.txt_emailAddress);
		email.setText("paul@reyes");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("Please enter valid email address.", alertText());
		// After a refused address, submit stays enabled so the user can correct it and try again.
		assertTrue(a.findViewById(R.id.btn_submit).isEnabled());
	}

	@Test
	public void noAccountCallsAndMailsTheCompany() throws Exception {
		Activity a = follow(R.id.radio_staff, R.id.txtview_noAccount);
		assertEquals(R.drawable.rensarix_logo_staff, logo(a));
		a.findViewById(R.id.btn_call).performClick();
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent's data is "tel:" followed by the configured number, with nothing else
		// added.
		assertEquals("tel:" + RensarixLibraryApplication.NoAccountPhone, dial.getDataString());
		a.findViewById(R.id.btn_email).performClick();
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent is wrapped in a chooser, so the send intent itself is read from the
		// chooser's EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertEquals(RensarixLibraryApplication.NoAccountEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void keepMeLoggedInLogsInOnTheNextStart() throws Exception {
		Activity host = login("paul", "paul123", R.id.radio_appraiser);
		// The settings tab is started from the intent held in the tab host's "setting" spec, as
		// the host would start it.
		Activity settings = start(shadowOf(shadowOf(((TabActivity) host).getTabHost()).getSpecByTag("setting")).getContentAsIntent());
		settings.findViewById(R.id.toggleButton_keepLoggedIn).performClick();
		// Clears the starts queued by the login so far, so the start found below can only come
		// from the new login screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		loginScreen();
		// The automatic login finishes asynchronously, so the test polls until a start is queued
		// instead of reading it at once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		assertEquals(AppraiserBadgeTabActivity.class.getName(), next().getComponent().getClassName());
	}
}
