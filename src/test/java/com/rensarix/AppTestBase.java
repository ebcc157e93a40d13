/*
 * Every test gets a fresh WebServiceStandIn, and the app's three static service addresses are
 * pointed at its URL. Helpers log in, start activities from the intents the app records, read rows
 * and texts, and wait for background work. Each wait rests on waitFor, which pumps the main looper
 * between polls so results posted from worker threads are delivered. settle treats "no
 * ProgressDialog showing" as the end of a screen's task. The addresses are static app-wide state,
 * so startServer must run before any activity builds a request.
 */
package com.rensarix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rensarix.core.RensarixLibraryApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.WebServiceStandIn;

/** Starts the web-service stand-in for each test and points the app's service addresses at it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public abstract class AppTestBase {

	/**
	 * Created anew for each test; some tests stop it early to make requests fail.
	 */
	protected WebServiceStandIn server;

	@Before
	public void startServer() throws Exception {
		server = WebServiceStandIn.start();
		// All three addresses name the same server, so every kind of service request reaches it.
		RensarixLibraryApplication.WebServiceURL = server.url();
		RensarixLibraryApplication.WebServiceURL1 = server.url();
		RensarixLibraryApplication.WebServiceURLForJson = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until cond holds: AsyncTasks run their background part on real threads. */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		// The wait gets 15 seconds in all; the assert fails once that deadline passes with cond
		// still false.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs queued main-thread work, such as a task's post-execute step, before checking
			// cond, so results delivered between polls are seen.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call())
				break;
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short sleep gives worker threads time to advance without a busy loop.
			Thread.sleep(20);
		}
	}

	/** Waits until no progress dialog shows: the screen's task has ended. */
	protected static void settle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest dialog counts. An error alert, or no dialog at all, also ends
				// the wait; only a showing ProgressDialog keeps it going.
				Dialog d = ShadowDialog.getLatestDialog();
				return !(d instanceof ProgressDialog && d.isShowing());
			}
		});
	}

	/** The fragment that a tab's group activity shows in phone_container. */
	protected static Fragment shown(FragmentActivity group) {
		return group.getSupportFragmentManager().findFragmentById(R.id.phone_container);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A row of a list as its adapter binds it. */
	protected static View row(View v, int list, int i) {
		ListView l = (ListView) v.findViewById(list);
		// Shifts by the header count, so i = 0 is the first data row.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	/** The texts of one view in every row of a list. */
	protected static List<String> texts(View v, int list, int id) {
		ListView l = (ListView) v.findViewById(list);
		List<String> s = new ArrayList<String>();
		// Headers and footers, such as a load-more footer, are left out of the count, so only data
		// rows are read.
		for (int i = 0; i < l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount(); i++)
			s.add(text(row(v, list, i), id));
		return s;
	}

	/** Scrolls a LoadMoreListView to its end as a user does. */
	protected static void loadMore(View v, int id) throws Exception {
		LoadMoreListView l = (LoadMoreListView) v.findViewById(id);
		// Replays a touch scroll, a visible range whose end reaches the last item, then idle, so
		// the list sees its end reached as it would after a user's scroll.
		l.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		l.onScroll(l, 0, l.getCount(), l.getCount());
		l.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	/** The first view of a class in a view tree. */
	protected static <T> T find(View v, Class<T> c) {
		// Depth-first and pre-order, so v itself wins when it matches; returns null when nothing
		// in the tree matches.
		if (c.isInstance(v))
			return c.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), c);
			if (t != null)
				return t;
		}
		return null;
	}

	/** The text of the latest alert built by RensarixLibraryApplication.alertTitle, or null. */
	protected static String alertText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when there is no dialog or the latest one has no alertText view, as with a progress
		// dialog.
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.alertText);
		return t == null ? null : t.getText().toString();
	}

	/** Waits until an alert with this text shows. */
	protected static void waitForAlert(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Also requires the dialog to be showing, so an older dismissed alert with the
				// same text does not end the wait.
				return text.equals(alertText()) && ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/** Logs in on the launcher screen as a user does and returns the tab host it opens. */
	protected Activity login(String user, String password, int radioId) throws Exception {
		// setup takes the activity through resume, so its views exist before the clicks.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The radio picks the kind of user the login is made as.
		login.findViewById(radioId).performClick();
		((EditText) login.findViewById(R.id.txt_userName)).setText(user);
		((EditText) login.findViewById(R.id.txt_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Login completes in the background; the wait ends once the activity records the intent
		// for the screen it opens.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		// getNextStartedActivity consumes that intent, so later peeks see only newer starts.
		return start(shadowOf(login).getNextStartedActivity());
	}

	/** Starts the activity of an intent that the app asked for, as the host does. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) throws Exception {
		// The class is resolved from the intent's component name; the cast is unchecked, so a
		// wrong T fails at the caller's assignment.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Writes photo.png, a small image, and big.pdf, a file over the 50 MB upload limit, into dir. */
	protected static void imageAndBigFile(File dir) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.png")); RandomAccessFile big = new RandomAccessFile(new File(dir, "big.pdf"), "rw")) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			// 51 << 20 is 51 × 1,048,576 = 53,477,376 bytes, just over the limit; setLength sizes
			// the file without writing its contents.
			big.setLength(51 << 20);
		}
	}
}
