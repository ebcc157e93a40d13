/*
 * Shows the settings screen and keeps its toggles in step with the private "Settings" preferences,
 * reading login data from the "LoginUser" preferences. onAttach opens both preference files,
 * onCreateView binds the views and attaches most listeners, and onResume reloads the stored values
 * into the toggles before it attaches the passcode listener. Changing push notifications and
 * logging out go through AsyncTasks that post form pairs to the web service on a worker thread and
 * handle the integer "Result" on the UI thread. Both requests share the nameValuePairs and result
 * fields, and NetStatus must pass before either task starts.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends Fragment {
	ToggleButton toggleButton_Passcode;
	ToggleButton toggleButton_keepLoggedIn;
	ToggleButton toggleButton_playSound; 
	ToggleButton toggleButton_vibrate;
	
	ToggleButton toggleButton_pushNotification;
	
	LinearLayout layout_logout;
	View myview;
	
	boolean isPasscodeChecked;
	boolean passcodePref,loggedInPref,IsVibrate,IsPlaySound,IsPushNotification;
	String passcodeValue;
	boolean passcodeChecked;
	Context ctx;
	
	long userId;
	int userTypeId,staffUserType;
	/**
	 * Holds the "LoginUser" preferences, which supply ID, UserTypeId, StaffTypeID, UserName and
	 * Password to this screen.
	 */
	SharedPreferences LoginPreferences;
	SharedPreferences settingPreference;
	
	/**
	 * nameValuePairs and result are rebuilt on every web call and shared by both the logout and
	 * update-settings requests.
	 */
	private List<NameValuePair> nameValuePairs;
	private String result;	
	/**
	 * Logout result parsed from the server's "Result" field, or -2 when the reply cannot be parsed
	 * as JSON.
	 */
	private int valid = -1;
	/**
	 * Overwritten by UpdateSettings with the parsed "Result" value, or -2 on a JSON error.
	 */
	int response =-2;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Caches the context and both preference files before onCreateView runs, because the view
		// setup reads LoginPreferences straight away.
		ctx = activity;
		settingPreference = ctx.getSharedPreferences(
				"Settings",
				Context.MODE_PRIVATE);
		LoginPreferences = ctx.getSharedPreferences(
				"LoginUser",
				Context.MODE_PRIVATE);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myview = inflater.inflate(R.layout.settings, null);

		toggleButton_Passcode = (ToggleButton)myview.findViewById(R.id.toggleButton_Passcode);
		toggleButton_keepLoggedIn = (ToggleButton)myview.findViewById(R.id.toggleButton_keepLoggedIn);
		toggleButton_playSound = (ToggleButton) myview.findViewById(R.id.toggleButton_playSound);
		toggleButton_vibrate = (ToggleButton) myview.findViewById(R.id.toggleButton_vibrate);
		
		toggleButton_pushNotification = (ToggleButton) myview.findViewById(R.id.toggleButton_pushNotification);
		layout_logout = (LinearLayout) myview.findViewById(R.id.layout_logout);
		
		// An absent ID gives 0, which is then sent as StaffID or UserID in the web requests.
		userId = LoginPreferences.getLong("ID", 0);
		// When no UserTypeId is stored, the client type from the application class is used as the
		// default.
		userTypeId = LoginPreferences.getInt(
				"UserTypeId",
				RensarixLibraryApplication.clientID);
		
		staffUserType = LoginPreferences.getInt("StaffTypeID", 0);
		
		if (savedInstanceState != null) {
			passcodeChecked = savedInstanceState.getBoolean("KEY_PASSCODE_TOGGLE");
	    }
	
		// Turning keep-logged-in on hides the logout row, and turning it off shows it again,
		// mirroring what onResume does from the stored value.
		toggleButton_keepLoggedIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

				if (isChecked) {
					layout_logout.setVisibility(View.GONE);
				}
				else
				{
					layout_logout.setVisibility(View.VISIBLE);
				}
				SharedPreferences.Editor settingEditor = settingPreference
						.edit();
				settingEditor.putBoolean("loggedIn", isChecked);
				
				// Copies the current login credentials and user type into the Settings file along
				// with the flag, so Settings holds them next to loggedIn.
				settingEditor.putString("UserName",  LoginPreferences.getString("UserName", ""));
				settingEditor.putString("Password",  LoginPreferences.getString("Password", ""));
				settingEditor.putInt("UserTypeId",  LoginPreferences.getInt("UserTypeId", 0));
				
				settingEditor.commit();
			}
		});
		
		toggleButton_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				SharedPreferences.Editor settingEditor = settingPreference
						.edit();
				settingEditor.putBoolean("IsVibrate", isChecked);
				settingEditor.commit();
			}
		});
		
		toggleButton_playSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				SharedPreferences.Editor settingEditor = settingPreference
						.edit();
				settingEditor.putBoolean("IsPlaySound", isChecked);
				settingEditor.commit();
			}
		});
	
		
		// The toggle's visible state changes at once, but the stored preference follows only after
		// the server accepts the change, so a failed call is undone on the next onResume.
		toggleButton_pushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// IsPushNotification preference value is set only after the web service succeeds
				if(NetStatus()){
					new ProgressUpdateSettings(isChecked).execute();
				}
			}
		});	
		
		layout_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The service is stopped before the network check, so even offline the service
				// stops although no logout request is sent.
				ctx.stopService(new Intent(ctx,MyService.class));
				if(NetStatus()){
				new ProgressLogoutStaffservice() .execute();
				}
			}
		});
		return myview;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Getting the stored values of all settings toggles.
		passcodePref = checkSettingsInfo("Passcode");
		loggedInPref = checkSettingsInfo("loggedIn");
		IsVibrate = checkSettingsInfo("IsVibrate");
		IsPlaySound = checkSettingsInfo("IsPlaySound");
		IsPushNotification = checkSettingsInfo("IsPushNotification");
		//**************************** Passcode value ****************************
		passcodeValue = settingPreference.getString("PasscodeValue","");
		System.out.println("Passcode Value in settings loaded");
		
		// The application-wide passcode flag is set from the stored preference here and then read
		// by the passcode listener below.
		RensarixLibraryApplication.passcodeToggle = passcodePref;
		
		if(toggleButton_Passcode != null)
			toggleButton_Passcode.setChecked(passcodePref);
		
		// A stored passcode shorter than 4 characters forces the toggle and the global flag off;
		// this happens before the listener is attached, so the stored "Passcode" value itself is
		// not rewritten.
		if(toggleButton_Passcode != null && passcodeValue.length() < 4){
			toggleButton_Passcode.setChecked(false);
			RensarixLibraryApplication.passcodeToggle = false;
		}
		
		if(toggleButton_keepLoggedIn != null)
			toggleButton_keepLoggedIn.setChecked(loggedInPref);
		if(toggleButton_vibrate != null)
			toggleButton_vibrate.setChecked(IsVibrate);
		if(toggleButton_playSound != null)
			toggleButton_playSound.setChecked(IsPlaySound);
		// Pushes the stored push-notification value to the server on every resume while online;
		// setChecked also fires the listener from onCreateView whenever it changes the toggle's
		// state.
		if(toggleButton_pushNotification != null){
			toggleButton_pushNotification.setChecked(IsPushNotification);
			if(NetStatus()){
				new ProgressUpdateSettings(IsPushNotification).execute();
			}
		}
		if (loggedInPref) {
			layout_logout.setVisibility(View.GONE);
		} else {
			layout_logout.setVisibility(View.VISIBLE);
		}
		
		// The listener is attached only after the restore above, so loading the saved state never
		// opens the Passcode screen; each resume replaces the previous listener.
		toggleButton_Passcode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferences.Editor settingEditor = settingPreference
						.edit();
				settingEditor.putBoolean("Passcode", isChecked);
				settingEditor.commit();
				// The global flag still holds the state from before this change, so a false value
				// means the user is turning the passcode on. Example: stored off, user switches
				// on, "Passcode"=true is saved, the Passcode fragment replaces phone_container on
				// the back stack, and the flag becomes true. Switching off only saves false.
				if (!RensarixLibraryApplication.passcodeToggle) {
					
					Passcode Passcode_Fragment = new Passcode();
					
					
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.phone_container, Passcode_Fragment);
					ft.addToBackStack(null);
					ft.commit();
				}
				RensarixLibraryApplication.passcodeToggle = isChecked;
			}
		});			
	}

	private boolean checkSettingsInfo(String key) {
		// Reopens the "Settings" file and reassigns settingPreference before reading the boolean
		// key.
		settingPreference = ctx.getSharedPreferences(
				"Settings",
				Context.MODE_PRIVATE);
		return settingPreference.getBoolean(key, Boolean.getBoolean(""));
	}
	/**
	 * Runs the logout request off the UI thread behind a non-cancelable progress dialog; response
	 * stays -1 if the call throws IOException.
	 */
	class ProgressLogoutStaffservice extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;
		 int response = -1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Logging out...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Results are acted on only while the progress dialog is still showing.
			if (pd.isShowing()) {
				pd.dismiss();
				
					Log.i("Response in Progress", response +"");
					// Only a server Result of 1 counts as success and goes to LoginActivity with
					// CLEAR_TOP; -1, -2 or any other value shows the server-problem alert.
					if(response == 1){
						Intent intent = new Intent(ctx , LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					else{
						AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
							}
						});
						
						AlertDialog alert11 = builder.create();
						alert11.show();
					}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// This task's own response field takes the value returned by the call, not the
				// fragment field of the same name.
				response = callLogoutStaffService();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	// Calling LogoutStaff web service
	public synchronized int callLogoutStaffService() throws IOException {
		nameValuePairs = new ArrayList<NameValuePair>();
		
		// Synchronized on this fragment, so two logout calls never run at once. StaffID is the
		// user ID as text.
		nameValuePairs.add(new BasicNameValuePair("StaffID" , userId+""));
		
		// For staff users the stored StaffTypeID is sent, and for everyone else the user type
		// itself. Example: a staff user with StaffTypeID 3 sends "3", while a user of type 5 sends
		// "5".
		if(userTypeId == RensarixLibraryApplication.staffID)
			nameValuePairs.add(new BasicNameValuePair("StaffTypeID" , staffUserType+""));
		else
			nameValuePairs.add(new BasicNameValuePair("StaffTypeID", userTypeId+""));
		
		Log.i("StaffID===> ", userId+"");
		
		if(userTypeId == RensarixLibraryApplication.staffID)
			Log.i("StaffTypeID===> ", staffUserType+"");
		else
			Log.i("userTypeId===> ", userTypeId+"");
		
		
		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL
				+ "/" + RensarixLibraryApplication.LogoutStaff, nameValuePairs);
		Log.i("GetStaffLogout Response ===> ", result);
		// Problem with the connecting to the server
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {

			((Activity) ctx).runOnUiThread(new Runnable() {
				// Toasts must run on the UI thread because this method is called from
				// doInBackground.
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}
		// A network or server error string is not JSON, so it also falls into the catch and yields
		// -2 after the toast.
		try {
			// Parsing the result
			JSONObject json = new JSONObject(result);

			valid = json.getInt("Result");

		} catch (JSONException e) {
			valid = -2;
			e.printStackTrace();
		} catch (Exception e) {
			valid = -2;
			e.printStackTrace();
		}

		return valid;
	}

	/**
	 * Returns true only when an active network exists and is both available and connected.
	 * Otherwise it shows an alert whose OK button opens the airplane-mode settings, and it returns
	 * false so callers skip their web task.
	 */
	public boolean NetStatus() {
		boolean status = false;
		// Using connectivity manager to check the network status
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			status = true;
		} else {
			// Displaying the netstatus alert dialog when no internet.
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx , "No Network Connection Found.");
			builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					// Opening the airplane mode settings
					startActivityForResult(new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS),0);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		return status;
	}
	
	private void stopMyNotificationReceiver() {
	    AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
	    Intent intent = new Intent(ctx, GetAppraiserRequestReceiver.class);
	    PendingIntent alarmIntent = PendingIntent.getBroadcast(ctx, 12345, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    alarmMgr.cancel(alarmIntent);
	}
	
	/**
	 * Sends the push-notification choice to the server and saves it to IsPushNotification only
	 * when the server returns 1; any other result shows the server-problem alert and leaves the
	 * stored value as it was.
	 */
	class ProgressUpdateSettings extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;
		int response = 0;
		boolean isChecked;
		
		/**
		 * Captures the requested state when the task is created, so the value sent and later saved
		 * is the one from the moment of the toggle.
		 */
		ProgressUpdateSettings(boolean isPushNotifationCheckStatus){
			isChecked = isPushNotifationCheckStatus;
		}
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
				if(response == 1){
					SharedPreferences.Editor settingEditor = settingPreference.edit();
					settingEditor.putBoolean("IsPushNotification", isChecked);
					settingEditor.commit();
				}
				else{
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
						}
					});
					AlertDialog alert11 = builder.create();
					alert11.show();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// If IOException is thrown, response keeps its initial 0, which is treated as a
				// failure.
				response = UpdateSettings(isChecked);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	/**
	 * Runs on the worker thread. It posts UserID, UserType and the flag as "true" or "false" to
	 * the UpdateSettings endpoint and returns the integer "Result" from the JSON reply.
	 */
	private int UpdateSettings(boolean isChecked) throws IOException {
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserID" ,userId+""));
		nameValuePairs.add(new BasicNameValuePair("UserType" ,userTypeId+""));
		nameValuePairs.add(new BasicNameValuePair("IsPushNotification" ,isChecked+""));
		
		Log.i("UserID ===> ", userId+"");
		Log.i("UserType===> ", userTypeId+"");
		Log.i("IsPushNotification===> ", isChecked+"");
		
		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL
				+ "/" + RensarixLibraryApplication.UpdateSettings, nameValuePairs);
		Log.i("UpdateSettings Response", result);
		
		// Problem with the connecting to the server
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {

			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}
		try {
			// Parsing the result
			JSONObject json = new JSONObject(result);
			// Only JSONException is caught here; an error string from the network layer fails
			// parsing and gives -2.
			response = json.getInt("Result");

		} catch (JSONException e) {
			response = -2;
			e.printStackTrace();
		}
		return response;
	}
}
