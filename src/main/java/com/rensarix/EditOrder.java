/*
 * Loads one order's details into an editable form and posts the edited values back. onAttach reads
 * the user, the user type and the "OrderID" argument. onCreateView finds the fields, fills the
 * billing-state list from the local database before the spinners wrap it, and starts
 * ProgressGetOrderDetails: its background call parses the reply into editOrderDetailsParcel, and
 * its UI step runs bindDetails. Save runs ProgressEditOrder, which builds a JSON body from the
 * fields. The payment radio group picks which card, eCheck or PayPal section is shown.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.Toast;

import com.rensarix.DB.RensarixDB;
import com.rensarix.core.JSONCreater;
import com.rensarix.core.JSONParser;
import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.parcels.EditOrderDetailsParcel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Staff screen that loads one order (the long "OrderID" argument), lets the order, appraiser
 * and payment fields be edited and saves them with EditOrderDetails.
 */
public class EditOrder extends Fragment {

	Context ctx;
	View view;
	long userId;
	long orderId;
	int userTypeId;
	/**
	 * Written on the background thread only after a full parse with a Result of 1, and read by
	 * bindDetails in onPostExecute after doInBackground has returned.
	 */
	EditOrderDetailsParcel editOrderDetailsParcel;
	EditText txt_orderNo, txt_trackingNo, txt_stateLicenceNo, txt_dateOrdered,
			txt_appraiserInfoFirstLastName, txt_appraiserInfoInspectionDate,
			txt_appraiserInfoAppraiserUserName, txt_appraiserInfoAppraiserFee,
			txt_appraiserInfoEstimatedETA, txt_appraiserInfoDueDate;
	LinearLayout layout_creditCard, layout_eCheck, layout_paypal;
	RadioButton radio_creditCard, radio_eCheck, radio_paypal;
	Spinner spinner_paymentMethod, spinner_creditCardType, spinner_billingState, spinner_echeckPaymentMethod;
	EditText txt_cardName, txt_cardNumber, txt_expirationDate, txt_securityCode, txt_payeeName,
			txt_payeePhone, txt_payeeEmail, txt_payeeBillingAddress, txt_billingCity, txt_billingZipcode;
	EditText txt_echeckPayeeName, txt_echeckPayeePhone, txt_echeckPayeeEmail, txt_echeckRoutingNo,
			txt_echeckAccountNo, txt_echeckCheckNo;
	EditText txt_paypalPayeeName, txt_paypalPayeePhone, txt_paypalPayeeEmail;
	/**
	 * Holds the placeholder "Select Billing State" at index 0 and then the state names from the
	 * database. It is shared by the spinner adapter, getStateName and bindDetails' indexOf, so
	 * when the list is filled, index 0 means no state.
	 */
	List<String> billingStateArrayList = new ArrayList<String>();
	/**
	 * Shared by both service calls; each call resets nameValuePairs and overwrites result and
	 * validInt.
	 */
	private List<NameValuePair> nameValuePairs;
	private String result;
	private int validInt;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		SharedPreferences LoginPreferences = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		userId = LoginPreferences.getLong("ID", 0);
		// The user type falls back to clientID when none is stored; it is sent as UserTypeID.
		userTypeId = LoginPreferences.getInt("UserTypeId", RensarixLibraryApplication.clientID);
		// The arguments must carry "OrderID" before attach; with no arguments Bundle this call
		// throws, and a missing key reads as 0.
		orderId = getArguments().getLong("OrderID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.editorder, null);

		Button btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the previous screen without saving.
				getFragmentManager().popBackStack();
			}
		});
		Button btn_save = (Button) view.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetStatus()) {
					new ProgressEditOrder().execute();
				}
			}
		});

		txt_orderNo = (EditText) view.findViewById(R.id.txt_orderNo);
		txt_trackingNo = (EditText) view.findViewById(R.id.txt_trackingNo);
		txt_stateLicenceNo = (EditText) view.findViewById(R.id.txt_stateLicenceNo);
		txt_dateOrdered = (EditText) view.findViewById(R.id.txt_dateOrdered);
		txt_appraiserInfoFirstLastName = (EditText) view.findViewById(R.id.txt_appraiserInfoFirstLastName);
		txt_appraiserInfoInspectionDate = (EditText) view.findViewById(R.id.txt_appraiserInfoInspectionDate);
		txt_appraiserInfoAppraiserUserName = (EditText) view.findViewById(R.id.txt_appraiserInfoAppraiserUserName);
		txt_appraiserInfoAppraiserFee = (EditText) view.findViewById(R.id.txt_appraiserInfoAppraiserFee);
		txt_appraiserInfoEstimatedETA = (EditText) view.findViewById(R.id.txt_appraiserInfoEstimatedETA);
		txt_appraiserInfoDueDate = (EditText) view.findViewById(R.id.txt_appraiserInfoDueDate);

		layout_creditCard = (LinearLayout) view.findViewById(R.id.layout_creditCard);
		layout_eCheck = (LinearLayout) view.findViewById(R.id.layout_eCheck);
		layout_paypal = (LinearLayout) view.findViewById(R.id.layout_paypal);

		radio_creditCard = (RadioButton) view.findViewById(R.id.radio_creditCard);
		radio_eCheck = (RadioButton) view.findViewById(R.id.radio_eCheck);
		radio_paypal = (RadioButton) view.findViewById(R.id.radio_paypal);

		spinner_creditCardType = (Spinner) view.findViewById(R.id.spinner_creditCardType);
		spinner_paymentMethod = (Spinner) view.findViewById(R.id.spinner_paymentMethod);
		txt_cardName = (EditText) view.findViewById(R.id.txt_cardName);
		txt_cardNumber = (EditText) view.findViewById(R.id.txt_cardNumber);
		txt_expirationDate = (EditText) view.findViewById(R.id.txt_expirationDate);
		txt_securityCode = (EditText) view.findViewById(R.id.txt_securityCode);
		txt_payeeEmail = (EditText) view.findViewById(R.id.txt_payeeEmail);
		txt_payeeName = (EditText) view.findViewById(R.id.txt_payeeName);
		txt_payeeBillingAddress = (EditText) view.findViewById(R.id.txt_payeeBillingAddress);
		txt_payeePhone = (EditText) view.findViewById(R.id.txt_payeePhone);
		txt_billingCity = (EditText) view.findViewById(R.id.txt_billingCity);
		spinner_billingState = (Spinner) view.findViewById(R.id.spinner_billingState);
		txt_billingZipcode = (EditText) view.findViewById(R.id.txt_billingZipcode);

		spinner_echeckPaymentMethod = (Spinner) view.findViewById(R.id.spinner_echeckPaymentMethod);
		txt_echeckPayeeName = (EditText) view.findViewById(R.id.txt_echeckPayeeName);
		txt_echeckPayeePhone = (EditText) view.findViewById(R.id.txt_echeckPayeePhone);
		txt_echeckPayeeEmail = (EditText) view.findViewById(R.id.txt_echeckPayeeEmail);
		txt_echeckRoutingNo = (EditText) view.findViewById(R.id.txt_echeckRoutingNo);
		txt_echeckAccountNo = (EditText) view.findViewById(R.id.txt_echeckAccountNo);
		txt_echeckCheckNo = (EditText) view.findViewById(R.id.txt_echeckCheckNo);

		txt_paypalPayeeName = (EditText) view.findViewById(R.id.txt_paypalPayeeName);
		txt_paypalPayeePhone = (EditText) view.findViewById(R.id.txt_paypalPayeePhone);
		txt_paypalPayeeEmail = (EditText) view.findViewById(R.id.txt_paypalPayeeEmail);

		// Must run before spinners(), because the billing-state adapter wraps
		// billingStateArrayList, which states() fills in place.
		states("Select Billing State", billingStateArrayList);
		spinners();

		RadioGroup radioGroup_paymentInfo = (RadioGroup) view.findViewById(R.id.radioGroup_paymentInfo);
		// Shows only the section for the checked method; the other two are GONE, so they take no
		// space.
		radioGroup_paymentInfo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_creditCard:
					layout_creditCard.setVisibility(View.VISIBLE);
					layout_eCheck.setVisibility(View.GONE);
					layout_paypal.setVisibility(View.GONE);
					break;
				case R.id.radio_eCheck:
					layout_paypal.setVisibility(View.GONE);
					layout_creditCard.setVisibility(View.GONE);
					layout_eCheck.setVisibility(View.VISIBLE);
					break;
				case R.id.radio_paypal:
					layout_paypal.setVisibility(View.VISIBLE);
					layout_creditCard.setVisibility(View.GONE);
					layout_eCheck.setVisibility(View.GONE);
					break;
				}
				// Every switch of payment method clears all three payee e-mail fields, whichever
				// section is shown.
				txt_paypalPayeeEmail.setText("");
				txt_payeeEmail.setText("");
				txt_echeckPayeeEmail.setText("");
			}
		});

		txt_appraiserInfoEstimatedETA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both date fields share EstDatePickerFragment, which writes its result straight
				// into the field passed in.
				new EstDatePickerFragment(txt_appraiserInfoEstimatedETA).show(getFragmentManager(), "datePicker");
			}
		});
		txt_expirationDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new EstDatePickerFragment(txt_expirationDate).show(getFragmentManager(), "datePicker");
			}
		});

		if (NetStatus()) {
			new ProgressGetOrderDetails().execute();
		}
		return view;
	}

	/**
	 * Both payment-method spinners use the PaymentMethod array. The credit-card type spinner's
	 * position is what gets saved as CCType.
	 */
	void spinners() {
		ArrayAdapter<String> paymentMethodAdapter = new ArrayAdapter<String>(ctx,
				android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.PaymentMethod));
		paymentMethodAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinner_paymentMethod.setAdapter(paymentMethodAdapter);

		ArrayAdapter<String> echeckPaymentMethodAdapter = new ArrayAdapter<String>(ctx,
				android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.PaymentMethod));
		echeckPaymentMethodAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinner_echeckPaymentMethod.setAdapter(echeckPaymentMethodAdapter);

		ArrayAdapter<String> creditCardTypeAdapter = new ArrayAdapter<String>(ctx,
				android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.CreditCardType));
		creditCardTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinner_creditCardType.setAdapter(creditCardTypeAdapter);

		ArrayAdapter<String> billingStateAdapter = new ArrayAdapter<String>(ctx,
				android.R.layout.simple_spinner_item, billingStateArrayList);
		billingStateAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinner_billingState.setAdapter(billingStateAdapter);
	}

	// State Values From DB
	private void states(String firstString, List<String> list) {
		// Cleared first so that a repeated onCreateView, such as a return from the back stack,
		// does not append the states twice. The placeholder is added only when the query has rows,
		// so an empty table leaves the list empty.
		list.clear();
		RensarixDB rensarixDb = new RensarixDB(ctx);
		rensarixDb.openDataBase();
		Cursor c = rensarixDb.getState();
		if (c != null) {
			if (c.moveToFirst()) {
				list.add(firstString);
				do {
					list.add(c.getString(c.getColumnIndex("StateName")));
				} while (c.moveToNext());
			}
			c.close();
		}
		rensarixDb.close();
	}

	// StateID of a state name From DB, 0 when there is none
	private int getStateId(String state) {
		int stateId = 0;
		RensarixDB rensarixDb = new RensarixDB(ctx);
		rensarixDb.openDataBase();
		Cursor c = rensarixDb.getStateID(state);
		if (c != null) {
			// Only the first row is read when several match the name.
			if (c.moveToFirst())
				stateId = c.getInt(c.getColumnIndex("StateID"));
			c.close();
		}
		rensarixDb.close();
		return stateId;
	}

	// The billing state name whose StateID is the given one, "" for 0 or an unknown ID
	private String getStateName(int stateId) {
		// Called on the background thread from callGetOrderDetailsService; billingStateArrayList
		// is filled in onCreateView before that task starts, so the names are there to match.
		String stateName = "";
		if (stateId == 0)
			return stateName;
		RensarixDB rensarixDb = new RensarixDB(ctx);
		rensarixDb.openDataBase();
		// Starts at 1 to skip the placeholder and stops at the first match. Each name is looked up
		// with its own query, so n states cost up to n queries; for example, ID 5 ends at the name
		// whose row reports StateID 5.
		for (int i = 1; i < billingStateArrayList.size() && stateName.length() == 0; i++) {
			Cursor c = rensarixDb.getStateID(billingStateArrayList.get(i));
			if (c != null) {
				if (c.moveToFirst() && c.getInt(c.getColumnIndex("StateID")) == stateId)
					stateName = billingStateArrayList.get(i);
				c.close();
			}
		}
		rensarixDb.close();
		return stateName;
	}

	/**
	 * Runs on the UI thread after a Result of 1 only, when editOrderDetailsParcel is filled.
	 */
	void bindDetails() {
		EditOrderDetailsParcel p = editOrderDetailsParcel;
		txt_orderNo.setText(p.getOrderNo());
		txt_trackingNo.setText(p.getTrackingNo());
		txt_stateLicenceNo.setText(p.getStateLicenseNo());
		txt_dateOrdered.setText(p.getDateOrdered());
		txt_appraiserInfoFirstLastName.setText(p.getAssignedAppraiserName());
		txt_appraiserInfoInspectionDate.setText(p.getInspectionDate());
		txt_appraiserInfoAppraiserUserName.setText(p.getAppraiserUsername());
		txt_appraiserInfoAppraiserFee.setText(p.getAppraiserFee());
		txt_appraiserInfoEstimatedETA.setText(p.getEstimatedDate());
		txt_appraiserInfoDueDate.setText(p.getDueDate());

		// The radio comes first: its listener clears the payee e-mails filled below.
		EditText payeeName = null, payeePhone = null, payeeEmail = null;
		// Methods "1", "2" and "3" select credit card, eCheck and PayPal, the same codes
		// callEditOrderService sends. Any other value checks no radio and writes no payee fields.
		if (p.getPaymentMethod().equals("1")) {
			radio_creditCard.setChecked(true);
			payeeName = txt_payeeName;
			payeePhone = txt_payeePhone;
			payeeEmail = txt_payeeEmail;
		} else if (p.getPaymentMethod().equals("2")) {
			radio_eCheck.setChecked(true);
			payeeName = txt_echeckPayeeName;
			payeePhone = txt_echeckPayeePhone;
			payeeEmail = txt_echeckPayeeEmail;
		} else if (p.getPaymentMethod().equals("3")) {
			radio_paypal.setChecked(true);
			payeeName = txt_paypalPayeeName;
			payeePhone = txt_paypalPayeePhone;
			payeeEmail = txt_paypalPayeeEmail;
		}
		if (payeeName != null) {
			payeeName.setText(p.getPayeeName());
			payeePhone.setText(p.getPayeePhone());
			payeeEmail.setText(p.getPayeeEmail());
		}
		// The card, billing and eCheck fields are filled whatever the method is, including
		// sections that are hidden.
		txt_cardName.setText(p.getNameOnCard());
		txt_cardNumber.setText(p.getCardNo());
		txt_expirationDate.setText(p.getExpiryDate());
		txt_securityCode.setText(p.getSecurityCode());
		txt_payeeBillingAddress.setText(p.getBillingAddress());
		txt_billingCity.setText(p.getBillingCity());
		txt_billingZipcode.setText(p.getBillingZip());
		txt_echeckRoutingNo.setText(p.getRoutingNo());
		txt_echeckAccountNo.setText(p.getAccountNo());
		txt_echeckCheckNo.setText(p.getCheckNo());
		// CCType is a spinner position, the same number callEditOrderService saves; for example,
		// "2" selects the third card type. Text that is not a number is logged and the spinner
		// stays where it was.
		try {
			if (p.getCreditCardType().length() > 0)
				spinner_creditCardType.setSelection(Integer.parseInt(p.getCreditCardType()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// BillingState holds the state's name, "" when none
		int position = billingStateArrayList.indexOf(p.getBillingState());
		// indexOf gives -1 for a name not in the list and 0 for the placeholder, and both select
		// the placeholder; for example, "" gives -1 and then 0.
		spinner_billingState.setSelection(position > 0 ? position : 0);
	}

	class ProgressGetOrderDetails extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		int response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Please Wait...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The reply is applied only while the progress dialog is still showing.
			if (pd.isShowing()) {
				pd.dismiss();
				if (response == 1) {
					bindDetails();
				} else {
					// On any failure, OK pops the screen back, since there is no loaded order to
					// edit.
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							getFragmentManager().popBackStack();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			response = callGetOrderDetailsService();
			return null;
		}
	}

	/**
	 * Sends UID, OID and UserTypeID and fills editOrderDetailsParcel on a Result of 1. Returns the
	 * Result, or -2 when the reply cannot be parsed or a needed key is absent.
	 */
	public int callGetOrderDetailsService() {
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UID", "" + userId));
		nameValuePairs.add(new BasicNameValuePair("OID", "" + orderId));
		nameValuePairs.add(new BasicNameValuePair("UserTypeID", "" + userTypeId));

		Log.i("UserID ===> ", "" + userId);
		Log.i("OrderNo ===> ", "" + orderId);
		Log.i("userTypeId ===> ", "" + userTypeId);

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/" + RensarixLibraryApplication.GetOrderDetails, nameValuePairs);
		Log.i("EditOrder Details Response ===> ", result);
		// The toast only warns; parsing continues, and a problem string that is not JSON gives -2.
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}
		try {
			JSONObject js = new JSONObject(result);
			validInt = js.getInt("Result");
			if (validInt == 1) {
				// The parcel is filled locally and assigned only after every key has been read.
				// getString and getJSONObject throw for an absent key, so a missing key leaves
				// editOrderDetailsParcel as it was.
				EditOrderDetailsParcel p = new EditOrderDetailsParcel();
				p.setOrderID(orderId);
				p.setOrderNo(js.getString("ONo").trim());
				p.setAssignedAppraiserName(js.getString("AssignedAppraiser").trim());

				JSONObject PropertyInfo = js.getJSONObject("PropertyInfo");
				p.setDateOrdered(PropertyInfo.getString("DtOrderd").trim());
				p.setDueDate(PropertyInfo.getString("DueDate").trim());

				JSONObject AdditionalInfo = js.getJSONObject("AdditionalInfo");
				p.setStateLicenseNo(AdditionalInfo.getString("SLicenceNo").trim());
				p.setInspectionDate(AdditionalInfo.getString("IDate").trim());
				p.setEstimatedDate(AdditionalInfo.getString("EstETA").trim());
				p.setTrackingNo(AdditionalInfo.getString("TrackingNo").trim());

				JSONObject StaffOtherInfo = js.getJSONObject("StaffOtherInfo");
				p.setAppraiserFee(StaffOtherInfo.getString("AppraiserFees").trim());
				p.setAppraiserUsername(StaffOtherInfo.getString("AppraiserUserName").trim());

				JSONObject PaymentInfo = js.getJSONObject("PaymentInfo");
				p.setPaymentMethod(PaymentInfo.getString("PaymentMethod").trim());
				p.setPayeeName(PaymentInfo.getString("PayName").trim());
				p.setPayeePhone(PaymentInfo.getString("PayPhne").trim());
				p.setPayeeEmail(PaymentInfo.getString("PayEmail").trim());
				p.setNameOnCard(PaymentInfo.getString("NameOnCard").trim());
				p.setCardNo(PaymentInfo.getString("CCNo").trim());
				p.setExpiryDate(PaymentInfo.getString("ExpDate").trim());
				p.setSecurityCode(PaymentInfo.getString("SCode").trim());
				p.setCreditCardType(PaymentInfo.getString("CCType").trim());
				p.setBillingAddress(PaymentInfo.getString("BAddress").trim());
				p.setBillingCity(PaymentInfo.getString("BCity").trim());
				p.setBillingZip(PaymentInfo.getString("BZip").trim());
				p.setRoutingNo(PaymentInfo.getString("RoutingNo").trim());
				p.setAccountNo(PaymentInfo.getString("AccountNo").trim());
				p.setCheckNo(PaymentInfo.getString("ChckNo").trim());
				// The numeric state ID is turned into its name through the local database so that
				// bindDetails can find it in the spinner's list; 0 or an unknown ID gives "".
				p.setBillingState(getStateName(PaymentInfo.getInt("BStateID")));
				editOrderDetailsParcel = p;
			}
		} catch (JSONException e) {
			validInt = -2;
			e.printStackTrace();
		}
		return validInt;
	}

	/**
	 * Saves the form behind a progress dialog. On a Result of 1, the alert's OK pops back to the
	 * previous screen; otherwise a server-problem alert keeps the form open for another try.
	 */
	class ProgressEditOrder extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		int response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Please wait...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
				if (response == 1) {
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Order Updated Successfully!");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							getFragmentManager().popBackStack();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			response = callEditOrderService();
			return null;
		}
	}

	// Text of a date field, or the default date when it is empty
	private String dateText(EditText editText) {
		// Text that is only whitespace counts as empty.
		if (editText.getText().toString().trim().length() > 0)
			return editText.getText().toString().trim();
		return RensarixLibraryApplication.defaultDate;
	}

	/**
	 * Trimmed text of a field; unlike dateText, an empty field is sent as "".
	 */
	private String text(EditText editText) {
		return editText.getText().toString().trim();
	}

	/**
	 * Sends the order as {"objOrderInfo": {...}} to EditOrderDetails; the payment keys are built
	 * as CreateOrder builds them. Returns the reply's Result, or -2.
	 */
	public int callEditOrderService() {
		try {
			JSONObject objOrderInfo = new JSONObject();
			objOrderInfo.put("OrderId", orderId);
			objOrderInfo.put("TrackingNo", text(txt_trackingNo));
			objOrderInfo.put("SLicenceNo", text(txt_stateLicenceNo));
			objOrderInfo.put("DtOrderd", text(txt_dateOrdered));
			// Empty date fields are sent as RensarixLibraryApplication.defaultDate rather than "",
			// while DtOrderd is sent as typed.
			objOrderInfo.put("InspectionDate", dateText(txt_appraiserInfoInspectionDate));
			objOrderInfo.put("AppraiserFees", text(txt_appraiserInfoAppraiserFee));
			objOrderInfo.put("ETADate", dateText(txt_appraiserInfoEstimatedETA));
			objOrderInfo.put("RDueDate", dateText(txt_appraiserInfoDueDate));

			// Every branch puts the same payment keys, so the body always carries the full set;
			// fields of the methods not chosen are sent as "", 0 or the default date.
			if (radio_creditCard.isChecked()) {
				int billingStateId = 0;
				// The placeholder maps to 0, and a name the database does not know also gives 0
				// from getStateId.
				if (!spinner_billingState.getSelectedItem().toString().equalsIgnoreCase("Select Billing State"))
					billingStateId = getStateId(spinner_billingState.getSelectedItem().toString());
				objOrderInfo.put("PaymentMethod", "1");
				objOrderInfo.put("PayPhne", text(txt_payeePhone));
				objOrderInfo.put("PayEmail", text(txt_payeeEmail));
				objOrderInfo.put("PayName", text(txt_payeeName));
				// Saved as the selected position; for example, the third entry gives "2", which
				// bindDetails reads back as a position.
				objOrderInfo.put("CCType", String.valueOf(spinner_creditCardType.getSelectedItemPosition()));
				objOrderInfo.put("NameOnCard", text(txt_cardName));
				objOrderInfo.put("CCNo", text(txt_cardNumber));
				objOrderInfo.put("ExpDate", dateText(txt_expirationDate));
				objOrderInfo.put("SCode", text(txt_securityCode));
				objOrderInfo.put("BAddress", text(txt_payeeBillingAddress));
				objOrderInfo.put("BCity", text(txt_billingCity));
				objOrderInfo.put("BStateID", billingStateId);
				objOrderInfo.put("BZip", text(txt_billingZipcode));
				objOrderInfo.put("RoutingNo", "");
				objOrderInfo.put("AccountNo", "");
				objOrderInfo.put("ChckNo", "");
			} else {
				if (radio_eCheck.isChecked()) {
					objOrderInfo.put("PaymentMethod", "2");
					objOrderInfo.put("PayPhne", text(txt_echeckPayeePhone));
					objOrderInfo.put("PayEmail", text(txt_echeckPayeeEmail));
					objOrderInfo.put("PayName", text(txt_echeckPayeeName));
					objOrderInfo.put("RoutingNo", text(txt_echeckRoutingNo));
					objOrderInfo.put("AccountNo", text(txt_echeckAccountNo));
					objOrderInfo.put("ChckNo", text(txt_echeckCheckNo));
				} else {
					objOrderInfo.put("PaymentMethod", "3");
					objOrderInfo.put("PayPhne", text(txt_paypalPayeePhone));
					objOrderInfo.put("PayEmail", text(txt_paypalPayeeEmail));
					objOrderInfo.put("PayName", text(txt_paypalPayeeName));
					objOrderInfo.put("RoutingNo", "");
					objOrderInfo.put("AccountNo", "");
					objOrderInfo.put("ChckNo", "");
				}
				objOrderInfo.put("CCType", "");
				objOrderInfo.put("NameOnCard", "");
				objOrderInfo.put("CCNo", "");
				objOrderInfo.put("ExpDate", RensarixLibraryApplication.defaultDate);
				objOrderInfo.put("SCode", "");
				objOrderInfo.put("BAddress", "");
				objOrderInfo.put("BCity", "");
				objOrderInfo.put("BStateID", 0);
				objOrderInfo.put("BZip", "");
			}

			JSONObject commonObject = new JSONObject();
			commonObject.put("objOrderInfo", objOrderInfo);
			JSONCreater jCreater = new JSONCreater();
			// Posted as a JSON body through JSONCreater to the WebServiceURLForJson base, unlike
			// the form-encoded GetOrderDetails call.
			result = jCreater.getJSONFromUrl(RensarixLibraryApplication.WebServiceURLForJson + "/" + RensarixLibraryApplication.EditOrder, commonObject);
			Log.i("EditOrder Response ===> ", result);
			// A reply that is not JSON or lacks Result gives -2 through the catch.
			validInt = new JSONObject(result).getInt("Result");
		} catch (JSONException e) {
			validInt = -2;
			e.printStackTrace();
		}
		return validInt;
	}

	/**
	 * Returns true only with an active network that is both available and connected. Otherwise it
	 * shows an alert whose OK opens the airplane-mode settings, and returns false so the load or
	 * the save is skipped.
	 */
	public boolean NetStatus() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "No Network Connection Found.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			return false;
		}
	}

	/**
	 * Date picker for a date field (M/d/yyyy). Its Clear button, ClearButtonListener, empties the
	 * field.
	 */
	public static class EstDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		/**
		 * The picker's starting date; month is zero-based, as DatePickerDialog expects.
		 */
		int day, month, year;
		EditText editText;

		/**
		 * Keeps the target field; the dialog reads its start date from this field and writes the
		 * picked date back to it.
		 */
		public EstDatePickerFragment(EditText edit) {
			this.editText = edit;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Non-empty text must have three numeric parts split by "/", read as month, day and
			// year, and the month is lowered by one; for example, "3/9/yyyy" opens on month index
			// 2, day 9.
			String editTextValue = editText.getText().toString().trim();
			if (editTextValue.length() > 0) {
				String sr[] = editTextValue.split("/");
				year = Integer.parseInt(sr[2]);
				month = Integer.parseInt(sr[0]) - 1;
				day = Integer.parseInt(sr[1]);
			} else {
				// An empty field opens on today's date.
				final Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
			// The neutral Clear button empties the field instead of picking a date.
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear", new ClearButtonListener(this));
			return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Adds back the one taken off in onCreateView, with no zero padding; for example, day
			// 5 of month index 2 is written as "3/5/" followed by the year.
			editText.setText((month + 1) + "/" + day + "/" + year);
		}

		/**
		 * Button handler that clears the owning date picker fragment's edit text.
		 */
		static class ClearButtonListener implements DialogInterface.OnClickListener {
			/**
			 * The picker whose editText is cleared; it is read when the button is clicked.
			 */
			final EditOrder.EstDatePickerFragment fragment;

			ClearButtonListener(EditOrder.EstDatePickerFragment fragment) {
				this.fragment = fragment;
			}

			@Override
			public void onClick(DialogInterface dialog, int id) {
				this.fragment.editText.setText("");
			}
		}
	}
}
