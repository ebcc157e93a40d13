/*
 * Shows the details of a single message and lets the user delete it, reply to its sender, compose
 * a new message or go back to their home tab. onAttach keeps the context, and onCreateView reads
 * the login preferences and message id. If a network is up, it starts ProgressGetMessages, which
 * calls callGetMessageDetailService on a background thread and then calls bindDetails on the UI
 * thread. The detail fields filled by that call are shared state: bindDetails and the reply
 * handler read them afterwards. Delete runs ProgressDeleteMessages the same way and pops this
 * fragment off the back stack when the server returns Result 1.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one message, whose id is taken from RensarixLibraryApplication.notificationMessageId, and
 * offers delete, reply, compose and back; details are fetched from the web service each time the
 * view is created.
 */
public class ViewMessageNotification extends Fragment{
    Button btn_back,btn_up,btn_down;
    ImageButton imgBtn_delete,imgBtn_reply,imgBtn_compose;
    TextView title,txtview_dateTime,txtview_loanNumber,txtview_message,txtview_fromUser;
    int position,newPosition;
    long messageId,msgId,frmUserId;
    ArrayList<Messages.MessageDetails> messageList;

    String loanNumber,borrowerName,subject,message,toUser,fromUser,msgDate,orderNumber,toUserID,toUserTypeId;
    long userId;
    int userTypeId,fromUserTypeId;
    int staffUserType;
    Context ctx;
    View view;
    private List<NameValuePair> nameValuePairs;
    private String result;
    private int valid;
    SharedPreferences LoginPreferences;
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// Kept so that onCreateView, NetStatus and both tasks can reach the activity; onAttach
    	// runs before onCreateView, so ctx is set by the time it is used there.
    	ctx=activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.viewmessage, null);
        this.view=view;
        // With no saved login, the user id and staff type default to 0 and the user type defaults
        // to clientID, so the screen behaves as if a client is logged in.
        LoginPreferences = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        // The id comes from a static field that must be set before this fragment is shown; every
        // service call below sends this value.
        messageId = RensarixLibraryApplication.notificationMessageId;
        userId = LoginPreferences.getLong("ID", 0);
        staffUserType = LoginPreferences.getInt("StaffTypeID", 0);
        userTypeId = LoginPreferences.getInt("UserTypeId", RensarixLibraryApplication.clientID);

        txtview_loanNumber=(TextView)view.findViewById(R.id.txtview_loanNumber);
        txtview_dateTime=(TextView)view.findViewById(R.id.txtview_dateTime);
        txtview_message=(TextView)view.findViewById(R.id.txtview_message);
        txtview_fromUser=(TextView)view.findViewById(R.id.txtview_fromUser);
        title=(TextView)view.findViewById(R.id.title);
        btn_back = (Button)view.findViewById(R.id.btn_back);
        btn_up = (Button)view.findViewById(R.id.btn_up);
        btn_down = (Button)view.findViewById(R.id.btn_down);
        btn_up.setVisibility(View.GONE);
        btn_down.setVisibility(View.GONE);
        imgBtn_delete=(ImageButton) view.findViewById(R.id.imgBtn_delete);
        imgBtn_reply=(ImageButton) view.findViewById(R.id.imgBtn_reply);
        imgBtn_compose=(ImageButton)view.findViewById(R.id.imgBtn_compose);
        
        // Without a connection, NetStatus shows its alert and no fetch starts, so the text views
        // stay empty. The listeners are still attached, so back and compose keep working.
        if (NetStatus()) {
			new ProgressGetMessages().execute();
		}
        clickEvents();
        
        return view;
    }
    private void clickEvents() {
    	btn_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				position--;
				if (position >= 0 && position < messageList.size()) {
					newPosition = position;
					
					bindDetails();
				}
				if (position < 0) {
					position = newPosition;
				} 
			}

		});
    	
    	btn_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				position++;
				if (position < messageList.size() && position >= 0) {
					newPosition = position;
					
					bindDetails();
				}
				if (position > messageList.size() - 1) {
					position = newPosition;
				}

			}

		});
    	
    	btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Picks the home activity from the user type. A type matching none of the three
				// ids does nothing. FLAG_ACTIVITY_CLEAR_TOP removes any activities above the
				// target if it is already in the task.
				if (userTypeId == RensarixLibraryApplication.clientID) {
	                 Intent intent = new Intent(ctx, ClientTabActivity.class);
	                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                 startActivity(intent);
	
	             } else if (userTypeId == RensarixLibraryApplication.appraiserID) {
	                 Intent intent = new Intent(ctx, AppraiserBadgeTabActivity.class);
	                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                 startActivity(intent);
	
	             } else if (userTypeId == RensarixLibraryApplication.staffID) {
	                 Intent intent = new Intent(ctx, StaffTabActivity.class);
	                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                 startActivity(intent);
	             }
			}
		});
    	
    	imgBtn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetStatus()) {
					new ProgressDeleteMessages().execute();
				}
			}
		});
    	imgBtn_reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A reply addresses the sender of the shown message: the sender's name, id and
				// type and the subject all come from the last detail fetch. If that fetch failed
				// or has not finished, these values are null or 0.
				Compose compose = new Compose();
				Bundle bundle = new Bundle();
				bundle.putString("Mode", "ReplyMessage");
				bundle.putString("Subject", subject);
				bundle.putString("toUser", fromUser);
				bundle.putLong("toUserID", frmUserId);
				bundle.putInt("fromUserTypeId", fromUserTypeId);
				compose.setArguments(bundle);
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				// Adding to the back stack makes the system back key return to this message.
				// ProgressDeleteMessages relies on the same stack when it pops.
				fragmentTransaction.replace(R.id.phone_container, compose);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});
    	
    	imgBtn_compose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Compose compose = new Compose();
				Bundle bundle = new Bundle();
				bundle.putString("Mode", "NewMessage");
				compose.setArguments(bundle);
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				fragmentTransaction.replace(R.id.phone_container, compose);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});
    	
    	
    }
	 private void bindDetails() {
	        // The subject is shown in the view named for the loan number. Concatenating with ""
	        // turns a null date or body into the text "null" instead of throwing.
	        txtview_loanNumber.setText("Subject: " + subject);
	        txtview_dateTime.setText("" + msgDate);
	        txtview_message.setText("" + message);
	        txtview_fromUser.setText(fromUser);
	        title.setText("View Message");
	    }

	/**
	 * Sends strMessageID to the delete method and returns the server's integer "Result". It
	 * returns -2 when the reply cannot be parsed as a JSON object with that key. It runs on a
	 * background thread, so a toast for a recognised network or server problem has to be posted to
	 * the UI thread.
	 */
	public int callDeleteMessageService() throws IOException {

		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs
				.add(new BasicNameValuePair("strMessageID",""+messageId));
		System.err.println("strMessageID : "+ messageId);
		JSONParser jParser = new JSONParser();

		// The endpoint is WebServiceURL + "/" + method name, and JSONParser sends the name/value
		// pairs to it. The whole response text is kept in the shared field result, which the toast
		// runnable reads later.
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL
				+ "/" + RensarixLibraryApplication.DeleteMessageMethod,
				nameValuePairs);
		Log.i("GetMessageDetail Response ===> ", result);
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)
				|| result
						.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}

		try {
			JSONObject jobj = new JSONObject(result);
			valid = jobj.getInt("Result");

		} catch (JSONException e) {
			e.printStackTrace();
			valid = -2;
		}

		return valid;
	}
	
	/**
	 * Fetches the message and stores its fields into this fragment's members for bindDetails and
	 * reply. Staff users send their staff type instead of their user type. For example, if
	 * userTypeId equals staffID and StaffTypeID is 3, the request carries UserType "3".
	 */
	public int callGetMessageDetailService() throws IOException {

		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs
				.add(new BasicNameValuePair("MessageID",""+ messageId));
		if(userTypeId == RensarixLibraryApplication.staffID){
		nameValuePairs
		.add(new BasicNameValuePair("UserType", ""+ staffUserType));
		}
		else{
			nameValuePairs.add(new BasicNameValuePair("UserType", ""
					+ userTypeId));
		}
		nameValuePairs.add(new BasicNameValuePair("UserID", "" + userId));
		System.err.println("strMessageID : "+ messageId);
		JSONParser jParser = new JSONParser();

		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL
				+ "/" + RensarixLibraryApplication.GetMessageDetail, nameValuePairs);
		Log.i("GetMessage Response ===> ", result);
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)
				|| result
						.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}

		try {
			
			// Result is read before MessageDetail. If MessageDetail or any later key is missing,
			// the JSONException sets valid to -2 even when Result was 1. Fields read before the
			// missing key keep their new values.
			JSONObject jobj = new JSONObject(result);
			valid = jobj.getInt("Result");
			JSONObject MsgDetail = jobj.getJSONObject("MessageDetail");
			loanNumber = MsgDetail.getString("LN");
		    borrowerName = MsgDetail.getString("BNME");
		    subject = MsgDetail.getString("SUB");
		    message = MsgDetail.getString("MSG");
		    msgDate = MsgDetail.getString("MSGDATE");
		    orderNumber= MsgDetail.getString("ON");
		    fromUser= MsgDetail.getString("FrmUser");
		    toUser= MsgDetail.getString("ToUser");
		    toUserID = MsgDetail.getString("ToUserID");
		    toUserTypeId= MsgDetail.getString("ToUserType");
		    fromUserTypeId= MsgDetail.getInt("FrmUserType");
		    msgId= MsgDetail.getLong("MSGID");
		    frmUserId= MsgDetail.getLong("FrmUID");

		} catch (JSONException e) {
			e.printStackTrace();
			valid = -2;
		}

		return valid;
	}

	/**
	 * Counts as online only when there is an active network that reports both available and
	 * connected. Otherwise it shows an alert and returns false. It shows a dialog, so callers must
	 * be on the UI thread; both callers here are.
	 */
	public boolean NetStatus() {
		boolean netAvail;
		ConnectivityManager connManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!(connManager.getActiveNetworkInfo() != null
				&& connManager.getActiveNetworkInfo().isAvailable() && connManager
				.getActiveNetworkInfo().isConnected())) {
			
			AlertDialog.Builder alertDialog1 = RensarixLibraryApplication
					.alertTitle(ctx, "No Network Connection Found.");
			alertDialog1.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// OK opens the airplane mode settings screen. Nothing in this class
							// handles the returned result, so the message is not fetched again on
							// return.
							startActivityForResult(
									new Intent(
											Settings.ACTION_AIRPLANE_MODE_SETTINGS),
									0);
						}
					});

			// Showing Alert Message
			AlertDialog alert = alertDialog1.create();
			alert.show();
			netAvail = false;
		} else {
			netAvail = true;
		}
		return netAvail;
	}
	
	/**
	 * Shows a blocking progress dialog, runs the delete call in the background and reacts on the
	 * UI thread. Response 1 removes this fragment from the back stack; any other value shows a
	 * server-problem alert.
	 */
	class ProgressDeleteMessages extends AsyncTask<Void, Void, Void> {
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
			// The outcome is handled only if the progress dialog is still showing. If it was
			// dismissed some other way, the result is dropped silently.
			if (pd.isShowing()) {
				pd.dismiss();
				if (response == 1) {
					getFragmentManager().popBackStack();
				} else {
					AlertDialog.Builder alertDialog = RensarixLibraryApplication
							.alertTitle(ctx,
									RensarixLibraryApplication.SERVERPROBLEM);
					alertDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});

					// Showing Alert Message
					AlertDialog alert = alertDialog.create();
					alert.show();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// An IOException leaves response at its default 0, so onPostExecute treats it like
				// a failed delete.
				response = callDeleteMessageService();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}
	}
	
	/**
	 * Same sequence as the delete task, but a successful fetch fills the text views through
	 * bindDetails instead of leaving the screen.
	 */
	class ProgressGetMessages extends AsyncTask<Void, Void, Void> {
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
			if (pd.isShowing()) {
				pd.dismiss();
				if (response == 1) {
					// At this point callGetMessageDetailService has already written subject,
					// msgDate, message and fromUser on the background thread, and onPostExecute
					// runs after that work finishes.
					bindDetails();
				} else {
					AlertDialog.Builder alertDialog = RensarixLibraryApplication
							.alertTitle(ctx,
									RensarixLibraryApplication.SERVERPROBLEM);
					alertDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});

					// Showing Alert Message
					AlertDialog alert = alertDialog.create();
					alert.show();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// A response of 1 requires both Result equal to 1 and every detail key parsing
				// without error. A JSON failure gives -2 and an IOException leaves 0, and both
				// lead to the alert.
				response = callGetMessageDetailService();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}
	}
		
}
