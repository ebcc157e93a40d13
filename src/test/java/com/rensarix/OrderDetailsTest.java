/*
 * Drives the order screens of the home tab end to end under Robolectric, against the test server
 * that AppTestBase holds. Each test logs in as a client, staff or appraiser user and opens an
 * order through order(). It then walks ClientOrderDetails, the status update, the more-details
 * pages, the notes and the document managers using tap(), press(), touch() and pick(). These
 * helpers all act on group, so they work only after order() or a test's own start of the home tab
 * has set it. Every step ends in settle(), so replies and posted work finish before anything is
 * asserted.
 */
package com.rensarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.details.OrderDetails;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Order details, status update, appraiser dates, notes pages and document manager. */
public class OrderDetailsTest extends AppTestBase {

	/**
	 * The home tab's activity that every screen is shown in. order() assigns it, or a test does so
	 * directly, and tap(), pick() and shown(group) all read it.
	 */
	private FragmentActivity group;

	/**
	 * SpinnerPos is a static field, so it is put back to 0 after each test instead of keeping the
	 * value one test selected.
	 */
	@After
	public void resetSpinnerPos() {
		RensarixLibraryApplication.SpinnerPos = 0;
	}

	/** Logs in, starts the Home tab as the tab host does and taps the order in HomePage's list. */
	private View order(String user, String password, int radio, long orderId) throws Exception {
		// The home spec's content intent is read from the TabHost shadow and started directly,
		// which gives the activity that later taps replace screens in.
		TabHost tabHost = ((TabActivity) login(user, password, radio)).getTabHost();
		group = start(shadowOf(shadowOf(tabHost).getSpecByTag("home")).getContentAsIntent());
		settle();
		// Only data rows are scanned, because footer views are subtracted from the count. Each
		// matching row is clicked through a freshly built row view, so the ListView does not need
		// laid-out children. If no OrderID matches, nothing is clicked and the class check below
		// fails.
		ListView l = (ListView) shown(group).getView().findViewById(R.id.listview_orderStatus);
		for (int i = 0; i < l.getCount() - l.getFooterViewsCount(); i++)
			if (((OrderDetails) l.getAdapter().getItem(i)).OrderID == orderId)
				l.getAdapter().getView(i, null, l).findViewById(R.id.layout_order).performClick();
		settle();
		// Staff and appraiser tests use this helper too, so every user type must land on
		// ClientOrderDetails.
		assertEquals(ClientOrderDetails.class, shown(group).getClass());
		return shown(group).getView();
	}

	/** Clicks a view of the shown screen and returns the screen shown then. */
	private View tap(int id) throws Exception {
		// The click may replace the shown screen, so the screen is read again after settle() and
		// callers use the returned view from then on.
		shown(group).getView().findViewById(id).performClick();
		settle();
		return shown(group).getView();
	}


