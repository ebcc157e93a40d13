/*
 * Shows a staff member's view of an order's notes and document links. When the view is created, it
 * reads the order parcel from the arguments. It wires four entries that push notes or document
 * screens for the client or appraiser side into phone_container, and starts a background fetch of
 * the latest notes if a network is up. onAttach must run first because it sets ctx and the staff
 * id and staff type sent with the request. The AsyncTask fills notesLatestMsgList off the UI
 * thread through callGetLatestNotesService, and onPostExecute reads that list back into the two
 * message views.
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
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;
import com.rensarix.details.NotesMessageDetails;
import com.rensarix.parcels.OrderDetailsParcel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsMore2_Staff extends Fragment { 
	Context ctx;
	int userTypeId,staffTypeId;
	OrderDetailsParcel p;
	long userId;
	private List<NameValuePair> nameValuePairs;
	View view;
	TextView textView_clientMessage,textView_appraiserMessage;
	/**
	 * Shared between the background fetch, which clears and refills it, and onPostExecute, which
	 * reads it on the UI thread; client rows are appended before appraiser rows.
	 */
	ArrayList<NotesMessageDetails> notesLatestMsgList = new  ArrayList<NotesMessageDetails>();

	private String result;
	/**
	 * Status set by callGetLatestNotesService: 1 after both note arrays parse, -2 on a JSON error,
	 * and 0 only if the list is empty after parsing.
	 */
	private int validInt;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.ctx = activity;
		// Missing keys fall back to 0 for the id and to the library's client and staff type
		// constants.
		SharedPreferences LoginPreferences = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		userId=LoginPreferences.getLong("ID", 0); 
		userTypeId=LoginPreferences.getInt("UserTypeId", RensarixLibraryApplication.clientID);
		staffTypeId=LoginPreferences.getInt("StaffTypeID", RensarixLibraryApplication.staffID);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		view = inflater.inflate(R.layout.orderdetails_more2_staff, null);
		// The caller must supply an OrderDetailsParcel under this key; every click handler and the
		// fetch reuse p.
		p = this.getArguments().getParcelable("OrderDetailsParcel");

		LinearLayout 	layout_clientNotesSpecialInstruction      = (LinearLayout) view.findViewById(R.id.layout_clientNotesSpecialInstruction);
		LinearLayout 	layout_appraiserNotesSpecialInstruction = (LinearLayout) view.findViewById(R.id.layout_appraiserNotesSpecialInstruction);
		textView_clientMessage                      = (TextView) view.findViewById(R.id.textView_clientMessage);
		textView_appraiserMessage                 = (TextView) view.findViewById(R.id.textView_appraiserMessage);

		// Both notes entries open NotesSpecialInstructions with the same parcel and differ only in
		// the DocumentUserType they pass, clientID here and appraiserID below.
		layout_clientNotesSpecialInstruction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NotesSpecialInstructions fragment2 = new NotesSpecialInstructions();
				Bundle args = new Bundle();
				args.putParcelable("OrderDetailsParcel", p);
				args.putInt("DocumentUserType", RensarixLibraryApplication.clientID);
				fragment2.setArguments(args);
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.phone_container, fragment2);
				// Adding to the back stack means popping it returns to this screen.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});

		layout_appraiserNotesSpecialInstruction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NotesSpecialInstructions fragment2 = new NotesSpecialInstructions();
				Bundle args = new Bundle();
				args.putParcelable("OrderDetailsParcel", p);
				args.putInt("DocumentUserType", RensarixLibraryApplication.appraiserID);
				fragment2.setArguments(args);
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.phone_container, fragment2);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});

		Button btn_back = (Button) view.findViewById(R.id.btn_back); 
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pops the transaction that put this screen in place, returning to the previous
				// one.
				getFragmentManager().popBackStack();
			}
		});

		Button button_clientDocumentManager     = (Button) view.findViewById(R.id.button_clientDocumentManager);
		Button button_appraiserDocumentManager = (Button) view.findViewById(R.id.button_appraiserDocumentManager);

		// Document buttons pass only the order id rather than the whole parcel, plus the side as
		// DocumentUserType.
		button_clientDocumentManager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DocumentManager fragment2 = new DocumentManager();
				Bundle args = new Bundle();
				args.putLong("OrderID", p.getOrderID());
				args.putInt("DocumentUserType", RensarixLibraryApplication.clientID);
				fragment2.setArguments(args);
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.phone_container, fragment2);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});

		button_appraiserDocumentManager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DocumentManager fragment2 = new DocumentManager();
				Bundle args = new Bundle();
				args.putLong("OrderID", p.getOrderID());
				args.putInt("DocumentUserType", RensarixLibraryApplication.appraiserID);
				fragment2.setArguments(args);
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.phone_container, fragment2);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});

		// NetStatus shows its own dialog when offline, so in that case neither the fetch nor its
		// progress dialog starts.
		if (NetStatus()) {
			new ProgressGetLatestNotesService().execute();
		}

		return view;
	} 
	/**
	 * Runs on the worker thread from doInBackground. It sends staff type, staff id and order id as
	 * form pairs, then parses objClientNotes and objAppraiserNotes in that order. For example, two
	 * client notes and no appraiser notes yield three rows: client, client, then an empty
	 * appraiser placeholder.
	 */
	public int callGetLatestNotesService() throws IOException {
		// Cleared first so a repeated fetch does not stack rows from an earlier one.
		notesLatestMsgList.clear();
		nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("StaffUserType", ""	+ staffTypeId));
		nameValuePairs.add(new BasicNameValuePair("StaffID", "" + userId));
		nameValuePairs.add(new BasicNameValuePair("OrderID", "" + p.getOrderID()));

		Log.i("StaffUserType ===> ", "" + staffTypeId);
		Log.i("StaffID ===> ", "" + userId);
		Log.i("OrderID ===> ", "" + p.getOrderID());

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(
				RensarixLibraryApplication.WebServiceURL + "/"+ RensarixLibraryApplication.GetLatestNotes, nameValuePairs);
		Log.i("GetLatestNotes Result ===> ", result);
		// The toast must be posted through runOnUiThread because this runs off the UI thread. The
		// code still goes on to parse result, and a string that is not JSON lands in the catch
		// with -2.
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)	|| result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}

		try {
			JSONObject js = new JSONObject(result);
			JSONArray objClientNotesArray = js.getJSONArray("objClientNotes");
			System.err.println("objClientNotes : " + objClientNotesArray.length());
			// An empty array still yields one row tagged clientID, so after a successful parse
			// index 0 is a client entry.
			if (objClientNotesArray.length() > 0) {
				for (int i = 0; i < objClientNotesArray.length(); i++) {
					JSONObject documentObj = objClientNotesArray.getJSONObject(i);
					NotesMessageDetails notesMessageDetails	= new NotesMessageDetails();
					notesMessageDetails.frmUserID = documentObj.getLong("FrmUID");
					notesMessageDetails.frmUserType = documentObj.getInt("FrmUserType");
					notesMessageDetails.msg = documentObj.getString("MSG");
					notesMessageDetails.fromUser = documentObj.getString("FrmUser");
					notesMessageDetails.msgID = documentObj.getLong("MSGID");
					notesMessageDetails.userType = RensarixLibraryApplication.clientID;
					
					notesLatestMsgList.add(notesMessageDetails);

				}
			} else {
				// The placeholder has zero ids and an empty message, so the client view is set to
				// empty text rather than left unset.
				NotesMessageDetails notesMessageDetails = new NotesMessageDetails();
				notesMessageDetails.frmUserID = 0L;
				notesMessageDetails.frmUserType = 0;
				notesMessageDetails.msg = "";
				notesMessageDetails.fromUser = "";
				notesMessageDetails.msgID = 0L;
				notesMessageDetails.userType = RensarixLibraryApplication.clientID;
				notesLatestMsgList.add(notesMessageDetails);
			}

			// A missing objAppraiserNotes key throws here after the client rows were added,
			// leaving a partial list while the method returns -2.
			JSONArray objAppraiserNotesArray = js.getJSONArray("objAppraiserNotes");
			System.err.println("objAppraiserNotes : " + objAppraiserNotesArray.length());
			if (objAppraiserNotesArray.length() > 0) {

				for (int i = 0; i < objAppraiserNotesArray.length(); i++) {
					JSONObject documentObj = objAppraiserNotesArray.getJSONObject(i);
					NotesMessageDetails notesMessageDetails	= new NotesMessageDetails();
					notesMessageDetails.frmUserID = documentObj.getLong("FrmUID");   
					notesMessageDetails.frmUserType = documentObj.getInt("FrmUserType");  
					notesMessageDetails.msg = documentObj.getString("MSG");
					notesMessageDetails.fromUser = documentObj.getString("FrmUser");
					notesMessageDetails.msgID = documentObj.getLong("MSGID");
					notesMessageDetails.userType = RensarixLibraryApplication.appraiserID;
					
					notesLatestMsgList.add(notesMessageDetails);

				}
			} 
			else {
				// Same placeholder for the appraiser side, so the appraiser loop in onPostExecute
				// finds an entry after a successful parse.
				NotesMessageDetails notesMessageDetails = new NotesMessageDetails();
				notesMessageDetails.frmUserID = 0L;
				notesMessageDetails.frmUserType = 0;
				notesMessageDetails.msg = "";
				notesMessageDetails.fromUser = "";
				notesMessageDetails.msgID = 0L;
				notesMessageDetails.userType = RensarixLibraryApplication.appraiserID;
				notesLatestMsgList.add(notesMessageDetails);
			}
			// Each branch above adds at least one row, so after a full parse the list holds two or
			// more rows and validInt becomes 1.
			if (notesLatestMsgList.size() == 0) {
				validInt = 0;
			} 
			else {
				validInt = 1;
			}
			Log.i("Result", "" + validInt);
		} 
		catch (JSONException e) {
			validInt = -2;
			e.printStackTrace();
		}

		return validInt;
	}
	/**
	 * Wraps the fetch in a modal progress dialog; response carries the service result from the
	 * worker thread to onPostExecute.
	 */
	class ProgressGetLatestNotesService extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		int response;

		@Override
		protected void onPreExecute() { 
			super.onPreExecute(); 
			// Created on the UI thread before doInBackground starts; onPostExecute updates views
			// only while this dialog is still showing.
			pd = ProgressDialog.show(ctx, "", "Please wait...", true);
		}

		@Override
		protected void onPostExecute(Void result) { 
			super.onPostExecute(result);
			// If the dialog is no longer showing, the result is dropped and no view is touched.
			if (pd.isShowing()) {
				pd.dismiss();
				Log.i("Response in Progress", "" + response);

				// A response of 0 does nothing, and any other value, such as -2, shows the
				// server-problem alert.
				if (response == 1) {
					// Index 0 is the first client entry, real or placeholder, because client notes
					// are appended first. The appraiser note is the first entry of userType 2.
					textView_clientMessage.setText(notesLatestMsgList.get(0).msg);
					for (NotesMessageDetails n : notesLatestMsgList) {
						if (n.userType == RensarixLibraryApplication.appraiserID) {
							textView_appraiserMessage.setText(n.msg);
							break;
						}
					}
				} 
				else if (response != 0) {
					// Alert user with popup dialog
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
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
			try {
				// An IOException leaves response at its default 0, so onPostExecute shows neither
				// messages nor an alert.
				response = callGetLatestNotesService();
			} 
			catch (IOException e) { 
				e.printStackTrace();
			} 
			return null;
		} 
	}
	/**
	 * Returns true when the active network is available and connected. Otherwise it shows an alert
	 * whose OK opens the airplane-mode settings, then returns false. A null active network
	 * short-circuits before the other two checks.
	 */
	public boolean NetStatus() {
		boolean nwConnect = true;
		ConnectivityManager cm = (ConnectivityManager) ctx .getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected()) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "No Network Connection Found.");
			builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					startActivityForResult(new Intent( Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
				}
			}); 
			AlertDialog alert = builder.create(); 
			alert.show();
			nwConnect = false;
		}
		return nwConnect;
	}
}
