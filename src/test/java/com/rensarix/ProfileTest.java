/*
 * Tests the More tab's profile flows with SettingsTest's helpers and AppTestBase's server.
 * myProfile logs in and opens My Profile in the More tab's activity, where the Edit and
 * editProfile taps lead to the edit screen for the login's user type. set fills EditTexts, and
 * save taps Save, settles, checks the alert and dismisses it. All lookups go through the tab
 * activity's findViewById, so they reach whichever screen is shown. The last test checks a changed
 * password against a fresh LoginActivity.
 */
package com.rensarix;

import static com.rensarix.SettingsTest.click;
import static com.rensarix.SettingsTest.ok;
import static com.rensarix.SettingsTest.settle;
import static com.rensarix.SettingsTest.shown;
import static com.rensarix.SettingsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.rensarix.core.RensarixLibraryApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** More tab, My Profile, edit profile for the three user types, change password. */
public class ProfileTest extends AppTestBase {

	/** Logs in and opens More, then My Profile; returns the More tab's group activity. */
	FragmentActivity myProfile(String user, String password, int radio) throws Exception {
		// tab returns the More tab's activity, which every later click and text lookup goes
		// through.
		FragmentActivity m = tab(login(user, password, radio), "more");
		click(m, R.id.txtview_myProfile);
		settle();
		return m;
	}

	static String text(FragmentActivity a, int id) {
		// Reads any TextView, EditTexts included, as a string.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void set(android.app.Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** Save on the edit screen and wait for the reply's alert. */
	static void save(FragmentActivity a, String alert) throws Exception {
		// Settling before reading lets the reply's alert appear, and ok() dismisses it so the next
		// save's alert is the latest dialog.
		click(a, R.id.btn_save);
		settle();
		assertEquals(alert, alertText());
		ok();
	}

	@Test
	public void moreTabOpensProfileLinksAndContact() throws Exception {
		FragmentActivity m = myProfile("anna", "anna123", R.id.radio_client);
		assertTrue(shown(m) instanceof MyProfile);
		assertEquals("Berg Mortgage", text(m, R.id.txtview_clientCompanyName));
		assertEquals("California", text(m, R.id.txtview_clientState));
		assertEquals("Mortgage Broker", text(m, R.id.txtview_businessType));
		assertEquals("California", text(m, R.id.txtview_stateServe));
		// Back returns to the More list, where the link and contact rows are tapped.
		click(m, R.id.btn_back);
		click(m, R.id.txtview_twitter);
		Intent link = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(RensarixLibraryApplication.Twitter, link.getDataString());
		click(m, R.id.txtview_site);
		assertEquals("http://" + RensarixLibraryApplication.RensarixSite, shadowOf(m).getNextStartedActivity().getDataString());
		click(m, R.id.txtview_contact);
		Intent contact = shadowOf(m).getNextStartedActivity();
		assertEquals(NoAccount.class.getName(), contact.getComponent().getClassName());
		// Contact opens NoAccount, and a client login passes userTypeId 1.
		assertEquals(1, contact.getIntExtra("userTypeId", 0));
	}

	@Test
	public void clientEditsProfileWithServedStates() throws Exception {
		FragmentActivity m = myProfile("anna", "anna123", R.id.radio_client);
		click(m, R.id.btn_edit);
		click(m, R.id.layout_editProfile);
		assertTrue(shown(m) instanceof EditProfile);
		assertEquals("Oakland", text(m, R.id.txt_companyCity));
		set(m, R.id.txt_companyName, " ");
		save(m, "Please enter company name.");
		set(m, R.id.txt_companyName, "Berg Lending");
		set(m, R.id.txt_emailAddress, "paul@reyesvaluation.com");
		// An email held by another user is refused.
		save(m, "EmailId already registered with us.");
		set(m, R.id.txt_emailAddress, "anna@berglending.com");
		// Served states: untick California, tick Ohio and Texas.
		click(m, R.id.spinner_serveState);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int i = 1; i <= 3; i++)
			d.getListView().performItemClick(null, i, i);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what OK posted, so the new served states are set before
		// saving.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		save(m, "Your profile was updated successfully!");
		// UserName stays the login name, which "keep me logged in" sends at the next start.
		assertEquals("anna", m.getSharedPreferences("LoginUser", 0).getString("UserName", ""));
		click(m, R.id.btn_back);
		settle();
		assertEquals("Berg Lending", text(m, R.id.txtview_clientCompanyName));
		assertEquals("anna@berglending.com", text(m, R.id.txtview_emailAddress));
		// The served states are joined with a comma and no space.
		assertEquals("Ohio,Texas", text(m, R.id.txtview_stateServe));
	}

