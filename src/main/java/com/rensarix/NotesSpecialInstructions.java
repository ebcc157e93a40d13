/*
 * Shows the notes and special instructions exchanged on one order with either the client or the
 * appraiser, loaded from a web service into a list whose footer holds a box for sending a new
 * message. onAttach reads the login identity and the order from preferences and arguments, and
 * onCreateView builds the views and starts the first load if a network is up. Each of the three
 * AsyncTasks runs its service method in doInBackground, and those methods share the result,
 * nameValuePairs and validInt fields. The tasks then apply the returned code to notesMsgList on
 * the UI thread. The Edit and Done buttons flip isEdit, which the adapter reads to show or hide a
 * delete button on every row.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class NotesSpecialInstructions extends Fragment {
	/**
	 * staffTypeId is sent as the sender's or deleter's user type in all three requests. userTypeId
	 * only appears in a log line.
	 */
	int userTypeId,staffTypeId;
	long userId;
	Button btn_submit,btn_edit,btn_Done;
	SharedPreferences LoginPreferences;
	/**
	 * The side this screen talks to, compared with clientID and appraiserID to choose the
	 * headings, the receiver ID and the receiver type.
	 */
	int documentUserType;
	OrderDetailsParcel p;
	NotesSpecialInstructionAdapter notesSpecialInstructionAdapter;
	ListView listview_messages;
	View view;
	Context ctx;
	private List<NameValuePair> nameValuePairs;
	/**
	 * Read by the adapter on every bind, so changing it and calling notifyDataSetChanged shows or
	 * hides every row's delete button.
	 */
	boolean isEdit=false;TextView txtview_sendOrderHeading,textView_specialInstruction_heading;
	/**
	 * Written by each service method on the background thread, and read later by the Toast
	 * Runnables it posts to the UI thread.
	 */
	EditText txt_comments;private String result;
	/**
	 * notesMsgList backs the adapter and is changed only in onPostExecute. notesInProgress is
	 * filled by the background fetch and copied into notesMsgList once that fetch reports success.
	 */
	ArrayList<NotesMessageDetails> notesMsgList=new ArrayList<NotesMessageDetails>();
	ArrayList<NotesMessageDetails> notesInProgress=new ArrayList<NotesMessageDetails>();
	/**
	 * validInt holds the result code of the fetch and delete calls. This fragment-level response
	 * holds the code of the send call, separate from the response fields inside the tasks.
	 */
	private int validInt;int response=0;String userName,companyName;
	
	/**
	 * Runs before onCreateView, so the identity and order are ready for the views and the first
	 * request. The defaults are clientID, staffID, 0 and empty strings when a key is absent.
	 * getArguments() must return a bundle, or b.getInt throws a NullPointerException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx=activity;
		LoginPreferences=ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		userTypeId=LoginPreferences.getInt("UserTypeId", RensarixLibraryApplication.clientID);
		staffTypeId=LoginPreferences.getInt("StaffTypeID", RensarixLibraryApplication.staffID);
		userId=LoginPreferences.getLong("ID", 0);	
		userName = LoginPreferences.getString("UserName", "");
		companyName	= LoginPreferences.getString("ClientCompany", "");
		Bundle b=getArguments();
		documentUserType=b.getInt("DocumentUserType");
		p=b.getParcelable("OrderDetailsParcel");
		
	}

	
	/**
	 * Inflates the list and a separate footer with the message box and submit button, wires the
	 * buttons, and starts the note fetch only when NetStatus() reports a connection.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.notesspecial_instruction,null);
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		
		notesSpecialInstructionAdapter=new NotesSpecialInstructionAdapter();
		textView_specialInstruction_heading = (TextView) view.findViewById(R.id.textView_specialInstruction_heading);

		// The footer is inflated on its own and attached to the ListView, so it scrolls below the
		// notes instead of being part of the main layout.
		View footer=getActivity().getLayoutInflater().inflate(R.layout.staff_sendmessage_footer, null);
		txt_comments=(EditText)footer.findViewById(R.id.txt_comments);
		btn_submit=(Button)footer.findViewById(R.id.btn_submit);
		btn_edit=(Button)view.findViewById(R.id.btn_edit);
		btn_Done=(Button)view.findViewById(R.id.btn_Done);
		txtview_sendOrderHeading=(TextView)footer.findViewById(R.id.txtview_sendOrderHeading);
		
		btn_edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After setting isEdit, notifyDataSetChanged makes each visible row rebind and
				// show its delete button. Edit is then swapped for Done.
				isEdit=true;
				notesSpecialInstructionAdapter.notifyDataSetChanged();
				btn_edit.setVisibility(View.GONE);
				btn_Done.setVisibility(View.VISIBLE);
			}
		});
		
		btn_Done.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isEdit=false;
				notesSpecialInstructionAdapter.notifyDataSetChanged();
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				btn_edit.setVisibility(View.VISIBLE);
				btn_Done.setVisibility(View.GONE);
			}
		});
		
		listview_messages=(ListView)view.findViewById(R.id.listview_messages);
		// The footer is added before setAdapter, which ListView required before API 19.
		listview_messages.addFooterView(footer);
		listview_messages.setAdapter(notesSpecialInstructionAdapter);
		// For any other document type the headings keep the text and colours from the layouts.
		if (documentUserType==RensarixLibraryApplication.appraiserID) {
			txtview_sendOrderHeading.setText("Send order questions & concerns to Appraiser here:");
			textView_specialInstruction_heading.setText("Appraiser Notes/Special Instructions");
			textView_specialInstruction_heading.setTextColor(getResources().getColor(R.color.appraiserOrange));
		}
		Button btn_back=(Button)view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				getFragmentManager().popBackStack();
			}
		});
		
		btn_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// NetStatus() shows its own alert when offline, so no task starts and nothing more
				// is needed here.
				if(NetStatus()){
					new ProgressSendMessage().execute();
				}

			}
		});
		if(NetStatus()){
			new ProgressGetNotesandInstructionService().execute();
		}
		return view;
	}
	
	/**
	 * Row view holder, stored on each recycled row through setTag so that getView skips the
	 * findViewById lookups.
	 */
	class Rensarix{
		LinearLayout layout_message;
		Button btn_submit,btn_delete;
		TextView textView_senderName,textView_Message;
	}
	
	
	
	
	public class NotesSpecialInstructionAdapter extends BaseAdapter{

		LayoutInflater inflater=null;
		
		public NotesSpecialInstructionAdapter() {
			inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			// Row count comes straight from notesMsgList, so the list only changes when
			// onPostExecute updates it and calls notifyDataSetChanged.
			return notesMsgList.size();
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on every call but is replaced by the cached one whenever
			// convertView is reused.
			Rensarix rensarix=new Rensarix();
			final	NotesMessageDetails notesMessageDetails=notesMsgList.get(position);
			if(convertView==null){
				convertView=inflater.inflate(R.layout.notes_instruction_item,null);
				rensarix.btn_submit=(Button)convertView.findViewById(R.id.btn_submit);
				rensarix.textView_Message=(TextView)convertView.findViewById(R.id.textView_Message);
				rensarix.textView_senderName=(TextView)convertView.findViewById(R.id.textView_senderName);
				rensarix.btn_delete=(Button)convertView.findViewById(R.id.btn_delete);
				convertView.setTag(rensarix);
			}
			else{
				rensarix=(Rensarix)convertView.getTag();

				}
			// Sender colour by frmUserType: clientID is client green, appraiserID is appraiser
			// orange, and any other type falls through to staff green.
			if (notesMessageDetails.frmUserType==RensarixLibraryApplication.clientID) {
				rensarix.textView_senderName.setTextColor(getResources().getColor(R.color.clientGreen));
			}
			else if (notesMessageDetails.frmUserType==RensarixLibraryApplication.appraiserID) {
				rensarix.textView_senderName.setTextColor(getResources().getColor(R.color.appraiserOrange));
			}else{
				rensarix.textView_senderName.setTextColor(getResources().getColor(R.color.staffGreen));
			}
			rensarix.textView_senderName.setText(notesMessageDetails.fromUser);
			rensarix.textView_Message.setText(notesMessageDetails.msg);
			
			if(isEdit){
				rensarix.btn_delete.setVisibility(View.VISIBLE);
			}
			else{
				rensarix.btn_delete.setVisibility(View.GONE);
			}
		
			
			// The listener is set again on every bind, so a recycled row deletes the note at its
			// current position rather than the one it showed before.
			rensarix.btn_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The note is read again at click time to get its msgID. The position goes
					// with it so that a successful delete removes that same index.
					NotesMessageDetails notesMessageDetails=notesMsgList.get(position);
					new ProgressDeleteNotesService(notesMessageDetails.msgID,position).execute();
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Called from doInBackground. It sends the staff identity, the document user type and the
	 * order ID, then returns the JSON Result code. It returns -2 when the reply cannot be parsed
	 * or has no Result key.
	 */
	public int callGetNotesandInstructionService() throws IOException {

		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("StaffUserType", ""+staffTypeId));
		nameValuePairs.add(new BasicNameValuePair("StaffID", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("UserType", ""+documentUserType));
		nameValuePairs.add(new BasicNameValuePair("OrderID", ""+p.getOrderID()));
		Log.i("StaffUserType ===> ", ""+staffTypeId);
		Log.i("StaffID ===> ", ""+userId);
		Log.i("UserType ===> ", ""+documentUserType);
		Log.i("OrderID ===> ", ""+p.getOrderID());
		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL+ "/"+ RensarixLibraryApplication.GetNotesAndInstructions, nameValuePairs);
		Log.i("GetNotesandInstruction Result ===> ", result);
		// This runs off the main thread, so the Toast is posted through runOnUiThread. Parsing
		// still runs afterwards, and a JSONException there yields -2.
		if(result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)||result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)){
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});

		}
		try {
			JSONObject js=new JSONObject(result);
			validInt=js.getInt("Result");
			// Entries are only read when Result is 1; they are collected here and replace the
			// entries of notesMsgList in onPostExecute, on the UI thread. Any other Result is
			// returned unchanged.
			if (validInt==1) {
				JSONArray jsonArray=js.getJSONArray("objLstNotes");
				notesInProgress.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject documentObj=jsonArray.getJSONObject(i);
					NotesMessageDetails notesMessageDetails=new NotesMessageDetails();
					notesMessageDetails.frmUserID=documentObj.getLong("FrmUID");
					notesMessageDetails.frmUserType=documentObj.getInt("FrmUserType");
					notesMessageDetails.msg=documentObj.getString("MSG");
					notesMessageDetails.fromUser=documentObj.getString("FrmUser");
					notesMessageDetails.msgID=documentObj.getLong("MSGID");
					notesInProgress.add(notesMessageDetails);
				}
			}
			Log.i("Result", ""+validInt);
		} catch (JSONException e) {
			// -2 is neither 1 nor 0, so onPostExecute takes its else branch and shows the
			// server-problem alert.
			validInt = -2;
			e.printStackTrace();
		}

		return validInt;
	}
	
	/**
	 * Asks the service to delete one message for this staff user and returns its Result code, or
	 * -2 if the reply is not valid JSON with a Result key.
	 */
	public int callDeleteNotesService(long msgID) throws IOException {

		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserTypeID", ""+staffTypeId));
		nameValuePairs.add(new BasicNameValuePair("UserID", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("MessageID", ""+msgID));
		Log.i("UserTypeID ===> ", ""+staffTypeId);
		Log.i("UserID ===> ", ""+userId);
		Log.i("MessageID ===> ", ""+msgID);
		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL+ "/"+ RensarixLibraryApplication.DeleteNotes, nameValuePairs);
		Log.i("DeleteNotes Result ===> ", result);
		if(result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)||result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)){
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});

		}
		try {
			JSONObject js=new JSONObject(result);
			validInt=js.getInt("Result");
			Log.i("Result", ""+validInt);
		} catch (JSONException e) {
			validInt = -2;
			e.printStackTrace();
		}

		return validInt;
	}
	
	/**
	 * One delete request per button press, carrying the message's msgID for the server and its row
	 * position for the local removal.
	 */
	class ProgressDeleteNotesService extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;
		int response;int deletePosition;
		long msgID;
		
		ProgressDeleteNotesService(long messageID, int position) {
			
			msgID=messageID;
			deletePosition=position;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Please wait...", true);
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// If the progress dialog is no longer showing, the outcome is dropped and the list is
			// not touched.
			if (!pd.isShowing()) {
				return;
			}

			pd.dismiss();

			Log.i("Response in Progress", ""+ response);
			// On success only the local row is removed, with no refetch. For example, deleting
			// position 2 of 5 notes removes index 2 and leaves 4 rows.
			if (response == 1) {
				notesMsgList.remove(deletePosition);
				notesSpecialInstructionAdapter.notifyDataSetChanged();

			} else if (response ==0) {
				notesSpecialInstructionAdapter.notifyDataSetChanged();
			} else {

				AlertDialog.Builder builder = RensarixLibraryApplication
						.alertTitle(ctx,
								RensarixLibraryApplication.SERVERPROBLEM);
				builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						}
				});

				AlertDialog alert = builder.create();

				alert.show();

			}

		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				response=callDeleteNotesService(msgID);
			} catch (IOException e) {
				e.printStackTrace();
			}


			return null;
		}
		
	}

	/**
	 * Loads all notes for the order. The background part fills notesInProgress, and notesMsgList
	 * is replaced here only when the code is 1.
	 */
	class ProgressGetNotesandInstructionService extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;
		/**
		 * If doInBackground catches an IOException this stays at its default of 0, which takes the
		 * plain-refresh branch.
		 */
		int response;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Please wait...", true);
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (!pd.isShowing()) {
				return;
			}

			pd.dismiss();

			Log.i("Response in Progress", ""+ response);
			if (response == 1) {
				// Clearing before addAll makes each successful fetch replace the list instead of
				// appending to it.
				notesMsgList.clear();
				notesMsgList.addAll(notesInProgress);
				notesSpecialInstructionAdapter.notifyDataSetChanged();


			} else if (response ==0) {
				notesSpecialInstructionAdapter.notifyDataSetChanged();
			} else {

				AlertDialog.Builder builder = RensarixLibraryApplication
						.alertTitle(ctx,
								RensarixLibraryApplication.SERVERPROBLEM);
				builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						}
				});

				AlertDialog alert = builder.create();

				alert.show();

			}

		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				response=callGetNotesandInstructionService();
			} catch (IOException e) {
				e.printStackTrace();
			}


			return null;
		}
		
	}
	
		/**
		 * Sends the trimmed text of txt_comments as a message on this order. ReceiverID is the
		 * order's client ID when documentUserType is clientID, and its appraiser ID for any other
		 * type. Returns the fragment-level response, which keeps its earlier value if the reply
		 * cannot be parsed.
		 */
		private int CallSendMessageFromWebService() throws IOException {

		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("FromUserID", "" + userId));
		nameValuePairs.add(new BasicNameValuePair("FromUserTypeID", "" + staffTypeId));
		nameValuePairs.add(new BasicNameValuePair("ReceiverTypeID", ""+ documentUserType));
		nameValuePairs.add(new BasicNameValuePair("Message", ""+ txt_comments.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("OrderNo", ""+ p.getOrderNo()));
		// Example: with documentUserType equal to appraiserID, the else branch runs and
		// p.getAppraiserID() becomes the ReceiverID.
		if(documentUserType==RensarixLibraryApplication.clientID)
		{
			nameValuePairs.add(new BasicNameValuePair("ReceiverID","" + p.getClientID()));
		}else{
			nameValuePairs.add(new BasicNameValuePair("ReceiverID","" + p.getAppraiserID()));
		}
		nameValuePairs.add(new BasicNameValuePair("OrderID","" + p.getOrderID()));
		nameValuePairs.add(new BasicNameValuePair("sUsername", ""+ userName));
		nameValuePairs.add(new BasicNameValuePair("sCompanyName","" + companyName));
		Log.i("FromUserID ===> ", "" + userId);
		Log.i("MSG===> ", ""+ txt_comments.getText().toString().trim());
		Log.i("FromUserTypeID===> ", ""+ userTypeId);
		Log.i("OrderNo ===> ", "" + p.getOrderNo());
		Log.i("OrderID===> ", "" + p.getOrderID());
		Log.i("sUsername===> ", "" + userName);
		Log.i("sCompanyName===> ", "" + companyName);
		Log.i("ReceiverTypeID===> ", ""+ documentUserType);
		if(documentUserType==RensarixLibraryApplication.clientID)
		{
			Log.i("ReceiverID===> ", "" + p.getClientID());
		}	else{
			Log.i("ReceiverID===> ", "" + p.getAppraiserID());
		}

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL
				+ "/" + RensarixLibraryApplication.SendMessageFromOrderView,
				nameValuePairs);

		Log.i("SendMessageFromOrderView Response", result);
		if(result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)||result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)){
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});

		}
		try {
			JSONObject js = new JSONObject(result);
			response = js.getInt("Result");
		
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;

	}

	/**
	 * Sends the footer message. The task's own response starts at 0, so a caught IOException or
	 * any code other than 1 ends in the server-problem alert.
	 */
	class ProgressSendMessage extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;
		int response=0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Please Wait...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (!pd.isShowing()) {
				return;
			}
			pd.dismiss();
			btn_submit.setEnabled(true);
			if (response ==1) {

				AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,"Message was sent successfully.");
				builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
				
						// After a successful send, pressing OK pops this fragment off the back
						// stack rather than reloading the notes.
						getFragmentManager().popBackStack();
					}
				});

				AlertDialog alert = builder.create();

				alert.show();

			} else {
				AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
				builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						}
				});

				AlertDialog alert = builder.create();

				alert.show();

			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				response = CallSendMessageFromWebService();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}


	/**
	 * Returns true only when an active network exists and is both available and connected.
	 * Otherwise it shows an alert whose OK button opens the airplane-mode settings screen, and it
	 * returns false.
	 */
	public boolean NetStatus() {
		ConnectivityManager connec = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable()
				&& connec.getActiveNetworkInfo().isConnected()) {

			return true;
		} else {
			AlertDialog.Builder builder = RensarixLibraryApplication
					.alertTitle(ctx, "No Network Connection Found.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);

				}
			});

			AlertDialog alert = builder.create();

			alert.show();

		}

		return false;
	}

}
