/*
 * Builds a message-composing screen in an Android fragment and sends what the user types to a web
 * service. On attach it reads the logged-in user's id, type and names from the "LoginUser"
 * preferences. When the view is created it reads the launch arguments, and for users who are not
 * clients it fetches a recipient list on a background task; that task fills toStaffList and the
 * lookup maps that feed the MultiSpinner. Ticks reported back through onItemsSelected become
 * either a comma-separated id string or a list of id and type pairs. On Send, a background task
 * posts either form fields or an XML body, chosen by user type, then shows a success or failure
 * dialog; on success, OK pops the fragment.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;
import com.rensarix.core.ServiceDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the spinner listener so the MultiSpinner can report back which entries are ticked.
 */
public class Compose extends Fragment implements MultiSpinner.MultiSpinnerListener {

	Context ctx;
	View view;
	LinearLayout toLayout;
	Button btn_send,btn_cancel;
	 EditText txt_message,txt_orderIdSubject;
	
	 /**
	  * Mode comes from the "Mode" argument, and "ReplyMessage" (compared ignoring case) turns on
	  * reply handling. toUser starts empty, so outside reply mode the spinner gets no preselected
	  * name.
	  */
	 String Mode,companyName,toUser = "";
	 MultiSpinner multiSpinner_to ;
	 TextView title;
	 String userName;
	 /**
	  * Set only in reply mode and left at 0 otherwise; together with toUserTypeId this names the
	  * single recipient used when no spinner selection exists.
	  */
	 long toUserId;
	 int toUserTypeId;
	 Bundle bundle;

	
	private String result;
	private List<NameValuePair> nameValuePairs;
	private int validInt;
	
	int userTypeId;
	/**
	 * Stays null until the spinner first reports a selection; CallSendMessageFromWebService uses
	 * that null to fall back to toUserId.
	 */
	StringBuffer spinnerBuffer;
	ArrayList al = new ArrayList();
	HashSet hs = new HashSet();
	long userId;
	/**
	 * Result code shared by the two list loaders, starting at -2. CallGetAllStaffService
	 * overwrites it only when the array has at least one entry, so an empty or unreadable list
	 * returns whatever this already holds.
	 */
	int response = -2;
	/**
	 * Each load that succeeds puts "Select All" at index 0 and then the names in response order;
	 * these indices must line up with the boolean array passed to onItemsSelected.
	 */
	ArrayList<String> toStaffList = new ArrayList<String>();
	/**
	 * Rebuilt from the current ticks on each onItemsSelected call for staff users; when it is
	 * empty, genereateGroupInviteList falls back to the reply recipient.
	 */
	ArrayList<selectedUserForStaff> selectedList = new ArrayList<selectedUserForStaff>();
	/**
	 * For appraiser users: user id to name from GetAllStaffs. It is keyed by id, so two staff with
	 * the same name keep separate entries, and ticking that name selects both ids.
	 */
	HashMap<Long, String> toStaffAppraiserHashMap;
	/**
	 * For staff users: name to {id, user type id} for one contact group from GetAllContacts. It is
	 * keyed by name, so a later entry with the same name in the same group replaces the earlier
	 * one.
	 */
	HashMap<String, long[]>  toAppraiserContactHashMap;
	HashMap<String, long[]>  toStaffContactHashMap;
	HashMap<String, long[]>  toClientContactHashMap;
	/**
	 * Holds one contact parsed from a JSON entry before it is copied into a map and into
	 * toStaffList; userTypeID stays 0 for GetAllStaffs entries.
	 */
	public  class ToUsers {
		 long userID;
		 String userName;
		 long userTypeID;
	}
	
	
	/**
	 * One recipient as an id and user type pair; genereateGroupInviteList turns each one into an
	 * SLReceiverList element.
	 */
	public class selectedUserForStaff{
		public   long userID;
		public   long userTypeID;
		
		
		/**
		 * Two recipients are equal when both id and type match, which lets selectedList.contains
		 * skip a pair that is already present. The cast means that comparing with any other type
		 * throws ClassCastException.
		 */
		@Override
		public boolean equals(Object obj)
		{
			System.out.print("*****************   override **************");
			selectedUserForStaff x = (selectedUserForStaff)obj;		
			return x.userID == userID && x.userTypeID == userTypeID;
		}
		
	}
	
