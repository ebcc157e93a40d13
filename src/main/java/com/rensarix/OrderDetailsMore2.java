/*
 * Shows the order's notes, a button to the document manager and a form that sends a message about
 * the order to the web service. onAttach loads the user's ID, type, name and company from the
 * "LoginUser" preferences, and onCreateView stores the OrderDetailsParcel from the arguments in
 * the field p, which the send methods read later. A submit tap checks for text and a network
 * connection, then runs ProgressSendMessage, whose doInBackground calls
 * CallSendMessageFromWebService off the main thread and whose onPostExecute reports success or
 * failure. The service reply is read as JSON, and only a "Result" of 1 counts as success.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;
import com.rensarix.parcels.OrderDetailsParcel;
import com.rensarix.parcels.ProfileParcel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsMore2 extends Fragment {
	Context ctx;
	View view;
	EditText txt_comments;
	long userId = 0;
	String userName;
	int userTypeId = 0;
	String companyName;
	
	/**
	 * Holds the last "Result" read by a send method; ProgressSendMessage keeps its own copy, and
	 * that copy is the one checked after a send.
	 */
	int response = 0;
	ProfileParcel profileParcel;
	/**
	 * A field rather than a local so the Runnable that shows it as a toast can read it.
	 */
	private String result;
	/**
	 * Rebuilt from empty on every call, so parameters from one send never carry over into the
	 * next.
	 */
	private List<NameValuePair> nameValuePairs;
	Button btn_submit;
	/**
	 * Set in onCreateView from the arguments; the listeners and send methods read it, so none of
	 * them can run before onCreateView.
	 */
	OrderDetailsParcel p;
	/**
	 * The user's ID, type, name and company are read once, when the fragment attaches. A missing
	 * ID is 0 and a missing type falls back to RensarixLibraryApplication.clientID.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		SharedPreferences LoginPreferences = ctx.getSharedPreferences(
				"LoginUser", Context.MODE_PRIVATE);
		userId = LoginPreferences.getLong("ID", 0);
		userTypeId = LoginPreferences.getInt("UserTypeId", RensarixLibraryApplication.clientID);
		userName = LoginPreferences.getString("UserName", "");
		companyName = LoginPreferences.getString("ClientCompany", "");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.orderdetails_more2, null);

		this.view = view;
		 // The arguments must hold a parcel under "OrderDetailsParcel"; if they do not, p is null
		 // and the getNotes call below throws.
		 p = this.getArguments().getParcelable("OrderDetailsParcel");
		
		 btn_submit = (Button) view.findViewById(R.id.btn_submit);
		TextView textView_clientMessage = (TextView) view.findViewById(R.id.textView_clientMessage);
		textView_clientMessage.setText(p.getNotes());
		txt_comments = (EditText) view.findViewById(R.id.txt_comments);
		
		Button btn_back = (Button) view.findViewById(R.id.btn_back);
		// Back button click event
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getFragmentManager().popBackStack();
				
			}
		});

		
		Button button_documentManager= (Button) view.findViewById(R.id.button_documentManager);
		
		// Change Button text
		if (userTypeId==RensarixLibraryApplication.appraiserID)
		{
			button_documentManager.setText("Appraiser Document Manager");
		}
		
		// Removing document manager if not accepted order
		
		if (p.getIsAccept()==0 && userTypeId==RensarixLibraryApplication.appraiserID)
		{
			// Appraisers see the document manager only once getIsAccept() is nonzero. For example,
			// an appraiser with an isAccept of 0 has the button removed, while any other user type
			// keeps it whatever the value.
			button_documentManager.setVisibility(View.GONE);
		}
		
		
		
		button_documentManager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				DocumentManager documentManager = new DocumentManager();
				
				Bundle b = new Bundle();
				// The document manager receives only the order ID, as a long under "OrderID", not
				// the whole parcel.
				b.putLong("OrderID", p.getOrderID());
				documentManager.setArguments(b);
				FragmentTransaction fragmentTransaction= getFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.phone_container, documentManager);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				
			}
		});
		
		
		
		// Sending message from message field
		 
		 btn_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					
					// The button is disabled before anything else so a second tap cannot start
					// another send while one is pending. It is turned back on for empty input or no
					// network below and in onPostExecute.
					btn_submit.setEnabled(false);
					
					// check on messages field if empty
					
						if (txt_comments.getText().toString().trim().length() == 0) {
												// The text is trimmed before its length is checked,
												// so input such as "   " counts as empty, shows this
												// alert and sends nothing.
												btn_submit.setEnabled(true);

							AlertDialog.Builder builder =RensarixLibraryApplication.alertTitle(ctx,"Please enter message in the message field.");		
							builder.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {

										}
									});
							AlertDialog alert = builder.create();
							alert.show();
						} else if (NetStatus()) {
							
							// Send message to the server
							new ProgressSendMessage().execute();
						} else
							btn_submit.setEnabled(true);
					}
				
							});
	
		return view;
	}
	
	/**
	 * Posts USID, MSG, SNID, ToUserType, UserTypeID, OrderNo and OrderID to the SendMessageMethod
	 * endpoint and returns the reply's "Result" integer. SNID and ToUserType are sent as "0" for
	 * every user type.
	 */
	private int CallSendMessageService() throws IOException
	{
		nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("USID", ""
				+ userId));
		nameValuePairs.add(new BasicNameValuePair("MSG", ""
				+ txt_comments.getText().toString().trim()));
		
		if (userTypeId==RensarixLibraryApplication.staffID) // Sending from staff user
		{
			nameValuePairs.add(new BasicNameValuePair("SNID", "0"));
			nameValuePairs.add(new BasicNameValuePair("ToUserType", "0"));
		}
		else
		{
			nameValuePairs.add(new BasicNameValuePair("SNID", "0"));
			nameValuePairs.add(new BasicNameValuePair("ToUserType", "0"));
		}
		nameValuePairs.add(new BasicNameValuePair("UserTypeID", ""
				+ userTypeId));
		
		nameValuePairs.add(new BasicNameValuePair("OrderNo", ""
				+ p.getOrderNo()));
		
		nameValuePairs.add(new BasicNameValuePair("OrderID", ""
				+ p.getOrderID()));
		
		
		// Json Parsing

		Log.i("USID ===> ", "" + userId);
		Log.i("MSG===> ", "" + txt_comments.getText().toString().trim());
		Log.i("UserTypeID===> ", "" + userTypeId);
	
		JSONParser jParser = new JSONParser();
		// The reply is handled as a plain string that is either JSON or one of the NETPROBLEM or
		// SERVERPROBLEM marker texts.
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL
				+ "/" + RensarixLibraryApplication.SendMessageMethod, nameValuePairs);
		Log.i("Send Message Response", result);

		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || (result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) ) {
			
			// Toast for Net or Server Problem
			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
					
				}

			});
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			// getInt throws JSONException when "Result" is missing or not a number, and the catch
			// turns that into -2.
			response= jsonObject.getInt("Result");
		} catch (JSONException e) {
			response = -2;
			e.printStackTrace();
		}
		
		return response;
		
	}
	
	/**
	 * Posts the sender, the message and the order details to SendMessageFromOrderView and returns
	 * the reply's "Result" integer. ReceiverID and ReceiverTypeID are always sent as "0". It is
	 * called from ProgressSendMessage.doInBackground, so it runs off the main thread and reads
	 * txt_comments and p from there.
	 */
	private int CallSendMessageFromWebService() throws IOException
	{
		nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("FromUserID", ""
				+ userId));
		nameValuePairs.add(new BasicNameValuePair("FromUserTypeID", ""
				+ userTypeId));
		
		nameValuePairs.add(new BasicNameValuePair("ReceiverTypeID", "0"));
		
		nameValuePairs.add(new BasicNameValuePair("Message", ""
				+ txt_comments.getText().toString().trim()));
		
		nameValuePairs.add(new BasicNameValuePair("OrderNo", ""
				+ p.getOrderNo()));
		
		nameValuePairs.add(new BasicNameValuePair("ReceiverID", "0"));
		nameValuePairs.add(new BasicNameValuePair("OrderID", ""
				+ p.getOrderID()));
		// userName and companyName are empty strings when nothing was stored at login, so the
		// parameters are then sent empty.
		nameValuePairs.add(new BasicNameValuePair("sUsername", ""
				+ userName));
		nameValuePairs.add(new BasicNameValuePair("sCompanyName", ""
				+ companyName));
		// Json Parsing

		Log.i("FromUserID ===> ", "" + userId);
		Log.i("MSG===> ", "" + txt_comments.getText().toString().trim());
		Log.i("FromUserTypeID===> ", "" + userTypeId);
		Log.i("OrderNo ===> ", "" + p.getOrderNo());
		Log.i("OrderID===> ", "" + p.getOrderID());
		Log.i("sUsername===> ", "" + userName);
		Log.i("sCompanyName===> ", "" + companyName);
	
		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL
				+ "/" + RensarixLibraryApplication.SendMessageFromOrderView, nameValuePairs);
		Log.i("SendMessageFromOrderView Response", result);

		// A network or server marker is shown as a toast. Because this method runs on a background
		// thread, the toast has to go through runOnUiThread. The method still goes on to parse the
		// reply afterwards.
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || (result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) ) {
			
			// Toast for Net or Server Problem
			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
					
				}

			});
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			// For example, a reply of {"Result":1} gives 1, which onPostExecute treats as success.
			response= jsonObject.getInt("Result");
		} catch (JSONException e) {
			// -2 marks a reply that could not be parsed, so an earlier send's 1 is not returned.
			response = -2;
			e.printStackTrace();
		}
		
		return response;
		
	}
	/**
	 * Returns true only when there is an active network that is both available and connected.
	 * Otherwise it shows an alert and returns false; tapping OK opens the airplane-mode settings
	 * and also pops this fragment off the back stack, so the user leaves the message page.
	 */
	public boolean NetStatus() {
		ConnectivityManager conectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conectivityManager.getActiveNetworkInfo() != null
				&& conectivityManager.getActiveNetworkInfo().isAvailable()
				&& conectivityManager.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {

			AlertDialog.Builder builder =RensarixLibraryApplication.alertTitle(ctx,"No Network Connection Found.");		       
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								Intent intent = new Intent(
										Settings.ACTION_AIRPLANE_MODE_SETTINGS);
								startActivityForResult(intent, 0);
								getFragmentManager().popBackStack();
								
							}
						});
		        AlertDialog alert = builder.create();
		        alert.show();
			return false;
		}
	}
	
	// Progress for Sending Message 
				class ProgressSendMessage extends AsyncTask<Void, Void, Void> {
					/**
					 * Indeterminate progress dialog, shown in onPreExecute and dismissed in
					 * onPostExecute.
					 */
					ProgressDialog pd;
					/**
					 * Hides the outer response field: doInBackground stores the send result here
					 * and onPostExecute checks it. It stays 0 if an IOException is thrown, and 0
					 * is reported as a failure.
					 */
					int response = 0;
					@Override
					protected void onPreExecute() {
						super.onPreExecute();

						pd = ProgressDialog.show(ctx, "", "Please Wait...", true);
					}
	
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						// The result is shown and the submit button re-enabled only while the
						// progress dialog is still showing.
						if (pd.isShowing()) {
							pd.dismiss();
							btn_submit.setEnabled(true);
							// Only 1 counts as success; 0, -2 or any other value shows the
							// SERVERPROBLEM text instead.
							if (response==1)
							{
								AlertDialog.Builder builder =RensarixLibraryApplication.alertTitle(ctx,"Message was sent successfully.");		       
		                          
		                            // Clear the message field after success
									builder.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int id) {

													// The message field is cleared only when OK is
													// tapped on the success alert, so the text stays on
													// screen until the alert is dismissed.
													txt_comments.setText("");
												}
											});
							
									AlertDialog alert = builder.create();
									alert.show();
							}
							else
							{
								AlertDialog.Builder builder =RensarixLibraryApplication.alertTitle(ctx,RensarixLibraryApplication.SERVERPROBLEM);		       
						          
		                           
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
							// Runs on a background thread; an IOException is only printed, which
							// leaves response at 0 and ends in the failure alert.
							response=CallSendMessageFromWebService();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return null;
					}
	
				}
}
