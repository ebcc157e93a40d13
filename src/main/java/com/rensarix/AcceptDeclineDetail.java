/*
 * Loads and shows the details of one order inside a fragment. onAttach reads the order ID from the
 * fragment arguments and the user ID and type from the "LoginUser" preferences. onCreateView binds
 * the views, checks connectivity and, if a network is connected, starts
 * ProgressClientOrderservice. That task shows a progress dialog and runs callClientOrdersService
 * on a worker thread; back on the UI thread it either fills the views through bindDetails or shows
 * a server-problem alert whose Ok button pops the back stack. ctx and orderDetailsParcel are
 * shared between the fragment and the task.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;
import com.rensarix.parcels.OrderDetailsParcel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptDeclineDetail extends Fragment {

	/**
	 * Set in onAttach to the hosting activity; used for preferences, dialogs and the connectivity
	 * service, and cast to Activity to post the toast onto the UI thread.
	 */
	Context ctx;
	TextView title,textView_propertyType,textView_formType,textView_loanType,
			textView_intendedUse,textView_FHA,textView_FA,textView_county,
			textView_dueDate,textView_appraisalFee,textView_borrowerName,textView_address;
	SharedPreferences LoginPreferences;
	long userId;
	long orderId;
	int userTypeId;
	/**
	 * Written on the worker thread by callClientOrdersService and read by bindDetails on the UI
	 * thread; it stays null until a reply with Result 1 has been fully parsed.
	 */
	OrderDetailsParcel orderDetailsParcel;
	/**
	 * Holds the server's "Result" value from the last reply, or -2 when that reply could not be
	 * read as the expected JSON.
	 */
	private int validInt;
	private String result;
	private List<NameValuePair> nameValuePairs;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		LoginPreferences = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		// Missing login values fall back to ID 0 and to RensarixLibraryApplication.clientID for the
		// user type, and the request is still sent with them.
		userId = LoginPreferences.getLong("ID", 0);
		userTypeId = LoginPreferences.getInt("UserTypeId", RensarixLibraryApplication.clientID);
		// The fragment must be created with an arguments bundle; if that bundle lacks "OrderID",
		// the request is sent with order 0.
		orderId = getArguments().getLong("OrderID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.acceptdecline_detail, null);
		textView_propertyType = (TextView)view.findViewById(R.id.textView_propertyType);
		textView_formType = (TextView)view.findViewById(R.id.textView_formType);
		textView_loanType = (TextView)view.findViewById(R.id.textView_loanType);
		textView_intendedUse = (TextView)view.findViewById(R.id.textView_intendedUse);
		textView_FHA = (TextView)view.findViewById(R.id.textView_FHA);
		textView_FA = (TextView)view.findViewById(R.id.textView_FA);
		textView_county = (TextView)view.findViewById(R.id.textView_county);
		textView_dueDate = (TextView)view.findViewById(R.id.textView_dueDate);
		textView_appraisalFee = (TextView)view.findViewById(R.id.textView_appraisalFee);
		title = (TextView) view.findViewById(R.id.title);
		textView_borrowerName = (TextView)view.findViewById(R.id.textView_borrowerName);
		textView_address = (TextView)view.findViewById(R.id.textView_address);
		
		Button btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		
		
		// When no network is connected, NetStatus has already shown its dialog, and no request is
		// made, so the views are never filled.
		if (NetStatus()) { 
			new ProgressClientOrderservice().execute();
        }
		
		return view;
	}
	
	/**
	 * Must run on the UI thread and only after a reply with Result 1, since orderDetailsParcel is
	 * null before that; the FA view receives the VA value and the fee view receives the appraiser
	 * fee.
	 */
	private void bindDetails(){
		textView_propertyType.setText(orderDetailsParcel.getPropertyType());
		textView_formType.setText(orderDetailsParcel.getFormType());
		textView_loanType.setText(orderDetailsParcel.getLoanType());
		textView_intendedUse.setText(orderDetailsParcel.getIntendedUseType());
		textView_FHA.setText(orderDetailsParcel.getFHA());
		textView_FA.setText(orderDetailsParcel.getVA());
		textView_county.setText(orderDetailsParcel.getCountyName());
		textView_dueDate.setText(orderDetailsParcel.getDueDate());
		textView_appraisalFee.setText(orderDetailsParcel.getAppraiserFee());
		// For example, an "ONo" of "1042" gives the title "Order # : 1042".
		title.setText("Order # : " + orderDetailsParcel.getOrderNo());
		textView_borrowerName.setText(orderDetailsParcel.getBName());
		textView_address.setText(orderDetailsParcel.getPropertyAddress());
	}
	
	/**
	 * response stays 0 when callClientOrdersService throws IOException, so an I/O failure also
	 * ends in the server-problem alert.
	 */
	class ProgressClientOrderservice extends AsyncTask<Void, Void, Void> {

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

			// Results are applied only while the progress dialog is still showing; if it was
			// already dismissed, neither the views nor the alert are touched.
			if (pd.isShowing()) {
				pd.dismiss();
				// Only code 1 binds the details; any other code, including -2 from a parse failure
				// and 0 from an I/O failure, shows the alert.
				if (response == 1) {
					bindDetails();
				} else {
					AlertDialog.Builder builder = RensarixLibraryApplication
							.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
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

			try {
				// Written here on the worker thread and read in onPostExecute, which AsyncTask
				// runs only after this method returns.
				response = callClientOrdersService();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

	}
	/**
	 * Blocking network call that must run off the UI thread; it returns the reply's "Result"
	 * value, or -2 when the reply lacks a required key or is not JSON.
	 */
	public int callClientOrdersService() throws IOException {
		
		// A new list on each call, so repeated requests do not accumulate pairs; the IDs go out as
		// decimal strings, for example userId 57 becomes "57".
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UID", "" + userId));
		nameValuePairs.add(new BasicNameValuePair("OID", "" + orderId));
		nameValuePairs.add(new BasicNameValuePair("UserTypeID", ""+ userTypeId));
	
		Log.i("UserID ===> ", "" + userId);
		Log.i("OrderNo ===> ", "" + orderId);
		Log.i("userTypeId ===> ", "" + userTypeId);
		
		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/" + RensarixLibraryApplication.GetOrderDetails,nameValuePairs);
		Log.i("ClientOrder Details Response ===> ", result);
		// The known error strings are shown as a toast, but parsing below still runs on the same
		// text, so the return code comes from that parse.
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)
				|| result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}
		try {
			JSONObject js = new JSONObject(result);
			// A missing or non-numeric "Result" throws here, and the catch below turns that into
			// -2.
			validInt = js.getInt("Result");
			if (validInt == 1) {
				orderDetailsParcel = new OrderDetailsParcel();
				// Each getString or getJSONObject throws when its key is missing, so a single
				// absent field turns a Result of 1 into -2 and leaves the parcel partly filled.
				orderDetailsParcel.setAssignedAppraiserName(js.getString("AssignedAppraiser").trim());
				orderDetailsParcel.setClientOrdered(js.getString("ClientOrdered").trim());
				
				orderDetailsParcel.setStatus(js.getString("STS").trim());
				orderDetailsParcel.setOrderNo(js.getString("ONo").trim());
				orderDetailsParcel.setLoanNo(js.getString("LN").trim());
				
				JSONObject ClientCompanyInfo = js.getJSONObject("ClientCompanyInfo");
				orderDetailsParcel.setClientCompanyName(ClientCompanyInfo.getString("CCompanyName").trim());
				orderDetailsParcel.setClientCompanyAddress(ClientCompanyInfo.getString("CCompanyAddress").trim());
				
				JSONObject PropertyInfo = js.getJSONObject("PropertyInfo");
				orderDetailsParcel.setPropertyAddress(PropertyInfo.getString("PADD").trim());
				orderDetailsParcel.setBName(PropertyInfo.getString("BNME").trim());
				orderDetailsParcel.setBPhone(PropertyInfo.getString("BPhne").trim());
				orderDetailsParcel.setBEmail(PropertyInfo.getString("BEmail").trim());
				orderDetailsParcel.setDateOrdered(PropertyInfo.getString("DtOrderd").trim());
				orderDetailsParcel.setDueDate(PropertyInfo.getString("DueDate").trim());
				orderDetailsParcel.setOccupancy(PropertyInfo.getString("Occupancy").trim());
				orderDetailsParcel.setPropertyAddress(PropertyInfo.getString("PADD").trim());
				orderDetailsParcel.setBName(PropertyInfo.getString("BNME").trim());
				orderDetailsParcel.setBPhone(PropertyInfo.getString("BPhne").trim());
				orderDetailsParcel.setBEmail(PropertyInfo.getString("BEmail").trim());
				orderDetailsParcel.setDateOrdered(PropertyInfo.getString("DtOrderd").trim());
				orderDetailsParcel.setDueDate(PropertyInfo.getString("DueDate").trim());
				
				JSONObject ReportInfo = js.getJSONObject("ReportInfo");
				orderDetailsParcel.setPropertyType(ReportInfo.getString("PType").trim());
				orderDetailsParcel.setFormType(ReportInfo.getString("FType"));
				orderDetailsParcel.setLoanType(ReportInfo.getString("LType").trim());
				orderDetailsParcel.setIntendedUseType(ReportInfo.getString("IUType").trim());
				orderDetailsParcel.setFHA(ReportInfo.getString("FHA").trim());
				orderDetailsParcel.setVA(ReportInfo.getString("VA").trim());
				orderDetailsParcel.setFHACaseNo(ReportInfo.getString("FHACaseNo").trim());
				
				JSONObject OtherInfo = js.getJSONObject("OtherInfo");
				orderDetailsParcel.setCountyName(OtherInfo.getString("PCnty").trim());
				orderDetailsParcel.setSubUserName(OtherInfo.getString("SubUsers").trim());
				orderDetailsParcel.setAppraisalFee(OtherInfo.getString("AppFee").trim());

				JSONObject AdditionalInfo = js.getJSONObject("AdditionalInfo");
				orderDetailsParcel.setPaymentMethod(AdditionalInfo.getString("PaymentMethod").trim());
				orderDetailsParcel.setAgentName(AdditionalInfo.getString("AName").trim());
				orderDetailsParcel.setAgentPhone(AdditionalInfo.getString("APhne").trim());
				orderDetailsParcel.setStateLicenseNo(AdditionalInfo.getString("SLicenceNo").trim());
				orderDetailsParcel.setInspectionDate(AdditionalInfo.getString("IDate").trim());
				orderDetailsParcel.setEstimatedDate(AdditionalInfo.getString("EstETA").trim());
				orderDetailsParcel.setEffectiveDate(AdditionalInfo.getString("EffDate").trim());
				orderDetailsParcel.setDeliveryDate(AdditionalInfo.getString("DtDeliverd").trim());
				orderDetailsParcel.setAppraiserValue(AdditionalInfo.getString("AppValue").trim());
				orderDetailsParcel.setNotes(AdditionalInfo.getString("Notes").trim());
				orderDetailsParcel.setIsAccept(AdditionalInfo.getInt("IsAccepted"));
				// The order ID comes from the fragment arguments, not from the reply.
				orderDetailsParcel.setOrderID(orderId);
				
				JSONObject StaffOtherInfo = js.getJSONObject("StaffOtherInfo");
				orderDetailsParcel.setAppraiserFee(StaffOtherInfo.getString("AppraiserFees").trim());
				orderDetailsParcel.setClientID(StaffOtherInfo.getLong("ClientID"));
				orderDetailsParcel.setAppraiserID(StaffOtherInfo.getLong("AppraiserID"));
			}
		} catch (JSONException e) {
			validInt = -2;
			e.printStackTrace();
		}
		return validInt;
	}
	
	/* Returns true when connected; otherwise shows a dialog leading to the network settings */
	public boolean NetStatus() {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A network counts as usable only when an active network exists and reports itself both
		// available and connected.
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
					"No Network Connection Found.");
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Ok opens the airplane-mode settings and pops this fragment, so
							// returning from settings lands on the previous screen instead of
							// reloading this one.
							startActivityForResult(
									new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS),
									0);
							getFragmentManager().popBackStack();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return false;
		}
	}
}
