/*
 * Covers the Home tab for client, appraiser and staff logins. It checks the paged orders list with
 * Completed/All, search and filter, and the notifications panel with paging, clearing and the
 * screen each kind of notification opens. It also checks that failed reloads leave no stale rows.
 * home logs in and stores the tab's group activity in group, which expectAndLeave and startedTab
 * read later, so each test calls home first. Static tab flags and the application's
 * notificationMessageId change during a test, and resetTabFlags sets them back after each one.
 */
package com.rensarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.rensarix.core.RensarixLibraryApplication;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** The Home tab's orders, Completed/All, search, filter and notifications panel. */
public class HomeTest extends AppTestBase {

	private FragmentActivity group;

	@After
	public void resetTabFlags() {
		ClientTabActivity.isFirst = true;
		StaffTabActivity.isStaffFirst = true;
		AppraiserBadgeTabActivity.isAppraiserFirst = true;
		RensarixLibraryApplication.notificationMessageId = 0;
	}

	/** Logs in, starts the Home tab's activity as the tab host does and waits for the first orders. */
	private View home(String user, String password, int radio) throws Exception {
		TabHost tabHost = ((TabActivity) login(user, password, radio)).getTabHost();
		group = start(shadowOf(shadowOf(tabHost).getSpecByTag("home")).getContentAsIntent());
		settle();
		// The view of the fragment shown once the first orders have loaded.
		return shown(group).getView();
	}


	private static void click(View v, int id) throws Exception {
		v.findViewById(id).performClick();
		settle();
	}

	/** Touches the Notifications button, which opens or closes the panel. */
	private static void touchNotifications(View v) throws Exception {
		// The button reacts to a touch down, so a raw ACTION_DOWN is dispatched rather than a
		// click; a second touch closes the panel.
		v.findViewById(R.id.btn_notification).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		settle();
	}



	private static List<String> orders(View v) {
		// Each row's order label, such as "Order No:RX-120".
		return texts(v, R.id.listview_orderStatus, R.id.txtview_Order);
	}



	/** Checks that the shown screen is this one for this order, then leaves it with its Back button. */
	private void expectAndLeave(Class<?> screen, long orderId) throws Exception {
		settle();
		// Checks both the fragment class and the OrderID argument it was given; Back then rebuilds
		// the Home list.
		assertEquals(screen, shown(group).getClass());
		assertEquals(orderId, shown(group).getArguments().getLong("OrderID"));
		click(shown(group).getView(), R.id.btn_back);
	}

	/** Checks that a Message tap asked for this tab host, starts it and returns its current tab. */
	private String startedTab(Class<?> host) throws Exception {
		// A Message tap only records the intent; getNextStartedActivity consumes it.
		Intent i = shadowOf(group).getNextStartedActivity();
		assertEquals(host.getName(), i.getComponent().getClassName());
		// The current tab of the newly built host shows which tab the intent asked for.
		return ((TabActivity) start(i)).getTabHost().getCurrentTabTag();
	}

	@Test
	public void clientOrdersBadgeLoadMoreAndBackFromAnOrder() throws Exception {
		// Eleven copies of order 103, RX-110 to RX-120, bring the client's list to 15: the first
		// page shows 10 headed by RX-120, and the second adds 5 ending with RX-101 at index 14.
		for (int i = 110; i <= 120; i++)
			server.rows("orders").add(new JSONObject(server.order(103).toString()).put("OrderID", i).put("ONo", "RX-" + i));
		View v = home("anna", "anna123", R.id.radio_client);
		assertEquals("2", text(v, R.id.btn_badge));
		assertEquals(10, orders(v).size());
		assertEquals("Order No:RX-120", orders(v).get(0));

		loadMore(v, R.id.listview_orderStatus);
		assertEquals(15, orders(v).size());
		View r = row(v, R.id.listview_orderStatus, 14);
		// The last row, RX-101, shows its due date split into a month label "Mar" and a day label
		// that also holds "Date Due".
		assertEquals("Loan No:LN-5001|Order No:RX-101|In Progress|Mia Stone|7 Oak Lane|Berkeley, California|Mar|25\nDate Due",
				String.join("|", text(r, R.id.txtview_loanOrder), text(r, R.id.txtview_Order), text(r, R.id.txtview_status),
						text(r, R.id.txtview_name), text(r, R.id.txtview_address), text(r, R.id.txtview_cityState),
						text(r, R.id.txtview_month), text(r, R.id.txtview_dueDate)));
		assertEquals(View.GONE, row(v, R.id.listview_orderStatus, 0).findViewById(R.id.layout_dueDate).getVisibility());

		// Back from an order rebuilds the page, which reloads from the first page.
		row(v, R.id.listview_orderStatus, 0).findViewById(R.id.layout_order).performClick();
		// Opening RX-120 and going Back rebuilds the page, so the list is back to its first 10.
		expectAndLeave(ClientOrderDetails.class, 120);
		settle();
		v = shown(group).getView();
		assertEquals(10, orders(v).size());
		assertEquals("Order No:RX-120", orders(v).get(0));
	}

