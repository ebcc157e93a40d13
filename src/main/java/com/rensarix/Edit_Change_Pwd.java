/*
 * Shows a profile-editing row and a collapsible change-password form for the logged-in user.
 * onAttach reads the user id and type from the LoginUser preferences. The profile row uses that
 * type to pick an edit screen and hands it the ProfileParcel argument. Save runs validation, then
 * NetStatus, then ProgressChangePassword. That task copies the new password on the UI thread,
 * sends it with the current password through callChangePasswordService on a worker thread, and on
 * success writes it into the stored login preferences.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hub opened from the three profile screens: the edit-profile row for the user's type, and a
 * change-password form that opens under its arrow.
 */
public class Edit_Change_Pwd extends Fragment {

	/**
	 * Host activity, set in onAttach; every dialog, preference read and the runOnUiThread cast go
	 * through it, so they all need the fragment to be attached first.
	 */
	Context ctx;
	View view;
	long userId;
	/**
	 * From LoginUser "UserTypeId", defaulting to clientID; it picks the edit screen and is sent as
	 * the UserType field.
	 */
	int userTypeId;
	/**
	 * LoginUser holds the session's credentials; Settings holds a remembered login whose password
	 * is updated only while its loggedIn flag is true.
	 */
	SharedPreferences LoginPreferences, settingPreference;
	EditText txt_currentPassword, txt_newPassword, txt_retypeNewPassword;
	LinearLayout changePassword_layout;
	/**
	 * Copied in onPreExecute so the worker thread and onPostExecute both use the value that was
	 * sent, even if the box is edited meanwhile.
	 */
	String newPassword;
	private List<NameValuePair> nameValuePairs;
	private String result;
	private int validInt;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		LoginPreferences = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		settingPreference = ctx.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		userId = LoginPreferences.getLong("ID", 0);
		userTypeId = LoginPreferences.getInt("UserTypeId", RensarixLibraryApplication.clientID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.edit_changepwd, null);