	int staffTypeId1,staffTypeId;

	/**
	 * Both staff type fields read the same preference key but differ in default. staffTypeId falls
	 * back to RensarixLibraryApplication.staffID and is sent as UserType to GetAllContacts and as
	 * FromUserTypeID in the CMS XML. staffTypeId1 falls back to 0.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		// Shared Preferences to get the logged in user's details
		SharedPreferences LoginPreferences = ctx.getSharedPreferences(
				"LoginUser", Context.MODE_PRIVATE);
		// With no stored type the default is clientID, so the user gets the client layout: no To
		// row and no recipient fetch.
		userTypeId = LoginPreferences.getInt("UserTypeId", RensarixLibraryApplication.clientID);
		userId = LoginPreferences.getLong("ID", 0);
		userName = LoginPreferences.getString("UserName", "");
		companyName = LoginPreferences.getString("ClientCompany", "");
	    staffTypeId = LoginPreferences.getInt("StaffTypeID", RensarixLibraryApplication.staffID);//Staff ID in int form for GetAllContacts Webservice Call
	    staffTypeId1 = LoginPreferences.getInt("StaffTypeID", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.compose, null);
		// The fragment must be created with an arguments Bundle that holds "Mode", since both
		// values are dereferenced right away.
		bundle = getArguments();
		Mode = bundle.getString("Mode");
		// In reply mode the sender of the answered message becomes the recipient: its id comes
		// from "toUserID" and its type from "fromUserTypeId".
		if(Mode.equalsIgnoreCase("ReplyMessage")){
			toUser = bundle.getString("toUser");
			toUserId = bundle.getLong("toUserID");
			toUserTypeId = bundle.getInt("fromUserTypeId");
		}
		// setUpView reads view, Mode and bundle, so it has to run after they are assigned above.
		setUpView();
		
		return view;
	}

	/**
	 * Binds the widgets, locks the subject in reply mode, wires both buttons and, for users who
	 * are not clients, starts the recipient load.
	 */
	private void setUpView() {
		
		multiSpinner_to = (MultiSpinner) view.findViewById(R.id.multiSpinner_to);
		txt_message = (EditText) view.findViewById(R.id.txt_message);
		txt_orderIdSubject = (EditText) view.findViewById(R.id.txt_orderIdSubject);
		toLayout = (LinearLayout) view.findViewById(R.id.toLayout);
		title = (TextView) view.findViewById(R.id.title);
		
		// A reply keeps the original subject from the "Subject" argument and makes it read-only.
		if(Mode.equalsIgnoreCase("ReplyMessage")){
			txt_orderIdSubject.setText(bundle.getString("Subject"));
			txt_orderIdSubject.setEnabled(false);
		}
		
		
	     btn_send = (Button) view.findViewById(R.id.btn_send);
		 btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		
	
		 
		 btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before any dialog opens, so the dialog is not covered.
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				
				// When offline, NetStatus has already shown its own dialog, so the tap does
				// nothing more.
				if (NetStatus()) {
        
					// Clients have no To row, so only subject and message are checked; other users
					// also need non-empty text for the spinner's selected item.
					if (userTypeId == RensarixLibraryApplication.clientID) {
						
						if (txt_message.getText().toString().length() > 0 && txt_orderIdSubject.getText().toString().length() > 0) {
							// The task picks the CMS XML request or the form post by user type.
							new ProgressSendMessageWebservice().execute();
						} else {
							AlertDialog.Builder builder = RensarixLibraryApplication
									.alertTitle(ctx, "Please enter both subject and message content.");
							builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
							AlertDialog alert = builder.create();
							alert.show();
						}
					} else {
						if (txt_message.getText().toString().length() > 0 && txt_orderIdSubject.getText().toString().length() > 0 && multiSpinner_to.getSelectedItem().toString().length() > 0) {
							new ProgressSendMessageWebservice().execute();

						} else {
							AlertDialog.Builder builder = RensarixLibraryApplication
									.alertTitle(ctx, "Please fill all the fields.");
							builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				}
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				// Cancel drops the typed input by popping this fragment off the back stack.
				getFragmentManager().popBackStack();

			}
		});
		
	
		