	@Test
	public void completedAllSearchAndFilter() throws Exception {
		View v = home("paul", "paul123", R.id.radio_appraiser);
		// The appraiser sees RX-104 and RX-101; Completed keeps only RX-104 and swaps the
		// Completed button for All.
		assertEquals("[Order No:RX-104, Order No:RX-101]", orders(v).toString());
		click(v, R.id.btn_completed);
		assertEquals("[Order No:RX-104]", orders(v).toString());
		assertEquals(View.VISIBLE, v.findViewById(R.id.btn_all).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.btn_completed).getVisibility());
		click(v, R.id.btn_all);
		assertEquals(2, orders(v).size());

		EditText key = (EditText) v.findViewById(R.id.searchKey);
		// A padded lowercase key still finds RX-101 at 7 Oak Lane; the Enter key is consumed, so
		// dispatchKeyEvent returns true.
		key.setText(" oak ");
		assertTrue(key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		settle();
		assertEquals("[Order No:RX-101]", orders(v).toString());
		key.setText("rx-104");
		click(v, R.id.doSearchNow);
		assertEquals("[Order No:RX-104]", orders(v).toString());
		click(v, R.id.closeButton);
		assertEquals("", key.getText().toString());
		assertEquals(2, orders(v).size());

		click(v, R.id.btn_filter);
		assertEquals(View.VISIBLE, v.findViewById(R.id.layout_filter).getVisibility());
		List<String> labels = texts(v, R.id.listView_filter, R.id.textView_filter);
		// Picks the filter entry by its label, so the test does not depend on where "In Progress"
		// sits in the filter list.
		row(v, R.id.listView_filter, labels.indexOf("In Progress")).findViewById(R.id.layout_filterList).performClick();
		settle();
		assertEquals(View.GONE, v.findViewById(R.id.layout_filter).getVisibility());
		assertEquals("[Order No:RX-101]", orders(v).toString());
		click(v, R.id.btn_filter);
		row(v, R.id.listView_filter, 0).findViewById(R.id.layout_filterList).performClick();
		settle();
		assertEquals(2, orders(v).size());
	}

	@Test
	public void clientNotificationsPageOpenAndClear() throws Exception {
		// Ten read notifications, 410 to 419, for order 101. The first page shows 10 headed by
		// "Note 419", and loading more adds the two existing ones at indexes 10 and 11.
		for (int i = 410; i < 420; i++)
			server.rows("notifications").add(new JSONObject().put("NOTID", i).put("Owner", 11).put("NotificationType", "Order")
					.put("NOTMSG", "Note " + i).put("OID", 101).put("MID", 0).put("IsRead", true));
		View v = home("anna", "anna123", R.id.radio_client);
		touchNotifications(v);
		assertEquals(View.VISIBLE, v.findViewById(R.id.layout_notification).getVisibility());
		assertEquals(10, texts(v, R.id.listView_notification, R.id.textView_notification).size());
		loadMore(v, R.id.listView_notification);
		List<String> shown = texts(v, R.id.listView_notification, R.id.textView_notification);
		assertEquals("Note 419", shown.get(0));
		assertEquals("[Order RX-101 is In Progress, New message from Kim Lee: Welcome]", shown.subList(10, 12).toString());

		// Message: the tab host opens on the Message tab, showing that message.
		row(v, R.id.listView_notification, 11).findViewById(R.id.layout_notificationList).performClick();
		// Tapping the message notification at row 11 closes the panel and starts the tab host on
		// its message tab. The test then waits until that tab's fragment view exists and shows the
		// message.
		assertEquals(View.GONE, v.findViewById(R.id.layout_notification).getVisibility());
		TabActivity tabs = (TabActivity) start(shadowOf(group).getNextStartedActivity());
		assertEquals("message", tabs.getTabHost().getCurrentTabTag());
		FragmentActivity messages = start(shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("message")).getContentAsIntent());
		waitFor(() -> {
			View m = messages.getSupportFragmentManager().findFragmentById(R.id.phone_container).getView();
			return m != null && "Your account is ready.".equals(text(m, R.id.txtview_message));
		});

