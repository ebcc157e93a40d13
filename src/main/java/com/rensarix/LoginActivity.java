/*
 * Lets a user pick one of three account roles, enter credentials and sign in against a remote web
 * service, then opens that role's tab screen. setUpView wires the widgets and registers for push
 * messages. When the Settings preferences flag a saved login, it fills the fields and logs in
 * straight away. Every login first passes validateLoginDetails and then NetStatus.
 * ProgressLoginWebservice then prepares the local database off the UI thread and calls
 * callLoginService, whose integer result decides which dialog or screen onPostExecute shows.
 * callLoginService also stores the user's profile in the LoginUser preferences and refills the
 * shared static order list.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.DB.RensarixDB;
import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;
import com.rensarix.details.OrderDetails;
import com.rensarix.parcels.OrderDetailsParcel;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	/**
	 * Compared with userTypeId in onPostExecute to pick the screen opened after a successful
	 * login. A userTypeId that matches none of these three opens nothing.
	 */
	public static final int THEME_CLIENT = 1;
	public static final int THEME_APPRAISER = 2;
	public static final int THEME_STAFF = 7;
	
	/**
	 * Static, so it outlives this activity. callLoginService clears it at the start of every call
	 * and then adds one entry per order in the server reply.
	 */
	public static ArrayList<OrderDetails> orderDetailArrayList = new ArrayList<OrderDetails>();
	private List<NameValuePair> nameValuePairs;
	private String valid=""; 
	private String result;
	/**
	 * Holds the IntResult of the last reply, or -2 when the reply could not be parsed as expected.
	 */
	private int validInt ;
	
	String regId;
	/**
	 * Static copy of the ISMORE flag from the last login reply.
	 */
	static boolean isMore;

	 String  UserNamePref,PasswordPref;
 	
	private SharedPreferences LoginPreferences;
	SharedPreferences settingPreference;
	
	EditText txt_userName, txt_password;
	ImageView imgview_logo;
	TextView txtview_forgetPassword,txtview_noAccount;
	Button btn_login;
	RadioButton radio_client,radio_staff,radio_appraiser;
	
	OrderDetailsParcel orderDetailsParcel;

	private String userName,password;
	int userTypeId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity);
		
		 // Logins are sent with the client role until a radio button changes it.
		 userTypeId = RensarixLibraryApplication.clientID;

		LoginPreferences = getSharedPreferences("LoginUser",MODE_PRIVATE);
		settingPreference = getSharedPreferences("Settings",MODE_PRIVATE);

		// Keeps the keyboard closed when the screen opens, even though it starts with text fields.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setUpView();
		
	}

	public void setUpView() {
		
		// Runs before any login can start, so callLoginService can read whatever registration id
		// the push library holds by then.
		PushNotificationRegistration();
		
		txt_userName = (EditText) findViewById(R.id.txt_userName);
		txt_password = (EditText) findViewById(R.id.txt_password);
		
		// Stops long presses on the password field, so the text selection menu does not open
		// there.
		txt_password.setLongClickable(false);
		
		imgview_logo = (ImageView) findViewById(R.id.imgview_logo);

		txtview_forgetPassword = (TextView) findViewById(R.id.txtview_forgetPassword);
		txtview_noAccount = (TextView) findViewById(R.id.txtview_noAccount);
		

		btn_login = (Button) findViewById(R.id.btn_login);
		// Matches the button colour to the starting client role; the radio listener recolours it
		// on each change.
		btn_login.setBackgroundColor(getResources().getColor(R.color.clientGreen));

		radio_client = (RadioButton) findViewById(R.id.radio_client);
		radio_staff = (RadioButton) findViewById(R.id.radio_staff);
		radio_appraiser = (RadioButton) findViewById(R.id.radio_appraiser);

		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		// Each choice swaps the logo, the text and button colours, and userTypeId together, so the
		// role sent to the server always matches the role shown.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_client:

					imgview_logo.setImageDrawable(getResources().getDrawable(R.drawable.rensarix_logo_client));
					txtview_noAccount.setTextColor(getResources().getColor(R.color.clientGreen));
					btn_login.setBackgroundColor(getResources().getColor(R.color.clientGreen));
					
					userTypeId = RensarixLibraryApplication.clientID;

					break;
					
				case R.id.radio_staff:

					imgview_logo.setImageDrawable(getResources().getDrawable(R.drawable.rensarix_logo_staff));
					txtview_noAccount.setTextColor(getResources().getColor(R.color.staffGreen));
					btn_login.setBackgroundColor(getResources().getColor(R.color.staffGreen));
					
					userTypeId = RensarixLibraryApplication.staffID;

					break;
				case R.id.radio_appraiser:

					imgview_logo.setImageDrawable(getResources().getDrawable(R.drawable.rensarix_logo_appraiser));
					txtview_noAccount.setTextColor(getResources().getColor(R.color.appraiserOrange));
					btn_login.setBackgroundColor(getResources().getColor(R.color.appraiserOrange));

					userTypeId = RensarixLibraryApplication.appraiserID;

					break;
				
				}
			}
		});

		btn_login.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
				
				// The role is saved to LoginUser before validation, so it is stored even when the
				// fields turn out empty.
				SharedPreferences.Editor logineditor = LoginPreferences.edit();
				logineditor.putInt("UserTypeId", userTypeId);
				logineditor.commit();
				
				// Validation runs before the network check, so an empty field shows only its own
				// alert and never the no-network alert as well.
				if (validateLoginDetails()) {
					if(NetStatus()){
						new ProgressLoginWebservice().execute();
					}
				}
				
			}
		});
		
		txtview_forgetPassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(LoginActivity.this, ForgetPassword.class);
				intent.putExtra("userTypeId", userTypeId);
				startActivity(intent);
				
			}
		});
		
		txtview_noAccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(LoginActivity.this, NoAccount.class);
				intent.putExtra("userTypeId", userTypeId);
				startActivity(intent);
			}
		});
		
		// Auto-login path: when the Settings preferences have loggedIn set, the saved username,
		// password and role are put into the fields and sent as if the user had tapped login.
		boolean LoggedInPref = checkSettingsInfo("loggedIn");
		System.out.println("LoggedInPref : " + LoggedInPref);

		if(LoggedInPref == true) {
			
			UserNamePref = settingPreference.getString("UserName","");
			PasswordPref = settingPreference.getString("Password","");
			
			// A missing UserTypeId reads as 0, which matches no theme constant, so a successful
			// login would then open no screen.
			userTypeId = settingPreference.getInt("UserTypeId",0);
			System.out.println("Preference UserName : " + UserNamePref);
			
			txt_userName.setText(UserNamePref);
			txt_password.setText(PasswordPref);
			
			
			if (validateLoginDetails()) {
				if(NetStatus()){
					new ProgressLoginWebservice().execute();
				}
			}
			
		}
		
	}

	private boolean checkSettingsInfo(String Key) {
		
		settingPreference = getSharedPreferences("Settings", MODE_PRIVATE);
		return settingPreference.getBoolean(Key,Boolean.getBoolean("") );
	}
	
	/**
	 * Shows exactly one alert for the first failing case and returns false, or returns true with
	 * userName and password filled in for callLoginService.
	 */
	boolean validateLoginDetails() {

		boolean valid = false;
		// Only the username is trimmed, so "  " counts as empty while a password of spaces is
		// accepted.
		userName = txt_userName.getText().toString().trim();
		password = txt_password.getText().toString();
		
		if (userName.length() == 0 && password.length() == 0) {
			
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(LoginActivity.this, "Please Enter Username and Password.");
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (userName.length() == 0) {
			
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(LoginActivity.this, "Please Enter Username.");
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (password.length() == 0) {
			
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(LoginActivity.this, "Please Enter Password.");
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					
					
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			valid = true;
		}
		
		return valid;
	}

	class ProgressLoginWebservice extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		/**
		 * Keeps its default of 0 if callLoginService throws, and onPostExecute then shows the
		 * account-does-not-exist dialog.
		 */
		int response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(LoginActivity.this, "", "Verifying Login credentials", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Results are handled only while the progress dialog is still showing; otherwise the
			// reply is dropped.
			if (pd.isShowing()) {
				
				pd.dismiss();
				
				Log.i("Response in Progress", "" + response);
			// Reply codes: 0 means no such account, 1 means success, -1 means wrong password.
			// Anything else, including the -2 set for an unreadable reply, shows the
			// server-problem alert.
			if (response == 0) {
				
				System.out.println("Response 0: " +response);
				AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(LoginActivity.this, "This account does not exist. Would you like to create a new account?");
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(LoginActivity.this, NoAccount.class);
						intent.putExtra("userTypeId", userTypeId);
						startActivity(intent);
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			} else if (response == 1) {
				
				System.out.println("Response 1: " +response);
				// MyService is started before the role's tab screen opens.
				Intent intentService = new Intent(LoginActivity.this, MyService.class);
				startService(intentService);
				
				 
				switch (userTypeId) {
				case THEME_CLIENT:
					
					Intent intent = new Intent(LoginActivity.this, ClientTabActivity.class);
					startActivity(intent);
	    			
					break;
					
				case THEME_STAFF:
					
					Intent intent_staff = new Intent(LoginActivity.this, StaffTabActivity.class);
					startActivity(intent_staff);
					
					break;	
					
				case THEME_APPRAISER:
					
					Intent intent_appraiser = new Intent(LoginActivity.this, AppraiserBadgeTabActivity.class);
					startActivity(intent_appraiser);

					break;
					
				}
				
				
				
			} else if (response == -1) {
				
				System.out.println("Response -1: " +response);
				AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(LoginActivity.this, "The password you entered is incorrect.");
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			} else {
				
				System.out.println("Response nothing: " +response);
				AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(LoginActivity.this, RensarixLibraryApplication.SERVERPROBLEM);
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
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
			
			// The database is created before the login call on every attempt. An IOException here
			// is rethrown as an Error, so the login call is never made.
			RensarixDB rensarixDB = new RensarixDB(LoginActivity.this);
			try {
				rensarixDB.createDataBase();
				rensarixDB.close();
			} catch (IOException e) {
				throw new Error("Unable to create DTS database");
			}

			try {
				response = callLoginService();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}
		
		
	}
	
	
	/**
	 * Runs on the AsyncTask's background thread. It posts the credentials, role and push id, then
	 * parses the JSON reply into preferences, isMore and orderDetailArrayList, and returns the
	 * reply's IntResult.
	 */
	public int callLoginService() throws IOException{
	
		
		// Read again here rather than reusing the value from registration, since registration may
		// have finished after setUpView ran.
		regId = GCMRegistrar.getRegistrationId(this);
		System.out.println("Reg Id WIthin ServiceCall =============> "+regId);
		
		// Cleared before the request, so a failed or unreadable reply leaves the list empty rather
		// than holding the previous user's orders.
		orderDetailArrayList.clear();
		
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserName", "" + userName)); 
		nameValuePairs.add(new BasicNameValuePair("Password", "" + password)); 
		nameValuePairs.add(new BasicNameValuePair("UserType", "" + userTypeId)); 
		nameValuePairs.add(new BasicNameValuePair("sDeviceID", "" + regId)); 

		Log.i("UserName ===> ", "" + userName);
		Log.i("UserType ===> ", "" + userTypeId);
		Log.i("sDeviceID ===> ", "" + regId);

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/" + RensarixLibraryApplication.LoginMethod, nameValuePairs);

		Log.i("Login Response ===> ", result);

		// These reply texts are shown as a toast on the UI thread. Parsing still goes ahead, and
		// if the text is not JSON the catch below turns it into -2.
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) 
		{
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
				}
			});
		}
		
		try {
			JSONObject js = new JSONObject(result);

			// validInt is set before the arrays are read, so a missing key further on still
			// replaces it with -2 through the catch.
			validInt = js.getInt("IntResult");
			Log.i("IntResult", "" + validInt);

			isMore = js.getBoolean("ISMORE");
			Log.i("isMore", "" + isMore);

			JSONArray UserDetails = js.getJSONArray("ObjUserDetails");

			// Each element writes the same preference keys, so with several user entries the last
			// one wins; entries committed before a parse error stay saved.
			for (int i = 0; i < UserDetails.length(); i++) {
				   JSONObject c = UserDetails.getJSONObject(i);

				SharedPreferences.Editor logineditor = LoginPreferences.edit();
				logineditor.putString("UserName", c.getString("UN"));
				logineditor.putString("FirstName", c.getString("CFNAM"));
				System.out.println("First Name:"+c.getString("CFNAM"));
				logineditor.putString("LastName", c.getString("CLNAM"));
				logineditor.putLong("ID", c.getLong("ID"));
				logineditor.putInt("NCount", c.getInt("NCount"));
				logineditor.putString("ClientCompany", c.getString("CCOM"));
				logineditor.putString("Address", c.getString("Address"));
				logineditor.putString("City", c.getString("City"));
				logineditor.putString("State", c.getString("State"));
				logineditor.putString("Zipcode", c.getString("Zip"));
				logineditor.putString("EmailId", c.getString("EmailId"));
				logineditor.putInt("StaffTypeID", c.getInt("StaffTypeID"));
				// The password saved is the one typed in the field, not a value from the server.
				logineditor.putString("Password", txt_password.getText().toString());
				logineditor.commit();
			}
			

			JSONArray ListOrderDetails = js.getJSONArray("ObjLstOrderDetails");

			// Each order becomes one OrderDetails. A missing key stops the loop, and the orders
			// added before it stay in the list.
			for (int j = 0; j < ListOrderDetails.length(); j++) {
				
				OrderDetails orderDetail = new OrderDetails();
				JSONObject c = ListOrderDetails.getJSONObject(j);

				orderDetail.OrderID = c.getLong("OrderID");
				orderDetail.LoanNo = c.getString("LN");
				orderDetail.OrderNo = c.getString("ODNO");
				orderDetail.DateOfCreation = c.getString("DOC");
				orderDetail.BorrowerName = c.getString("BNM");
				orderDetail.Status = c.getString("STS");
				orderDetail.PropertyAddress = c.getString("PADD");
				
				Log.i("OrderID", "" +orderDetail.OrderID);
				Log.i("Loan No.", "" +orderDetail.LoanNo);
				Log.i("Order No.", "" +orderDetail.OrderNo);
				Log.i("DateOfCreation", "" +orderDetail.DateOfCreation);
				Log.i("BorrowerName", "" +orderDetail.BorrowerName);
				Log.i("Status", "" +orderDetail.Status);
				Log.i("PropertyAddress", "" +orderDetail.PropertyAddress);
				
				orderDetailArrayList.add(orderDetail);
			}
		} catch (JSONException e) {
			// Any parse failure, including one in the order list after IntResult was read, makes
			// the method return -2.
			validInt=-2;
			e.printStackTrace();
		}
		return validInt;
	}
	
	private void startMyNotificationReceiver() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, 2);

		Intent intent = new Intent(this, GetAppraiserRequestReceiver.class);

		PendingIntent sender = PendingIntent.getBroadcast(this, 12345, intent,PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	}
	
	
	/**
	 * Returns true only when there is an active network that is both available and connected.
	 * Otherwise it shows an alert and returns false, so no login task is started.
	 */
	public boolean NetStatus() {

		// Get ConnectivityManager
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		boolean MobileNetStatus = false;

		// Check if network available or not
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
			MobileNetStatus = true;
		} else {

			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(LoginActivity.this, "No Network Connection Found.");
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int id) {
					
		            // Tapping Ok opens the system airplane-mode settings so the user can turn
		            // networking back on.
		            startActivityForResult(new   Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
					
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			
		}

		return MobileNetStatus;
	}
	
	/**
	 * The two checks below come from the push library and run before the registration id is read.
	 */
	public void PushNotificationRegistration() {
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest permissions was properly set
		GCMRegistrar.checkManifest(this);

		if (GCMRegistrar.isRegistered(this)) {
			Log.d("info", GCMRegistrar.getRegistrationId(this));
		}

		regId = GCMRegistrar.getRegistrationId(this);

		// Register with GCM
		if (regId.equals("")) {
			System.out.println("Going to Register");
			GCMRegistrar.register(this, RensarixLibraryApplication.pushNotification_PrjId);
			regId = GCMRegistrar.getRegistrationId(this);
			System.out.println("regId =====>   " + regId);
			Log.d("info", GCMRegistrar.getRegistrationId(this));
		} else {
			Log.d("info", "already registered as" + regId);
		}
		
	}
	

}