	/** Presses a button of the latest alert. */
	private static void press(int which) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Settling lets the button's handler and any reply it starts finish before the caller
		// asserts.
		settle();
	}





	/**
	 * Returns the resource id the ImageView's drawable was created from, so tests can compare it
	 * with R.drawable.green_tick or red_tick.
	 */
	private static int tick(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Sends a single ACTION_DOWN at 0,0 with no UP. The date fields open their pickers on touch
	 * rather than on click, and the tests then read the latest dialog.
	 */
	private static void touch(View v, int id) {
		v.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	@Test
	public void orderDetailsShowTheOrderAndOpenMapDiallerAndMail() throws Exception {
		// The fields are joined with "|" into one string, so a single mismatch shows the whole
		// set. Each date is split into a month text and a "day\nlabel" text.
		View v = order("anna", "anna123", R.id.radio_client, 101);
		assertEquals("In Progress|RX-101|LN-5001|Berg Mortgage|Mia Stone|7 Oak Lane|555-555-0131|mia@stonefamily.net|Mar|1\nOrder|Mar|25\nDue",
				String.join("|", text(v, R.id.textView_open), text(v, R.id.textView_order), text(v, R.id.textView_loan),
						text(v, R.id.textView_clientCompanyName), text(v, R.id.textView_clientNameInProperty),
						text(v, R.id.textView_propertyAddress), text(v, R.id.textView_clientPhone), text(v, R.id.textView_clientEmail),
						text(v, R.id.txtview_deliveredMonth), text(v, R.id.txtview_deliveredDayYear), text(v, R.id.txtview_dueMonth),
						text(v, R.id.txtview_dueDayYear)));
		// Only the street and city lines of the company address are fixed here, so the check is a
		// prefix.
		assertTrue(text(v, R.id.textView_clientCompanyAddress).startsWith("12 Bay Street\nOakland\n"));
		assertEquals("Name : Kim Lee", ((TextView) ((ViewGroup) v.findViewById(R.id.staffAssignedLayout)).getChildAt(0)).getText().toString());

		// The shadow queues started intents, and each getNextStartedActivity call takes one, so
		// every tap is followed by exactly one read, in order.
		ShadowActivity a = shadowOf(group);
		tap(R.id.textView_propertyAddress);
		Intent i = a.getNextStartedActivity();
		// The map URL has an empty start address, and the property address is URL-encoded with its
		// space as %20.
		assertEquals(Intent.ACTION_VIEW + " http://maps.google.com/maps?saddr=&daddr=7%20Oak%20Lane", i.getAction() + " " + i.getDataString());
		tap(R.id.textView_clientPhone);
		i = a.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:555-555-0131", i.getAction() + " " + i.getDataString());
		tap(R.id.textView_clientEmail);
		i = a.getNextStartedActivity();
		// The email tap starts a chooser, and the SEND intent with the address array is wrapped in
		// its EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		Intent mail = (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("mia@stonefamily.net", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void statusUpdateChangesTheStatusAndHistoryLoadsMore() throws Exception {
		// The 19 added comments plus the order's two seeded ones make 21. The list shows 10 rows,
		// then 20 after one load-more and 21 after the second, with the newest note (Note 18)
		// first and the seeded assignment comment last.
		for (int i = 0; i < 19; i++)
			server.rows("comments").add(new JSONObject().put("CommentID", 210 + i).put("OrderID", 101).put("STS", "In Progress")
					.put("COMMENTS", "Note " + i).put("DATE", "03/15/2025 10:00 AM").put("User", "kim"));
		order("anna", "anna123", R.id.radio_client, 101);
		View v = tap(R.id.textView_open);
		assertEquals(ClientStatusUpdate.class, shown(group).getClass());
		assertEquals("In Progress", text(v, R.id.txt_currentStatus));
		assertEquals(10, texts(v, R.id.listview_statusUpdate, R.id.txtview_comments).size());
		loadMore(v, R.id.listview_statusUpdate);
		loadMore(v, R.id.listview_statusUpdate);
		List<String> history = texts(v, R.id.listview_statusUpdate, R.id.txtview_comments);
		assertEquals("21 Note 18|Assigned to Paul Reyes.", history.size() + " " + history.get(0) + "|" + history.get(history.size() - 1));

		tap(R.id.btn_updateStatus);
		// Updating with the spinner still on its first item gives this alert.
		assertEquals("Please select the status update", alertText());
		press(DialogInterface.BUTTON_POSITIVE);
		Spinner s = (Spinner) v.findViewById(R.id.spinner_statusUpdate);
		// The status is found by its label rather than by position, because the spinner's list
		// depends on the user type.
		for (int i = 0; i < s.getCount(); i++)
			if (s.getItemAtPosition(i).equals("On Hold"))
				s.setSelection(i);
		((TextView) v.findViewById(R.id.txt_statusComment)).setText("Waiting for the borrower.");
		tap(R.id.btn_updateStatus);
		assertEquals("Status Updated Successfully!", alertText());
		press(DialogInterface.BUTTON_POSITIVE);
		// OK on the success alert returns to the order details, which show the new status.
		// Reopening the status update lists the new comment first.
		assertEquals(ClientOrderDetails.class, shown(group).getClass());
		assertEquals("On Hold", text(shown(group).getView(), R.id.textView_open));
		v = tap(R.id.textView_open);
		assertEquals("Waiting for the borrower.", texts(v, R.id.listview_statusUpdate, R.id.txtview_comments).get(0));
	}

	@Test
	public void staffStatusUpdateOffersTheStaffStatuses() throws Exception {
		order("kim", "kim123", R.id.radio_staff, 104);
		View v = tap(R.id.textView_open);
		assertEquals("Current Status Update", text(v, R.id.title));
		Spinner s = (Spinner) v.findViewById(R.id.spinner_statusUpdate);
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < s.getCount(); i++)
			items.add(s.getItemAtPosition(i));
		// A completed order cannot be completed again.
		assertEquals("[Select, Refer to Comments][Being Typed, Assigned, Closed]",
				items.subList(0, 2).toString() + items.subList(items.size() - 3, items.size()));
		// Choosing Closed and saving writes STS on the server's order row.
		s.setSelection(items.indexOf("Closed"));
		tap(R.id.btn_updateStatus);
		assertEquals("Status Updated Successfully!", alertText());
		assertEquals("Closed", server.order(104).getString("STS"));
	}

	@Test
	public void appraiserSendsInspectionDateAndEtaWithTicks() throws Exception {
		order("paul", "paul123", R.id.radio_appraiser, 101);
		View v = tap(R.id.textView_open);
		// Only the appraiser sees the date layout, filled with the stored inspection date and ETA.
		// A green tick marks a value that matches what the server holds.
		assertEquals(View.VISIBLE, v.findViewById(R.id.layout_appraiserDate).getVisibility());
		assertEquals("3/14/2025 09:05 AM|3/20/2025", text(v, R.id.txt_InspDate) + "|" + text(v, R.id.txt_EstDate));
		assertEquals(R.drawable.green_tick, tick(v, R.id.imageView_inspectionUpdateTick));

		// The picker opens on the stored date, which is past.
		touch(v, R.id.txt_InspDate);
		// Set on the stored, past date alerts, clears the field and turns the tick red, which
		// marks the field as not sent.
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.btn_set).performClick();
		assertEquals("Please select future date from the current date.", alertText());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", text(v, R.id.txt_InspDate));
		assertEquals(R.drawable.red_tick, tick(v, R.id.imageView_inspectionUpdateTick));

		// Next year keeps the chosen date in the future whenever the test runs. DatePicker months
		// start at 0, so 5 is June, and 14:30 shows as 02:30 PM, giving 6/10/year 02:30 PM.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		touch(v, R.id.txt_InspDate);
		picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(year, 5, 10);
		((TimePicker) picker.findViewById(R.id.timePicker1)).setHour(14);
		((TimePicker) picker.findViewById(R.id.timePicker1)).setMinute(30);
		picker.findViewById(R.id.btn_set).performClick();
		assertEquals("6/10/" + year + " 02:30 PM", text(v, R.id.txt_InspDate));
		// Tapping the tick sends the date: the tick turns green and the server stores exactly the
		// shown text.
		tap(R.id.imageView_inspectionUpdateTick);
		assertEquals("Inspection date updated successfully!", alertText());
		assertEquals(R.drawable.green_tick, tick(v, R.id.imageView_inspectionUpdateTick));
		assertEquals("6/10/" + year + " 02:30 PM", server.order(101).getString("InspectionDate"));

		touch(v, R.id.txt_EstDate);
		// Set in the ETA picker without changes gives 6/10/year, not the stored 3/20/2025, and the
		// ETA tick stays red until it is sent.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_seteta).performClick();
		assertEquals("6/10/" + year, text(v, R.id.txt_EstDate));
		assertEquals(R.drawable.red_tick, tick(v, R.id.imageView_ETAUpdateTick));
		tap(R.id.imageView_ETAUpdateTick);
		assertEquals("ETA updated successfully!", alertText());
		assertEquals(R.drawable.green_tick, tick(v, R.id.imageView_ETAUpdateTick));
		assertEquals("6/10/" + year, server.order(101).getString("ETADate"));

		// In the 12 o'clock hour the picker reopens on the hour set, and Set keeps the time.
		for (int hour : new int[] { 12, 0 }) {
			touch(v, R.id.txt_InspDate);
			picker = ShadowDialog.getLatestDialog();
			((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(year, 10, 2);
			((TimePicker) picker.findViewById(R.id.timePicker1)).setHour(hour);
			((TimePicker) picker.findViewById(R.id.timePicker1)).setMinute(40);
			picker.findViewById(R.id.btn_set).performClick();
			// Hour 12 shows as 12:40 PM and hour 0 as 12:40 AM. Reopening must give back getHour
			// 12 or 0, so both 12 o'clock cases survive the round trip through the text.
			String set = "11/2/" + year + (hour == 12 ? " 12:40 PM" : " 12:40 AM");
			assertEquals(set, text(v, R.id.txt_InspDate));
			touch(v, R.id.txt_InspDate);
			picker = ShadowDialog.getLatestDialog();
			assertEquals(hour, ((TimePicker) picker.findViewById(R.id.timePicker1)).getHour());
			picker.findViewById(R.id.btn_set).performClick();
			assertEquals(set, text(v, R.id.txt_InspDate));
		}
	}

	@Test
	public void moreDetailsNotesPageSendsAMessageOnTheOrder() throws Exception {
		order("anna", "anna123", R.id.radio_client, 101);
		// The first More Details tap opens OrderDetailsMore1, and the second one opens the notes
		// page read below.
		tap(R.id.button_moreDetails);
		assertEquals(OrderDetailsMore1.class, shown(group).getClass());
		View v = tap(R.id.button_moreDetails);
		assertEquals("Call the borrower before the visit.", text(v, R.id.textView_clientMessage));
		// Submitting an empty message alerts. A sent one clears the field and adds a row to the
		// server's notes with the From, Side and MSG checked here.
		tap(R.id.btn_submit);
		assertEquals("Please enter message in the message field.", alertText());
		press(DialogInterface.BUTTON_POSITIVE);
		((TextView) v.findViewById(R.id.txt_comments)).setText("Is the report ready?");
		tap(R.id.btn_submit);
		assertEquals("Message was sent successfully.", alertText());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", text(v, R.id.txt_comments));
		JSONObject note = server.rows("notes").get(server.rows("notes").size() - 1);
		assertEquals("11|1|Is the report ready?", note.getLong("From") + "|" + note.getInt("Side") + "|" + note.getString("MSG"));

		// A later send that gets no reply is not reported as sent.
		server.stop();
		((TextView) v.findViewById(R.id.txt_comments)).setText("Any news?");
		tap(R.id.btn_submit);
		// With the server stopped, the send shows SERVERPROBLEM instead of the success alert.
		assertEquals(RensarixLibraryApplication.SERVERPROBLEM, alertText());
	}

	@Test
	public void detailsThatFailToLoadLeftWithBackKeepTheirTapsSafe() throws Exception {
		TabHost tabHost = ((TabActivity) login("anna", "anna123", R.id.radio_client)).getTabHost();
		group = start(shadowOf(shadowOf(tabHost).getSpecByTag("home")).getContentAsIntent());
		settle();
		// The home list has already loaded, so the server stops only for the order's details, and
		// opening the order gives SERVERPROBLEM.
		server.stop();
		row(shown(group).getView(), R.id.listview_orderStatus, 0).findViewById(R.id.layout_order).performClick();
		settle();
		assertEquals(RensarixLibraryApplication.SERVERPROBLEM, alertText());
		// Dismissing with Back leaves a details screen without loaded data. More Details must keep
		// it shown, and the status tap must still open ClientStatusUpdate without failing.
		ShadowDialog.getLatestDialog().onBackPressed();
		tap(R.id.button_moreDetails);
		assertEquals(ClientOrderDetails.class, shown(group).getClass());
		tap(R.id.textView_open);
		assertEquals(ClientStatusUpdate.class, shown(group).getClass());
	}

	@Test
	public void staffNotesListsSendDeleteAndDocumentManagersPerSide() throws Exception {
		View v = order("kim", "kim123", R.id.radio_staff, 101);
		// Only staff see who ordered the order and which appraiser is assigned.
		assertEquals(View.VISIBLE, v.findViewById(R.id.layout_staff_ClientOrdered).getVisibility());
		assertEquals("Anna Berg|Paul Reyes", text(v, R.id.textView_clientOrderedName) + "|" + text(v, R.id.textView_AppraiserAssigned));
		tap(R.id.button_moreDetails);
		v = tap(R.id.button_moreDetails);
		assertEquals(OrderDetailsMore2_Staff.class, shown(group).getClass());
		assertEquals("The gate code is 4321.|Inspection booked for 3/14.",
				text(v, R.id.textView_clientMessage) + "|" + text(v, R.id.textView_appraiserMessage));

		// The client notes list shows its sender. A message sent from it returns to the
		// more-details page with that message, and the new messages row carries the To and MSG
		// checked here.
		v = tap(R.id.layout_clientNotesSpecialInstruction);
		assertEquals("[Anna Berg]", texts(v, R.id.listview_messages, R.id.textView_senderName).toString());
		NotesSpecialInstructions notes = (NotesSpecialInstructions) shown(group);
		notes.txt_comments.setText("Please send the HOA contact.");
		notes.btn_submit.performClick();
		settle();
		assertEquals("Message was sent successfully.", alertText());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Please send the HOA contact.", text(shown(group).getView(), R.id.textView_clientMessage));
		JSONObject m = server.rows("messages").get(server.rows("messages").size() - 1);
		assertEquals("11 Please send the HOA contact.", m.getLong("To") + " " + m.getString("MSG"));

		v = tap(R.id.layout_appraiserNotesSpecialInstruction);
		assertEquals("Appraiser Notes/Special Instructions", text(v, R.id.textView_specialInstruction_heading));
		// Row delete buttons stay hidden until Edit shows Done. Deleting the single appraiser note
		// empties the list and leaves 2 notes rows on the server, and Back shows an empty
		// appraiser message.
		assertEquals(View.GONE, row(v, R.id.listview_messages, 0).findViewById(R.id.btn_delete).getVisibility());
		tap(R.id.btn_edit);
		assertEquals(View.VISIBLE, v.findViewById(R.id.btn_Done).getVisibility());
		row(v, R.id.listview_messages, 0).findViewById(R.id.btn_delete).performClick();
		settle();
		assertEquals(0, texts(v, R.id.listview_messages, R.id.textView_Message).size());
		assertEquals(2, server.rows("notes").size());
		tap(R.id.btn_back);
		assertEquals("", text(shown(group).getView(), R.id.textView_appraiserMessage));

		// Each document manager lists only its own side's files: contract.pdf for the client side
		// and invoice.pdf for the appraiser side.
		v = tap(R.id.button_clientDocumentManager);
		assertEquals("[contract.pdf]", texts(v, R.id.listview_documents, R.id.txtview_docName).toString());
		tap(R.id.btn_back);
		v = tap(R.id.button_appraiserDocumentManager);
		assertEquals("Appraiser Document Manager", text(v, R.id.textView_docManagerType));
		assertEquals("[invoice.pdf]", texts(v, R.id.listview_documents, R.id.txtview_docName).toString());
		// A staff login whose stored staff type is 8 gets the same appraiser side.
		group.getSharedPreferences("LoginUser", 0).edit().putInt("StaffTypeID", 8).commit();
		// Going back and reopening makes the screen read the changed stored staff type again.
		tap(R.id.btn_back);
		v = tap(R.id.button_appraiserDocumentManager);
		assertEquals("Appraiser Document Manager [invoice.pdf]",
				text(v, R.id.textView_docManagerType) + " " + texts(v, R.id.listview_documents, R.id.txtview_docName));
	}

	/** Picks a file in the document manager's Browse as a file manager returns it. */
	private void pick(String name) throws Exception {
		// Browse starts a chooser for a result that wraps GET_CONTENT. The chooser is taken from
		// the shadow before receiveResult, which answers that request with a file URI for a temp
		// file starting with a PDF header.
		shown(group).getView().findViewById(R.id.btn_browse).performClick();
		File f = new File(Files.createTempDirectory("doc").toFile(), name);
		Files.write(f.toPath(), "%PDF-1.4 test".getBytes("UTF-8"));
		ShadowActivity.IntentForResult chooser = shadowOf(group).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(group).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		settle();
	}

	@Test
	public void clientDocumentManagerLoadsMoreUploadsAndViews() throws Exception {
		// The 11 added documents plus the seeded contract.pdf make 12. The first page shows 10,
		// and one load-more shows all 12, with page10.pdf first and contract.pdf last.
		for (int i = 0; i < 11; i++)
			server.rows("documents").add(new JSONObject().put("DOCID", 610 + i).put("OrderID", 101).put("Side", 1)
					.put("DOCTYPE", "Other").put("DOCNAME", "page" + i + ".pdf").put("DATE", "03/02/2025").put("UploadedBy", "anna"));
		order("anna", "anna123", R.id.radio_client, 101);
		tap(R.id.button_moreDetails);
		tap(R.id.button_moreDetails);
		View v = tap(R.id.button_documentManager);
		assertEquals(DocumentManager.class, shown(group).getClass());
		assertEquals(10, texts(v, R.id.listview_documents, R.id.txtview_docName).size());
		loadMore(v, R.id.listview_documents);
		List<String> docs = texts(v, R.id.listview_documents, R.id.txtview_docName);
		assertEquals("12 page10.pdf contract.pdf", docs.size() + " " + docs.get(0) + " " + docs.get(11));

		pick("report.pdf");
		assertEquals("report.pdf", text(v, R.id.txt_selectFile));
		// A picked file with the type spinner still at position 0 is refused. For the client side,
		// position 1 is Purchase Contract, and the upload lands on top of the list with Side 1.
		tap(R.id.btn_upload);
		assertEquals("Please select document type and file to upload.", alertText());
		press(DialogInterface.BUTTON_POSITIVE);
		((Spinner) v.findViewById(R.id.spinner_documentType)).setSelection(1);
		tap(R.id.btn_upload);
		assertEquals("Uploaded your document successfully.", alertText());
		press(DialogInterface.BUTTON_POSITIVE);
		View top = row(v, R.id.listview_documents, 0);
		assertEquals("Purchase Contract report.pdf", text(top, R.id.txtview_docType) + " " + text(top, R.id.txtview_docName));
		JSONObject d = server.rows("documents").get(server.rows("documents").size() - 1);
		assertEquals("1 report.pdf", d.getInt("Side") + " " + d.getString("DOCNAME"));

		// Tapping a name asks for confirmation. OK opens a dialog whose WebView loads the Google
		// Docs viewer with the encoded document URL, built by replacing the service path with
		// Documents/ and the DOCID.
		top.findViewById(R.id.txtview_docName).performClick();
		assertEquals("Are you surereport.pdf to View/Download?", alertText());
		press(DialogInterface.BUTTON_POSITIVE);
		WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(server.url().replace("/Webservice.asmx", "/Documents/" + d.getLong("DOCID"))),
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void appraiserDocumentManagerListsAndUploadsReports() throws Exception {
		order("paul", "paul123", R.id.radio_appraiser, 101);
		tap(R.id.button_moreDetails);
		View v = tap(R.id.button_moreDetails);
		// For an appraiser, the document button and the manager's headings read as the appraiser
		// side, and the manager lists invoice.pdf.
		assertEquals("Appraiser Document Manager", text(v, R.id.button_documentManager));
		v = tap(R.id.button_documentManager);
		assertEquals("Appraiser Document Manager|Upload Reports", text(v, R.id.textView_docManagerType) + "|" + text(v, R.id.textView_uploadDoc));
		assertEquals("[invoice.pdf]", texts(v, R.id.listview_documents, R.id.txtview_docName).toString());
		// An image picked, then a file over 50 MB: the image is not sent in the big file's place.
		File dir = group.getCacheDir();
		// Both results go straight to the shown screen's onActivityResult in this order, so the
		// big file is the last selection and the upload is refused.
		imageAndBigFile(dir);
		for (String name : new String[] { "photo.png", "big.pdf" })
			shown(group).onActivityResult(RensarixLibraryApplication.FILE_SELECT_CODE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(dir, name))));
		((Spinner) v.findViewById(R.id.spinner_documentType)).setSelection(1);
		tap(R.id.btn_upload);
		assertEquals("Sorry, You cannot upload this file wheather file is too large or device memory not enough to upload!", alertText());
		press(DialogInterface.BUTTON_POSITIVE);
		pick("report.pdf");
		((Spinner) v.findViewById(R.id.spinner_documentType)).setSelection(1);
		tap(R.id.btn_upload);
		assertEquals("Uploaded your document successfully.", alertText());
		JSONObject d = server.rows("documents").get(server.rows("documents").size() - 1);
		// For the appraiser side, type position 1 is Appraisal Report, and the upload is stored
		// with Side 2.
		assertEquals("2 Appraisal Report", d.getInt("Side") + " " + d.getString("DOCTYPE"));
	}
}