		Button btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		LinearLayout layout_editProfile = (LinearLayout) view.findViewById(R.id.layout_editProfile);
		layout_editProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit screens read the loaded profile: none opens before a load has succeeded.
				if (getArguments().getParcelable("ProfileParcel") == null)
					return;
				Fragment editProfile;
				// Appraiser and staff users get their own edit screens; any other type, including
				// the clientID default, gets EditProfile.
				if (userTypeId == RensarixLibraryApplication.appraiserID)
					editProfile = new AppraiserEditProfile();
				else if (userTypeId == RensarixLibraryApplication.staffID)
					editProfile = new StaffEditProfile();
				else
					editProfile = new EditProfile();
				// A fresh Bundle carries only the profile, so the edit screen sees none of this
				// fragment's other arguments.
				Bundle bundle = new Bundle();
				bundle.putParcelable("ProfileParcel", getArguments().getParcelable("ProfileParcel"));
				editProfile.setArguments(bundle);
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				// Replacing in phone_container with addToBackStack lets a later popBackStack from
				// the edit screen bring this fragment back.
				fragmentTransaction.replace(R.id.phone_container, editProfile);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});

		changePassword_layout = (LinearLayout) view.findViewById(R.id.changePassword_layout);
		ImageButton imgbtn_arrowChangePwd = (ImageButton) view.findViewById(R.id.imgbtn_arrowChangePwd);
		imgbtn_arrowChangePwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changePassword_layout.getVisibility() == View.VISIBLE)
					changePassword_layout.setVisibility(View.GONE);
				else
					changePassword_layout.setVisibility(View.VISIBLE);
			}
		});

		txt_currentPassword = (EditText) view.findViewById(R.id.txt_currentPassword);
		txt_newPassword = (EditText) view.findViewById(R.id.txt_newPassword);
		txt_retypeNewPassword = (EditText) view.findViewById(R.id.txt_retypeNewPassword);

		Button btn_save = (Button) view.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Short-circuit order: the network is checked only after the fields pass, so one
				// tap shows at most one alert.
				if (validation() && NetStatus()) {
					new ProgressChangePassword().execute();
				}
			}
		});

		return view;
	}

	/* The passwords are taken as typed, like the login password. */
	boolean validation() {
		// message stays null when every check passes, and the first failing check sets it, so
		// empty fields are reported before a mismatch; e.g. new "abc" and retype "abd" with the
		// current box filled gives the mismatch alert.
		String message = null;
		if (txt_currentPassword.getText().toString().length() == 0
				|| txt_newPassword.getText().toString().length() == 0
				|| txt_retypeNewPassword.getText().toString().length() == 0)
			message = "Please fill all the fields.";
		else if (!txt_newPassword.getText().toString().equals(txt_retypeNewPassword.getText().toString()))
			message = "New password and retype password do not match.";
		if (message == null)
			return true;
		// On failure one alert is shown whose OK only closes it, and returning false keeps the
		// task from starting.
		AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		return false;
	}

	class ProgressChangePassword extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		/**
		 * Set by doInBackground: 1 means changed and 0 means a wrong current password; any other
		 * value, including -2 for an unparsable reply, is shown as a server problem.
		 */
		int response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			newPassword = txt_newPassword.getText().toString();
			pd = ProgressDialog.show(ctx, "", "Please Wait...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// If the progress dialog is no longer showing, nothing is written and no alert
			// appears.
			if (pd.isShowing()) {
				pd.dismiss();
				String message;
				if (response == 1) {
					// The stored password must follow the change, or the next auto-login fails.
					SharedPreferences.Editor logineditor = LoginPreferences.edit();
					logineditor.putString("Password", newPassword);
					logineditor.commit();
					// The Settings copy changes only while that set says the user stays logged in;
					// otherwise it is left as it was.
					if (settingPreference.getBoolean("loggedIn", false)) {
						SharedPreferences.Editor settingEditor = settingPreference.edit();
						settingEditor.putString("Password", newPassword);
						settingEditor.commit();
					}
					message = "Your password was changed successfully!";
				} else if (response == 0) {
					message = "The current password you entered is incorrect.";
				} else {
					message = RensarixLibraryApplication.SERVERPROBLEM;
				}
				AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, message);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			response = callChangePasswordService();
			return null;
		}
	}

	/**
	 * Runs on the worker thread: posts UserID, UserType, OldPassword and NewPassword as form
	 * fields to the change-password web method and returns the reply's integer Result.
	 */
	public int callChangePasswordService() {
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserID", "" + userId));
		nameValuePairs.add(new BasicNameValuePair("UserType", "" + userTypeId));
		nameValuePairs.add(new BasicNameValuePair("OldPassword", "" + txt_currentPassword.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("NewPassword", "" + newPassword));

		Log.i("UserID ===> ", "" + userId);
		Log.i("UserType ===> ", "" + userTypeId);

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/" + RensarixLibraryApplication.GetChangePasswordMethod, nameValuePairs);
		Log.i("ChangePassword Response ===> ", result);
		// JSONParser signals failures with these texts instead of null; the toast is posted to the
		// UI thread because this code runs on a worker, and the text is then parsed like any other
		// reply.
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}

		try {
			JSONObject json_data = new JSONObject(result);
			validInt = json_data.getInt("Result");
		} catch (JSONException e) {
			// -2 marks a reply that is not a JSON object with an integer Result; since it is
			// neither 1 nor 0, onPostExecute reports a server problem.
			validInt = -2;
			e.printStackTrace();
		}
		return validInt;
	}

	/**
	 * Returns true only when an active network exists and reports itself both available and
	 * connected; otherwise it shows an alert and returns false.
	 */
	public boolean NetStatus() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "No Network Connection Found.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The settings screen's result is not read here, so the user taps Save again
					// after reconnecting.
					startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			return false;
		}
	}
}