		// Clients send messages without choosing recipients, so the To row is hidden and no list
		// is fetched for them.
		if (userTypeId == RensarixLibraryApplication.clientID) {
			
			toLayout.setVisibility(View.GONE);
			
		}
		
		
		// This is a second NetStatus check, so opening the screen while offline shows the
		// no-network dialog even before Send is pressed.
		if (NetStatus() && userTypeId !=RensarixLibraryApplication.clientID) {
			new ProgressGetStaffList().execute();
		}


	}

	// to Send Message
	public int callSendMessageService() throws IOException {
		// Posts to SendMessageMethod with SNID fixed at 0, OrderNo empty and OrderID 0; ToUserType
		// repeats userTypeId only for staff users and is 0 for everyone else.
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("USID", userId + ""));
		nameValuePairs.add(new BasicNameValuePair("MSG",txt_message.getText().toString() + ""));
		nameValuePairs.add(new BasicNameValuePair("SNID", 0 + ""));
		nameValuePairs.add(new BasicNameValuePair("UserTypeID" , userTypeId + ""));
		if (userTypeId == RensarixLibraryApplication.staffID) { 
			nameValuePairs.add(new BasicNameValuePair("ToUserType", userTypeId + ""));
		}else { 
			nameValuePairs.add(new BasicNameValuePair("ToUserType", 0 + ""));
		}
		nameValuePairs.add(new BasicNameValuePair("OrderNo", ""));
		nameValuePairs.add(new BasicNameValuePair("OrderID", 0 + ""));
		Log.i("UID ===> ", userId + "");
		
		Log.i("MSG ===> ", txt_message.getText().toString() + "");
		Log.i("SNID ===> ", 0 + "");
		Log.i("UserTypeID ===> ", userTypeId + "");
		if (userTypeId == RensarixLibraryApplication.staffID) { 
			Log.i("ToUserType ===> ", userTypeId + "");
		}else { 
			Log.i("ToUserType ===> ", 0 + "");
		}
		
		Log.i("OrderNo ===> ", "");
		Log.i("OrderID ===> ", 0 + "");

		// creating new JSON Parser
		JSONParser jParser = new JSONParser();


		// Getting JSON from URL
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/"
				+ RensarixLibraryApplication.SendMessageMethod, nameValuePairs);

		Log.i("UpdateStatus Result ===> ", result);// Printing Result
		
		// The toast needs the UI thread, so it goes through runOnUiThread. Parsing still continues
		// afterwards, and text that is not a JSON object gives -2.
		if(result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)){
			((Activity) ctx).runOnUiThread(new Runnable() {
			    
				public void run() {
			    	Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
			    }
			});
		}
		try {
			JSONObject JSONUserInfo = new JSONObject(result);

			validInt = JSONUserInfo.getInt("Result");// Getting the value of
														// Result
			Log.i("Result", validInt+ "");// printing the value of result

		} catch (JSONException e) {
			// -2 marks a reply that could not be read, which callers treat like any other value
			// that is not 1.
			validInt = -2;
			e.printStackTrace();
		}

		return validInt;
	}

	// This progress class is for GetAllStaffs and GetAllContacts webservice calling
	class ProgressGetStaffList extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		/**
		 * This field shadows the fragment's response. It stays 0 for user types other than
		 * appraiser and staff, and that leads onPostExecute to the server-problem alert.
		 */
		int response = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Please Wait...", true);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Results are applied only while the progress dialog is still showing; if it was
			// dismissed some other way, neither the list nor an alert appears.
			if (pd.isShowing()) {
				pd.dismiss();
				if (response == 1) {
					
					
					// In reply mode the original sender's name is passed as the spinner's
					// preselected text.
					if (toUser.length() > 0 && Mode.equalsIgnoreCase("ReplyMessage")) {
						multiSpinner_to.setItems(toStaffList,toUser,Compose.this);
					} else {
						multiSpinner_to.setItems(toStaffList,"",Compose.this);
					}
				} else {
					// Any code other than 1 lands here, including -2 from an empty staff array.
					AlertDialog.Builder builder = RensarixLibraryApplication
							.alertTitle(ctx,RensarixLibraryApplication.SERVERPROBLEM);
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
				
				// The list source depends on the user type: appraisers get all staff, staff get
				// their grouped contacts.
				if(userTypeId == RensarixLibraryApplication.appraiserID){
					response = CallGetAllStaffService();
				}else if(userTypeId == RensarixLibraryApplication.staffID){
					response = CallGetAllContactService();
				}
				
				
			} catch (IOException e) {
				// The IOException is only printed, so response keeps its earlier value.
				e.printStackTrace();
			}
			return null;
		}

	}
	
	/**
	 * Posts with no parameters to GetAllStaffs and expects a JSON array of objects with UserID and
	 * UserName; the map is replaced on every call.
	 */
	private int CallGetAllStaffService() throws IOException {
		nameValuePairs = new ArrayList<NameValuePair>();
		
		toStaffAppraiserHashMap = new HashMap<Long, String>();
		JSONParser jParser = new JSONParser();

		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL+"/"+RensarixLibraryApplication.GetAllStaffs, nameValuePairs);
		Log.i("Edit Profile Response",result);
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}

		try {
		
			JSONArray jsArray = new JSONArray(result);
			
			// The list is cleared only after the array has parsed, so a reply that is not an array
			// leaves the earlier list in place.
			toStaffList.clear(); 
			toStaffList.add("Select All");
			for (int i = 0; i < jsArray.length(); i++) { 
				ToUsers toUsers = new ToUsers();
				JSONObject c = jsArray.getJSONObject(i);
				toUsers.userID = c.getLong("UserID");
				toUsers.userName = c.getString("UserName");
				
				toStaffAppraiserHashMap.put(toUsers.userID, toUsers.userName);
				
				toStaffList.add(toUsers.userName);
				// Set once per entry: an array with three staff gives 1, and an empty array leaves
				// the field as it was.
				response = 1;
			}
		} catch (JSONException e) {
			// A malformed entry stops the loop, leaving the names parsed so far in both the list
			// and the map.
			e.printStackTrace();
		}

		return response;
	}
	
	/**
	 * Sends UserType and StaffID to GetAllContacts and expects an object with Result plus
	 * AppraiserList, ClientList and OtherStaffs arrays.
	 */
	private int CallGetAllContactService() throws IOException {
		nameValuePairs = new ArrayList<NameValuePair>();
	
		nameValuePairs.add(new BasicNameValuePair("UserType", staffTypeId+ ""));
		nameValuePairs.add(new BasicNameValuePair("StaffID", userId+ ""));
	
		toAppraiserContactHashMap = new HashMap<String, long[]>();
		toStaffContactHashMap = new HashMap<String, long[]>();
		toClientContactHashMap= new HashMap<String, long[]>();
		JSONParser jParser = new JSONParser();

		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL+"/"+RensarixLibraryApplication.GetAllContacts, nameValuePairs);
		Log.i("CallGetAllContactService Response",result);
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}

	
		try {
			JSONObject js = new JSONObject(result);
			// Only a Result of 1 rebuilds the list; any other value is returned as-is and the
			// previous list stays.
			response = js.getInt("Result");
			if (response == 1) {
		
			 JSONArray AppraiserList = js.getJSONArray("AppraiserList");
			 JSONArray ClientList = js.getJSONArray("ClientList");
             JSONArray OtherStaffs = js.getJSONArray("OtherStaffs");
             
			
				// The order is "Select All", then appraisers, clients and other staff. For
				// example, one appraiser A, clients B and C and no staff give ["Select
				// All","A","B","C"].
				toStaffList.clear();
				toAppraiserContactHashMap.clear();
				toClientContactHashMap.clear();
		    	toStaffContactHashMap.clear();
				toStaffList.add("Select All");
				for (int i = 0; i < AppraiserList.length(); i++) {
					ToUsers toUsers = new ToUsers();
					JSONObject c = AppraiserList.getJSONObject(i);
					
					toUsers.userID = c.getLong("AppraiserId");
					toUsers.userName = c.getString("AppraiserName");
					toUsers.userTypeID =  c.getLong("UserTypeID") ;
				
			
					 					
					toAppraiserContactHashMap.put(toUsers.userName,new long[] {toUsers.userID,toUsers.userTypeID});
			
				
					toStaffList.add(toUsers.userName); 
			
					}	
				
				
				for (int i = 0; i < ClientList.length(); i++) {
					ToUsers toUsers = new ToUsers();
					JSONObject c = ClientList.getJSONObject(i);
					toUsers.userID = c.getLong("ClientId");
					toUsers.userName = c.getString("ClientName");
					toUsers.userTypeID =  c.getLong("UserTypeID") ;
				
			
					
				
					
					toClientContactHashMap.put(toUsers.userName,new long[] {toUsers.userID,toUsers.userTypeID});
			
				
					toStaffList.add(toUsers.userName);
			
					}	
				
				for (int i = 0; i < OtherStaffs.length(); i++) {
					ToUsers toUsers = new ToUsers();
					JSONObject c = OtherStaffs.getJSONObject(i);
					toUsers.userID = c.getLong("StaffId");
					toUsers.userName = c.getString("StaffName");
					toUsers.userTypeID =  c.getLong("UserTypeID") ;
				
				
					
					toStaffContactHashMap.put(toUsers.userName,new long[] {toUsers.userID,toUsers.userTypeID});
			
				
					toStaffList.add(toUsers.userName);
			
					}	
		
            // The two loops only print the appraiser and staff maps; each long[] prints as an
            // array reference rather than its values.
            for (Map.Entry<String, long[]> entry : toAppraiserContactHashMap.entrySet()) {
            	String key = entry.getKey();
            	long[] val = entry.getValue();
            
				System.out.println("Values in Hash Map"+entry.getKey()+" "+entry.getValue());
			
				
            }
            for (Map.Entry<String, long[]> entry : toStaffContactHashMap.entrySet()) {
            	String key = entry.getKey();
            	long[] val = entry.getValue();
            	
				System.out.println("Values in Hash Map Staff"+entry.getKey()+" "+entry.getValue());
			
				
            }
            System.out.print("Staff List" + toStaffList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}

	// This progress class is for SendMessage webservice calling
	class ProgressSendMessage extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		/**
		 * Same flow as ProgressSendMessageWebservice below, except that onPostExecute also
		 * re-enables btn_send.
		 */
		int response = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Please Wait...", true);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
				btn_send.setEnabled(true);
				if (response == 1) {
					

					AlertDialog.Builder builder = RensarixLibraryApplication
							.alertTitle(ctx, "Message was sent successfully.");
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// OK on the success dialog closes the compose screen.
									getFragmentManager().popBackStack();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}  else {
					AlertDialog.Builder builder = RensarixLibraryApplication
							.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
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
				System.out.println("UserTypeId in SendMessage : "+userTypeId);
				if (userTypeId == RensarixLibraryApplication.staffID) { 
					response = CallSendMessageFromCMSService();
				}else {
					
					response = CallSendMessageFromWebService();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}
	
	class ProgressSendMessageWebservice extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		/**
		 * This is the task Send starts. It defaults to 0, so an IOException in doInBackground
		 * leads to the failure alert.
		 */
		int response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Please wait...", true);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The same dialog guard as the list task: if the dialog is no longer showing, no
			// outcome is displayed.
			if (pd.isShowing()) {
				pd.dismiss();
				Log.i("Response in Progress", response +"");
				if (response == 1) {
					AlertDialog.Builder builder = RensarixLibraryApplication
							.alertTitle(ctx, "Message was sent successfully.");
					builder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									getFragmentManager().popBackStack();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					AlertDialog.Builder builder = RensarixLibraryApplication
							.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("Ok",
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
				System.out.println("UserTypeId in SendMessage : "+userTypeId);
				// Staff users send through the CMS XML request; everyone else uses the form post.
				if (userTypeId == RensarixLibraryApplication.staffID) { 
					response = CallSendMessageFromCMSService();
				}else {
					
					response = CallSendMessageFromWebService();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}
	
	

	/**
	 * Returns true only when an active network exists and is both available and connected.
	 * Otherwise it shows a dialog whose OK opens the airplane-mode settings with request code 0,
	 * and it returns false at once without waiting for the dialog.
	 */
	public boolean NetStatus() {
		boolean netStatus = false;
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			netStatus = true;
		} else {
			AlertDialog.Builder builder = RensarixLibraryApplication
					.alertTitle(ctx, "No Network Connection Found.");
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@SuppressWarnings("deprecation")
						public void onClick(DialogInterface dialog, int id) {
							
							startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		return netStatus;
	}
	
	
	private int CallSendMessageFromWebService() throws IOException {
		// This local shadows the field and is returned when the reply does not parse or lacks
		// Result.
		int response = -2;
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("FromUserID", userId+""));
		nameValuePairs.add(new BasicNameValuePair("FromUserTypeID", userTypeId+""));
		nameValuePairs.add(new BasicNameValuePair("Subject", ""+txt_orderIdSubject.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("Message", ""+txt_message.getText().toString().trim()));
		// Clients send an empty SelectedStaffs. Other users send spinnerBuffer; for example,
		// ticking names with ids 12 and 40 gives "12,40". If the spinner never reported a
		// selection, as in a reply, they send toUserId instead.
		if (userTypeId == RensarixLibraryApplication.clientID) {
			nameValuePairs.add(new BasicNameValuePair("SelectedStaffs", ""));
		}else{
			if(spinnerBuffer!=null){
				nameValuePairs.add(new BasicNameValuePair("SelectedStaffs", ""+spinnerBuffer.toString()));
			}else{
				nameValuePairs.add(new BasicNameValuePair("SelectedStaffs", ""+toUserId));
			}
		}
		
		nameValuePairs.add(new BasicNameValuePair("sUsername", ""+userName));
		nameValuePairs.add(new BasicNameValuePair("sCompany", ""+companyName));
		if (userTypeId == RensarixLibraryApplication.clientID) {
			Log.i("SelectedStaffs ===> ", "");
		}else{
			if(spinnerBuffer!=null){
				Log.i("SelectedStaffs ===> ", ""+spinnerBuffer.toString());
			}else{
				Log.i("SelectedStaffs ===> ", ""+toUserId);
			}
		}
		
		Log.i("FromUserID ===> ", userId+"");
		Log.i("MSG===> ",""+txt_message.getText().toString().trim());
		Log.i("FromUserTypeID===> ",""+userTypeId);
		Log.i("sUsername===> ",""+userName);
		Log.i("sCompanyName===> ",""+companyName);

		JSONParser jParser = new JSONParser();

		result = jParser.getJSONFromUrl(
				RensarixLibraryApplication.WebServiceURL + "/"
						+ RensarixLibraryApplication.SendMessageFromWeb,
				nameValuePairs);

		Log.i("SendMessageFromOrderView Response", result);
		// Network and server failure texts are toasted on the UI thread before parsing is
		// attempted.
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {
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
	 * The request body is the XML from genereateGroupInviteList, sent to SendMessageFromCMS
	 * through ServiceDetails.SendFormValue. There is no failure toast here, and a reply that is
	 * not JSON returns -2.
	 */
	private int CallSendMessageFromCMSService() throws IOException {
		int response = -2;
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("FromUserID", userId+""));
		nameValuePairs.add(new BasicNameValuePair("FromUserTypeID", userTypeId+""));
		nameValuePairs.add(new BasicNameValuePair("Subject", ""+txt_orderIdSubject.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("Message", ""+txt_message.getText().toString().trim()));
		
		nameValuePairs.add(new BasicNameValuePair("sUsername", ""+userName));
		nameValuePairs.add(new BasicNameValuePair("sCompany", ""+companyName));
		
		Log.i("FromUserID ===> ", userId+"");
		Log.i("MSG===> ",""+txt_message.getText().toString().trim());
		Log.i("FromUserTypeID===> ",""+userTypeId);
		Log.i("sUsername===> ",""+userName);
		Log.i("sCompanyName===> ",""+companyName);

		// genereateGroupInviteList runs twice, once for logging; both calls read the same state,
		// so they build the same text.
		System.out.println("genereateGroupInviteList : "+genereateGroupInviteList());
		result = ServiceDetails.SendFormValue(RensarixLibraryApplication.SendMessageFromCMS,genereateGroupInviteList());
		
		
		Log.i("SendMessageFromCMS Response", result);
		
		for(int i=0;i<selectedList.size();i++){
			System.out.println("Selected Array"+selectedList.get(i).userID+" "+selectedList.get(i).userTypeID);
		}
		
		try {
			JSONObject js = new JSONObject(result);
			response = js.getInt("Result");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}

	@Override
	public void onItemsSelected(boolean[] selected) {
		// A new buffer on each call means it holds only the current ticks; for staff users it
		// stays empty.
		spinnerBuffer = new StringBuffer();
		selectedList.clear();
		for(int i=0;i<toStaffList.size();i++){
			// selected[i] is matched to toStaffList index i, so the array has to be at least as
			// long as the list.
			if (selected[i]) {

				
				// Every id whose name equals the ticked name is appended, with a comma before
				// every id but the first. Ticking "Ann" when ids 12 and 40 both carry that name
				// gives "12,40", in HashMap iteration order.
				if(userTypeId == RensarixLibraryApplication.appraiserID){
				
					
					for (Map.Entry<Long, String> entry : toStaffAppraiserHashMap.entrySet()) {
						if (entry.getValue().equals(toStaffList.get(i).toString())) {
							System.out.println("toStaffAppraiserHashMap Keys : " + entry.getKey().toString());
							if(spinnerBuffer.toString().trim().length() > 0){
								spinnerBuffer.append(",").append(entry.getKey());
							}else{
								spinnerBuffer.append(entry.getKey());
							}
						}
					}
					
				}else if(userTypeId == RensarixLibraryApplication.staffID){  // CMS
					
					
					
					// A name selected in the spinner is matched against the keys of all three
					// contact maps. A name present in more than one of them adds one entry per
					// map. selectedList is rebuilt from the current ticks on each call.
					for (Map.Entry<String, long[]> entry : toAppraiserContactHashMap.entrySet()) {
						// Every appraiser entry is read and printed for each ticked index, before
						// the name comparison.
						long[] selectid1 = toAppraiserContactHashMap.get(entry.getKey());
						System.out.print("Entry "+selectid1[0]+","+selectid1[1]);
						System.out.println("EntryKey"+entry.getKey().toString());
						if (entry.getKey().equals(toStaffList.get(i).toString())) {
							long[] selectid = toAppraiserContactHashMap.get(entry.getKey());
							selectedUserForStaff selectedUserForStaff = new selectedUserForStaff();
							selectedUserForStaff.userID = selectid[0];
						    selectedUserForStaff.userTypeID = selectid[1];
								// contains uses the overridden equals, so a pair with an id and
								// type already in the list is not added a second time.
								if (!selectedList.contains(selectedUserForStaff)){
								  selectedList.add(selectedUserForStaff);
								  System.out.println("Selected List"+entry.getKey().toString());
								}
									
						}
					}
					for (Map.Entry<String, long[]> entry : toStaffContactHashMap.entrySet()) {
						String key = entry.getKey();
						if (entry.getKey().equals(toStaffList.get(i).toString())) {
							long[] selectid = toStaffContactHashMap.get(entry.getKey());
							selectedUserForStaff selectedUserForStaff = new selectedUserForStaff();
							selectedUserForStaff.userID = selectid[0];
						    selectedUserForStaff.userTypeID = selectid[1];
								if (!selectedList.contains(selectedUserForStaff)){
								  selectedList.add(selectedUserForStaff);
								  System.out.println("Selected List"+entry.getKey().toString());
								}
									
						}
					}
					for (Map.Entry<String, long[]> entry : toClientContactHashMap.entrySet()) {
						String key = entry.getKey();
						if (entry.getKey().equals(toStaffList.get(i).toString())) {
							long[] selectid = toClientContactHashMap.get(entry.getKey());
							selectedUserForStaff selectedUserForStaff = new selectedUserForStaff();
							selectedUserForStaff.userID = selectid[0];
						    selectedUserForStaff.userTypeID = selectid[1];
								if (!selectedList.contains(selectedUserForStaff)){
								  selectedList.add(selectedUserForStaff);
								  System.out.println("Selected List"+entry.getKey().toString());
								}
									
						}
					}
	
				}
				
				
				
			}			
			
		}
	}

	// Escapes text placed inside the XML request body
	private static String escapeXml(String s) {
		// Ampersands are replaced first so the "&" inside the "&lt;" and "&gt;" added afterwards
		// is not escaped again. For example, "a<b & c" becomes "a&lt;b &amp; c". A null argument
		// becomes the text "null" through String.valueOf.
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Returns an XML fragment with no root element or declaration. It holds the sender, one
	 * SLReceiverList per recipient inside objselectedStaffs, then Subject, Message and sUsername.
	 */
	public String genereateGroupInviteList() {
		
		for(int j=0;j<selectedList.size();j++){
			System.out.println("Duplicate values"+selectedList.get(j).userID+" "+selectedList.get(j).userTypeID);
			
		}
    
		String str = "";
			str = "<FromUserID>" + userId + "</FromUserID><FromUserTypeID>" + staffTypeId + "</FromUserTypeID> <objselectedStaffs>";
	                String ToUserList = "";
	                // With no ticked recipients, the reply target (toUserId, toUserTypeId) is the
	                // single receiver; both are 0 when not replying.
	                if(selectedList.size() >0){
	    				for (int i = 0; i < selectedList.size(); i++) {
	    					ToUserList += " <SLReceiverList><IUserID>" + selectedList.get(i).userID+ "</IUserID> <IUserTypeId>" + selectedList.get(i).userTypeID+ "</IUserTypeId></SLReceiverList>";
	    				
	    				}
	    			}else{
	    				
	    					ToUserList += " <SLReceiverList><IUserID>" +toUserId+ "</IUserID>"
		    						+ " <IUserTypeId>" + toUserTypeId + "</IUserTypeId></SLReceiverList>";
	    			
	    			}
	                str += ToUserList;
		// Only the text fields pass through escapeXml; ids and type numbers are inserted directly.
		// For example, the subject "a<b" becomes "<Subject>a&lt;b</Subject>".
		str += "</objselectedStaffs> <Subject>" + escapeXml(txt_orderIdSubject.getText().toString().trim())
				+ "</Subject> <Message>" + escapeXml(txt_message.getText().toString().trim()) + "</Message><sUsername>" + escapeXml(userName) + "</sUsername>";
		return str;
	}

	
}
