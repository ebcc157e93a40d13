/*
 * Drives one Android screen where a logged-in client fills in a multi-section order form, attaches
 * documents and submits the order to a JSON web service. setUpView builds the form from login
 * preferences and local database lookups (states, counties, form, loan, property and intended-use
 * types), and the collapsible sections open and close through the ScaleAnimToShow and
 * ScaleAnimToHide animations. Network work runs in the inner AsyncTask classes. Sub-users load at
 * start, the appraisal fee loads when a form type is picked, documents upload and delete one at a
 * time, and the order is created only after validation passes. The tasks pass data through shared
 * fields such as result, valid, validInt, docList, lastDocId and spinnerBuffer, so each call
 * writes those fields before its onPostExecute reads them.
 */
package com.rensarix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.rensarix.DB.RensarixDB;
import com.rensarix.ImageLoader.ImageLoader;
import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONCreater;
import com.rensarix.core.JSONParser;
import com.rensarix.details.DocumentDetails;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements MultiSpinner.MultiSpinnerListener so the sub-user picker can report its checked rows
 * through onItemsSelected. That method turns them into the comma-joined ID list sent with the
 * order.
 */
public class ClientCreateNewOrder extends Activity implements
		MultiSpinner.MultiSpinnerListener {
	/**
	 * firstLastName, userName, EmailID, userId and userTypeId are read from the LoginUser
	 * preferences in onCreate and copied into the order and upload requests. userId is also sent
	 * as the ClientID for the sub-user and fee lookups.
	 */
	String firstLastName;
	SharedPreferences LoginPreferences;
	long userId;
	int userTypeId;
	String userName;
	String EmailID;
	//Button
	Button btn_clientCompanyInfo, btn_clientSubUsers, btn_propertyInfo,
			btn_reportInfo, btn_appraisalInfo, btn_paymentInfo,
			btn_additionalInfo, btn_specialInstructions, btn_documentManager,
			btn_submit, btn_clear, btn_upload,btn_browse;

	/**
	 * Each flag records whether its section is currently expanded. The header buttons flip it, and
	 * validation reads it so that an error opens a collapsed section instead of toggling an open
	 * one shut.
	 */
	boolean isClientCompanyInfo = false, isClientSubUsers = false,
			isPropertyInfo = false, isReportInfo = false,
			isAppraisalInfo = false, isPaymentInfo = false,
			isAdditionalInfo = false, isSpecialInstructions = false,
			isDocumentManager = false;
	/**
	 * Holds the county spinner's text as read by validation. It falls back to the county prompt
	 * when the spinner has no item, and callCreateOrderService uses it with stateId to look up the
	 * CountyID.
	 */
	String spinnerCountyStr = "";
	// Spinner
	Spinner spinner_county, spinner_state, spinner_occupancy, spinner_formType,
			spinner_intendedUse, spinner_loanType, spinner_propertyType,
			spinner_creditCardType, spinner_billingState, spinner_paymentMethod,
			spinner_echeckPaymentMethod, spinner_docType;
	MultiSpinner spinner_subUsers;
	/**
	 * Backing lists for the adapters built in spinners(). states puts its prompt first, while
	 * getTypes puts the prompt wherever its table holds a Select row; validation compares
	 * selections against those exact prompt strings.
	 */
	List<String> stateArrayList = new ArrayList<String>();
	List<String> countyArrayList = new ArrayList<String>();
	List<String> formTypeArrayList = new ArrayList<String>();
	List<String> intendedTypeArrayList = new ArrayList<String>();
	List<String> loanTypeArrayList = new ArrayList<String>();
	List<String> propertyTypeArrayList = new ArrayList<String>();
	List<String> billingStateArrayList = new ArrayList<String>();
	/**
	 * spinnerAdapter builds a fresh adapter from countyArrayList on every call, so refreshing the
	 * counties means refilling that list and calling spinnerAdapter again.
	 */
	ArrayAdapter<String> countyAdapter;
	/**
	 * Text returned by getStateId for the chosen property state, empty until a real state is
	 * picked. getCounties skips the database while it is empty, and the order request then sends
	 * PSTE 0 and an empty PState.
	 */
	String stateId = "";
	// EditText
	EditText txt_clientCompanyName, txt_clientAddress, txt_clientCity,
			txt_clientState, txt_clientZipcode, txt_loadNo,
			txt_clientCompanySubUserName, txt_clientCompanySubUser_UserName,
			txt_propertyAddress, txt_city, txt_Zipcode, txt_borrowerName,
			txt_borrowerPhone, txt_borrowerEmail, txt_FHACaseNo, txt_COEDate,
			txt_dueDate, txt_appraisalFee, txt_cardName, txt_cardNumber,
			txt_expirationDate, txt_securityCode, txt_payeeEmail,
			txt_payeeBillingAddress, txt_payeePhone, txt_payeeName,
			txt_billingCity, txt_billingZipcode, txt_echeckPayeeName,
			txt_echeckPayeePhone, txt_echeckPayeeEmail, txt_echeckRoutingNo,
			txt_echeckAccountNo, txt_echeckCheckNo, txt_paypalPayeeName,
			txt_paypalPayeePhone, txt_paypalPayeeEmail, txt_salesAgentName,
			txt_salesAgentPhone, txt_Notes, txt_fileName;
	TextView txtview_docType, txtview_docName, txtview_uploadDate;

	// EditText String
	String spinnerSubUserStr, clientCompanyNameStr, clientAddressStr,
			clientCityStr, clientStateStr, clientZipcodeStr, loadNoStr,
			clientCompanySubUserNameStr, clientCompanySubUser_UserNameStr,
			propertyAddressStr, cityStr, zipcodeStr, borrowerNameStr,
			borrowerPhoneStr, borrowerEmailStr, FHACaseNoStr, COEDateStr,
			dueDateStr, appraisalFeeStr, cardNameStr, cardNumberStr,
			expirationDateStr, securityCodeStr, payeeEmailStr,
			payeeBillingAddressStr, payeePhoneStr,
			billingCityStr, billingZipcodeStr, echeckPayeeNameStr,
			echeckPayeePhoneStr, echeckPayeeEmailStr, echeckRoutingNoStr,
			echeckAccountNoStr, echeckCheckNoStr, echeckPaymentMethodStr,
			salesAgentNameStr, salesAgentPhoneStr, notesStr, fileNameStr,
			docNameStr, docTypeStr, uploadDateStr;

	// Spinner String
	String spinnerPropertyTypeStr, spinnerStateStr, spinnerFormTypeStr,
			spinnerIntendedUseStr, spinnerLoanTypeStr, spinnerOccupancyStr,
			spinnerCreditCardTypeStr, spinnerBillingStateStr,
			spinnerPaymentMethodStr, spinnerDocTypeStr;
	/**
	 * Appended to every missing-field message in validation; format checks such as a short zipcode
	 * or a bad email use their own message without it.
	 */
	String mandatory = " All mandatory fields are required to Create New Order";

	// Webservice result
	private String result;
	/**
	 * formTypeId is set by the form-type listener before the fee request, and
	 * callCreateOrderService uses its own local lookup instead. valid receives the sub-user Result
	 * code or the new OrderID, and validInt receives the upload and delete Result codes; -2 in
	 * either means the reply was not the expected JSON.
	 */
	int formTypeId, countyId, intendedTypeId, valid, validInt;
	String billingStateId;
	/**
	 * Rebuilt from scratch by every form-encoded request before sending, so it only ever holds the
	 * parameters of the most recent call.
	 */
	private List<NameValuePair> nameValuePairs;
	/**
	 * Built once in onCreate from device identifiers and sent as DeviceID with the order and with
	 * each upload.
	 */
	String deviceId;
	/**
	 * Request code that onActivityResult matches to recognise the file chooser's reply.
	 */
	private static final int FILE_SELECT_CODE = 123452;
	/**
	 * AttachedImagePath is the file-system path resolved for the picked file. The upload reads
	 * bytes from this path, but takes the extension and the shown name from OringinalFileName, the
	 * URI's last path segment.
	 */
	private String AttachedImagePath = "";
	private String OringinalFileName = "";
	/**
	 * Holds a decoded image only when the picked path ends in .jpeg, .jpg or .png.
	 * callUploadDocumentService re-encodes it as JPEG when the raw bytes could not be read.
	 */
	Bitmap bm = null;
	/**
	 * Comma-joined sub-user IDs built by onItemsSelected, for example 7,12. It is null until a
	 * selection is made and again after reset, and the order then sends an empty CSubuserIDs.
	 */
	StringBuffer spinnerBuffer;
	/**
	 * subUserName lists names in picker order with the Select All SubUsers prompt at index 0, and
	 * subUserHashMap maps each SubUserID to its name. onItemsSelected joins the two by name.
	 */
	ArrayList<String> subUserName = new ArrayList<String>();
	HashMap<Long, String> subUserHashMap;
	String[] subUserString;
	/**
	 * Receives the AppraisalFee text, or an empty string when the reply cannot be parsed.
	 */
	String validString = "";
	TableLayout tableLayout;

	/**
	 * toDate is overwritten with each picked date and compared with nowDate. nowDate is fixed when
	 * the activity is created, so the future-date check measures against the moment the screen
	 * opened, not the current moment.
	 */
	Calendar toDate = Calendar.getInstance();
	Calendar nowDate = Calendar.getInstance();
	/**
	 * c supplies today's date when a date field is empty. mYear, mMonth (zero-based, as Calendar
	 * uses) and mDay carry the date from the field click to the picker and on to updateDisplay.
	 */
	Calendar c; 
	int mYear;
	int mMonth;
	int mDay;
	/**
	 * Tells the shared picker listener which of the due, expiration or COE fields to fill; each
	 * click handler sets it before showing the dialog.
	 */
	EditText dateEditText;
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID =432156;
	
    /**
     * One listener serves all three date fields. It stores the chosen date and lets updateDisplay
     * format it into whichever field dateEditText names.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay(dateEditText);
        }
    };
	
    RadioButton radio_creditCard, radio_eCheck, radio_paypal;
	LinearLayout layout_creditCard, layout_eCheck, layout_paypal;
	ToggleButton toggleButton_FHA,toggleButton_VA;
	LinearLayout layout_FHA;
	/**
	 * Set by getBytesFromFile when a file exceeds its size limit, so the upload can answer -4
	 * instead of -3. It is cleared when the user dismisses the too-large alert.
	 */
	boolean isLargeFile = false;

	int incr = 0;
	
	/**
	 * Sent as LastDocID with each upload and replaced by the LastDOCID the server returns; it
	 * starts at 0 for the first document on this screen.
	 */
	int lastDocId = 0;
	/**
	 * Set from the tapped row's DocumentDetails just before ProgressDeleteDocumentService runs;
	 * callDeleteDocumentService sends it as DocumentID.
	 */
	long deleteDocId;
	/**
	 * Grows by one entry per successful upload and is not shrunk by a delete, so the index tagged
	 * on each table row stays valid for lookups. Only reset clears it.
	 */
	ArrayList<DocumentDetails> docList = new ArrayList<DocumentDetails>();
	/**
	 * Holder for one parsed sub-user entry; its values are copied straight into subUserHashMap and
	 * subUserName.
	 */
	public class SubUsersDetail{
		public long subUserID;
		public String subUserName;
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_createneworder);
		// Missing preference values fall back to 0 for the ID, to the clientID constant for the
		// user type and to empty strings elsewhere, so the screen still opens without a stored
		// login.
		LoginPreferences = getSharedPreferences("LoginUser", MODE_PRIVATE);
		userId = LoginPreferences.getLong("ID", 0);
		userTypeId = LoginPreferences.getInt("UserTypeId",
				RensarixLibraryApplication.clientID);
		firstLastName = LoginPreferences.getString("FirstName", "");
		System.out.println("firstLastName" + firstLastName);
		userName = LoginPreferences.getString("UserName", "");
		EmailID=LoginPreferences.getString("EmailId","");
		System.out.println("Client EmailID: "+EmailID);
		// Keeps the soft keyboard hidden when the form first appears, until a field is tapped.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// setUpView must run before the sub-user task starts, because that task's onPostExecute
		// fills spinner_subUsers, which setUpView looks up.
		setUpView();

		// When offline, NetStatus shows its own no-network dialog and the task never runs.
		// subUserName then stays empty and the sub-user picker is never filled.
		if (NetStatus())
			new ProgressGetSubUsersService().execute();
		// DeviceID
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with an empty string turns a null identifier into the text null, so the
		// hashCode calls below never see a null reference.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// The UUID's high half is androidId's hash widened to a long. The low half puts the device
		// ID's hash in the top 32 bits and ORs in the SIM serial's hash: with hashes 1 and 2 it is
		// 0x0000000100000002. A negative serial hash is sign-extended and sets the whole top half
		// to ones.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		deviceId = deviceUuid.toString();
	}

	// setUp View for the Create New Order Screen
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	void setUpView() {
		// Looks up every widget and wires the section toggles, payment radio group, buttons and
		// date fields. It then pre-fills the client details from preferences, loads the lookup
		// lists and binds the spinners. The lists must be filled before spinners() runs, because
		// the adapters are built straight from them.
		btn_clientCompanyInfo = (Button) findViewById(R.id.btn_clientCompanyInfo);
		btn_clientSubUsers = (Button) findViewById(R.id.btn_clientSubUsers);
		btn_propertyInfo = (Button) findViewById(R.id.btn_propertyInfo);
		btn_reportInfo = (Button) findViewById(R.id.btn_reportInfo);
		btn_appraisalInfo = (Button) findViewById(R.id.btn_appraisalInfo);
		btn_paymentInfo = (Button) findViewById(R.id.btn_paymentInfo);
		btn_additionalInfo = (Button) findViewById(R.id.btn_additionalInfo);
		btn_specialInstructions = (Button) findViewById(R.id.btn_specialInstructions);
		btn_documentManager = (Button) findViewById(R.id.btn_documentManager);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_clear = (Button) findViewById(R.id.btn_clear);

		// EditText
		txt_clientCompanyName = (EditText) findViewById(R.id.txt_clientCompanyName);
		txt_clientAddress = (EditText) findViewById(R.id.txt_clientAddress);
		txt_clientCity = (EditText) findViewById(R.id.txt_clientCity);
		txt_clientState = (EditText) findViewById(R.id.txt_clientState);
		txt_clientZipcode = (EditText) findViewById(R.id.txt_clientZipcode);
		txt_loadNo = (EditText) findViewById(R.id.txt_loadNo);
		txt_clientCompanySubUserName = (EditText) findViewById(R.id.txt_clientCompanySubUserName);
		txt_clientCompanySubUser_UserName = (EditText) findViewById(R.id.txt_clientCompanySubUser_UserName);
		spinner_subUsers = (MultiSpinner) findViewById(R.id.spinner_subUsers);
		txt_propertyAddress = (EditText) findViewById(R.id.txt_propertyAddress);
		txt_city = (EditText) findViewById(R.id.txt_city);
		txt_Zipcode = (EditText) findViewById(R.id.txt_Zipcode);
		spinner_state = (Spinner) findViewById(R.id.spinner_state);
		spinner_county = (Spinner) findViewById(R.id.spinner_county);
		spinner_occupancy = (Spinner) findViewById(R.id.spinner_occupancy);
		txt_borrowerName = (EditText) findViewById(R.id.txt_borrowerName);
		txt_borrowerPhone = (EditText) findViewById(R.id.txt_borrowerPhone);
		txt_borrowerEmail = (EditText) findViewById(R.id.txt_borrowerEmail);
		// The formatting watcher rearranges digits into the locale's phone layout as they are
		// typed; the same setup is repeated for the payee, eCheck, PayPal and sales-agent phone
		// fields.
		txt_borrowerPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		txt_borrowerPhone.setInputType(Configuration.KEYBOARD_12KEY);
		spinner_propertyType = (Spinner) findViewById(R.id.spinner_propertyType);
		spinner_formType = (Spinner) findViewById(R.id.spinner_formType);
		spinner_loanType = (Spinner) findViewById(R.id.spinner_loanType);
		spinner_intendedUse = (Spinner) findViewById(R.id.spinner_intendedUse);
		toggleButton_VA = (ToggleButton) findViewById(R.id.toggleButton_VA);
		toggleButton_FHA = (ToggleButton) findViewById(R.id.toggleButton_FHA);
		layout_FHA = (LinearLayout) findViewById(R.id.layout_FHA);
		txt_FHACaseNo = (EditText) findViewById(R.id.txt_FHACaseNo);
		txt_COEDate = (EditText) findViewById(R.id.txt_COEDate);
		txt_dueDate = (EditText) findViewById(R.id.txt_dueDate);
		txt_appraisalFee = (EditText) findViewById(R.id.txt_appraisalFee);

		layout_creditCard = (LinearLayout) findViewById(R.id.layout_creditCard);
		layout_eCheck = (LinearLayout) findViewById(R.id.layout_eCheck);
		layout_paypal = (LinearLayout) findViewById(R.id.layout_paypal);

		radio_creditCard = (RadioButton) findViewById(R.id.radio_creditCard);
		radio_eCheck = (RadioButton) findViewById(R.id.radio_eCheck);
		radio_paypal = (RadioButton) findViewById(R.id.radio_paypal);
		
		spinner_creditCardType = (Spinner) findViewById(R.id.spinner_creditCardType);
		spinner_paymentMethod = (Spinner) findViewById(R.id.spinner_paymentMethod);
		txt_cardName = (EditText) findViewById(R.id.txt_cardName);
		txt_cardNumber = (EditText) findViewById(R.id.txt_cardNumber);
		txt_expirationDate = (EditText) findViewById(R.id.txt_expirationDate);
		txt_securityCode = (EditText) findViewById(R.id.txt_securityCode);
		txt_payeeEmail = (EditText) findViewById(R.id.txt_payeeEmail);
		txt_payeeName = (EditText) findViewById(R.id.txt_payeeName);
		txt_payeeBillingAddress = (EditText) findViewById(R.id.txt_payeeBillingAddress);
		txt_payeePhone = (EditText) findViewById(R.id.txt_payeePhone);
		txt_billingCity = (EditText) findViewById(R.id.txt_billingCity);
		spinner_billingState = (Spinner) findViewById(R.id.spinner_billingState);
		txt_billingZipcode = (EditText) findViewById(R.id.txt_billingZipcode);

		spinner_echeckPaymentMethod = (Spinner) findViewById(R.id.spinner_echeckPaymentMethod);
		txt_payeeBillingAddress = (EditText) findViewById(R.id.txt_payeeBillingAddress);
		txt_echeckPayeeName = (EditText) findViewById(R.id.txt_echeckPayeeName);
		txt_echeckPayeePhone = (EditText) findViewById(R.id.txt_echeckPayeePhone);
		txt_echeckPayeeEmail = (EditText) findViewById(R.id.txt_echeckPayeeEmail);
		txt_echeckRoutingNo = (EditText) findViewById(R.id.txt_echeckRoutingNo);
		txt_echeckAccountNo = (EditText) findViewById(R.id.txt_echeckAccountNo);
		txt_echeckCheckNo = (EditText) findViewById(R.id.txt_echeckCheckNo);

		txt_paypalPayeeName = (EditText) findViewById(R.id.txt_paypalPayeeName);
		txt_paypalPayeePhone = (EditText) findViewById(R.id.txt_paypalPayeePhone);
		txt_paypalPayeeEmail = (EditText) findViewById(R.id.txt_paypalPayeeEmail);
		
		txt_payeePhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		txt_payeePhone.setInputType(Configuration.KEYBOARD_12KEY);
		txt_echeckPayeePhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		txt_echeckPayeePhone.setInputType(Configuration.KEYBOARD_12KEY);
		txt_paypalPayeePhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		txt_paypalPayeePhone.setInputType(Configuration.KEYBOARD_12KEY);
		

		txt_salesAgentName = (EditText) findViewById(R.id.txt_salesAgentName);
		txt_salesAgentPhone = (EditText) findViewById(R.id.txt_salesAgentPhone);
		txt_salesAgentPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		txt_salesAgentPhone.setInputType(Configuration.KEYBOARD_12KEY);
		txt_Notes = (EditText) findViewById(R.id.txt_Notes);
		
		txt_fileName = (EditText) findViewById(R.id.txt_fileName);
		spinner_docType = (Spinner) findViewById(R.id.spinner_docType);
		btn_upload = (Button) findViewById(R.id.btn_upload);
		btn_browse = (Button) findViewById(R.id.btn_browse);
		txtview_docType = (TextView) findViewById(R.id.txtview_docType);
		txtview_docName = (TextView) findViewById(R.id.txtview_docName);
		txtview_uploadDate = (TextView) findViewById(R.id.txtview_uploadDate);
		tableLayout = (TableLayout) findViewById(R.id.tableLayout);
		// Caling ButtonAnimationClickEvent()
		ButtonAnimationClickEvent();

		// Only the chosen payment method's panel stays visible. All three email fields are cleared
		// on every switch because validation checks each non-empty one regardless of method, so an
		// address left in a hidden panel could otherwise block submission.
		RadioGroup radioGroup_paymentInfo = (RadioGroup) findViewById(R.id.radioGroup_paymentInfo);
		radioGroup_paymentInfo
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio_creditCard:
							layout_creditCard.setVisibility(View.VISIBLE);
							layout_eCheck.setVisibility(View.GONE);
							layout_paypal.setVisibility(View.GONE);

							txt_paypalPayeeEmail.setText("");
							txt_payeeEmail.setText("");
							txt_echeckPayeeEmail.setText("");
							break;
						case R.id.radio_eCheck:
							layout_paypal.setVisibility(View.GONE);
							layout_creditCard.setVisibility(View.GONE);
							layout_eCheck.setVisibility(View.VISIBLE);

							txt_paypalPayeeEmail.setText("");
							txt_payeeEmail.setText("");
							txt_echeckPayeeEmail.setText("");
							break;
						case R.id.radio_paypal:
							layout_paypal.setVisibility(View.VISIBLE);
							layout_creditCard.setVisibility(View.GONE);
							layout_eCheck.setVisibility(View.GONE);

							txt_paypalPayeeEmail.setText("");
							txt_payeeEmail.setText("");
							txt_echeckPayeeEmail.setText("");
							break;
						}
					}
				});

		// The order is submitted only when validation returns true; validation itself shows the
		// alert for the first problem it finds.
		btn_submit.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if(validation()){
						new ProgressCreateOrderWebservice().execute();
				}
			}
		});
		btn_browse.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				showFileChooser();
			}
		});
		btn_clear.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				reset();
			}
		});
		// Upload needs both a picked file, whose name is shown in txt_fileName, and a real
		// document type; otherwise a custom-titled alert asks for them. The type text is kept in
		// spinnerDocTypeStr, which callUploadDocumentService sends as DOCTYPE.
		btn_upload.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				spinnerDocTypeStr = spinner_docType.getSelectedItem().toString()
						.trim();
				if ((txt_fileName.getText().toString().trim().length()) > 0&& !spinnerDocTypeStr.trim().equalsIgnoreCase("Select Document Type")) {
					if (NetStatus())
						new ProgressUploadDocumentService().execute();
				} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(ClientCreateNewOrder.this);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				TextView title = new TextView(ClientCreateNewOrder.this);
				title.setText(RensarixLibraryApplication.AppName);
				title.setPadding(10, 10, 10, 10);
				title.setGravity(Gravity.CENTER);
				title.setTextColor(Color.WHITE);
				title.setTextSize(20);
				builder.setCustomTitle(title);
				View alertView=inflater.inflate(R.layout.viewname, null);
				TextView text=(TextView) alertView.findViewById(R.id.alertText);
				text.setText("Please select document type and file to upload.");
				builder.setView(alertView);
				builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
							}
				});
				AlertDialog alert = builder.create();
				alert.show();
				}
			}
		});
		
		// c is captured once here, so the today default for empty date fields is the moment the
		// form was built.
		c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // A field that already holds a date is parsed back in the month-day-year order
        // updateDisplay writes. For example 3-9-Y (trailing space trimmed) gives mMonth 2 and mDay
        // 9, and the picker opens on that date. Text with fewer than two dashes makes sr[1] or
        // sr[2] throw.
        txt_dueDate.setOnClickListener(new OnClickListener() {
        	public void onClick(View view) {
        		if (txt_dueDate.getText().toString().trim().length() == 0) {
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
				} else {
					String[] sr = txt_dueDate.getText().toString().trim().split("-");
					System.err.println("Splitted Date DueDate: sr[0] "+sr[0]+" sr[1] "+sr[1]+" sr[2] "+sr[2]);
					mMonth = Integer.parseInt(sr[0].trim()) - 1;
					mDay = Integer.parseInt(sr[1].trim());
					mYear = Integer.parseInt(sr[2].trim());
				}
        		dateEditText = txt_dueDate;
   				showDialog(DATE_DIALOG_ID);
        	}
        });
        // Same parse-and-open sequence as the due date, aiming the shared picker at the expiration
        // field.
        txt_expirationDate.setOnClickListener(new OnClickListener() {
        	public void onClick(View view) {
        		if (txt_expirationDate.getText().toString().trim().length() == 0) {
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
				} else {
					String[] sr = txt_expirationDate.getText().toString().trim().split("-");
					System.err.println("Splitted Date ExpDate: sr[0] "+sr[0]+" sr[1] "+sr[1]+" sr[2] "+sr[2]);
					mMonth = Integer.parseInt(sr[0].trim()) - 1;
					mDay = Integer.parseInt(sr[1].trim());
					mYear = Integer.parseInt(sr[2].trim());
				}
        		dateEditText = txt_expirationDate;
   				showDialog(DATE_DIALOG_ID);
        	}
        });
        // Same parse-and-open sequence again, this time for the COE date field.
        txt_COEDate.setOnClickListener(new OnClickListener() {
        	public void onClick(View view) {
        		if (txt_COEDate.getText().toString().trim().length() == 0) {
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
				} else {
					String[] sr = txt_COEDate.getText().toString().trim().split("-");
					System.err.println("Splitted Date COEDate: sr[0] "+sr[0]+" sr[1] "+sr[1]+" sr[2] "+sr[2]);
					mMonth = Integer.parseInt(sr[0].trim()) - 1;
					mDay = Integer.parseInt(sr[1].trim());
					mYear = Integer.parseInt(sr[2].trim());
				}
        		dateEditText = txt_COEDate;
   				showDialog(DATE_DIALOG_ID);
        	}
        });
		// Client identity fields are filled from the values saved at login, not from a server
		// call.
		txt_clientCompanySubUserName.setText(firstLastName);
		txt_clientCompanySubUser_UserName.setText(userName);
		txt_clientCompanyName.setText(LoginPreferences.getString("ClientCompany", ""));
		txt_clientCity.setText(LoginPreferences.getString("City", ""));
		txt_clientAddress.setText(LoginPreferences.getString("Address", ""));
		txt_clientState.setText(LoginPreferences.getString("State", ""));
		txt_clientZipcode.setText(LoginPreferences.getString("Zipcode", ""));
				
		// The property and billing state spinners share the same state rows but get separate
		// lists, so each can carry its own prompt. validation and callCreateOrderService compare
		// against those prompts.
		states("Select State *",stateArrayList);
		states("Select Billing State",billingStateArrayList);
		// Each lookup table's own Select row becomes the given prompt, and those exact prompt
		// strings are what validation tests to detect an unchosen field.
		getTypes(formTypeArrayList, "FormType", "Tbl_FormTypes","Select Form Type *");
		getTypes(intendedTypeArrayList, "IntendedType","Tbl_IntendedTypes",  "Select Intended Use");
		getTypes(loanTypeArrayList, "LoanType","Tbl_LoanTypes",  "Select Loan Type *");
		getTypes(propertyTypeArrayList, "PropertyType", "Tbl_PropertyTypes", "Select Property Type *");
		
		// spinners() needs the lists above already filled. It also puts every spinner back on its
		// first item, which reset relies on.
		spinners();
	}
    
    /**
     * Binds every dropdown to a fresh adapter and attaches the state and form-type listeners.
     * Calling it again, as reset does, returns each spinner to its prompt and appends another
     * County prompt to countyArrayList before reset clears that list.
     */
    void spinners(){

		ArrayAdapter<String> stateAdapter = null;
		ArrayAdapter<String> formTypeAdapter = null;
		ArrayAdapter<String> intendedUseAdapter = null;
		ArrayAdapter<String> loanTypeAdapter = null;
		ArrayAdapter<String> propertyTypeAdapter = null;
		ArrayAdapter<String> billingStateAdapter = null;
		spinnerAdapter(stateAdapter,stateArrayList,spinner_state);
		spinnerAdapter(formTypeAdapter,formTypeArrayList,spinner_formType);
		spinnerAdapter(intendedUseAdapter,intendedTypeArrayList,spinner_intendedUse);
		spinnerAdapter(loanTypeAdapter,loanTypeArrayList,spinner_loanType);
		spinnerAdapter(propertyTypeAdapter,propertyTypeArrayList,spinner_propertyType);
		spinnerAdapter(billingStateAdapter,billingStateArrayList,spinner_billingState);

		// Occupancy, payment method, card type and document type come from string-array resources
		// rather than the database. The order sends occupancy and card type as their selected
		// index.
		ArrayAdapter<String> occupancyAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.Occupany));
		occupancyAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinner_occupancy.setAdapter(occupancyAdapter);

		ArrayAdapter<String> paymentMethodAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.PaymentMethod));
		paymentMethodAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinner_paymentMethod.setAdapter(paymentMethodAdapter);

		ArrayAdapter<String> echeckpaymentMethodAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.PaymentMethod));
		echeckpaymentMethodAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinner_echeckPaymentMethod.setAdapter(paymentMethodAdapter);

		ArrayAdapter<String> creditCardTypeAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.CreditCardType));
		creditCardTypeAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinner_creditCardType.setAdapter(creditCardTypeAdapter);
		

		ArrayAdapter<String> docTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.ClientDocumentType));
		docTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinner_docType.setAdapter(docTypeAdapter);
		
		// Until a state is chosen, the county spinner shows only this prompt, which validation
		// treats as no county.
		countyArrayList.add("Select County *");
		spinnerAdapter(countyAdapter,countyArrayList,spinner_county);
		
		// A spinner reports a selection of its first item when first laid out, so the prompt check
		// keeps that first call from looking up a state ID or a county list. After a real choice,
		// the counties are reloaded for the new state and the county spinner is rebound.
		spinner_state.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				if (!spinner_state.getSelectedItem().toString().trim()
						.equalsIgnoreCase("Select State *")) {
					stateId = getStateId(spinner_state.getSelectedItem().toString());
					getCounties();
					spinnerAdapter(countyAdapter,countyArrayList,spinner_county);
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Picking a real form type records its FormTypeID and fetches the matching appraisal fee
		// in the background, which then fills txt_appraisalFee. The prompt check skips the
		// spinner's first automatic selection.
		spinner_formType.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (!spinner_formType.getSelectedItem().toString().trim().equalsIgnoreCase("Select Form Type *")) {
					formTypeId = getID(spinner_formType.getSelectedItem().toString(), "FormType","FormTypeID", "Tbl_FormTypes");
					new ProgressGetAppraisalFeeService().execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
    /**
     * Builds a new adapter over the given list on every call. adapterName is only a local
     * parameter here, so the caller's own variable keeps whatever it held before.
     */
    void spinnerAdapter(ArrayAdapter<String> adapterName, List<String> list, Spinner spinnerName){
    	 adapterName = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adapterName.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinnerName.setAdapter(adapterName);
    }
    // ButtonAnimationClickEvent For the Button 
	void ButtonAnimationClickEvent() {
		// Every section header follows one pattern. If its flag says expanded, it plays
		// ScaleAnimToHide and shows the plus icon; otherwise it plays ScaleAnimToShow and shows
		// the minus icon; then it flips the flag. The flag is the only record of state, so code
		// that opens a section elsewhere, as validation does, must set it too.
		btn_clientCompanyInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.err.println("isClientCompanyInfo : "
						+ isClientCompanyInfo);
				if (isClientCompanyInfo) {
					LinearLayout clientCompanyInfo_layout = (LinearLayout) findViewById(R.id.clientCompanyInfo_layout);
					clientCompanyInfo_layout
							.startAnimation(new ScaleAnimToHide(1, 1, 1, 0, 500,
									clientCompanyInfo_layout, true));
					// The icon sits in the button's right-hand drawable slot: plus means
					// collapsed, minus means expanded.
					btn_clientCompanyInfo
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.plus_icon_small), null);
					isClientCompanyInfo = false;

				} else {
					LinearLayout clientCompanyInfo_layout = (LinearLayout) findViewById(R.id.clientCompanyInfo_layout);
					ScaleAnimToShow anim = new ScaleAnimToShow(1, 1, 1, 0,
							500, clientCompanyInfo_layout, true);
					clientCompanyInfo_layout.startAnimation(anim);
					btn_clientCompanyInfo
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.minus_icon_small), null);
					isClientCompanyInfo = true;
				}
			}
		});
		btn_clientSubUsers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.err.println("isClientSubUsers : " + isClientSubUsers);

				if (isClientSubUsers) {
					LinearLayout clientSubUsers_layout = (LinearLayout) findViewById(R.id.clientSubUsers_layout);
					clientSubUsers_layout
							.startAnimation(new ScaleAnimToHide(1, 1, 1, 0, 500,
									clientSubUsers_layout, true));
					btn_clientSubUsers
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.plus_icon_small), null);
					isClientSubUsers = false;

				} else {
					LinearLayout clientSubUsers_layout = (LinearLayout) findViewById(R.id.clientSubUsers_layout);
					ScaleAnimToShow anim = new ScaleAnimToShow(1, 1, 1, 0, 500,
							clientSubUsers_layout, true);
					clientSubUsers_layout.startAnimation(anim);
					btn_clientSubUsers
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.minus_icon_small), null);
					isClientSubUsers = true;
				}
			}
		});
		btn_propertyInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.err.println("isClientSubUsers : " + isClientSubUsers);

				if (isPropertyInfo) {
					LinearLayout propertyInfo_layout = (LinearLayout) findViewById(R.id.propertyInfo_layout);
					propertyInfo_layout.startAnimation(new ScaleAnimToHide(1, 1,
							1, 0, 500, propertyInfo_layout, true));
					btn_propertyInfo.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.plus_icon_small), null);
					isPropertyInfo = false;

				} else {
					LinearLayout propertyInfo_layout = (LinearLayout) findViewById(R.id.propertyInfo_layout);
					ScaleAnimToShow anim = new ScaleAnimToShow(1, 1, 1, 0, 500,
							propertyInfo_layout, true);
					propertyInfo_layout.startAnimation(anim);
					btn_propertyInfo.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.minus_icon_small), null);
					isPropertyInfo = true;
				}
			}
		});
		btn_reportInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.err.println("isReportInfo : " + isReportInfo);

				if (isReportInfo) {
					LinearLayout reportInfo_layout = (LinearLayout) findViewById(R.id.reportInfo_layout);
					reportInfo_layout.startAnimation(new ScaleAnimToHide(1, 1,
							1, 0, 500, reportInfo_layout, true));
					btn_reportInfo.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.plus_icon_small), null);
					isReportInfo = false;

				} else {
					LinearLayout reportInfo_layout = (LinearLayout) findViewById(R.id.reportInfo_layout);
					ScaleAnimToShow anim = new ScaleAnimToShow(1, 1, 1, 0, 500,
							reportInfo_layout, true);
					reportInfo_layout.startAnimation(anim);
					btn_reportInfo.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.minus_icon_small), null);
					isReportInfo = true;
				}
			}
		});
		btn_appraisalInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.err.println("isAppraisalInfo : " + isAppraisalInfo);

				if (isAppraisalInfo) {
					LinearLayout appraisalInfo_layout = (LinearLayout) findViewById(R.id.appraisalInfo_layout);
					appraisalInfo_layout
							.startAnimation(new ScaleAnimToHide(1, 1, 1, 0, 500,
									appraisalInfo_layout, true));
					btn_appraisalInfo.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.plus_icon_small), null);
					isAppraisalInfo = false;

				} else {
					LinearLayout appraisalInfo_layout = (LinearLayout) findViewById(R.id.appraisalInfo_layout);
					ScaleAnimToShow anim = new ScaleAnimToShow(1, 1, 1, 0, 500,
							appraisalInfo_layout, true);
					appraisalInfo_layout.startAnimation(anim);
					btn_appraisalInfo.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.minus_icon_small), null);
					isAppraisalInfo = true;
				}
			}
		});
		btn_paymentInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.err.println("isPaymentInfo : " + isPaymentInfo);

				if (isPaymentInfo) {
					LinearLayout paymentInfo_layout = (LinearLayout) findViewById(R.id.paymentInfo_layout);
					paymentInfo_layout.startAnimation(new ScaleAnimToHide(1, 1,
							1, 0, 500, paymentInfo_layout, true));
					btn_paymentInfo.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.plus_icon_small), null);
					isPaymentInfo = false;

				} else {
					LinearLayout paymentInfo_layout = (LinearLayout) findViewById(R.id.paymentInfo_layout);
					ScaleAnimToShow anim = new ScaleAnimToShow(1, 1, 1, 0, 500,
							paymentInfo_layout, true);
					paymentInfo_layout.startAnimation(anim);
					btn_paymentInfo.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.minus_icon_small), null);
					isPaymentInfo = true;
				}
			}
		});
		btn_additionalInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.err.println("isAdditionalInfo : " + isAdditionalInfo);

				if (isAdditionalInfo) {
					LinearLayout additionalInfo_layout = (LinearLayout) findViewById(R.id.additionalInfo_layout);
					additionalInfo_layout
							.startAnimation(new ScaleAnimToHide(1, 1, 1, 0, 500,
									additionalInfo_layout, true));
					btn_additionalInfo.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.plus_icon_small), null);
					isAdditionalInfo = false;

				} else {
					LinearLayout additionalInfo_layout = (LinearLayout) findViewById(R.id.additionalInfo_layout);
					ScaleAnimToShow anim = new ScaleAnimToShow(1, 1, 1, 0, 500,
							additionalInfo_layout, true);
					additionalInfo_layout.startAnimation(anim);
					btn_additionalInfo.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.minus_icon_small), null);
					isAdditionalInfo = true;
				}
			}
		});
		btn_specialInstructions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.err.println("isSpecialInstructions : "
						+ isSpecialInstructions);
				if (isSpecialInstructions) {
					LinearLayout specialInstructions_layout = (LinearLayout) findViewById(R.id.specialInstructions_layout);
					specialInstructions_layout
							.startAnimation(new ScaleAnimToHide(1, 1, 1, 0, 500,
									specialInstructions_layout, true));
					btn_specialInstructions
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.plus_icon_small), null);
					isSpecialInstructions = false;

				} else {
					LinearLayout specialInstructions_layout = (LinearLayout) findViewById(R.id.specialInstructions_layout);
					ScaleAnimToShow anim = new ScaleAnimToShow(1, 1, 1, 0, 500,
							specialInstructions_layout, true);
					specialInstructions_layout.startAnimation(anim);
					btn_specialInstructions
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.minus_icon_small), null);
					isSpecialInstructions = true;
				}
			}
		});
		btn_documentManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.err.println("isDocumentManager : " + isDocumentManager);
				if (isDocumentManager) {
					LinearLayout documentManager_layout = (LinearLayout) findViewById(R.id.documentManager_layout);
					documentManager_layout
							.startAnimation(new ScaleAnimToHide(1, 1, 1, 0, 500,
									documentManager_layout, true));
					btn_documentManager
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.plus_icon_small), null);
					isDocumentManager = false;

				} else {
					LinearLayout documentManager_layout = (LinearLayout) findViewById(R.id.documentManager_layout);
					ScaleAnimToShow anim = new ScaleAnimToShow(1, 1, 1, 0, 500,
							documentManager_layout, true);
					documentManager_layout.startAnimation(anim);
					btn_documentManager
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.minus_icon_small), null);
					isDocumentManager = true;
				}
			}
		});
	}

	// animation for Expand And Collapse
	public class ScaleAnimToHide extends ScaleAnimation {
		/**
		 * Collapses a section by scaling it vertically while driving its bottom margin negative by
		 * its height, so the views below slide up as it shrinks. Called with (1, 1, 1, 0), it
		 * scales Y from 1 to 0.
		 */
		private View mView;
		private LinearLayout.LayoutParams mLayoutParams;
		private int mMarginBottomFromY, mMarginBottomToY;
		private boolean mVanishAfter = false;

		public ScaleAnimToHide(float fromX, float toX, float fromY, float toY,
				int duration, View view, boolean vanishAfter) {
			super(fromX, toX, fromY, toY);
			setDuration(duration);
			// openLayout is cleared when a hide starts and set by ScaleAnimToShow, so it names the
			// most recently shown section unless a hide came after it.
			openLayout = null;
			mView = view;
			mVanishAfter = vanishAfter;
			mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

			// getHeight returns the height from the last layout pass, and both margin endpoints
			// are computed once from it here.
			int height = mView.getHeight();

			// With fromY 1, toY 0, height 200 and a bottom margin of 0, the margin runs from 0 to
			// -200. A bottom margin m instead gives a run from m to -m-200.
			mMarginBottomFromY = (int) (height * fromY)
					+ mLayoutParams.bottomMargin - height;
			mMarginBottomToY = (int) (0 - ((height * toY) + mLayoutParams.bottomMargin))
					- height;

			Log.v("CZ", "height..." + height + " , mMarginBottomFromY...."
					+ mMarginBottomFromY + " , mMarginBottomToY.."
					+ mMarginBottomToY);

		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Every frame before the end sets the interpolated margin and asks the parent to lay
			// out again; at t 0.5 in the example above the margin is -100. On the final frame the
			// view is set GONE instead, which takes it out of layout.
			if (interpolatedTime < 1.0f) {
				int newMarginBottom = mMarginBottomFromY
						+ (int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime);
				mLayoutParams.setMargins(mLayoutParams.leftMargin,
						mLayoutParams.topMargin, mLayoutParams.rightMargin,
						newMarginBottom);
				mView.getParent().requestLayout();
			} else if (mVanishAfter) {
				mView.setVisibility(View.GONE);
			}
		}
	}

	private View openLayout;

	/**
	 * Expands a section. The parameters are taken in (to, from) order and passed on swapped, so
	 * the usual call (1, 1, 1, 0) scales Y from 0 up to 1.
	 */
	public class ScaleAnimToShow extends ScaleAnimation {
		private View mView;
		private LinearLayout.LayoutParams mLayoutParams;
		private int mMarginBottomFromY, mMarginBottomToY;
		private boolean mVanishAfter = false;

		public ScaleAnimToShow(float toX, float fromX, float toY, float fromY, int duration, View view,
				boolean vanishAfter) {
			super(fromX, toX, fromY, toY);
			openLayout = view;
			setDuration(duration);
			mView = view;
			mVanishAfter = vanishAfter;
			mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

			// The view is made visible before its height is read, so it takes part in layout while
			// growing. A view that was never laid out reports height 0 and then gets no margin
			// motion.
			mView.setVisibility(View.VISIBLE);

			int height = mView.getHeight();

			mMarginBottomFromY = 0;
			mMarginBottomToY = height;

			Log.v("CZ", ".................height..." + mMarginBottomToY
					+ " , mMarginBottomFromY...." + mMarginBottomFromY
					+ " , mMarginBottomToY.." + mMarginBottomToY);

		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// The margin runs from -height toward 0: with height 200 it is -200 at t 0, -100 at t
			// 0.5 and -2 at t 0.99. Nothing is set on the final frame, so the margin keeps its
			// last interpolated value.
			if (interpolatedTime < 1.0f) {

				int newMarginBottom = (int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime)
						- mMarginBottomToY;
				mLayoutParams.setMargins(mLayoutParams.leftMargin,
						mLayoutParams.topMargin, mLayoutParams.rightMargin,
						newMarginBottom);
				mView.getParent().requestLayout();
			}
		}
	}
	/**
	 * Reads every spinner into its field and blanks optional prompt selections. It then checks
	 * fields in screen order and stops at the first failure, showing an alert whose Ok button
	 * focuses the field and opens its section if that section's flag says collapsed. It returns
	 * true only when every check passes.
	 */
	boolean validation(){
		boolean isValid = false;
		// After reset the county list is empty, so getSelectedItem returns null and toString
		// throws. The catch maps that to the County prompt, so the county check reports it as
		// unselected.
		try{
		spinnerCountyStr = spinner_county.getSelectedItem().toString();
		}catch (Exception e1) {
			spinnerCountyStr = "Select County *";
		}
		spinnerFormTypeStr = spinner_formType.getSelectedItem().toString();
		spinnerLoanTypeStr = spinner_loanType.getSelectedItem().toString();
		spinnerPropertyTypeStr = spinner_propertyType.getSelectedItem().toString();
		spinnerStateStr = spinner_state.getSelectedItem().toString();

		// The payment-method text is read from the credit-card spinner or the eCheck spinner
		// depending on the radio state; it is only stored here, not checked.
		if (radio_creditCard.isSelected()) {
				spinnerPaymentMethodStr = spinner_paymentMethod.getSelectedItem().toString();
		}else{
				spinnerPaymentMethodStr = spinner_echeckPaymentMethod.getSelectedItem().toString();
		} 
			
		spinnerOccupancyStr = spinner_occupancy.getSelectedItem().toString();
		spinnerCreditCardTypeStr = spinner_creditCardType.getSelectedItem().toString();
		spinnerBillingStateStr = spinner_billingState.getSelectedItem().toString();
		spinnerDocTypeStr = spinner_docType.getSelectedItem().toString();
		spinnerIntendedUseStr = spinner_intendedUse.getSelectedItem().toString();
		// Optional dropdowns left on their prompt become empty strings so they are not taken for
		// real values later.
		if (spinnerCreditCardTypeStr.equalsIgnoreCase("Select Credit Card Type"))
			spinnerCreditCardTypeStr = "";
		if (spinnerDocTypeStr.equalsIgnoreCase("Select Document Type"))
			spinnerDocTypeStr = "";
		if (spinnerOccupancyStr.equalsIgnoreCase("Select Occupancy"))
			spinnerOccupancyStr = "";
		if (spinnerIntendedUseStr.equalsIgnoreCase("Select Intended Use"))
			spinnerIntendedUseStr = "";
		if (spinnerIntendedUseStr.equalsIgnoreCase("Select State *"))
			spinnerIntendedUseStr = "";
		// Required text fields count as missing when they are empty after trimming, so a field
		// holding only spaces fails too.
		if (!validationText(txt_loadNo)) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter Loan Number."+mandatory);
			builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_loadNo.requestFocus();
							if (!isClientCompanyInfo) {
								LinearLayout clientCompanyInfo_layout = (LinearLayout) findViewById(R.id.clientCompanyInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, clientCompanyInfo_layout,
										true);
								clientCompanyInfo_layout.startAnimation(anim);
								btn_clientCompanyInfo.setCompoundDrawablesWithIntrinsicBounds(
										null,
										null,
										getResources().getDrawable(
												R.drawable.minus_icon_small),
										null);
								isClientCompanyInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (!validationText(txt_propertyAddress)) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter Property Address."+mandatory);
			builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_propertyAddress.requestFocus();
							if (!isPropertyInfo) {
								LinearLayout propertyInfo_layout = (LinearLayout) findViewById(R.id.propertyInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, propertyInfo_layout,
										true);
								propertyInfo_layout.startAnimation(anim);
								btn_propertyInfo.setCompoundDrawablesWithIntrinsicBounds(
										null,
										null,
										getResources().getDrawable(
												R.drawable.minus_icon_small),
										null);
								isPropertyInfo = true;

							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (!validationText(txt_city)) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter City."+mandatory);
			builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_city.requestFocus();
							if (!isPropertyInfo) {
								LinearLayout propertyInfo_layout = (LinearLayout) findViewById(R.id.propertyInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, propertyInfo_layout,
										true);
								propertyInfo_layout.startAnimation(anim);
								btn_propertyInfo.setCompoundDrawablesWithIntrinsicBounds(
										null,
										null,
										getResources().getDrawable(
												R.drawable.minus_icon_small),
										null);
								isPropertyInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} else if (spinnerStateStr.equalsIgnoreCase("Select State *")) {
			// The state check comes before the county check because counties are loaded only once
			// a state is chosen.
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please select State."+mandatory);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							spinner_state.requestFocus();
							if (!isPropertyInfo) {
								LinearLayout propertyInfo_layout = (LinearLayout) findViewById(R.id.propertyInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, propertyInfo_layout,
										true);
								propertyInfo_layout.startAnimation(anim);
								btn_propertyInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isPropertyInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (spinnerCountyStr.equalsIgnoreCase("Select County *")) {
			
			// An empty county spinner reaches here as well, through the fallback set at the top of
			// this method.
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please select county."+mandatory);
			builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							spinner_county.requestFocus();
							if (!isPropertyInfo) {
								LinearLayout propertyInfo_layout = (LinearLayout) findViewById(R.id.propertyInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, propertyInfo_layout,
										true);
								propertyInfo_layout.startAnimation(anim);
								btn_propertyInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isPropertyInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} else if (!validationText(txt_Zipcode)) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter Zipcode."+mandatory);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
								txt_Zipcode.requestFocus();
							if (!isPropertyInfo) {
								LinearLayout propertyInfo_layout = (LinearLayout) findViewById(R.id.propertyInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, propertyInfo_layout,
										true);
								propertyInfo_layout.startAnimation(anim);
								btn_propertyInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isPropertyInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} else if (txt_Zipcode.getText().toString().trim().length() < 5) {
			// A zipcode shorter than five characters after trimming is rejected; longer values
			// pass, since only the minimum length is checked.
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter valid Zipcode.");
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_Zipcode.requestFocus();
							if (!isPropertyInfo) {
								LinearLayout propertyInfo_layout = (LinearLayout) findViewById(R.id.propertyInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, propertyInfo_layout,
										true);
								propertyInfo_layout.startAnimation(anim);
								btn_propertyInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isPropertyInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} else if (!validationText(txt_borrowerName)) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter Borrower Name."+mandatory);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_borrowerName.requestFocus();
							if (!isPropertyInfo) {
								LinearLayout propertyInfo_layout = (LinearLayout) findViewById(R.id.propertyInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, propertyInfo_layout,
										true);
								propertyInfo_layout.startAnimation(anim);
								btn_propertyInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isPropertyInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} else if (!validationText(txt_borrowerPhone)) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter Borrower Phone."+mandatory);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_borrowerPhone.requestFocus();
							if (!isPropertyInfo) {
								LinearLayout propertyInfo_layout = (LinearLayout) findViewById(R.id.propertyInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, propertyInfo_layout,
										true);
								propertyInfo_layout.startAnimation(anim);
								btn_propertyInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isPropertyInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (txt_borrowerPhone.getText().toString().trim().length() > 0 && 
				(!RensarixLibraryApplication.isAValidInternationalPhoneNumber(txt_borrowerPhone.getText().toString().trim()))) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter valid Borrower Phone Number.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_borrowerPhone.requestFocus();
							if (!isPropertyInfo) {
								LinearLayout propertyInfo_layout = (LinearLayout) findViewById(R.id.propertyInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, propertyInfo_layout,
										true);
								propertyInfo_layout.startAnimation(anim);
								btn_propertyInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isPropertyInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}else if (validationText(txt_borrowerEmail) && (!RensarixLibraryApplication.checkEmailFormat(txt_borrowerEmail.getText().toString().trim()))) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter valid borrower email address");
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_borrowerEmail.requestFocus();
							if (!isPropertyInfo) {
								LinearLayout propertyInfo_layout = (LinearLayout) findViewById(R.id.propertyInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, propertyInfo_layout,
										true);
								propertyInfo_layout.startAnimation(anim);
								btn_propertyInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isPropertyInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} else if (spinnerPropertyTypeStr.equalsIgnoreCase("Select Property Type *")) {

	// The property-type alert opens the report section but does not move focus.
	AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please select Property Type."+mandatory);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (!isReportInfo) {
								LinearLayout reportInfo_layout = (LinearLayout) findViewById(R.id.reportInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, reportInfo_layout,
										true);
								reportInfo_layout.startAnimation(anim);
								btn_reportInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isReportInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (spinnerFormTypeStr.equalsIgnoreCase("Select Form Type *")) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please select Form Type."+mandatory);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							spinner_county.requestFocus();
							if (!isReportInfo) {
								LinearLayout reportInfo_layout = (LinearLayout) findViewById(R.id.reportInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, reportInfo_layout,
										true);
								reportInfo_layout.startAnimation(anim);
								btn_reportInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isReportInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (spinnerLoanTypeStr.equalsIgnoreCase("Select Loan Type *")) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please select Loan Type."+mandatory);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							spinner_county.requestFocus();
							if (!isReportInfo) {
								LinearLayout reportInfo_layout = (LinearLayout) findViewById(R.id.reportInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, reportInfo_layout,
										true);
								reportInfo_layout.startAnimation(anim);
								btn_reportInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isReportInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		
		} else if (!radio_creditCard.isChecked() && !radio_paypal.isChecked()	&&!radio_eCheck.isChecked()) {
			// One of the three payment radios must be checked. The email and phone checks below
			// run only on non-empty fields, so the payment details themselves are optional.
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please select Payment Method."+mandatory);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (!isPaymentInfo) {
								LinearLayout paymentInfo_layout = (LinearLayout) findViewById(R.id.paymentInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, paymentInfo_layout,
										true);
								paymentInfo_layout.startAnimation(anim);
								btn_paymentInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isPaymentInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} 
		else if ((validationText(txt_payeeEmail)) && (!RensarixLibraryApplication.checkEmailFormat(txt_payeeEmail.getText().toString().trim()))) {
			// Each payment email is checked only when non-empty, in credit-card, eCheck, PayPal
			// order. Because the radio listener clears all three on a method switch, normally only
			// the visible one can fail.
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter valid Payee Email Address.");
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_payeeEmail.requestFocus();
							
							if (!isPaymentInfo) {
								LinearLayout paymentInfo_layout = (LinearLayout) findViewById(R.id.paymentInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, paymentInfo_layout,
										true);
								paymentInfo_layout.startAnimation(anim);
								btn_paymentInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isPaymentInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} else if ((validationText(txt_echeckPayeeEmail)) && (!RensarixLibraryApplication.checkEmailFormat(txt_echeckPayeeEmail.getText().toString().trim()))) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter Payee Email Address.");
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_payeeEmail.requestFocus();
							
							if (!isPaymentInfo) {
								LinearLayout paymentInfo_layout = (LinearLayout) findViewById(R.id.paymentInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, paymentInfo_layout,
										true);
								paymentInfo_layout.startAnimation(anim);
								btn_paymentInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isPaymentInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} else if ((validationText(txt_paypalPayeeEmail)) && (!RensarixLibraryApplication.checkEmailFormat(txt_paypalPayeeEmail.getText().toString().trim()))) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter valid PayPal Email Address.");
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_paypalPayeeEmail.requestFocus();
							
							if (!isPaymentInfo) {
								LinearLayout paymentInfo_layout = (LinearLayout) findViewById(R.id.paymentInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, paymentInfo_layout,
										true);
								paymentInfo_layout.startAnimation(anim);
								btn_paymentInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isPaymentInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}else if(txt_payeePhone.getText().toString().trim().length() > 0 && 
				(!RensarixLibraryApplication.isAValidInternationalPhoneNumber(txt_payeePhone.getText().toString().trim()))) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter valid Payee Phone Number.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_payeePhone.requestFocus();
							if (!isPaymentInfo) {
								LinearLayout paymentInfo_layout = (LinearLayout) findViewById(R.id.paymentInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, paymentInfo_layout,
										true);
								paymentInfo_layout.startAnimation(anim);
								btn_paymentInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isPaymentInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}else if(txt_echeckPayeePhone.getText().toString().trim().length() > 0 && 
				(!RensarixLibraryApplication.isAValidInternationalPhoneNumber(txt_echeckPayeePhone.getText().toString().trim()))) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter valid Payee Phone Number.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_echeckPayeePhone.requestFocus();
							if (!isPaymentInfo) {
								LinearLayout paymentInfo_layout = (LinearLayout) findViewById(R.id.paymentInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, paymentInfo_layout,
										true);
								paymentInfo_layout.startAnimation(anim);
								btn_paymentInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isPaymentInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}else if(txt_paypalPayeePhone.getText().toString().trim().length() > 0 && 
				(!RensarixLibraryApplication.isAValidInternationalPhoneNumber(txt_paypalPayeePhone.getText().toString().trim()))) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter valid Payee Phone Number.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_paypalPayeePhone.requestFocus();
							if (!isPaymentInfo) {
								LinearLayout paymentInfo_layout = (LinearLayout) findViewById(R.id.paymentInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, paymentInfo_layout,
										true);
								paymentInfo_layout.startAnimation(anim);
								btn_paymentInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isPaymentInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}else if(txt_borrowerPhone.getText().toString().trim().length() > 0 && 
				(!RensarixLibraryApplication.isAValidInternationalPhoneNumber(txt_borrowerPhone.getText().toString().trim()))) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter valid Borrower Phone Number.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_borrowerPhone.requestFocus();
							if (!isPropertyInfo) {
								LinearLayout propertyInfo_layout = (LinearLayout) findViewById(R.id.propertyInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, propertyInfo_layout,
										true);
								propertyInfo_layout.startAnimation(anim);
								btn_propertyInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isPropertyInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}else if(txt_salesAgentPhone.getText().toString().trim().length() > 0 && 
				(!RensarixLibraryApplication.isAValidInternationalPhoneNumber(txt_salesAgentPhone.getText().toString().trim()))) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please enter valid SalesAgent Phone Number.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_salesAgentPhone.requestFocus();
							if (!isAdditionalInfo) {
								LinearLayout additionalInfo_layout = (LinearLayout) findViewById(R.id.additionalInfo_layout);
								ScaleAnimToShow anim = new ScaleAnimToShow(
										1, 1, 1, 0, 500, additionalInfo_layout,
										true);
								additionalInfo_layout.startAnimation(anim);
								btn_additionalInfo
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																R.drawable.minus_icon_small),
												null);
								isAdditionalInfo = true;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else {
			// Reached only when none of the checks above fired.
			isValid = true;
		}
		return isValid;
		
	}
 
	// Choose File Manager
	private void showFileChooser() {
		// Asks, through a chooser, for any app that can return openable content of any type; the
		// reply arrives in onActivityResult under FILE_SELECT_CODE. If no app can handle the
		// request, a toast is shown instead.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_CODE);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.", 
                    Toast.LENGTH_SHORT).show();
        }
    }
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("resultCode : "+resultCode);
	    // A cancelled chooser returns something other than RESULT_OK, which leaves the previous
	    // selection untouched.
	    if (resultCode == RESULT_OK) {
	        switch (requestCode) {
	            case FILE_SELECT_CODE: {
	            	Uri uri = data.getData();
	            	// The upload reads the path resolved by RensarixLibraryApplication.getPath,
	            	// while the shown name and the upload extension come from the URI's last
	            	// segment, so the two can differ.
	            	String AttachedImagePathString = RensarixLibraryApplication.getPath(this, uri);
	            	System.err.println("Original FileName "+data.getData().getLastPathSegment());
	            	System.out.println(AttachedImagePath);
	            	AttachedImagePath=AttachedImagePathString;
	            	OringinalFileName = data.getData().getLastPathSegment();
	            	txt_fileName.setText(OringinalFileName);
					System.out.println("AttachedImagePath : "+AttachedImagePath.trim());
	            	// bm is reset on every pick so that an image from an earlier pick is never
	            	// uploaded with a later non-image file.
	            	bm = null;
	            	if(AttachedImagePath.endsWith(".jpeg") || AttachedImagePath.endsWith(".jpg") || AttachedImagePath.endsWith(".png")){
	            		File profileImage = new File(AttachedImagePath);
						bm = ImageLoader.decodeFile(profileImage);
	            	}
	                
	                break;
	            }
	        }
	    }
	}
	
	// validaion of the EditText
	boolean validationText(EditText editText) {
		// True when the field holds any non-whitespace text.
		if (editText.getText().toString().trim().length() == 0) {
			return false;
		} else
			return true;
	}

	// State Values From DB
	private void states(String firstString,List<String> list) {
		// Clears the list, then fills it with the prompt followed by every StateName row. If the
		// query yields no rows, the list stays empty without even the prompt. The database is
		// opened and closed on each call.
		list.clear();
		RensarixDB rensarixDb = new RensarixDB(this);
		rensarixDb.openDataBase();
		Cursor c = rensarixDb.getState();
		if (c != null) {
			if (c.moveToFirst()) {
				list.add(firstString);
				do {
					String stateName = c.getString(c
							.getColumnIndex("StateName"));
					System.out.println("Status  ===========> " + stateName);
					list.add(stateName);

				} while (c.moveToNext());
			}
			c.close();
		}
		rensarixDb.close();
	}

	// County Values From DB
	private void getCounties() {
		// Rebuilds countyArrayList for stateId. With no state or no county rows the list ends up
		// empty, and the county spinner then has no items. Integer.parseInt needs stateId to hold
		// a single ID.
		countyArrayList.clear();
		RensarixDB rensarixDb = new RensarixDB(this);
		rensarixDb.openDataBase();
		if (stateId.trim().length() > 0) {

			Cursor c = rensarixDb.getCounty(Integer.parseInt(stateId.trim()));
			if (c != null) {
				if (c.moveToFirst()) {
					countyArrayList.add("Select County *");
					do {
						String countyName = c.getString(c
								.getColumnIndex("CountyName"));
						System.out
								.println("countyName  ===========> " + countyName);
						countyArrayList.add(countyName);

					} while (c.moveToNext());
				}
				c.close();
			}
		}
		rensarixDb.close();
	}

	// FormType,LoanType,PropertyType Values From DB
	private void getTypes(List<String> list, String valueKey, String tableName,
			String firstString) {
		// Copies the valueKey column of every row in query order. The row whose text is Select is
		// replaced by firstString, so the prompt's position depends on where that row comes back.
		list.clear();
		RensarixDB rensarixDb = new RensarixDB(this);
		rensarixDb.openDataBase();
		Cursor c = rensarixDb.getValue(valueKey, tableName);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					String result = c.getString(c.getColumnIndex(valueKey));

					System.out.println(valueKey + " ===========> " + result);
					if (result.equalsIgnoreCase("Select"))
						list.add(firstString);
					else
						list.add(result);
				} while (c.moveToNext());
			}
			c.close();
		}
		rensarixDb.close();
	}

	// GetStateID From DB
	private String getStateId(String States) {

		// Returns every matching StateID joined by commas, such as 4 for one row or 4,9 for two,
		// and an empty string when nothing matches. Callers parse the result as a single int.
		RensarixDB rensarixDb = new RensarixDB(this);
		rensarixDb.openDataBase();
		StringBuffer spinnerBuffer = new StringBuffer();
		Cursor c = rensarixDb.getStateID(States);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					int stateId = c.getInt(c.getColumnIndex("StateID"));
					System.out.println("StateID From DB ===========> " + stateId);
					if (spinnerBuffer.toString().trim().length() > 0)
						spinnerBuffer.append(",").append(stateId);
					else
						spinnerBuffer.append(stateId);
				} while (c.moveToNext());
			}
			c.close();
		}
		rensarixDb.close();
		return spinnerBuffer.toString();
	}

	// GetFormTypeID,LoanTypeID,PropertyTypeID From DB
	private int getID(String value, String keyValue, String keyID,
			String tableName) {

		// Looks up keyID for the row whose keyValue equals value. When several rows match, the
		// last one read wins, and no match returns 0.
		int id = 0;
		RensarixDB rensarixDb = new RensarixDB(this);
		rensarixDb.openDataBase();
		Cursor c = rensarixDb.getID(value, keyValue, keyID, tableName);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					id = c.getInt(c.getColumnIndex(keyID));
					System.out.println(keyValue + "from DB ===========> " + id);

				} while (c.moveToNext());
			}
			c.close();
		}
		rensarixDb.close();
		return id;
	}

	// Get SubUsers From Webservice
	public int callGetSubUsersService() throws IOException {

		// Runs on the background thread. It resets the name list, posts ClientID to the
		// GetSubUsers method, and fills subUserHashMap and subUserName from objLstClients. It
		// returns the Result code, or -2 when the reply is not that JSON.
		subUserHashMap = new HashMap<Long, String>();
		subUserHashMap.clear();
		subUserName.clear();
		// The prompt is added before parsing so it is always entry 0, which keeps the picker's row
		// indices aligned with subUserName.
		subUserName.add("Select All SubUsers");
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ClientID", String.valueOf(userId)));
		Log.i("UserID ===> ", String.valueOf(userId));

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL
				+ "/" + RensarixLibraryApplication.GetSubUsers, nameValuePairs);
		Log.i("GetSubUsers Response ===> ", result);
		// A network or server problem is shown as a toast posted to the parent activity's UI
		// thread. Parsing still runs afterwards; the problem text then fails JSON parsing and the
		// method returns -2.
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)
				|| result
						.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			getParent().runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ClientCreateNewOrder.this, result,
							Toast.LENGTH_LONG).show();
				}
			});
		} 
			try {
				JSONObject js = new JSONObject(result);
				valid = js.getInt("Result");
				JSONArray jsArray = js.getJSONArray("objLstClients");
				for (int j = 0; j < jsArray.length(); j++) {
					JSONObject c = jsArray.getJSONObject(j);
					SubUsersDetail subUsersDetail = new SubUsersDetail();
					subUsersDetail.subUserName = c.getString("SubUserName");
					subUsersDetail.subUserID = c.getLong("SubUserID");
					subUserHashMap.put(subUsersDetail.subUserID, subUsersDetail.subUserName);
					subUserName.add(subUsersDetail.subUserName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				valid = -2;
			}

		return valid;
	}
	
	//GetAppralFees From Webservice
		public String callGetAppralFeesService() throws IOException {

			// Posts the current formTypeId and the client ID to GetAppraisalFees and returns the
			// AppraisalFee text. formTypeId must already have been set by the form-type listener.
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("FormTypeID", String.valueOf(formTypeId)));
			nameValuePairs.add(new BasicNameValuePair("ClientID", String.valueOf(userId)));
			Log.i("FormTypeID ===> ", String.valueOf(formTypeId));
			Log.i("UserID ===> ", String.valueOf(userId));

			JSONParser jParser = new JSONParser();
			result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL
					+ "/" + RensarixLibraryApplication.GetAppraisalFees, nameValuePairs);
			Log.i("GetAppraisalFees Response ===> ", result);
			// On either problem string the fee lookup shows a toast, then falls through to the
			// JSON failure path. It returns an empty fee, so the fee field keeps its current
			// value.
			if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)
					|| result
							.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
				getParent().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ClientCreateNewOrder.this, result,
								Toast.LENGTH_LONG).show();
					}
				});
			} 
				try {
					JSONObject js = new JSONObject(result);
					validString = js.getString("AppraisalFee");
				} catch (JSONException e) {
					e.printStackTrace();
					validString = "";
				}

			return validString;
		}
	
	// CreateNew Order Webservice
	public int callCreateOrderService() throws IOException, JSONException {

						// Resolves the chosen texts back to database IDs, builds the objOrderInfo
						// JSON and posts it inside an outer object to CreateOrder on the JSON
						// endpoint. It returns the reply's OrderID. A reply that is not JSON or
						// lacks OrderID throws JSONException, which the calling task catches,
						// leaving its response at 0.
						int formTypeId = getID(spinnerFormTypeStr, "FormType",
								"FormTypeID", "Tbl_FormTypes");
						int loanTypeId = getID(spinnerLoanTypeStr, "LoanType",
								"LoanTypeID", "Tbl_LoanTypes");
						int propertyTypeId = getID(spinnerPropertyTypeStr, "PropertyType",
								"PropertyTypeID", "Tbl_PropertyTypes");
						RensarixDB rensarixDb = new RensarixDB(this);
						rensarixDb.openDataBase();
						// The county lookup is keyed by both state ID and county text. The last
						// matching row sets countyId, and no match leaves countyId at its earlier
						// value, 0 on first use.
						Cursor c = rensarixDb.getCountyID(Integer.parseInt(stateId),spinnerCountyStr);
						if (c != null) {
							if (c.moveToFirst()) {
								do {
									countyId = c.getInt(c.getColumnIndex("CountyID"));
									System.out.println("countyId From DB ===========> " + countyId);

								} while (c.moveToNext());
							}
							c.close();
						}
						rensarixDb.close();
						if(spinnerIntendedUseStr.equalsIgnoreCase("Select Intended Use"))
							intendedTypeId = 0;
						else
							intendedTypeId = getID(spinnerIntendedUseStr, "IntendedType","IntendedTypeID", "Tbl_IntendedTypes");
						
						// billingStateId is kept as a string so it can take getStateId's result
						// directly. The credit-card branch parses it, and the prompt selection
						// maps to 0.
						if(!spinnerBillingStateStr.equalsIgnoreCase("Select Billing State"))
							billingStateId=getStateId(spinner_billingState.getSelectedItem().toString());
						else
							billingStateId="0";
						JSONObject objOrderInfo = new JSONObject();

						try {
							objOrderInfo.put("OrderId", 0);
							// Date fields the client leaves blank are sent as
							// RensarixLibraryApplication.defaultDate rather than empty; the same
							// applies to ExpDate, COEDate and RDueDate below.
							objOrderInfo.put("ETADate", RensarixLibraryApplication.defaultDate);
							objOrderInfo.put("InspectionDate", RensarixLibraryApplication.defaultDate);
							objOrderInfo.put("DeviceID", deviceId);
							objOrderInfo.put("UserTypeID", userTypeId);
							objOrderInfo.put("UserID", userId);
							// POccpncy and CCType carry the selected index in their resource
							// arrays, not the label, so reordering those arrays changes what the
							// server receives.
							objOrderInfo.put("POccpncy", spinner_occupancy.getSelectedItemPosition());
							objOrderInfo.put("PCnty", countyId);
							if (spinnerCountyStr != null) {
								objOrderInfo.put("PCounty", spinnerCountyStr);
							}else {
								objOrderInfo.put("PCounty", "");
							}
							if (spinnerBuffer != null) {
								objOrderInfo.put("CSubuserIDs", spinnerBuffer.toString());
							}else {
								objOrderInfo.put("CSubuserIDs", "");
							}
							
							if (stateId.length() > 0) {
								objOrderInfo.put("PSTE", Integer.parseInt(stateId));
								objOrderInfo.put("PState", spinner_state.getSelectedItem().toString());
							} else {
								objOrderInfo.put("PSTE", 0);
								objOrderInfo.put("PState", "");
							}
							objOrderInfo.put("LN", txt_loadNo.getText().toString().trim());
							objOrderInfo.put("PADD", txt_propertyAddress.getText().toString().trim());
							objOrderInfo.put("LDES", "");
							objOrderInfo.put("PCTY", txt_city.getText().toString().trim());
							objOrderInfo.put("BNME", txt_borrowerName.getText().toString().trim());
							objOrderInfo.put("PZIP", txt_Zipcode.getText().toString().trim());
							objOrderInfo.put("BPhne", txt_borrowerPhone.getText().toString().trim());
							objOrderInfo.put("BEmail", txt_borrowerEmail.getText().toString().trim());
							objOrderInfo.put("BAltPhne", "");
							objOrderInfo.put("CBNME", "");
							objOrderInfo.put("CBPhne", "");
							objOrderInfo.put("CBAltPhne", "");
							// PaymentMethod is 1 for credit card, 2 for eCheck and 3 otherwise.
							// Each branch fills the other methods' fields with empty values, 0 or
							// defaultDate, so the server always receives the full key set.
							if (radio_creditCard.isChecked()) {
								objOrderInfo.put("PaymentMethod", "1");
								objOrderInfo.put("PayPhne", txt_payeePhone.getText().toString().trim());
								objOrderInfo.put("PayEmail", txt_payeeEmail.getText().toString().trim());
								objOrderInfo.put("PayName", txt_payeeName.getText().toString().trim());
								objOrderInfo.put("CCType", String.valueOf(spinner_creditCardType.getSelectedItemPosition()));
								objOrderInfo.put("NameOnCard", txt_cardName.getText().toString().trim());
								objOrderInfo.put("CCNo", txt_cardNumber.getText().toString().trim());
								if (txt_expirationDate.getText().toString().trim().length() > 0)
									objOrderInfo.put("ExpDate", txt_expirationDate.getText().toString().trim());
								else
									objOrderInfo.put("ExpDate", RensarixLibraryApplication.defaultDate);
								objOrderInfo.put("SCode", txt_securityCode.getText().toString().trim());
								objOrderInfo.put("BAddress", txt_payeeBillingAddress.getText().toString().trim());
								objOrderInfo.put("BCity", txt_billingCity.getText().toString().trim());
								objOrderInfo.put("BStateID", Integer.parseInt(billingStateId));
								objOrderInfo.put("BZip", txt_billingZipcode.getText().toString().trim());
								objOrderInfo.put("RoutingNo","");
								objOrderInfo.put("AccountNo", "");
								objOrderInfo.put("ChckNo", "");
								
							} else if (radio_eCheck.isChecked()) {
								objOrderInfo.put("PaymentMethod", "2");
								objOrderInfo.put("PayPhne", txt_echeckPayeePhone.getText().toString().trim());
								objOrderInfo.put("PayEmail", txt_echeckPayeeEmail.getText().toString().trim());
								objOrderInfo.put("PayName", txt_echeckPayeeName.getText().toString().trim());
								objOrderInfo.put("RoutingNo", txt_echeckRoutingNo.getText().toString().trim());
								objOrderInfo.put("AccountNo", txt_echeckAccountNo.getText().toString().trim());
								objOrderInfo.put("ChckNo", txt_echeckCheckNo.getText().toString().trim());
								
								objOrderInfo.put("CCType","");
								objOrderInfo.put("NameOnCard", "");
								objOrderInfo.put("CCNo", "");
								objOrderInfo.put("ExpDate", RensarixLibraryApplication.defaultDate);
								objOrderInfo.put("SCode", "");
								objOrderInfo.put("BAddress", "");
								objOrderInfo.put("BCity", "");
								objOrderInfo.put("BStateID", 0);
								objOrderInfo.put("BZip", "");
								
							}else {
								// This branch covers PayPal, because validation requires one of
								// the three radios to be checked.
								objOrderInfo.put("PaymentMethod", "3");
								objOrderInfo.put("PayPhne", txt_paypalPayeePhone.getText().toString().trim());
								objOrderInfo.put("PayEmail", txt_paypalPayeeEmail.getText().toString().trim());
								objOrderInfo.put("PayName", txt_paypalPayeeName.getText().toString().trim());
								
								objOrderInfo.put("CCType","");
								objOrderInfo.put("NameOnCard", "");
								objOrderInfo.put("CCNo", "");
								objOrderInfo.put("ExpDate", RensarixLibraryApplication.defaultDate);
								objOrderInfo.put("SCode", "");
								objOrderInfo.put("BAddress", "");
								objOrderInfo.put("BCity", "");
								objOrderInfo.put("BStateID", 0);
								objOrderInfo.put("BZip", "");
								objOrderInfo.put("RoutingNo", "");
								objOrderInfo.put("AccountNo", "");
								objOrderInfo.put("ChckNo", "");
							}

							objOrderInfo.put("AName", txt_salesAgentName.getText().toString().trim());
							objOrderInfo.put("APhne", txt_salesAgentPhone.getText().toString().trim());
							objOrderInfo.put("LName", "");
							objOrderInfo.put("LAddress", "");

							objOrderInfo.put("Notes", txt_Notes.getText().toString().trim());
							objOrderInfo.put("PType", propertyTypeId);
							objOrderInfo.put("LType", loanTypeId);
							objOrderInfo.put("FType", formTypeId);
							objOrderInfo.put("IUType", intendedTypeId);
							// FHA and VA are sent as the strings true or false.
							objOrderInfo.put("FHA", String.valueOf(toggleButton_FHA.isChecked()));
							objOrderInfo.put("VA", String.valueOf(toggleButton_VA.isChecked()));
							objOrderInfo.put("FHACaseNo", txt_FHACaseNo.getText().toString().trim());
							if (txt_COEDate.getText().toString().trim().length() > 0)
								objOrderInfo.put("COEDate", txt_COEDate.getText().toString().trim());
							else
								objOrderInfo.put("COEDate", RensarixLibraryApplication.defaultDate);
							
							if (txt_dueDate.getText().toString().trim().length() > 0)
								objOrderInfo.put("RDueDate", txt_dueDate.getText().toString().trim());
							else
								objOrderInfo.put("RDueDate", RensarixLibraryApplication.defaultDate);
							objOrderInfo.put("AppFee", txt_appraisalFee.getText().toString().trim());
							objOrderInfo.put("CName", ""+userName);
							objOrderInfo.put("CFName", ""+firstLastName);
							objOrderInfo.put("CEmail", ""+EmailID);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						 
						 // The order is nested under the key objOrderInfo in the posted body.
						 JSONObject commonObject = new JSONObject();
						 commonObject.put("objOrderInfo", objOrderInfo);
							JSONCreater jCreater = new JSONCreater();
						 String URL=RensarixLibraryApplication.WebServiceURLForJson
									+ "/" + RensarixLibraryApplication.CreateOrder;
		              System.err.println("JsonService URL : "+URL);
						 result = jCreater
									.getJSONFromUrl(RensarixLibraryApplication.WebServiceURLForJson
									+ "/" + RensarixLibraryApplication.CreateOrder, commonObject);
		              Log.i("CreateOrder Response ===> ", result);
		              // ProgressCreateOrderWebservice treats an OrderID of 0 as failure and -2 as
		              // a server problem; any other value means the order was created.
		              JSONObject js = new JSONObject(result);
						valid = js.getInt("OrderID");
						return valid;
	}		
					 
	// CallBack method for the DatePickerDialog
    @SuppressWarnings("deprecation")
	private void updateDisplay(final EditText editText) {
        // Writes month-day-year with no zero padding and a trailing space, so mMonth 2, mDay 9 and
        // mYear Y show as 3-9-Y plus a space; the click handlers trim and split on dashes to read
        // it back. The text is written before the check, and a date before nowDate is cleared only
        // when the alert's OK is pressed.
        editText.setText(
            new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mMonth + 1).append("-")
                    .append(mDay).append("-")
                    .append(mYear).append(" "));
		// toDate keeps the time of day it had when the activity was built, so the comparison is
		// between full instants rather than calendar days.
		toDate.set(mYear,mMonth,mDay);
		if(toDate.before(nowDate)){
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(this, "Please select future date from the current date.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							editText.setText("");
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
    }
    // onCreateDialog for DatePickerDialog
    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds the date picker from the current mYear, mMonth and mDay for DATE_DIALOG_ID; any
        // other id yields null.
        Dialog dialog=null;
        switch (id) {
        case DATE_DIALOG_ID:
        	dialog = new DatePickerDialog(this,mDateSetListener, mYear, mMonth, mDay);
        	break;
        default:
        	break;
        }
		return dialog;
    }
    
	/**
	 * Clears every editable order field, rebinds all spinners to their prompts, and empties the
	 * county list, the document table and docList. It then reapplies the sub-user list. The client
	 * identity fields from preferences are left alone, as are lastDocId and the attached file
	 * path.
	 */
	private void reset() {
		txt_loadNo.setText("");
		txt_propertyAddress.setText("");
		txt_city.setText("");
		txt_Zipcode.setText("");
		txt_borrowerName.setText("");
		txt_borrowerPhone.setText("");
		txt_borrowerEmail.setText("");
		txt_FHACaseNo.setText("");
		txt_COEDate.setText("");
		txt_dueDate.setText("");
		txt_appraisalFee.setText("");
		txt_cardName.setText("");
		txt_cardNumber.setText("");
		txt_expirationDate.setText("");
		txt_securityCode.setText("");
		txt_payeeEmail.setText("");
		txt_payeeBillingAddress.setText("");
		txt_payeePhone.setText("");
		txt_payeeName.setText("");
		txt_billingCity.setText("");
		txt_billingZipcode.setText("");

		txt_echeckPayeeName.setText("");
		txt_echeckPayeePhone.setText("");
		txt_echeckPayeeEmail.setText("");
		txt_echeckRoutingNo.setText("");
		txt_echeckAccountNo.setText("");
		txt_echeckCheckNo.setText("");

		txt_paypalPayeeName.setText("");
		txt_paypalPayeePhone.setText("");
		txt_paypalPayeeEmail.setText("");

		txt_salesAgentName.setText("");
		txt_salesAgentPhone.setText("");
		txt_Notes.setText("");
		txt_fileName.setText("");
		
		// spinners() appends a County prompt and binds it. Clearing the list right after and
		// rebinding leaves the county spinner with no items until a state is picked, a case
		// validation's catch covers.
		spinners();
		countyArrayList.clear();
		spinnerAdapter(countyAdapter,countyArrayList,spinner_county);
		if(tableLayout!=null){tableLayout.removeAllViews();}
		docList.clear();
		// Passes the already loaded subUserName to the picker again, with this activity as
		// listener.
		spinner_subUsers.setItems(subUserName, "Sub-User(s)",this);
		// With spinnerBuffer dropped, the next order sends an empty CSubuserIDs unless sub-users
		// are picked again.
		spinnerBuffer = null;
	}
	
	// Dummy document request, only builds and logs the payload
	public int callDummyService() throws IOException, JSONException {

		JSONObject objDoc = new JSONObject();
		
		try {
			objDoc.put("DocId", 100);
			objDoc.put("sName", "Demo Test");
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The inner object is wrapped under objDoc and then turned into a string held in a form
		// pair of the same name; the method returns whatever valid already holds.
		nameValuePairs = new ArrayList<NameValuePair>();
		JSONObject DocumentDetailsNew = new JSONObject();
		DocumentDetailsNew.put("objDoc", objDoc);
		nameValuePairs.add(new BasicNameValuePair("objDoc", ""+DocumentDetailsNew));

		Log.i("objOrderInfo ===> ", ""+objDoc);
		Log.i("DocumentDetailsNew ===> ", ""+DocumentDetailsNew);

		JSONCreater jParser = new JSONCreater();
		
		Log.i("DummyService Response ===> ", result);
    	return valid;
	}
	
	/**
	 * Builds an objOrderInfo filled with empty values and sends it as one string property of a
	 * CreateOrder SOAP 1.1 request to WebServiceURL. The reply is cast to SoapObject and its first
	 * property read. All failures are only printed.
	 */
	private void callCreateOrderService1() {
			JSONObject objOrderInfo = new JSONObject();

			try {
				objOrderInfo.put("OrderId", 0);
				objOrderInfo.put("ETADate", 0);
				objOrderInfo.put("InspectionDate", "");
				objOrderInfo.put("DeviceID", "");
				objOrderInfo.put("UserTypeID", 0);
				objOrderInfo.put("UserID", 0);
				objOrderInfo.put("POccpncy", 0);
				objOrderInfo.put("PCnty", 0);
				objOrderInfo.put("CSubuserIDs", "");
				objOrderInfo.put("PSTE", "");
				objOrderInfo.put("LN", "");
				objOrderInfo.put("PADD", "");
				objOrderInfo.put("LDES", "");
				objOrderInfo.put("PCTY", "");
				objOrderInfo.put("BNME", "");
				objOrderInfo.put("PZIP", "");
				objOrderInfo.put("BPhne", "");
				objOrderInfo.put("BAltPhne", "");
				objOrderInfo.put("CBNME", "");
				objOrderInfo.put("CBPhne", "");
				objOrderInfo.put("CBAltPhne", "");
				objOrderInfo.put("PaymentMethod", "");
				objOrderInfo.put("CCType", "");
				objOrderInfo.put("NameOnCard", "");
				objOrderInfo.put("CCNo", "");
				objOrderInfo.put("SCode", "");
				objOrderInfo.put("BAddress", "");
				objOrderInfo.put("BCity", "");
				objOrderInfo.put("BStateID", "");
				objOrderInfo.put("BZip", "");
				objOrderInfo.put("PayPhne", "");
				objOrderInfo.put("PayEmail", "");
				objOrderInfo.put("PayName", "");
				objOrderInfo.put("RoutingNo", "");
				objOrderInfo.put("AccountNo", "");
				objOrderInfo.put("ChckNo", "");
				objOrderInfo.put("ExpDate", "");
				objOrderInfo.put("AName", "");
				objOrderInfo.put("APhne", "");
				objOrderInfo.put("LName", "");
				objOrderInfo.put("LAddress", "");
				objOrderInfo.put("Notes", "");
				objOrderInfo.put("PType", 0);
				objOrderInfo.put("LType", 0);
				objOrderInfo.put("FType", 0);
				objOrderInfo.put("IUType", 0);
				objOrderInfo.put("FHA", "");
				objOrderInfo.put("VA", "");
				objOrderInfo.put("FHACaseNo", "");
				objOrderInfo.put("COEDate", "");
				objOrderInfo.put("RDueDate", "");
				objOrderInfo.put("AppFee", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			SoapObject so = new SoapObject(
					"http://tempuri.org/", "CreateOrder");
			so.addProperty("objOrderInfo", objOrderInfo.toString());

			SoapSerializationEnvelope sse = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			sse.dotNet = true;

			sse.encodingStyle = "http://www.w3.org/2003/05/soap-encoding";
			sse.setOutputSoapObject(so);

			HttpTransportSE se = new HttpTransportSE(
					RensarixLibraryApplication.WebServiceURL);
			try {

				se.call("http://tempuri.org/CreateOrder", sse);
				System.out.println("before get response");
				sse.getResponse().toString();
				Object result = sse.getResult();
				System.out.println(sse.bodyIn.toString());
				SoapObject resps = (SoapObject) result;
				System.out.println("resp.getAttributeCount();      ====> "
						+ resps.getPropertyCount());
				SoapObject property = (SoapObject) resps.getProperty(0);

			} catch (UnknownHostException ue) {
				ue.printStackTrace();
			} catch (IOException IOE) {
				IOE.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	
	// Progress
	class ProgressGetSubUsersService extends AsyncTask<Void, Void, Void> {
		/**
		 * Shows a blocking progress dialog, loads the sub-users in the background, then hands
		 * subUserName to the picker. The picker is filled only if the dialog is still showing, the
		 * same guard every task here uses before touching the UI.
		 */
		ProgressDialog pd;
		int response;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ClientCreateNewOrder.this, "",
					"Collecting SubUsers...", true);
		}

		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
				Log.i("Response in Progress", "" + response);
				spinner_subUsers.setItems(subUserName, "Sub-User(s)",ClientCreateNewOrder.this);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// An IOException is only logged; onPostExecute then passes the picker whatever
				// subUserName holds.
				callGetSubUsersService();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}
	}
	class ProgressCreateOrderWebservice extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		int response;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ClientCreateNewOrder.this, "",
					"Please wait...", true);
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
				// response is 0 both when the server returns OrderID 0 and when doInBackground
				// caught an exception, so either case shows Cannot Create Order.
				if (response == 0) {
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ClientCreateNewOrder.this,"Cannot Create Order!");
					builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else if (response == -2) {
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ClientCreateNewOrder.this,RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ClientCreateNewOrder.this,"Order Created Successfully");
					builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									// The form is cleared only after the user acknowledges
									// success, so the entered data stays visible under the alert.
									reset();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Both caught exception types leave response at its default of 0.
				response = callCreateOrderService();

				
			} catch (IOException e) {
				e.printStackTrace();
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	class ProgressGetAppraisalFeeService extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String response;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ClientCreateNewOrder.this, "",
					"Please Wait...", true);
		}

		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
				Log.i("Response in Progress", "" + response);
				// An empty fee, from a failed or unparsable reply, leaves whatever fee the field
				// already shows.
				if(response.trim().length()>0){
					txt_appraisalFee.setText(response);
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				response = callGetAppralFeesService();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}
	}	
	/**
	 * Reads the whole file into memory when its size in KB, by integer division, is at most 51200,
	 * so files up to 52,429,823 bytes are accepted and 52,429,824 bytes are not. Larger files set
	 * isLargeFile and return null instead of throwing.
	 */
	public byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		
		// Get the size of the file
		long length = file.length();
		System.out.println("File length === >"+length);
		
		// Checking file is Lessthan 50MB
		if ((length/1024) <= 51200) {
			// Create the byte array to hold the data
			byte[] bytes = new byte[(int) length];

			// Read in the bytes
			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than asked for, so the loop keeps reading until the
			// array is full or the stream reports its end.
			while (offset < bytes.length
					&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}

			// Ensure all the bytes have been read in
			if (offset < bytes.length) {
				// Fewer bytes than the reported length closes the stream and throws.
				// ProgressUploadDocumentService turns that IOException into -3.
				is.close();
				throw new IOException("Could not completely read file " + file.getName());
			}

			// Close the input stream and return bytes
			is.close();
			return bytes;
		} else {
			is.close();
			isLargeFile = true;
			return null;
		}
	}
	class ProgressDeleteDocumentService extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		int response, index;
		/**
		 * index is the table-row position found when the row was tapped; that row is removed only
		 * after the success alert is acknowledged.
		 */
		ProgressDeleteDocumentService(int i){
			index = i;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses getParent() as the dialog context, unlike the create, sub-user and fee tasks,
			// which use this activity.
			pd = ProgressDialog.show(getParent(), "","Please wait...", true);
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
				Log.i("Response in Progress", "" + response);
				// Result 1 means success and 0 shows nothing; any other value, including -2 for an
				// unparsable reply, shows the server-problem alert.
				if (response == 1) {
					AlertDialog.Builder builder = RensarixLibraryApplication
							.alertTitle(ClientCreateNewOrder.this,
									"Deleted your document successfully.");
					builder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									tableLayout.removeViewAt(index);

								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else if (response != 0) {
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ClientCreateNewOrder.this,RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
						}	});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
		@Override
		protected Void doInBackground(Void... params) {

			try {
				response = callDeleteDocumentService();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}
	}	
	class ProgressUploadDocumentService extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		int response;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(getParent(), "",
					"Please wait...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
				Log.i("Response in Progress", "" + response);
				// Result codes: 1 uploaded, -3 rejected or unreadable file, -4 too large or out of
				// memory, 0 nothing shown, and anything else a server problem.
				if (response == 1) {
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ClientCreateNewOrder.this, "Uploaded your document successfully.");
					builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									// On success the document-type spinner gets a fresh adapter so
									// it returns to its prompt, and the file name is cleared.
									// addDocument then draws a row for the entry just appended to
									// docList.
									ArrayAdapter<String> docTypeAdapter = new ArrayAdapter<String>(ClientCreateNewOrder.this,
											android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.ClientDocumentType));
									docTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
									spinner_docType.setAdapter(docTypeAdapter);
									txt_fileName.setText("");
									addDocument();
								}
					});
					AlertDialog alert = builder.create();
					alert.show();
				} else if(response == -3){
		
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ClientCreateNewOrder.this, "You can upload only documents and images!");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else if(response == -4){
					
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ClientCreateNewOrder.this, "Sorry, You cannot upload this file wheather file is too large or device memory not enough to upload!");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									// Clearing isLargeFile here stops an earlier oversize file
									// from turning a later unreadable file's -3 into -4.
									isLargeFile = false;
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}else if (response != 0) {
					AlertDialog.Builder builder = RensarixLibraryApplication
							.alertTitle(ClientCreateNewOrder.this,
									RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
		@Override
		protected Void doInBackground(Void... params) {

			try {
				response = callUploadDocumentService();
			} catch (IOException e) {
				// The chosen file could not be opened or fully read.
				response = -3;
				e.printStackTrace();
			}

			return null;
		}
	}
	/**
	 * Inflates a row for the newest docList entry and appends it to the table. Tapping the row's
	 * name finds the row by its tag and passes the row's current child index to the delete task,
	 * which stays correct even after earlier deletions have shifted the rows.
	 */
	private void addDocument(){
		TableRow row = (TableRow) LayoutInflater.from(ClientCreateNewOrder.this).inflate(R.layout.documentmanager_listitem, null);
		tableLayout.addView(row);
		tableLayout.invalidate();
		final TextView txtview_docType = (TextView) row.findViewById(R.id.txtview_docType);
		final TextView txtview_docName = (TextView) row.findViewById(R.id.txtview_docName);
		final TextView txtview_uploadDate = (TextView) row.findViewById(R.id.txtview_uploadDate);
		
		// Must be called right after a successful upload has appended to docList; with an empty
		// docList, position is -1 and get throws.
		final int position = (docList.size()-1);
		txtview_docType.setText(docList.get(position).docType);
		txtview_docName.setText(docList.get(position).docName);
		txtview_uploadDate.setText(docList.get(position).date);
		
				// Rows are matched by this tag, and it is also the row's index in docList.
				row.setTag(position);
				txtview_docName.setTag(position);
				txtview_docName.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Log.i("Remove Index ", ""+(Integer)v.getTag());
                        // Table child positions shift as rows are deleted while docList indices do
                        // not, which is why the row is found by tag rather than by using the tag
                        // as a child index.
                        int childCount = tableLayout.getChildCount();
						for (int i = 0; i < childCount; i++) {
							TableRow table = (TableRow) tableLayout.getChildAt(i);
								if ((Integer)v.getTag() == table.getTag()) {
									final int index = i;
									final int position = ((Integer)v.getTag());
									AlertDialog.Builder builder = RensarixLibraryApplication
											.alertTitle(
													ClientCreateNewOrder.this,
													"Are you sure to View/Delete "
															+ docList
																	.get(position).docName
															+ " document?");
									builder.setPositiveButton(
											"View",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													// View opens the document's URL through a hosted
													// document viewer in a WebView shown inside a
													// dialog. The URL is encoded so its own query
													// characters survive as a single parameter.
													WebView webview = new WebView(
															ClientCreateNewOrder.this);
													webview.getSettings()
															.setJavaScriptEnabled(
																	true);
													String documentURL = docList
															.get(position).docURL;
													webview.loadUrl("https://docs.google.com/gview?embedded=true&url="
															+ Uri.encode(documentURL));
													new AlertDialog.Builder(ClientCreateNewOrder.this).setView(webview).show();
												}
											})
											.setNeutralButton(
													"Delete",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															// Delete records the document's server ID and passes
															// the row's current child index, so only that row is
															// removed on success.
															deleteDocId = docList
																	.get(position).docID;
															new ProgressDeleteDocumentService(index).execute();
														}
													})
											.setNegativeButton(
													"Cancel",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.dismiss();
														}
													});
									AlertDialog alert = builder.create();
									alert.show();
									break;
								}
							}
						}
				});
	}
	
	/**
	 * Reads the picked file and rejects audio and video by MIME type or extension. When raw bytes
	 * are unavailable it falls back to the image in bm, then posts the Base64 document with its
	 * type, extension, name, device ID and lastDocId. On Result 1 it records the returned document
	 * in docList and advances lastDocId. It returns the code ProgressUploadDocumentService shows.
	 */
	public int callUploadDocumentService() throws IOException{
		try{
			byte []myAttachmentFile = getBytesFromFile(new File(AttachedImagePath));
			// Records whether raw bytes were read, because myAttachmentFile may be replaced by the
			// bitmap's JPEG bytes and the extension must then be .jpg.
			boolean readFromFile = myAttachmentFile != null;
	        String mimeType = getMimeType(AttachedImagePath);
	        System.err.println("MimeType in Document Upload : "+mimeType);
	        if(mimeType!=null ){
	        	// The type filter runs before the null check, so an oversize audio or video file
	        	// still reports -3 rather than -4.
	        	if(mimeType.contains("audio") || mimeType.contains("video") || mimeType.contains("media") || AttachedImagePath.endsWith(".mp4")
	        	|| AttachedImagePath.endsWith(".mp3") || AttachedImagePath.endsWith(".m4a") || AttachedImagePath.endsWith(".3gp")
	        	|| AttachedImagePath.endsWith(".pla") || AttachedImagePath.endsWith(".aac") || AttachedImagePath.endsWith(".ota")
	        	|| AttachedImagePath.endsWith(".imy") || AttachedImagePath.endsWith(".ogg") || AttachedImagePath.endsWith(".mkv")
	        	|| AttachedImagePath.endsWith(".wav") || AttachedImagePath.endsWith(".ts") || AttachedImagePath.endsWith(".mid")
	        	|| AttachedImagePath.endsWith(".xmf") || AttachedImagePath.endsWith("mxmf"))
	    	        return -3;
	        	else{
	        		// Without raw bytes, an image in bm is re-encoded; otherwise the result is -4
	        		// if the size check rejected the file and -3 in any other case.
	        		if(myAttachmentFile==null){
	        			if(bm!=null){
	        				myAttachmentFile = MMSImageBitMapToByteArray();
	        			}
	        			else{
	        				if(isLargeFile)
	        		        	return -4;
	        				else
	        		        	return -3;
	        			}
	        		}
	        	}
	        }
	        else{
	        	if(myAttachmentFile==null){
	    			if(bm!=null){
	    				myAttachmentFile = MMSImageBitMapToByteArray();
	    			}
	    			else{
	    				if(isLargeFile)
	    		        	return -4;
	    				else
	    		        	return -3;
	    			}
	    		}	        		
	        }
	        
	    	nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("UserType", String.valueOf(userTypeId)));
			nameValuePairs.add(new BasicNameValuePair("UID", String.valueOf(userId)));
			nameValuePairs.add(new BasicNameValuePair("DOCTYPE", String.valueOf(spinnerDocTypeStr)));
			nameValuePairs.add(new BasicNameValuePair("Document", String.valueOf(Base64.encode(myAttachmentFile))));
			// Ext is the text from the original name's last dot onward, so report.pdf gives .pdf.
			// A name without a dot makes substring throw StringIndexOutOfBoundsException, which is
			// caught below as -3.
			if(bm!=null && !readFromFile)
				nameValuePairs.add(new BasicNameValuePair("Ext", ".jpg"));
			else
				nameValuePairs.add(new BasicNameValuePair("Ext", String.valueOf(OringinalFileName.substring(OringinalFileName.lastIndexOf(".")))));
			nameValuePairs.add(new BasicNameValuePair("sFileName", String.valueOf(OringinalFileName)));
			nameValuePairs.add(new BasicNameValuePair("DeviceID", String.valueOf(deviceId)));
			// LastDocID gives the server the ID of the previous upload on this screen, or 0 for
			// the first.
			nameValuePairs.add(new BasicNameValuePair("LastDocID", String.valueOf(lastDocId)));
			
			Log.i("UserType ===> ", String.valueOf(userTypeId));
			Log.i("userId ===> ", String.valueOf(userId));
			Log.i("OrderID ===> ", String.valueOf(getIntent().getLongExtra("OrderID", 0)));
			Log.i("DOCTYPE ===> ", String.valueOf(spinnerDocTypeStr));
			Log.i("Document ===> ", String.valueOf(Base64.encode(myAttachmentFile)));
			if(bm!=null && !readFromFile)
				Log.i("Ext ===> ", ".jpg");
			else
				Log.i("Ext ===> ", String.valueOf(OringinalFileName.substring(OringinalFileName.lastIndexOf("."))));
			Log.i("sFileName ===> ", String.valueOf(OringinalFileName));
			Log.i("DeviceID ===> ", String.valueOf(deviceId));
			Log.i("LastDocID ===> ", String.valueOf(lastDocId));
	
			JSONParser jParser = new JSONParser();
			result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL
					+ "/" + RensarixLibraryApplication.UploadCreateDocumentMethod, nameValuePairs);
			Log.i("UploadCreateDocumentMethod Result ===> ", result);
			// Network and server problem strings are shown as a toast and then fail JSON parsing,
			// returning -2. A reply mentioning Maximum request length exceeded returns -4 at once.
			if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)
					|| result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)){
				getParent().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
					}
				});
			} else if(result.contains("Maximum request length exceeded")){
					validInt = -4;
					return validInt;
			}
				try {
					JSONObject js = new JSONObject(result);
					// Only Result 1 adds a DocumentDetails, with uploadedBy left empty; other
					// codes are passed back unchanged.
					validInt = js.getInt("Result");
					if(validInt==1){
						DocumentDetails documentDetails = new DocumentDetails();
						documentDetails.docID = js.getInt("LastDOCID");
						documentDetails.date = js.getString("DATE");
						documentDetails.docName = js.getString("DOCNAME");
						documentDetails.docType = js.getString("DOCTYPE");
						documentDetails.docURL = js.getString("DOCURL");
						documentDetails.uploadedBy = "";
						
						lastDocId = js.getInt("LastDOCID");
						docList.add(documentDetails);
					}
					Log.i("Result", ""+validInt);

				} catch (JSONException e) {
					validInt = -2;
					e.printStackTrace();
				}
			}catch (IndexOutOfBoundsException ie) {
		       	ie.printStackTrace();
		       	validInt = -3;
			} catch(OutOfMemoryError oe){
				// An OutOfMemoryError from reading or encoding, including the one
				// MMSImageBitMapToByteArray rethrows, becomes -4.
				oe.printStackTrace();
				validInt = -4;
			}
		return validInt;
	}
	
	/**
	 * Sends the file as a multipart form part instead of a Base64 field, with the same other
	 * fields, to a fixed endpoint, and parses the reply the same way. validInt keeps its previous
	 * value when the response has no entity.
	 */
	public int callUploadDocumentService1() throws IOException{
		
		         final File file = new File(AttachedImagePath);
		         HttpClient client = new DefaultHttpClient();
		         HttpPost post = new HttpPost("http://203.0.113.78/app/StagingService.asmx/ZZZZZZUploadCreateDocuments");
		         System.out.println("URL  : "+post.getURI());
		         FileBody bin = new FileBody(file);
		         Charset chars = Charset.forName("UTF-8");
		         MultipartEntity reqEntity = new MultipartEntity();
		         reqEntity.addPart("Document", bin);
		         reqEntity.addPart("UserType", new StringBody("" + userTypeId));
		         reqEntity.addPart("UID", new StringBody("" + userId));
		         reqEntity.addPart("DOCTYPE", new StringBody("" + spinnerDocTypeStr));
		         reqEntity.addPart("Ext", new StringBody(""+OringinalFileName.substring(OringinalFileName.lastIndexOf("."))));
		         reqEntity.addPart("sFileName", new StringBody(""+OringinalFileName));
		         reqEntity.addPart("DeviceID", new StringBody(""+deviceId));
		         reqEntity.addPart("LastDocID", new StringBody(""+lastDocId));
		         post.setEntity(reqEntity);
		         HttpResponse response = client.execute(post);
		         HttpEntity resEntity = response.getEntity();
		         if (resEntity != null) {
		        	 	 result = EntityUtils.toString(resEntity);
		        	 	 System.out.println(result);
		        	 	 
		        	 	if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)
								|| result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)){
							getParent().runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
								}
							});
						} 
							try {
								JSONObject js = new JSONObject(result);
								validInt = js.getInt("Result");
								if(validInt==1){
									DocumentDetails documentDetails = new DocumentDetails();
									documentDetails.docID = js.getInt("LastDOCID");
									documentDetails.date = js.getString("DATE");
									documentDetails.docName = js.getString("DOCNAME");
									documentDetails.docType = js.getString("DOCTYPE");
									documentDetails.docURL = js.getString("DOCURL");
									documentDetails.uploadedBy = "";
									
									lastDocId = js.getInt("LastDOCID");
									docList.add(documentDetails);
								}
								Log.i("Result", ""+validInt);

							} catch (JSONException e) {
								validInt = -2;
								e.printStackTrace();
							}
		         }

				Log.i("UserType ===> ", String.valueOf(userTypeId));
				Log.i("userId ===> ", String.valueOf(userId));
				Log.i("OrderID ===> ", String.valueOf(getIntent().getLongExtra("OrderID", 0)));
				Log.i("DOCTYPE ===> ", String.valueOf(spinnerDocTypeStr));
				Log.i("Document ===> ", "");
				Log.i("Ext ===> ", String.valueOf(OringinalFileName.substring(OringinalFileName.lastIndexOf("."))));
				Log.i("sFileName ===> ", String.valueOf(OringinalFileName));
				Log.i("DeviceID ===> ", String.valueOf(deviceId));
				Log.i("LastDocID ===> ", String.valueOf(lastDocId));
		         
		return validInt;
	}
	
	/**
	 * Posts deleteDocId to DeleteCreateDocument and returns its Result, or -2 when the reply is
	 * not JSON. Network and server problem strings are shown as a toast first and then end at -2.
	 */
	public int callDeleteDocumentService() throws IOException {
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("DocumentID", String.valueOf(deleteDocId)));
		Log.i("DocumentID ===> ", String.valueOf(deleteDocId));
		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL
				+ "/" + RensarixLibraryApplication.DeleteCreateDocument, nameValuePairs);
		Log.i("DeleteCreateDocument Result ===> ", result);
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)|| result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			getParent().runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), result,Toast.LENGTH_LONG).show();
				}
			});
		}
			try{
			JSONObject js = new JSONObject(result);
			validInt = js.getInt("Result");
			
			Log.i("Result", "" + validInt);
			}catch (JSONException e) {
				validInt = -2;
				e.printStackTrace();
			}
		return validInt;
	}
	
	// NetStatus method for checking the Network connection
		public boolean NetStatus() {
			// Returns true only when an active network is both available and connected. Otherwise
			// it shows a No Network Connection Found alert whose Ok opens the airplane-mode
			// settings, and returns false so callers skip their request.
			ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean isConnected = false;
			if ((connec.getActiveNetworkInfo() == null)
					|| (!connec.getActiveNetworkInfo().isAvailable() || !connec
							.getActiveNetworkInfo().isConnected())) {
				AlertDialog.Builder builder = RensarixLibraryApplication
						.alertTitle(ClientCreateNewOrder.this,
								"No Network Connection Found.");

				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ClientCreateNewOrder.this.startActivityForResult(new Intent(
										Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			} else {
				isConnected = true;
			}
			return isConnected;
		}	
		/**
		 * The empty override means the back key does nothing on this screen.
		 */
		@Override
		public void onBackPressed() {
			
		}
		/**
		 * selected is indexed like subUserName, so index 0 is the Select All prompt. For each
		 * checked name, every sub-user ID with that exact name is appended, giving for example
		 * 7,12, so duplicate names add all their IDs. A fresh buffer is built on every callback,
		 * replacing the previous selection.
		 */
		@Override
		public void onItemsSelected(boolean[] selected) {
			spinnerBuffer = new StringBuffer();
			 for (int i = 0; i < subUserName.size(); i++) {
			        if (selected[i]) {
			                for (Map.Entry<Long, String> entry : subUserHashMap.entrySet()) {
			        		    if(entry.getValue().equals(subUserName.get(i).toString())){
			        		    	System.out.println("Subuser Keys : "+String.valueOf(entry.getKey()));
			        		    	if(spinnerBuffer.toString().trim().length()>0)
			    						spinnerBuffer.append(",").append(entry.getKey());
			    					else
			    						spinnerBuffer.append(entry.getKey());
			        		    }
			        		}
			        }
			}
		}
		/**
		 * Compresses bm as JPEG at quality 100. An OutOfMemoryError is rethrown so the upload can
		 * answer -4, while any other exception leaves the result null.
		 */
		protected byte[] MMSImageBitMapToByteArray() {
			byte[] bs = null;
			try {
				Bitmap bmp = bm;
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				bs = stream.toByteArray();
				
			} catch (OutOfMemoryError  e) {
				throw e;
			} catch (Exception e) {
				
			}
			return bs;
		}
		/**
		 * Maps the extension taken from the path through the platform MIME table. An unknown
		 * extension yields null, which sends the upload down the branch that skips the audio and
		 * video filter.
		 */
		public static String getMimeType(String url) {
		    String type = null;
		    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		    if (extension != null) {
		        MimeTypeMap mime = MimeTypeMap.getSingleton();
		        type = mime.getMimeTypeFromExtension(extension);
		    }
		    return type;
		}
}
