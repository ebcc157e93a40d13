/*
 * Exercises the staff Edit Order tab. StaffOrderList's paging, search, close and filter come
 * first, then EditOrder loading an order, editing text, date and payment fields and saving them to
 * the server, and the Home tab's details showing the saved values. openTab sets host and tab.
 * text, type and click always act on whatever fragment tab shows now, so they follow screen
 * changes after a tap, Back or save. Order rows on the server are edited directly to set up extra
 * pages and missing orders. A final test round-trips every String field of EditOrderDetailsParcel.
 */
package com.rensarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.parcels.EditOrderDetailsParcel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EditOrderTest extends AppTestBase {

	TabActivity host;
	FragmentActivity tab;

	/** Logs in as staff and opens the Edit Order tab as the tab host does. */
	private StaffOrderList openTab() throws Exception {
		host = (TabActivity) login("kim", "kim123", R.id.radio_staff);
		tab = start(shadowOf(shadowOf(host.getTabHost()).getSpecByTag("order")).getContentAsIntent());
		settle();
		return (StaffOrderList) shown(tab);
	}


	/** The order numbers of the list rows as shown, joined by ",". */
	private static String rows(StaffOrderList list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.ordersAdapter.getCount(); i++) {
			View row = list.ordersAdapter.getView(i, null, list.listview_orderStatus);
			// Strips the "Order No: " prefix, so "Order No: RX-122" becomes "RX-122"; commas go
			// only between entries.
			s.append(s.length() > 0 ? "," : "").append(((TextView) row.findViewById(R.id.textView_orderNumber)).getText().toString().replace("Order No: ", ""));
		}
		return s.toString();
	}

	private void tapOrder(StaffOrderList list, String orderNo) throws Exception {
		// Clicks every row with a matching number, then waits once; the click opens that order's
		// edit screen.
		for (int i = 0; i < list.ordersAdapter.getCount(); i++)
			if (list.ordersAdapter.getItem(i).OrderNo.equals(orderNo))
				list.ordersAdapter.getView(i, null, list.listview_orderStatus).findViewById(R.id.mainLayout).performClick();
		settle();
	}

	private static void loadMore(StaffOrderList list) throws Exception {
		LoadMoreListView lv = list.listview_orderStatus;
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		lv.onScroll(lv, 0, lv.getCount(), lv.getCount());
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	private String text(int id) {
		// Reads from the fragment shown at call time, so after navigation it reaches the new
		// screen's views.
		return ((TextView) shown(tab).getView().findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) shown(tab).getView().findViewById(id)).setText(text);
	}

	private void click(int id) throws Exception {
		shown(tab).getView().findViewById(id).performClick();
		settle();
	}

	/** Clicks a button of the latest alert (a date picker is one too). */
	private static void clickAlert(int which) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// DatePickerDialog is an AlertDialog too, so the same getButton call works; settle lets
		// any save or reload the button starts finish.
		settle();
	}

	/** 16 orders: a first page of 10 and a second of 6. */
	private void moreOrders() throws Exception {
		// Adds RX-111 to RX-122, twelve orders on top of the four already stored, for the sixteen
		// the listing pages through.
		for (int i = 111; i <= 122; i++)
			server.rows("orders").add(new JSONObject().put("OrderID", i).put("ONo", "RX-" + i).put("LN", "LN-" + (6000 + i))
					.put("STS", "New Order").put("DtOrderd", "3/10/2025").put("ClientID", 11));
	}

	@Test
	public void listsSearchesFiltersAndLoadsMore() throws Exception {
		moreOrders();
		StaffOrderList list = openTab();
		// Newest first: the first page holds RX-122 down to RX-113.
		assertEquals("RX-122,RX-121,RX-120,RX-119,RX-118,RX-117,RX-116,RX-115,RX-114,RX-113", rows(list));
		View first = list.ordersAdapter.getView(0, null, list.listview_orderStatus);
		assertEquals("Loan No: LN-6122", ((TextView) first.findViewById(R.id.textView_loanNumber)).getText().toString());
		// The second page adds RX-112, RX-111 and RX-104 to RX-101, sixteen in all with RX-101
		// last; another scroll to the end adds nothing.
		loadMore(list);
		assertEquals(16, list.ordersAdapter.getCount());
		assertEquals("RX-101", list.ordersAdapter.getItem(15).OrderNo);
		loadMore(list);
		assertEquals(16, list.ordersAdapter.getCount());

		EditText searchKey = (EditText) list.getView().findViewById(R.id.searchKey);
		searchKey.setText("LN-5002");
		// Enter on the key field runs the same search as the search button.
		searchKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		settle();
		assertEquals("RX-102", rows(list));
		searchKey.setText("oak lane");
		click(R.id.doSearchNow);
		assertEquals("RX-101", rows(list));
		// Closing empties the key and reloads the unfiltered first page of 10.
		click(R.id.closeButton);
		assertEquals("", searchKey.getText().toString());
		assertEquals(10, list.ordersAdapter.getCount());

		click(R.id.btn_filter);
		assertEquals(View.VISIBLE, list.layout_filter.getVisibility());
		// The filter entry at index 3 narrows the list to RX-104, and picking it hides the panel;
		// entry 0 brings back the full first page.
		list.filterAdapter.getView(3, null, list.listView_filter).findViewById(R.id.layout_filterList).performClick();
		settle();
		assertEquals(View.GONE, list.layout_filter.getVisibility());
		assertEquals("RX-104", rows(list));
		click(R.id.btn_filter);
		list.filterAdapter.getView(0, null, list.listView_filter).findViewById(R.id.layout_filterList).performClick();
		settle();
		assertEquals(10, list.ordersAdapter.getCount());
	}

	@Test
	public void editsAndSavesAnOrder() throws Exception {
		// tapOrder settles, so the edit screen has finished loading RX-101 from the server.
		tapOrder(openTab(), "RX-101");
		assertEquals("RX-101", text(R.id.txt_orderNo));
		assertEquals("TR-88", text(R.id.txt_trackingNo));
		assertEquals("300", text(R.id.txt_appraiserInfoAppraiserFee));
		assertEquals("3/20/2025", text(R.id.txt_appraiserInfoEstimatedETA));
		assertEquals("Anna Berg", text(R.id.txt_cardName));
		assertTrue(((RadioButton) shown(tab).getView().findViewById(R.id.radio_creditCard)).isChecked());

		type(R.id.txt_trackingNo, "TR-99");
		type(R.id.txt_appraiserInfoAppraiserFee, "325");
		click(R.id.txt_appraiserInfoEstimatedETA);
		// The neutral button of the date picker empties the field instead of setting a date.
		clickAlert(Dialog.BUTTON_NEUTRAL);
		assertEquals("", text(R.id.txt_appraiserInfoEstimatedETA));
		click(R.id.txt_appraiserInfoEstimatedETA);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2025, 5, 9);
		// The picker's months count from 0, so month 5, day 9 shows as 6/9/2025.
		clickAlert(Dialog.BUTTON_POSITIVE);
		assertEquals("6/9/2025", text(R.id.txt_appraiserInfoEstimatedETA));
		click(R.id.radio_paypal);
		type(R.id.txt_paypalPayeeName, "Kim Lee");
		type(R.id.txt_paypalPayeeEmail, "kim@rensarix.com");

		// A successful save shows an alert, and its positive button returns to the list, so
		// shown(tab) is the StaffOrderList again.
		click(R.id.btn_save);
		waitForAlert("Order Updated Successfully!");
		clickAlert(Dialog.BUTTON_POSITIVE);
		StaffOrderList list = (StaffOrderList) shown(tab);
		JSONObject o = server.order(101);
		// Reads the saved values from the server's own record of order 101, not from the screen.
		assertEquals("TR-99 325 6/9/2025 3 Kim Lee", o.getString("TrackingNo") + " " + o.getString("AppraiserFees") + " "
				+ o.getString("ETADate") + " " + o.getString("PaymentMethod") + " " + o.getString("PayName"));

		// Reopening loads from the server again, so this proves the save, not values left in
		// views.
		tapOrder(list, "RX-101");
		assertEquals("TR-99", text(R.id.txt_trackingNo));
		assertEquals("325", text(R.id.txt_appraiserInfoAppraiserFee));
		assertEquals("6/9/2025", text(R.id.txt_appraiserInfoEstimatedETA));
		assertTrue(((RadioButton) shown(tab).getView().findViewById(R.id.radio_paypal)).isChecked());
		assertEquals("kim@rensarix.com", text(R.id.txt_paypalPayeeEmail));

		// The order's details on the Home tab show the new values
		tab = start(shadowOf(shadowOf(host.getTabHost()).getSpecByTag("home")).getContentAsIntent());
		settle();
		// The Home group is built fresh from the same tab host, so its list and details come from
		// current server data.
		HomePage home = (HomePage) shown(tab);
		for (int i = 0; i < home.ordersAdapter.getCount(); i++)
			if (home.ordersAdapter.getItem(i).OrderNo.equals("RX-101"))
				home.ordersAdapter.getView(i, null, home.listview_orderStatus).findViewById(R.id.layout_order).performClick();
		settle();
		click(R.id.button_moreDetails);
		assertEquals("325 6/9/2025 PayPal", text(R.id.textView_appraiserFee) + " " + text(R.id.textView_estimatedETA) + " "
				+ text(R.id.textView_paymentMethod));
	}

	@Test
	public void backFromAnOrderReloadsTheListFromTheFirstPage() throws Exception {
		moreOrders();
		StaffOrderList list = openTab();
		// After the second page, 16 rows; opening RX-101 and going Back rebuilds the list from the
		// first page, 10 rows headed by RX-122.
		loadMore(list);
		tapOrder(list, "RX-101");
		click(R.id.btn_back);
		list = (StaffOrderList) shown(tab);
		assertEquals("RX-122", list.ordersAdapter.getItem(0).OrderNo);
		assertEquals(10, list.ordersAdapter.getCount());
	}

	@Test
	public void failedSearchEmptiesTheListAndLoadsNoMore() throws Exception {
		moreOrders();
		StaffOrderList list = openTab();
		// With the server stopped, the search request fails.
		server.stop();
		click(R.id.doSearchNow);
		assertEquals(1, list.listview_orderStatus.getCount()); // the load-more footer alone
		// No assertion follows: scrolling to the end after the failed search must complete without
		// error.
		loadMore(list);
	}

	@Test
	public void editOrderParcelCarriesEveryTextField() throws Exception {
		EditOrderDetailsParcel p = new EditOrderDetailsParcel();
		List<Field> fields = new ArrayList<Field>();
		for (Field f : EditOrderDetailsParcel.class.getDeclaredFields())
			if (f.getType() == String.class) {
				f.setAccessible(true);
				// Each String field holds its own name, so a field skipped or read out of order
				// comes back with another name or null.
				f.set(p, f.getName());
				fields.add(f);
			}
		Parcel parcel = Parcel.obtain();
		p.writeToParcel(parcel, 0);
		// Rewinds to the start; otherwise reading would begin where writing ended.
		parcel.setDataPosition(0);
		EditOrderDetailsParcel q = EditOrderDetailsParcel.CREATOR.createFromParcel(parcel);
		for (Field f : fields)
			assertEquals(f.getName(), f.get(q));
	}

	@Test
	public void orderGoneOnOpenOrSaveShowsServerProblem() throws Exception {
		StaffOrderList list = openTab();
		// Order 104 is removed after the list loaded, so opening it shows SERVERPROBLEM and
		// dismissing the alert leaves the list in place.
		server.rows("orders").remove(server.order(104));
		tapOrder(list, "RX-104");
		assertEquals(RensarixLibraryApplication.SERVERPROBLEM, alertText());
		clickAlert(Dialog.BUTTON_POSITIVE);
		assertTrue(shown(tab) instanceof StaffOrderList);

		tapOrder((StaffOrderList) shown(tab), "RX-103");
		// Order 103 is removed after its edit screen loaded, so only the save fails, and the alert
		// leaves the EditOrder screen showing.
		server.rows("orders").remove(server.order(103));
		click(R.id.btn_save);
		assertEquals(RensarixLibraryApplication.SERVERPROBLEM, alertText());
		clickAlert(Dialog.BUTTON_POSITIVE);
		assertTrue(shown(tab) instanceof EditOrder);
	}
}
