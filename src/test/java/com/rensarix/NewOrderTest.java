/*
 * Robolectric tests of the client's new-order form. They cover the prefilled client details and
 * list choices, the collapsible sections, the state-to-county and form-type-to-fee lookups,
 * payment blocks and date pickers, the order of the field checks, clearing, an order that then
 * shows on the home tab and in its details, and uploading, viewing and deleting documents. Each
 * test first calls open, which logs in as the client and starts the order tab's activity with the
 * tab host as its parent. The form is then driven through small helpers that click or select and
 * idle the main looper. Many results arrive asynchronously, so helpers wait for a condition or a
 * new alert rather than asserting at once, and the server's rows are read to check what was
 * stored.
 */
package com.rensarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;


import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The client's "order" tab (ClientCreateNewOrder) creates an order, with documents. */
public class NewOrderTest extends AppTestBase {

	/**
	 * Appended only to messages for missing fields; messages about badly formed values, such as an
	 * invalid zipcode, stand alone.
	 */
	static final String MANDATORY = " All mandatory fields are required to Create New Order";
	/**
	 * Set by open and used by every helper, so each test must call open before anything else.
	 */
	Activity host;
	ClientCreateNewOrder form;

	/** Starts a tab's activity inside the tab host, as the host does. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T tab(String tag) throws Exception {
		Intent i = shadowOf(shadowOf(((TabActivity) host).getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		// The activity class is taken from the intent's component, so whatever class the tab spec
		// names is what gets built.
		ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i);
		// Set before setup so the activity already sees the tab host as its parent while it is
		// being created.
		shadowOf(c.get()).setParent(host);
		return c.setup().get();
	}

	/** Logs in as the client and opens the order tab; waits for the sub-users. */
	void open() throws Exception {
		host = login("anna", "anna123", R.id.radio_client);
		form = tab("order");
		// The form fills its lists asynchronously; the test treats this spinner label as the sign
		// that loading has finished.
		waitFor(() -> "Sub-User(s)".equals(spinner(R.id.spinner_subUsers).getSelectedItem()));
	}

	Spinner spinner(int id) {
		return (Spinner) form.findViewById(id);
	}

