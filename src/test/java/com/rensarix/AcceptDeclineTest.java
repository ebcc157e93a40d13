/*
 * Drives the appraiser's Accept/Decline tab through the whole app: login, then the tab host's
 * "order" spec, then the fragment shown by that tab's group activity. The tests check the list
 * rows, the detail screen, the badge on tab index 1 and the order records the server keeps.
 * openTab sets host and tab, and badge and the later lookups of shown(tab) read them, so list
 * tests call it first. Each click is followed by settle, so the task behind it ends before
 * anything is asserted.
 */
package com.rensarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TabActivity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.customBadgeTab.BadgeTabWidget;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class AcceptDeclineTest extends AppTestBase {

	TabActivity host;
	FragmentActivity tab;

	/** Logs in as the appraiser, with a second pending request (RX-103), and opens the Accept/Decline tab. */
	private AcceptDecline openTab() throws Exception {
		// Makes order 103 pending before login, so the first load returns two requests and RX-102
		// sits at row index 1.
		server.order(103).put("AppraiserID", 12).put("IsAccepted", 0).put("AppraiserFees", "275");
		host = (TabActivity) login("paul", "paul123", R.id.radio_appraiser);
		// The tab host only records an intent per tab; start builds that group activity from the
		// intent.
		tab = start(shadowOf(shadowOf(host.getTabHost()).getSpecByTag("order")).getContentAsIntent());
		settle();
		return (AcceptDecline) shown(tab);
	}


	/**
	 * Tab index 1 carries the pending-request count; the cast fails if the tabs view is not a
	 * BadgeTabWidget.
	 */
	private int badge() {
		return ((BadgeTabWidget) host.findViewById(android.R.id.tabs)).getBadgeNumAtIndex(1);
	}

	/** Row i's views as the list shows them; the click listeners are bound there too. */
	private static View row(AcceptDecline a, int i) {
		// A null convertView makes the adapter inflate a fresh row, so the row and its listeners
		// reflect the adapter's current data.
		return a.requestAdapter.getView(i, null, a.listView_acceptDecline);
	}

	@Test
	public void listsRequestsAndOpensTheirDetails() throws Exception {
		AcceptDecline list = openTab();
		// Two rows, RX-102 and RX-103, so the row at index 1 is RX-102 with fee 250.
		assertEquals(2, list.requestAdapter.getCount());
		View row = row(list, 1);
		assertEquals("RX-102 | 88 High Street, Columbus | 250", text(row, R.id.textView_orderNumber) + " | "
				+ text(row, R.id.textView_subject) + " | " + text(row, R.id.textView_fee));

		// Tapping the row body swaps the tab's fragment for AcceptDeclineDetail, so shown(tab) is
		// read again afterwards.
		row.findViewById(R.id.mainLayout).performClick();
		settle();
		View d = shown(tab).getView();
		assertTrue(shown(tab) instanceof AcceptDeclineDetail);
		assertEquals("Order # : RX-102", text(d, R.id.title));
		// FHA true, VA false for RX-102
		assertEquals("true false", text(d, R.id.textView_FHA) + " " + text(d, R.id.textView_FA));
		assertEquals("4/2/2025 250 Noah Park 88 High Street", text(d, R.id.textView_dueDate) + " " + text(d, R.id.textView_appraisalFee)
				+ " " + text(d, R.id.textView_borrowerName) + " " + text(d, R.id.textView_address));
		assertTrue(text(d, R.id.textView_propertyType).length() > 0 && text(d, R.id.textView_county).length() > 0);
	}

	@Test
	public void acceptAndDeclineUpdateListStandInAndBadge() throws Exception {
		AcceptDecline list = openTab();
		// Accepting RX-102 leaves one row, drops the badge from 2 to 1 and sets the server's
		// IsAccepted from 0 to 1. RX-103 then moves to index 0, and declining it sets 2 and
		// empties both.
		assertEquals(2, badge());
		row(list, 1).findViewById(R.id.btn_accept).performClick();
		settle();
		assertEquals(1, list.requestAdapter.getCount());
		assertEquals(1, badge());
		assertEquals(1, server.order(102).getInt("IsAccepted"));

		row(list, 0).findViewById(R.id.btn_decline).performClick();
		settle();
		assertEquals(0, list.requestAdapter.getCount());
		assertEquals(0, badge());
		assertEquals(2, server.order(103).getInt("IsAccepted"));
	}

	@Test
	public void requestCountAlarmSetsTheBadgeAndReschedules() throws Exception {
		host = (TabActivity) login("paul", "paul123", R.id.radio_appraiser);
		assertEquals(0, badge());
		start(shadowOf(shadowOf(host.getTabHost()).getSpecByTag("home")).getContentAsIntent());
		settle();
		// Order 103 turns pending only after the home screen has loaded, so only the alarm's fetch
		// can raise the badge from 0 to 2.
		server.order(103).put("AppraiserID", 12).put("IsAccepted", 0);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
		// Firing runs the count fetch on a worker thread, so the test polls the badge with waitFor
		// instead of settle.
		alarms.fireAlarm(first);
		waitFor(() -> badge() == 2);
		ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
		// The alarm reschedules itself; the next trigger must be at least 50 seconds past the
		// current time.
		assertTrue(next.triggerAtTime >= System.currentTimeMillis() + 50000);
	}

	@Test
	public void answeringARequestNoLongerPendingShowsServerProblem() throws Exception {
		AcceptDecline list = openTab();
		// The server marks RX-102 as 2 after the list has loaded. Accepting it then shows
		// SERVERPROBLEM, both rows stay and the stored value stays 2.
		server.order(102).put("IsAccepted", 2);
		row(list, 1).findViewById(R.id.btn_accept).performClick();
		settle();
		assertEquals(RensarixLibraryApplication.SERVERPROBLEM, alertText());
		assertEquals(2, list.requestAdapter.getCount());
		assertEquals(2, server.order(102).getInt("IsAccepted"));
	}
}