	@Test
	public void appraiserEditsProfile() throws Exception {
		FragmentActivity m = myProfile("paul", "paul123", R.id.radio_appraiser);
		assertEquals("Columbus", text(m, R.id.txtview_appraiserCity));
		click(m, R.id.btn_edit);
		click(m, R.id.layout_editProfile);
		assertTrue(shown(m) instanceof AppraiserEditProfile);
		set(m, R.id.txt_companyPhone, "123-456-7890");
		// This phone number is refused with the appraiser phone alert.
		save(m, "Please enter valid Appraiser phone.");
		set(m, R.id.txt_companyPhone, "555-555-0119");
		set(m, R.id.txt_emailAddress, "anna@bergmortgage.com");
		save(m, "EmailId already registered with us.");
		set(m, R.id.txt_emailAddress, "paul@reyesvaluation.com");
		set(m, R.id.txt_companyCity, "Dayton");
		save(m, "Your profile was updated successfully!");
		click(m, R.id.btn_back);
		settle();
		assertEquals("Dayton", text(m, R.id.txtview_appraiserCity));
		assertEquals("555-555-0119", text(m, R.id.txtview_appraiserPhone));
	}

	@Test
	public void refusedProfileIsNotEdited() throws Exception {
		FragmentActivity m = tab(login("paul", "paul123", R.id.radio_appraiser), "more");
		// The service no longer knows the user and answers Result 0.
		server.rows("users").get(1).put("ID", 99);
		click(m, R.id.txtview_myProfile);
		settle();
		click(m, R.id.btn_edit);
		click(m, R.id.layout_editProfile);
		// With a Result 0 reply, the edit tap leaves Edit_Change_Pwd shown instead of opening an
		// edit screen.
		assertTrue(shown(m) instanceof Edit_Change_Pwd);
	}

	@Test
	public void staffEditsProfile() throws Exception {
		FragmentActivity m = myProfile("kim", "kim123", R.id.radio_staff);
		assertEquals("Kim", text(m, R.id.txtview_staffFirstName));
		click(m, R.id.btn_edit);
		click(m, R.id.layout_editProfile);
		assertTrue(shown(m) instanceof StaffEditProfile);
		set(m, R.id.txt_emergencyContactNumber, "");
		save(m, "Please enter work phone number.");
		set(m, R.id.txt_emergencyContactNumber, "555-555-0129");
		set(m, R.id.txt_staffPersonalEmail, "anna@bergmortgage.com");
		// A personal email held by another user is refused.
		save(m, "Personal EmailId already registered with us.");
		set(m, R.id.txt_staffPersonalEmail, "kim.lee@mailbox.org");
		set(m, R.id.txt_staffLastName, "Park");
		save(m, "Your profile was updated successfully!");
		click(m, R.id.btn_back);
		settle();
		assertEquals("Park", text(m, R.id.txtview_staffLastName));
		assertEquals("555-555-0129", text(m, R.id.txtview_staffContactNumber));
		// A save that fails after one that succeeded on the same screen (its alert left with Back).
		click(m, R.id.btn_edit);
		click(m, R.id.layout_editProfile);
		// This save succeeds and its alert is cancelled. With the server stopped, the next save on
		// the same screen must show SERVERPROBLEM and not report success.
		click(m, R.id.btn_save);
		settle();
		ShadowDialog.getLatestDialog().cancel();
		server.stop();
		save(m, RensarixLibraryApplication.SERVERPROBLEM);
	}

	@Test
	public void changedPasswordIsNeededAtNextLogin() throws Exception {
		FragmentActivity m = myProfile("anna", "anna123", R.id.radio_client);
		click(m, R.id.btn_edit);
		click(m, R.id.imgbtn_arrowChangePwd);
		set(m, R.id.txt_currentPassword, "anna123");
		set(m, R.id.txt_newPassword, "anna456");
		set(m, R.id.txt_retypeNewPassword, "anna457");
		// A mismatch between new and retyped passwords is checked first. A wrong current password
		// is refused next, and the change succeeds only with both right.
		save(m, "New password and retype password do not match.");
		set(m, R.id.txt_retypeNewPassword, "anna456");
		set(m, R.id.txt_currentPassword, "wrong");
		save(m, "The current password you entered is incorrect.");
		set(m, R.id.txt_currentPassword, "anna123");
		save(m, "Your password was changed successfully!");

		// A fresh LoginActivity is built directly, and the old password must be refused while the
		// new one opens ClientTabActivity.
		LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
		old.findViewById(R.id.radio_client).performClick();
		set(old, R.id.txt_userName, "anna");
		set(old, R.id.txt_password, "anna123");
		old.findViewById(R.id.btn_login).performClick();
		waitForAlert("The password you entered is incorrect.");
		assertTrue(login("anna", "anna456", R.id.radio_client) instanceof ClientTabActivity);
	}
}