	/**
	 * Items are turned into text with String.valueOf, so a null item shows as "null" and the lists
	 * compare as plain strings.
	 */
	static List<String> items(Adapter a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++)
			l.add(String.valueOf(a.getItem(i)));
		return l;
	}

	String text(int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	void type(int id, String s) {
		((EditText) form.findViewById(id)).setText(s);
	}

	void pick(int id, String item) {
		// Selects by visible text, so the test does not depend on item positions; idling lets the
		// selection listener run, which for example reloads the counties.
		spinner(id).setSelection(items(spinner(id).getAdapter()).indexOf(item));
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		form.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a view of the screen shown in a tab's group and returns the screen shown then. */
	static View tap(FragmentActivity group, int id) throws Exception {
		shown(group).getView().findViewById(id).performClick();
		settle();
		return shown(group).getView();
	}

	static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Submits and returns the alert text it gives. */
	String submit() throws Exception {
		// Remembers the current dialog so the wait ignores an alert left over from an earlier
		// submit.
		Dialog before = ShadowDialog.getLatestDialog();
		click(R.id.btn_submit);
		waitFor(() -> ShadowDialog.getLatestDialog() != before && alertText() != null);
		String s = alertText();
		// The alert is dismissed with OK so the next submit can be recognised by its new dialog.
		press(DialogInterface.BUTTON_POSITIVE);
		return s;
	}

	/** Fills the required fields (Ohio / Franklin, 1073 Condominium) with an eCheck payment. */
	void fillRequired() throws Exception {
		type(R.id.txt_loadNo, "LN-7001");
		type(R.id.txt_propertyAddress, "5 Lake View");
		type(R.id.txt_city, "Columbus");
		pick(R.id.spinner_state, "Ohio");
		// County comes after state because the county list is rebuilt whenever the state changes.
		pick(R.id.spinner_county, "Franklin");
		type(R.id.txt_Zipcode, "43215");
		type(R.id.txt_borrowerName, "Ella Moss");
		type(R.id.txt_borrowerPhone, "555-555-0150");
		pick(R.id.spinner_propertyType, "Condominium");
		pick(R.id.spinner_formType, "1073 Condominium");
		// Picking the form type fetches its fee asynchronously; 400 is the fee the test expects
		// for "1073 Condominium".
		waitFor(() -> text(R.id.txt_appraisalFee).equals("400"));
		pick(R.id.spinner_loanType, "FHA");
		click(R.id.radio_eCheck);
	}

	/** Picks a file through the chooser's result, as a file manager gives it back; a new one holds text. */
	void browse(String name) throws Exception {
		File f = new File(form.getCacheDir(), name);
		// Only missing files are written, so files already prepared, such as those from
		// imageAndBigFile, keep their content.
		if (!f.exists())
			Files.write(f.toPath(), ("text of " + name).getBytes("UTF-8"));
		click(R.id.btn_browse);
		Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Answers the chooser with a file Uri, as a file manager would, without leaving the
		// activity.
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	void upload() throws Exception {
		pick(R.id.spinner_docType, "Purchase Contract");
		click(R.id.btn_upload);
		// The upload reports through an alert that comes later, so the test waits for it, then
		// dismisses it.
		waitForAlert("Uploaded your document successfully.");
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void opensWithClientDetailsListsAndClosedSections() throws Exception {
		open();
		assertEquals(Arrays.asList("Berg Mortgage", "12 Bay Street", "Oakland", "California", "94607", "Anna", "anna"),
				Arrays.asList(text(R.id.txt_clientCompanyName), text(R.id.txt_clientAddress), text(R.id.txt_clientCity),
						text(R.id.txt_clientState), text(R.id.txt_clientZipcode), text(R.id.txt_clientCompanySubUserName),
						text(R.id.txt_clientCompanySubUser_UserName)));
		assertEquals("[Select State *, California, Ohio, Texas]", items(spinner(R.id.spinner_state).getAdapter()).toString());
		assertEquals("[Select Form Type *, 1004 Single Family, 1073 Condominium, 2055 Exterior Only]", items(spinner(R.id.spinner_formType).getAdapter()).toString());
		assertEquals("[Select Loan Type *, Conventional, FHA, VA]", items(spinner(R.id.spinner_loanType).getAdapter()).toString());
		assertEquals("[Select Property Type *, Single Family, Condominium, Multi Family]", items(spinner(R.id.spinner_propertyType).getAdapter()).toString());
		assertEquals("[Select Intended Use, Purchase, Refinance]", items(spinner(R.id.spinner_intendedUse).getAdapter()).toString());
		// The sub-user picker is a multi-choice dialog whose first item selects every sub-user.
		click(R.id.spinner_subUsers);
		ListView subUsers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("[Select All SubUsers, Tom Berg]", items(subUsers.getAdapter()).toString());
		ShadowDialog.getLatestDialog().dismiss();
		int[][] sections = { { R.id.btn_clientCompanyInfo, R.id.clientCompanyInfo_layout }, { R.id.btn_clientSubUsers, R.id.clientSubUsers_layout },
				{ R.id.btn_propertyInfo, R.id.propertyInfo_layout }, { R.id.btn_reportInfo, R.id.reportInfo_layout },
				{ R.id.btn_appraisalInfo, R.id.appraisalInfo_layout }, { R.id.btn_paymentInfo, R.id.paymentInfo_layout },
				{ R.id.btn_additionalInfo, R.id.additionalInfo_layout }, { R.id.btn_specialInstructions, R.id.specialInstructions_layout },
				{ R.id.btn_documentManager, R.id.documentManager_layout } };
		for (int[] s : sections) {
			View layout = form.findViewById(s[1]);
			assertEquals(View.GONE, layout.getVisibility());
			click(s[0]);
			assertEquals(View.VISIBLE, layout.getVisibility());
			click(s[0]);
			// Closing only takes effect after a delay, so the looper is advanced 600 ms before the
			// section is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			assertEquals(View.GONE, layout.getVisibility());
		}
	}

	@Test
	public void stateFillsCountiesAndFormTypeFillsFee() throws Exception {
		open();
		pick(R.id.spinner_state, "Texas");
		assertEquals("[Select County *, Harris, Travis]", items(spinner(R.id.spinner_county).getAdapter()).toString());
		pick(R.id.spinner_formType, "2055 Exterior Only");
		waitFor(() -> text(R.id.txt_appraisalFee).equals("300"));
	}

	@Test
	public void paymentBlocksAndDatePicker() throws Exception {
		open();
		int[] blocks = { R.id.layout_creditCard, R.id.layout_eCheck, R.id.layout_paypal };
		int[] radios = { R.id.radio_creditCard, R.id.radio_eCheck, R.id.radio_paypal };
		for (int r = 0; r < 3; r++) {
			click(radios[r]);
			// Each payment radio shows its own block and hides the other two.
			for (int b = 0; b < 3; b++)
				assertEquals(r == b ? View.VISIBLE : View.GONE, form.findViewById(blocks[b]).getVisibility());
		}
		Calendar c = Calendar.getInstance();
		click(R.id.txt_dueDate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so (next year, 2, 5) is shown as "3-5-" plus the year:
		// month-day-year without padding.
		picker.updateDate(c.get(Calendar.YEAR) + 1, 2, 5);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("3-5-" + (c.get(Calendar.YEAR) + 1), text(R.id.txt_dueDate).trim());
		click(R.id.txt_COEDate);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(c.get(Calendar.YEAR) - 1, 2, 5);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Please select future date from the current date.", alertText());
		press(DialogInterface.BUTTON_POSITIVE);
		// A past date is refused with an alert and the field is left empty.
		assertEquals("", text(R.id.txt_COEDate));
	}

	@Test
	public void submitCreatesOrderShownOnHomeAndInDetails() throws Exception {
		open();
		fillRequired();
		click(R.id.spinner_subUsers);
		AlertDialog subUsers = (AlertDialog) ShadowDialog.getLatestDialog();
		// Ticks item 1, the one sub-user after "Select All SubUsers".
		subUsers.getListView().performItemClick(null, 1, 1);
		press(DialogInterface.BUTTON_POSITIVE);
		type(R.id.txt_echeckPayeeName, "Anna Berg");
		type(R.id.txt_echeckPayeeEmail, "pay@bergmortgage.com");
		browse("survey.pdf");
		// The document is uploaded before the order exists; it later appears under the new order's
		// documents.
		upload();
		assertEquals("Order Created Successfully", submit());
		// A successful submit resets the form, fee included.
		assertEquals("", text(R.id.txt_loadNo));
		assertEquals("", text(R.id.txt_appraisalFee));

		TabHomeGroupActivity home = tab("home");
		final ListView list = (ListView) home.findViewById(R.id.listview_orderStatus);
		// The home list loads asynchronously; more than four rows means the new order has arrived,
		// and it comes first.
		waitFor(() -> list.getAdapter().getCount() > 4);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Loan No:LN-7001", ((TextView) row.findViewById(R.id.txtview_loanOrder)).getText().toString());
		assertEquals("Ella Moss", ((TextView) row.findViewById(R.id.txtview_name)).getText().toString());
		assertEquals("5 Lake View", ((TextView) row.findViewById(R.id.txtview_address)).getText().toString());

		// The order's details and documents, as the home page's order opens them.
		row.findViewById(R.id.layout_order).performClick();
		settle();
		View v = tap(home, R.id.button_moreDetails);
		// The detail fields are joined with "|" so one assertion shows every mismatch at once.
		assertEquals("Condominium|1073 Condominium|FHA|Franklin|Tom Berg|400|eCheck", String.join("|", text(v, R.id.textView_propertyType),
				text(v, R.id.textView_formType), text(v, R.id.textView_loanType), text(v, R.id.textView_county),
				text(v, R.id.textView_subUser), text(v, R.id.textView_appraisalFee), text(v, R.id.textView_paymentMethod)));
		tap(home, R.id.button_moreDetails);
		v = tap(home, R.id.button_documentManager);
		assertEquals("[survey.pdf]", texts(v, R.id.listview_documents, R.id.txtview_docName).toString());
		// The eCheck payee address is stored as PayEmail on the newest order.
		assertEquals("pay@bergmortgage.com", server.rows("orders").get(server.rows("orders").size() - 1).getString("PayEmail"));

		// The reset form sends the next order without the sub-users picked before.
		fillRequired();
		assertEquals("Order Created Successfully", submit());
		// CSubuserIDs is empty, so the reset also dropped the earlier sub-user choice.
		assertEquals("", server.rows("orders").get(server.rows("orders").size() - 1).getString("CSubuserIDs"));
	}

	@Test
	public void eachMissingOrWrongFieldHasItsMessage() throws Exception {
		open();
		String[] msgs = { "Please enter Loan Number." + MANDATORY, "Please enter Property Address." + MANDATORY,
				"Please enter City." + MANDATORY, "Please select State." + MANDATORY, "Please select county." + MANDATORY,
				"Please enter Zipcode." + MANDATORY, "Please enter valid Zipcode.", "Please enter Borrower Name." + MANDATORY,
				"Please enter Borrower Phone." + MANDATORY, "Please enter valid Borrower Phone Number.",
				"Please select Property Type." + MANDATORY, "Please select Form Type." + MANDATORY,
				"Please select Loan Type." + MANDATORY, "Please select Payment Method." + MANDATORY };
		// Each fix corrects only the field its message names, so the next submit reaches the next
		// check; for example "787" turns the zipcode message into "Please enter valid Zipcode.",
		// and "78701" then moves on to the borrower name.
		Runnable[] fixes = { () -> type(R.id.txt_loadNo, "LN-7002"), () -> type(R.id.txt_propertyAddress, "9 Hill Road"),
				() -> type(R.id.txt_city, "Austin"), () -> pick(R.id.spinner_state, "Texas"), () -> pick(R.id.spinner_county, "Travis"),
				() -> type(R.id.txt_Zipcode, "787"), () -> type(R.id.txt_Zipcode, "78701"), () -> type(R.id.txt_borrowerName, "Ben Cruz"),
				() -> type(R.id.txt_borrowerPhone, "12"), () -> type(R.id.txt_borrowerPhone, "555-555-0160"),
				() -> pick(R.id.spinner_propertyType, "Single Family"), () -> pick(R.id.spinner_formType, "1004 Single Family"),
				() -> pick(R.id.spinner_loanType, "VA"), () -> click(R.id.radio_eCheck) };
		for (int i = 0; i < msgs.length; i++) {
			assertEquals(msgs[i], submit());
			fixes[i].run();
		}
		// Each payment method checks its own address field, with its own wording, only once that
		// method is chosen.
		type(R.id.txt_echeckPayeeEmail, "pay@bad");
		assertEquals("Please enter Payee Email Address.", submit());
		click(R.id.radio_paypal);
		type(R.id.txt_paypalPayeeEmail, "pay@bad");
		assertEquals("Please enter valid PayPal Email Address.", submit());
		click(R.id.radio_creditCard);
		type(R.id.txt_payeeEmail, "pay@bad");
		assertEquals("Please enter valid Payee Email Address.", submit());
	}

	@Test
	public void clearEmptiesTheForm() throws Exception {
		open();
		fillRequired();
		type(R.id.txt_Notes, "Gate code 12");
		click(R.id.btn_clear);
		for (int id : new int[] { R.id.txt_loadNo, R.id.txt_propertyAddress, R.id.txt_city, R.id.txt_Zipcode, R.id.txt_borrowerName,
				R.id.txt_borrowerPhone, R.id.txt_appraisalFee, R.id.txt_Notes })
			assertEquals("", text(id));
		assertEquals("Select State *", spinner(R.id.spinner_state).getSelectedItem());
		assertEquals("Select Form Type *", spinner(R.id.spinner_formType).getSelectedItem());
		// Clearing the state also empties the county list, leaving no placeholder item.
		assertEquals(0, spinner(R.id.spinner_county).getAdapter().getCount());
	}

	@Test
	public void uploadViewDeleteDocument() throws Exception {
		open();
		click(R.id.btn_upload);
		// With neither a type nor a file, upload is refused; it is refused again with a file but
		// no type.
		assertEquals("Please select document type and file to upload.", alertText());
		browse("deed.pdf");
		assertEquals("deed.pdf", text(R.id.txt_fileName));
		click(R.id.btn_upload);
		assertEquals("Please select document type and file to upload.", alertText());
		upload();
		final TableLayout table = (TableLayout) form.findViewById(R.id.tableLayout);
		assertEquals(1, table.getChildCount());
		// A finished upload adds a table row and clears the chosen file name.
		assertEquals("", text(R.id.txt_fileName));
		TextView name = (TextView) table.getChildAt(0).findViewById(R.id.txtview_docName);
		assertEquals("deed.pdf", name.getText().toString());
		JSONObject doc = server.rows("documents").get(server.rows("documents").size() - 1);
		// The document is stored with OrderID 0, since no order exists yet.
		assertEquals("deed.pdf|Purchase Contract|0", doc.getString("DOCNAME") + "|" + doc.getString("DOCTYPE") + "|" + doc.getLong("OrderID"));

		name.performClick();
		assertEquals("Are you sure to View/Delete deed.pdf document?", alertText());
		// The positive button views the document in a dialog; neutral deletes it and negative
		// cancels.
		press(DialogInterface.BUTTON_POSITIVE);
		Dialog viewer = ShadowDialog.getLatestDialog();
		assertTrue(viewer.isShowing());
		WebView web = find(viewer.getWindow().getDecorView(), WebView.class);
		// The loaded URL ends with the encoded documents address plus DOCID, so the document's
		// address is passed encoded at the end of another URL.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(Uri.encode(server.url().replace("/Webservice.asmx", "") + "/Documents/" + doc.getLong("DOCID"))));
		viewer.dismiss();

		name.performClick();
		press(DialogInterface.BUTTON_NEUTRAL);
		waitForAlert("Deleted your document successfully.");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, table.getChildCount());
		assertFalse(server.rows("documents").contains(doc));

		// Upload two, delete the first, upload a third: each row still asks about and deletes its own document.
		browse("plan.pdf");
		upload();
		browse("map.pdf");
		upload();
		((TextView) table.getChildAt(0).findViewById(R.id.txtview_docName)).performClick();
		press(DialogInterface.BUTTON_NEUTRAL);
		waitForAlert("Deleted your document successfully.");
		press(DialogInterface.BUTTON_POSITIVE);
		browse("tax.pdf");
		upload();
		((TextView) table.getChildAt(0).findViewById(R.id.txtview_docName)).performClick();
		assertEquals("Are you sure to View/Delete map.pdf document?", alertText());
		press(DialogInterface.BUTTON_NEGATIVE);
		((TextView) table.getChildAt(1).findViewById(R.id.txtview_docName)).performClick();
		assertEquals("Are you sure to View/Delete tax.pdf document?", alertText());
		press(DialogInterface.BUTTON_NEUTRAL);
		waitForAlert("Deleted your document successfully.");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("map.pdf", ((TextView) table.getChildAt(0).findViewById(R.id.txtview_docName)).getText().toString());
		List<String> names = new ArrayList<String>();
		for (JSONObject d : server.rows("documents"))
			names.add(d.getString("DOCNAME"));
		assertTrue(names.contains("map.pdf") && !names.contains("tax.pdf") && !names.contains("plan.pdf"));

		// An image picked, then a file over 50 MB: the image is not sent in the big file's place.
		imageAndBigFile(form.getCacheDir());
		browse("photo.png");
		browse("big.pdf");
		pick(R.id.spinner_docType, "Purchase Contract");
		click(R.id.btn_upload);
		// The size check applies to the big file chosen last, so the image picked before it is not
		// uploaded instead.
		waitForAlert("Sorry, You cannot upload this file wheather file is too large or device memory not enough to upload!");
	}
}
