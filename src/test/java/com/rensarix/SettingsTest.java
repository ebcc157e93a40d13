/*
 * Drives the app's settings screen and its push handling under Robolectric, against the web
 * service that the base class runs. Each test logs in through the base class and opens a tab's
 * activity from the host TabHost with tab. It then acts with click, ok, type or enter, each of
 * which idles the main looper so posted work and dialogs appear before the asserts; settle follows
 * each step that reaches the server. Results are read from the "Settings" preferences, from the
 * server's live rows (users row 0 is the client who logs in first, row 2 the staff user) and from
 * the activities and services recorded as started or stopped.
 */
package com.rensarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.google.android.gcm.GCMRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Settings toggles, passcode and lock, logout, push notification. */
public class SettingsTest extends AppTestBase {

	/**
	 * Works only when host is a TabActivity and the tab was given an intent as its content. The
	 * spec comes from Robolectric's record of addTab, which TabHostShadow keeps, and its intent is
	 * handed to the base class's start.
	 */
	static FragmentActivity tab(Activity host, String tag) throws Exception {
		TabHost tabHost = ((android.app.TabActivity) host).getTabHost();
		return start(shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent());
	}


	/**
	 * A key that was never written returns the caller's default, so each assert below passes a
	 * default opposite to the value it expects; a missing write then fails the test.
	 */
	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);
	}

	/**
	 * Idling the main looper after the click runs the handlers the click posted, so a dialog or
	 * fragment change is in place before the next assert.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Presses the positive button of the newest dialog. It throws ClassCastException if that
	 * dialog is not an AlertDialog, and NullPointerException if no dialog was shown.
	 */
	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Types one digit per box, as the four passcode boxes take them. */
	static void type(Activity a, String code) {
		int[] ids = { R.id.txt_code1, R.id.txt_code2, R.id.txt_code3, R.id.txt_code4 };
		// The code needs at least four characters, since a shorter one throws
		// StringIndexOutOfBoundsException, and only the first four are used; no key is sent, and
		// the lock screen below is checked right after type alone.
		for (int i = 0; i < 4; i++)
			((EditText) a.findViewById(ids[i])).setText(code.substring(i, i + 1));
	}

	/**
	 * Types the code, then sends only an Enter ACTION_DOWN, with no key up, on the last box, and
	 * idles so the resulting alert or heading change is visible.
	 */
	static void enter(Activity a, String code) {
		type(a, code);
		a.findViewById(R.id.txt_code4).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsAreKeptAndPushSettingIsSent() throws Exception {
		Activity host = login("anna", "anna123", R.id.radio_client);
		FragmentActivity s = tab(host, "setting");
		settle();
		// The seed has push off for this user, so the first push click turns it on.
		assertFalse(server.rows("users").get(0).getBoolean("Push"));
		click(s, R.id.toggleButton_vibrate);
		click(s, R.id.toggleButton_playSound);
		// Vibrate and sound are checked only in the preferences, not on the server.
		assertTrue(settings().getBoolean("IsVibrate", false) && settings().getBoolean("IsPlaySound", false));
		// Push is the one toggle that reaches the server: the preference and the row's Push flag
		// both follow each successful click.
		click(s, R.id.toggleButton_pushNotification);
		settle();
		assertTrue(settings().getBoolean("IsPushNotification", false));
		assertTrue(server.rows("users").get(0).getBoolean("Push"));
		click(s, R.id.toggleButton_pushNotification);
		settle();
		assertFalse(settings().getBoolean("IsPushNotification", true));
		assertFalse(server.rows("users").get(0).getBoolean("Push"));

		// Turning keep-logged-in on hides the logout row.
		click(s, R.id.toggleButton_keepLoggedIn);
		assertEquals(View.GONE, s.findViewById(R.id.layout_logout).getVisibility());

		// The server refuses an unknown user: the setting stays as it was.
		server.rows("users").get(0).put("ID", 99);
		// No users row now has the ID the app sends, so the server finds no user and answers
		// Result 0; the app then alerts SERVERPROBLEM.
		click(s, R.id.toggleButton_pushNotification);
		settle();
		assertEquals(com.rensarix.core.RensarixLibraryApplication.SERVERPROBLEM, alertText());
		assertFalse(settings().getBoolean("IsPushNotification", true));
		// A change that succeeds, then one that gets no reply: the setting stays as it was.
		server.rows("users").get(0).put("ID", 11);
		click(s, R.id.toggleButton_pushNotification);
		settle();
		// Once the server is stopped the next request gets no HTTP reply, and the alert and
		// preference are checked as for the refusal.
		server.stop();
		click(s, R.id.toggleButton_pushNotification);
		settle();
		assertEquals(com.rensarix.core.RensarixLibraryApplication.SERVERPROBLEM, alertText());
		assertFalse(settings().getBoolean("IsPushNotification", true));
	}

	@Test
	public void passcodeIsSetChangedAskedAfterScreenOffAndTurnedOff() throws Exception {
		Activity host = login("anna", "anna123", R.id.radio_client);
		FragmentActivity s = tab(host, "setting");
		settle();
		click(s, R.id.toggleButton_Passcode);
		// Turning the passcode toggle on swaps in the Passcode fragment; shown comes from the base
		// class.
		assertTrue(shown(s) instanceof Passcode);
		// Two rounds: the first sets 1234 and the second changes it to 5678. Each round first
		// re-enters 1111 to get the mismatch alert, dismisses it with ok, then re-enters the code
		// so it is stored.
		for (String code : new String[] { "1234", "5678" }) {
			click(s, R.id.btn_changePasscode);
			enter(s, code);
			assertEquals("Re-enter new passcode", ((android.widget.TextView) s.findViewById(R.id.txtview_enterPasscodeHeading)).getText().toString());
			enter(s, "1111");
			assertEquals("Keys does not match", alertText());
			ok();
			enter(s, code);
			assertEquals("New Passcode Set Successfully.", alertText());
			ok();
			assertEquals(code, settings().getString("PasscodeValue", ""));
			assertTrue(shown(s) instanceof Passcode);
		}
		// The screen turns off: the tab host asks for the code when it comes back, and logs no code.
		Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		// Standard output is captured around screenOffAsksCode so the check below can show the
		// stored code 5678 was never printed; the old stream is put back before the asserts.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log));
		boolean asked = screenOffAsksCode(host);
		System.setOut(out);
		assertTrue(asked);
		assertFalse(log.toString().contains("5678"));
		// screenOffAsksCode only peeked at the lock intent, so getNextStartedActivity returns that
		// same intent here.
		PasscodeActivity lock = start(shadowOf(host).getNextStartedActivity());
		// The old code 1234 is refused with an alert and the lock stays open; the current code
		// 5678 finishes it and clears passAppBack.
		type(lock, "1234");
		assertEquals("Keys not match", alertText());
		assertFalse(lock.isFinishing());
		ok();
		type(lock, "5678");
		assertTrue(lock.isFinishing());
		assertFalse(settings().getBoolean("passAppBack", true));

		// Turning the passcode off returns to the Settings fragment and clears the Passcode
		// preference. screenOffAsksCode still requires passAppBack to be set on screen off, so
		// that flag is set even with no passcode, and the false result means the resume no longer
		// starts PasscodeActivity.
		click(s, R.id.btn_turnOffPasscode);
		assertTrue(shown(s) instanceof Settings);
		assertFalse(settings().getBoolean("Passcode", true));
		assertFalse(screenOffAsksCode(host));
	}

	/**
	 * Sends screen-off through the application, then pauses and resumes the host with
	 * Instrumentation, so its onResume decides whether to open the lock. peekNextStartedActivity
	 * leaves the intent queued for the caller. Returns false when nothing was started, or when the
	 * activity started is not PasscodeActivity.
	 */
	boolean screenOffAsksCode(Activity host) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(settings().getBoolean("passAppBack", false));
		android.app.Instrumentation in = new android.app.Instrumentation();
		in.callActivityOnPause(host);
		in.callActivityOnResume(host);
		Intent next = shadowOf(host).peekNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(PasscodeActivity.class.getName());
	}

	@Test
	public void logoutOpensLoginScreen() throws Exception {
		Activity host = login("kim", "kim123", R.id.radio_staff);
		// The login keeps the phone's push registration id on kim; the logout clears it.
		String regId = GCMRegistrar.getRegistrationId(host);
		assertTrue(regId.length() > 0);
		assertEquals(regId, server.rows("users").get(2).getString("DeviceID"));
		FragmentActivity s = tab(host, "setting");
		settle();
		// The logout row is clicked as a view, and settle lets the server call finish before
		// DeviceID is checked.
		click(s, R.id.layout_logout);
		settle();
		assertEquals("", server.rows("users").get(2).getString("DeviceID"));
		// Logout starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and also stops MyService.
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void pushInBackgroundPostsNotificationThatOpensApp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The task list that ActivityManager reports is faked. With the app's own LoginActivity on
		// top, the push posts no notification.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app.getPackageName(), LoginActivity.class.getName());
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		push("In front");
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		// The same RunningTaskInfo object sits in the faked list, so changing its topActivity puts
		// a launcher on top without calling setTasks again.
		top.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		push("Order *RX-101* is In Progress");
		// The notification may not be posted yet when push returns, so the test polls with waitFor
		// instead of checking once.
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getNotification(0);
		// The asterisks in the payload come out as # both in the ticker, which gets the "Msg : "
		// prefix, and in the body text.
		assertEquals("Msg : Order #RX-101# is In Progress", n.tickerText.toString());
		assertEquals("Order #RX-101# is In Progress", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The saved intent of the content PendingIntent opens EmptyActivity, which finishes at
		// once and starts LoginActivity.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		EmptyActivity e = start(tap);
		assertTrue(e.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
	}

	/** Delivers a push as the push service does: a RECEIVE broadcast, which the manifest hands on to the app's service. */
	static void push(String payload) throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The category is the app's package, as GCM delivers these broadcasts, so the manifest's
		// receiver can match it; the payload extra carries the message text.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("payload", payload));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Robolectric records the service start without running it, so the recorded intent is
		// checked, then used to build and start GCMIntentService by hand.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
		// The sleep gives work started by the service time to finish off the main thread; the main
		// looper is then idled to run what it posted there.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