		// Order: its details.
		touchNotifications(v);
		// The order notification at row 0 opens ClientOrderDetails for order 101.
		row(v, R.id.listView_notification, 0).findViewById(R.id.layout_notificationList).performClick();
		expectAndLeave(ClientOrderDetails.class, 101);
		settle();

		v = shown(group).getView();
		touchNotifications(v);
		// Clearing empties the panel and sets the badge to "0"; closing and reopening the panel
		// reloads it and still shows nothing.
		click(v, R.id.textView_clearNotification);
		assertEquals(0, texts(v, R.id.listView_notification, R.id.textView_notification).size());
		assertEquals("0", text(v, R.id.btn_badge));
		touchNotifications(v);
		touchNotifications(v);
		assertEquals(0, texts(v, R.id.listView_notification, R.id.textView_notification).size());
	}

	@Test
	public void appraiserRequestAndMessageNotifications() throws Exception {
		View v = home("paul", "paul123", R.id.radio_appraiser);
		touchNotifications(v);
		assertEquals("[New order request RX-102, New message from Kim Lee: Report due]",
				texts(v, R.id.listView_notification, R.id.textView_notification).toString());
		row(v, R.id.listView_notification, 0).findViewById(R.id.layout_notificationList).performClick();
		// While order 102 is pending, its request notification opens AcceptDeclineDetail.
		expectAndLeave(AcceptDeclineDetail.class, 102);
		settle();

		// Once 102 is marked 1 on the server, the same notification opens ClientOrderDetails
		// instead.
		server.order(102).put("IsAccepted", 1); // accepted on the Accept/Decline tab
		v = shown(group).getView();
		touchNotifications(v);
		row(v, R.id.listView_notification, 0).findViewById(R.id.layout_notificationList).performClick();
		expectAndLeave(ClientOrderDetails.class, 102);
		settle();

		v = shown(group).getView();
		touchNotifications(v);
		row(v, R.id.listView_notification, 1).findViewById(R.id.layout_notificationList).performClick();
		assertEquals("message", startedTab(AppraiserBadgeTabActivity.class));
	}

	@Test
	public void reloadsThatFailLeaveNoStaleRows() throws Exception {
		View v = home("paul", "paul123", R.id.radio_appraiser);
		// Opening and closing the panel loads notifications first. With the server stopped, the
		// search shows SERVERPROBLEM, empties the orders, and reopening the panel shows none of
		// the old notifications.
		touchNotifications(v);
		touchNotifications(v);
		server.stop();
		click(v, R.id.doSearchNow);
		assertEquals(RensarixLibraryApplication.SERVERPROBLEM, alertText());
		assertEquals(0, orders(v).size());
		touchNotifications(v);
		assertEquals(0, texts(v, R.id.listView_notification, R.id.textView_notification).size());
	}

	@Test
	public void staffSeesAllOrdersAndOpensItsMessage() throws Exception {
		View v = home("kim", "kim123", R.id.radio_staff);
		assertEquals(4, orders(v).size());
		touchNotifications(v);
		row(v, R.id.listView_notification, 0).findViewById(R.id.layout_notificationList).performClick();
		assertEquals("message", startedTab(StaffTabActivity.class));
		// The tap leaves message ID 302 in the static field; resetTabFlags sets it back to 0 for
		// the next test.
		assertEquals(302, RensarixLibraryApplication.notificationMessageId);
	}
}
