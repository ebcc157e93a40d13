/*
 * Robolectric tests of the Message tab for each user type. They cover paging the list and
 * colouring unread rows, stepping through, deleting and replying to a message, deleting ticked
 * messages, composing to the allowed recipients, opening a message from a notification, leaving
 * while requests are pending, and the refusal and server-failure alerts. The tab is a fragment
 * host: helpers reach the fragment currently shown in it through the inherited shown, look up and
 * click its views, and settle pending work. The server's "messages" rows are seeded before a tab
 * opens and read afterwards to check what the screens sent. Messages.messageList is static, so
 * assertions always read the list of the tab opened last.
 */
package com.rensarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rensarix.core.RensarixLibraryApplication;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends AppTestBase {

	/** Logs in and opens the Message tab as the tab host does. */
	private FragmentActivity messageTab(String user, int radio) throws Exception {
		// Logs in afresh on each call, so a test can switch user type and still start from that
		// user's list.
		Activity host = login(user, user + "123", radio);
		FragmentActivity tab = start(shadowOf(shadowOf(((TabActivity) host).getTabHost()).getSpecByTag("message")).getContentAsIntent());
		// Settles before returning so the list request has finished and messageList is filled.
		settle();
		return tab;
	}


	/**
	 * Looks only inside the fragment currently shown, so after a screen change the same id
	 * resolves on the new screen.
	 */
	private static View find(FragmentActivity a, int id) {
		return shown(a).getView().findViewById(id);
	}

	private static String text(FragmentActivity a, int id) {
		return ((TextView) find(a, id)).getText().toString();
	}

	private static void click(FragmentActivity a, int id) throws Exception {
		find(a, id).performClick();
		settle();
	}

	/** A row of the shown list as its adapter makes it. */
	private static View row(FragmentActivity a, int listId, int i) {
		ListView list = (ListView) find(a, listId);
		return list.getAdapter().getView(i, null, list);
	}

	private static void okAlert() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * To and From take the numeric user IDs that login stores (11 client, 12 appraiser, 13 staff).
	 * The date is fixed and OrderID is 0.
	 */
	private void addMessage(long id, long to, long from, String subject, boolean read) throws Exception {
		server.rows("messages").add(new JSONObject().put("MSGID", id).put("To", to).put("From", from).put("SUB", subject)
				.put("MSG", "Text " + subject).put("MSGDATE", "03/20/2025 09:00 AM").put("IsRead", read).put("OrderID", 0));
	}

	/**
	 * Returns null once a row is gone, which the tests use to prove a delete reached the server.
	 */
	private JSONObject message(long id) {
		for (JSONObject m : server.rows("messages"))
			if (m.optLong("MSGID") == id)
				return m;
		return null;
	}

	/** The newest message the stand-in holds for a user, or null. */
	private JSONObject newest(long to) {
		JSONObject n = null;
		for (JSONObject m : server.rows("messages"))
			if (m.optLong("To") == to && (n == null || m.optLong("MSGID") > n.optLong("MSGID")))
				n = m;
		return n;
	}

	/**
	 * Unread state shows as the subject's background colour; the cast fails if the background is
	 * not a plain ColorDrawable.
	 */
	private static int subjectColor(View row) {
		return ((ColorDrawable) row.findViewById(R.id.txtview_subject).getBackground()).getColor();
	}

	/** Ticks or unticks the items of the recipient picker and closes it with OK. */
	private static void pick(FragmentActivity a, int... items) {
		find(a, R.id.multiSpinner_to).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i : items)
			choices.performItemClick(null, i, i);
		okAlert();
	}

	private static void write(FragmentActivity a, String subject, String message) {
		((EditText) find(a, R.id.txt_orderIdSubject)).setText(subject);
		((EditText) find(a, R.id.txt_message)).setText(message);
	}

	@Test
	public void listLoadsMorePagesAndMarksUnreadRows() throws Exception {
		// Eleven read messages, ids 310 to 320, from staff to the appraiser, added on top of the
		// appraiser's own seeded messages.
		for (int i = 0; i < 11; i++)
			addMessage(310 + i, 12, 13, "S" + i, true);
		FragmentActivity tab = messageTab("paul", R.id.radio_appraiser);
		// The first page holds ten rows, newest first, so subject S10 (id 320) leads and S0 waits
		// for the next page.
		assertEquals(10, Messages.messageList.size());
		assertEquals("S10", Messages.messageList.get(0).Subject);
		assertEquals("S10", ((TextView) row(tab, R.id.listView_message, 0).findViewById(R.id.txtview_subject)).getText().toString());
		assertEquals(View.VISIBLE, find(tab, R.id.btn_edit).getVisibility());
		LoadMoreListView list = (LoadMoreListView) find(tab, R.id.listView_message);
		for (int page = 0; page < 2; page++) {
			// a user scroll that reaches the last row
			list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			// A second pass runs after the data has ended, so the final count of 12 also shows
			// that no page was added twice.
			list.onScroll(list, 0, list.getCount(), list.getCount());
			settle();
		}
		assertEquals(12, Messages.messageList.size());
		assertEquals(303, Messages.messageList.get(11).msgID);
		// Row 10 is S0 (read) and is grey; row 11 is unread message 303 and takes the appraiser's
		// colour, so unread rows use the user type's colour.
		assertEquals(tab.getResources().getColor(R.color.grey), subjectColor(row(tab, R.id.listView_message, 10)));
		assertEquals(tab.getResources().getColor(R.color.appraiserOrange), subjectColor(row(tab, R.id.listView_message, 11)));

		tab = messageTab("anna", R.id.radio_client);
		assertEquals(tab.getResources().getColor(R.color.clientGreen), subjectColor(row(tab, R.id.listView_message, 0)));
		// A new unread message from the appraiser to staff: staff's list then holds two rows,
		// unread 311 first in staff green and the older read one grey.
		addMessage(311, 13, 12, "To staff", false);
		tab = messageTab("kim", R.id.radio_staff);
		assertEquals(2, Messages.messageList.size());
		assertEquals(tab.getResources().getColor(R.color.staffGreen), subjectColor(row(tab, R.id.listView_message, 0)));
		assertEquals(tab.getResources().getColor(R.color.grey), subjectColor(row(tab, R.id.listView_message, 1)));
	}

	@Test
	public void openPageDeleteAndReply() throws Exception {
		// Three unread messages plus the appraiser's seeded 303 make four, hence "1 of 4" when the
		// newest, D, is opened.
		addMessage(304, 12, 13, "B", false);
		addMessage(305, 12, 13, "C", false);
		addMessage(306, 12, 13, "D", false);
		FragmentActivity tab = messageTab("paul", R.id.radio_appraiser);
		row(tab, R.id.listView_message, 0).findViewById(R.id.mainLayout).performClick();
		settle();
		assertTrue(shown(tab) instanceof ViewMessage);
		assertEquals("Subject: D", text(tab, R.id.txtview_loanNumber));
		assertEquals("Kim Lee", text(tab, R.id.txtview_fromUser));
		assertEquals("1 of 4", text(tab, R.id.title));
		// Opening a message marks it read on the server.
		assertTrue(message(306).getBoolean("IsRead"));

		click(tab, R.id.btn_down);
		assertEquals("Subject: C", text(tab, R.id.txtview_loanNumber));
		assertEquals("2 of 4", text(tab, R.id.title));
		assertTrue(message(305).getBoolean("IsRead"));
		click(tab, R.id.btn_up);
		// The second up is at the first message and changes nothing, so paging stops at the ends.
		click(tab, R.id.btn_up);
		assertEquals("1 of 4", text(tab, R.id.title));
		click(tab, R.id.btn_down);

		// Down onto unread B offline, then with its fetch failing: delete stays on the C shown
		ConnectivityManager cm = (ConnectivityManager) tab.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the offline step.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click(tab, R.id.btn_down);
		shadowOf(cm).setActiveNetworkInfo(online);
		JSONObject b = message(304);
		// Removing B makes its fetch fail; it is added back at once so later deletes can find it.
		server.rows("messages").remove(b);
		click(tab, R.id.btn_down);
		server.rows("messages").add(b);

		// Delete shows the message now at that place, and at the end the one before
		click(tab, R.id.imgBtn_delete);
		assertEquals("Message Deleted Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(null, message(305));
		// Deleting C at place 2 shows B, which has moved into place 2, and the count falls to
		// three.
		assertEquals("Subject: B", text(tab, R.id.txtview_loanNumber));
		assertEquals("2 of 3", text(tab, R.id.title));
		click(tab, R.id.imgBtn_delete);
		assertEquals(null, message(304));
		assertTrue(message(303) != null);
		// Deleting B at place 2 shows 303, now at place 2; deleting 303, the last, shows D before
		// it, "1 of 1".
		assertEquals("Subject: Report due", text(tab, R.id.txtview_loanNumber));
		click(tab, R.id.imgBtn_delete);
		assertEquals(null, message(303));
		assertEquals("Subject: D", text(tab, R.id.txtview_loanNumber));
		assertEquals("1 of 1", text(tab, R.id.title));

		click(tab, R.id.imgBtn_reply);
		assertTrue(shown(tab) instanceof Compose);
		// A reply carries the subject over, locked, and addresses the sender.
		assertEquals("D", text(tab, R.id.txt_orderIdSubject));
		assertFalse(find(tab, R.id.txt_orderIdSubject).isEnabled());
		assertEquals("Kim Lee", ((MultiSpinner) find(tab, R.id.multiSpinner_to)).getSelectedItem().toString());
	}

	@Test
	public void multiDeleteRemovesTheTickedMessages() throws Exception {
		// Nine unread messages to the client, ids 304 to 312, newest first in the list.
		for (int i = 0; i < 9; i++)
			addMessage(304 + i, 11, 13, "S" + i, false);
		FragmentActivity tab = messageTab("anna", R.id.radio_client);
		click(tab, R.id.btn_edit);
		assertTrue(shown(tab) instanceof MessageDelete);
		ListView list = (ListView) find(tab, R.id.listView_deleteMessage);
		// a jump to the end draws the last rows before the ones between
		list.setSelection(9);
		settle();
		// The last row drawn after the jump; it is ticked, then unticked after the question is
		// cancelled.
		View last = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.checkbox_delete);
		last.performClick();
		click(tab, R.id.btn_delete);
		assertEquals("Are you sure you'd like to delete selected messages?", alertText());
		// Back closes the question, and the row unticked after it is not deleted
		ShadowDialog.getLatestDialog().cancel();
		// Unticks after cancelling, so the confirmed delete must use the ticks current at that
		// moment.
		last.performClick();
		list.setSelection(0);
		settle();
		// Rows 0 and 1 hold 312 and 311, the two messages whose deletion is checked below.
		list.getChildAt(0).findViewById(R.id.checkbox_delete).performClick();
		list.getChildAt(1).findViewById(R.id.checkbox_delete).performClick();
		click(tab, R.id.btn_delete);
		okAlert();
		settle();
		assertEquals("Message Deleted Successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(tab) instanceof Messages);
		// After the delete the list reloads with eight rows, ending with 301.
		assertEquals(8, Messages.messageList.size());
		assertEquals(301, Messages.messageList.get(7).msgID);
		assertEquals(null, message(312));
		assertEquals(null, message(311));
	}

	@Test
	public void composeAndSendForEachUserType() throws Exception {
		// a client writes to the office
		FragmentActivity tab = messageTab("anna", R.id.radio_client);
		click(tab, R.id.btn_compose);
		// The client gets no recipient row: its message goes to the office without a choice.
		assertEquals(View.GONE, find(tab, R.id.toLayout).getVisibility());
		write(tab, "Hello", "From Anna");
		click(tab, R.id.btn_send);
		assertEquals("Message was sent successfully.", alertText());
		okAlert();
		settle();
		assertTrue(shown(tab) instanceof Messages);

		// an appraiser picks staff
		tab = messageTab("paul", R.id.radio_appraiser);
		click(tab, R.id.btn_compose);
		// Item 1 of the appraiser's picker is the staff user, ID 13, as the checks on newest(13)
		// confirm.
		pick(tab, 1);
		assertEquals("Kim Lee", ((MultiSpinner) find(tab, R.id.multiSpinner_to)).getSelectedItem().toString());
		write(tab, "Report", "From Paul");
		click(tab, R.id.btn_send);
		assertEquals("Message was sent successfully.", alertText());
		assertEquals("Report", newest(13).getString("SUB"));
		assertEquals(12, newest(13).getLong("From"));

		// staff picks an appraiser and a client, then unticks the client
		tab = messageTab("kim", R.id.radio_staff);
		// The client's "Hello" reached staff and is still unread, so it shows in staff green under
		// the appraiser's newer "Report".
		assertEquals("Report", Messages.messageList.get(0).Subject);
		assertEquals("Hello", Messages.messageList.get(1).Subject);
		assertEquals(tab.getResources().getColor(R.color.staffGreen), subjectColor(row(tab, R.id.listView_message, 1)));
		click(tab, R.id.btn_compose);
		// Ticks the appraiser (item 1) and the client (item 2), then unticks the client, so only
		// the appraiser should receive the message.
		pick(tab, 1, 2);
		pick(tab, 2);
		// Angle brackets and an ampersand check that the text is stored exactly as typed.
		write(tab, "Due <soon>", "A & B");
		click(tab, R.id.btn_send);
		assertEquals("Message was sent successfully.", alertText());
		assertEquals("Due <soon>", newest(12).getString("SUB"));
		assertEquals("A & B", newest(12).getString("MSG"));
		assertFalse(newest(12).getBoolean("IsRead"));
		// The client's newest message is still 301, so nothing went to the unticked client.
		assertEquals(301, newest(11).getLong("MSGID"));
	}

	@Test
	public void messageFromNotification() throws Exception {
		Activity host = login("paul", "paul123", R.id.radio_appraiser);
		// HomePage's part when a Message notification is tapped (notification 403, message 303)
		RensarixLibraryApplication.notificationMessageId = 303;
		FragmentActivity tab = start(shadowOf(shadowOf(((TabActivity) host).getTabHost()).getSpecByTag("message")).getContentAsIntent());
		settle();
		try {
			assertTrue(shown(tab) instanceof ViewMessageNotification);
			assertEquals("Subject: Report due", text(tab, R.id.txtview_loanNumber));
			assertEquals("View Message", text(tab, R.id.title));
			assertTrue(message(303).getBoolean("IsRead"));

			click(tab, R.id.imgBtn_reply);
			assertEquals("Report due", text(tab, R.id.txt_orderIdSubject));
			((EditText) find(tab, R.id.txt_message)).setText("Sent today");
			click(tab, R.id.btn_send);
			assertEquals("Message was sent successfully.", alertText());
			assertEquals("Sent today", newest(13).getString("MSG"));
			okAlert();
			settle();

			assertTrue(shown(tab) instanceof ViewMessageNotification);
			click(tab, R.id.btn_back);
			// Back leaves the tab and restarts the appraiser's tab host with CLEAR_TOP instead of
			// returning to the list.
			Intent next = shadowOf(tab).getNextStartedActivity();
			assertEquals(AppraiserBadgeTabActivity.class.getName(), next.getComponent().getClassName());
			assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			click(tab, R.id.imgBtn_delete);
			assertEquals(null, message(303));
			// Delete goes back to the message list.
			assertTrue(shown(tab) instanceof Messages);
		} finally {
			RensarixLibraryApplication.notificationMessageId = 0;
		}
	}

	@Test
	public void leavingWhileTheMessageLoads() throws Exception {
		Activity host = login("paul", "paul123", R.id.radio_appraiser);
		Intent intent = shadowOf(shadowOf(((TabActivity) host).getTabHost()).getSpecByTag("message")).getContentAsIntent();
		// a service that holds the requests and drops them once the screen has gone
		ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		RensarixLibraryApplication.WebServiceURL = "http://127.0.0.1:" + dropping.getLocalPort() + "/Webservice.asmx";
		RensarixLibraryApplication.notificationMessageId = 303;
		int toasts = ShadowToast.shownToastCount();
		// The activity is created and destroyed at once, while both its requests are still waiting
		// on the socket.
		Robolectric.buildActivity(TabMessageGroupActivity.class, intent).setup().pause().stop().destroy();
		// Closing the socket drops the pending connections, so both requests fail after the screen
		// has gone.
		dropping.close();
		// the list's and the message's requests both report the problem
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
	}

	@Test
	public void errorPaths() throws Exception {
		FragmentActivity tab = messageTab("anna", R.id.radio_client);
		click(tab, R.id.btn_edit);
		// Delete with nothing ticked is refused before the server is asked.
		click(tab, R.id.btn_delete);
		assertEquals("Please select message to delete.", alertText());
		okAlert();
		click(tab, R.id.btn_back);
		click(tab, R.id.btn_compose);
		write(tab, "Hello", "");
		click(tab, R.id.btn_send);
		assertEquals("Please enter both subject and message content.", alertText());

		tab = messageTab("kim", R.id.radio_staff);
		click(tab, R.id.btn_compose);
		write(tab, "Hello", "Text");
		click(tab, R.id.btn_send);
		// Staff must choose a recipient; an empty picker gives this alert instead of a send.
		assertEquals("Please fill all the fields.", alertText());
		pick(tab, 1);
		// Keeps the staff compose screen, now filled and with a recipient, so it can be sent after
		// the server stops.
		FragmentActivity staff = tab;

		// a send that fails after the recipients loaded is not reported as sent, on both routes
		tab = messageTab("paul", R.id.radio_appraiser);
		click(tab, R.id.btn_compose);
		pick(tab, 1);
		write(tab, "Hello", "Text");
		// Both screens have already loaded their recipients; only the send itself meets the
		// stopped server.
		server.stop();
		click(tab, R.id.btn_send);
		assertEquals(RensarixLibraryApplication.SERVERPROBLEM, alertText());
		click(staff, R.id.btn_send);
		assertEquals(RensarixLibraryApplication.SERVERPROBLEM, alertText());
	}
}
