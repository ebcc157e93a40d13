/*
 * Lets a client, staff member or appraiser request a password reset by email. onCreate picks the
 * logo and button colour from the userTypeId intent extra, which defaults to the client ID. It
 * also wires the submit button, which disables itself, checks the email format and connectivity,
 * then starts ProgressForgetPasswordWebservice. That task runs callForgetPasswordService off the
 * UI thread and shows the server's StrMode text, or a server-problem message, in an alert. The
 * email and userTypeId fields carry the input from the click handler to the background call.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ForgetPassword extends Activity {

	EditText txt_emailAddress;
	Button btn_submit;
	String email;
	int userTypeId;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        txt_emailAddress = (EditText)findViewById(R.id.txt_emailAddress);
        ImageView imgview_logo = (ImageView)findViewById(R.id.imgview_logo);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        // Client green is set first as a default, so a userTypeId that matches none of the
        // branches still gets a coloured button while the logo stays as laid out.
        btn_submit.setBackgroundColor(getResources().getColor(R.color.clientGreen));
        
        userTypeId = getIntent().getIntExtra("userTypeId", RensarixLibraryApplication.clientID);
        if (userTypeId == RensarixLibraryApplication.clientID) { // Client
        	
        	imgview_logo.setImageDrawable(getResources().getDrawable(R.drawable.rensarix_logo_client));
        	btn_submit.setBackgroundColor(getResources().getColor(R.color.clientGreen));
        	
        } else if (userTypeId == RensarixLibraryApplication.staffID) { // staff
        	
        	imgview_logo.setImageDrawable(getResources().getDrawable(R.drawable.rensarix_logo_staff));
        	btn_submit.setBackgroundColor(getResources().getColor(R.color.staffGreen));
        	
        } else if (userTypeId == RensarixLibraryApplication.appraiserID) { // appraiser
        	
        	imgview_logo.setImageDrawable(getResources().getDrawable(R.drawable.rensarix_logo_appraiser));
        	btn_submit.setBackgroundColor(getResources().getColor(R.color.appraiserOrange));
        	
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Disabled to block repeat submits while a request runs; each early exit below
				// re-enables it.
				btn_submit.setEnabled(false);
				email = txt_emailAddress.getText().toString();
    			if ((email.trim().length() > 0) && RensarixLibraryApplication.checkEmailFormat(email)) {
    				// NetStatus shows its own no-network alert when it returns false.
    				if (NetStatus()) {
    					new ProgressForgetPasswordWebservice().execute();
    				} else {
    					btn_submit.setEnabled(true);
    				}
    			} else {
    				btn_submit.setEnabled(true);
    				AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ForgetPassword.this, "Please enter valid email address.");
    				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {}
    					
    				});
    				AlertDialog alert = builder.create();
    				alert.show();
    			}
			}
		});

	}
	class ProgressForgetPasswordWebservice extends AsyncTask<Void, Void, Void> {
		
		ProgressDialog pd;
		String response;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ForgetPassword.this, "", "Please wait...", true);
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dismissal, the button re-enable and the alert all happen only if the progress
			// dialog is still showing.
			if (pd.isShowing()) {
				pd.dismiss();
				btn_submit.setEnabled(true);
				// A null response from an IOException, or the empty string returned when the reply
				// can't be parsed, falls through to the generic server-problem alert.
				if (response != null && response.trim().length() > 0) {
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ForgetPassword.this, response);
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {}
						
					});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ForgetPassword.this, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {}
						
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				response = callForgetPasswordService();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
	}
	
	
	private String result;
	private List<NameValuePair> nameValuePairs;
	private String valid = "";
	/**
	 * Posts EmailID and UserTYpe form pairs to the forget-password method. It returns the
	 * "StrMode" string from the JSON reply, or an empty string when the reply is not a JSON object
	 * with that key.
	 */
	public String callForgetPasswordService() throws IOException {
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("EmailID", "" + email.trim()));
		nameValuePairs.add(new BasicNameValuePair("UserTYpe", "" + userTypeId));
		
		Log.i("EmailID ===> ", "" + txt_emailAddress.getText().toString().trim());
		Log.i("UserType ===> ", "" + userTypeId);
		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/" + RensarixLibraryApplication.ForgetPasswordMethod, nameValuePairs);
		
		Log.i("Login Response ===> ", result);
		// This runs on the task's background thread, so the toast for the parser's network or
		// server error text has to be posted through runOnUiThread.
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
				}
			});
		}
		try {
			valid = new JSONObject(result).getString("StrMode");
			Log.i("valid", "" + valid);
		} catch (JSONException e) {
			valid = "";
			e.printStackTrace();
		}
		
		return valid;
	}
	
	public boolean NetStatus() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(ForgetPassword.this.CONNECTIVITY_SERVICE);
		// Requires an active network that reports both available and connected; otherwise the
		// alert's Ok button opens the airplane-mode settings screen.
		if( cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected() ) {
			return true;
		} else {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ForgetPassword.this, "No Network Connection Found.");
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					startActivityForResult( new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			return false;
		}
	}
	
	/**
	 * Has the single View parameter that Android requires of an XML onClick handler; it just
	 * finishes the activity.
	 */
	public void onBackClick(View v) {
		finish();
	}
}
