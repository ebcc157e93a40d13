/*
 * Shows the signed-in staff member's profile. On attach it reads the user id from the "LoginUser"
 * preferences. When the view is created it checks connectivity and, if the device is online,
 * starts a background task that posts that id to the profile web service. The task fills
 * profileParcel from the JSON reply off the UI thread and, once finished, bindDetails copies the
 * fields into the text views. The edit button hands the current parcel to the edit fragment, which
 * replaces this one and is added to the back stack.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;
import com.rensarix.parcels.ProfileParcel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffMyProfile extends Fragment {

	Context ctx;
	long userId;
	View view;
	private String result;
	private List<NameValuePair> nameValuePairs;
	private int validInt;
	ProfileParcel profileParcel;
	Edit_Change_Pwd edit_change_pwd;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		SharedPreferences userPr = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		// When no id is stored the default 0 is used, and the request then sends "0" as UserID.
		userId = userPr.getLong("ID", 0);
		// A single edit fragment instance is created per attach and reused for every edit click,
		// with its arguments set again each time.
		edit_change_pwd = new Edit_Change_Pwd();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.staffmyprofile, null);
		Button btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		Button btn_edit = (Button) view.findViewById(R.id.btn_edit);
		btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				// If the load has not finished or did not produce a profile, profileParcel is
				// still null and the bundle carries null.
				bundle.putParcelable("ProfileParcel", profileParcel);

				// set Fragmentclass Arguments
				edit_change_pwd.setArguments(bundle);

				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				fragmentTransaction.replace(R.id.phone_container,
						edit_change_pwd);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();

			}

		});

		// When offline, NetStatus has already shown its own dialog, so no request is made and the
		// views keep their layout values.
		if (NetStatus()) {
			new ProgressGetStaffProfile().execute();
		}

		return view;
	}

	/**
	 * Runs on the UI thread from the task's onPostExecute, after the background call has had its
	 * chance to set profileParcel.
	 */
	void bindDetails() {
		// nothing to show when the profile could not be loaded
		if (profileParcel == null) {
			return;
		}

		// Fetching values from XML
		final TextView txtview_staffFirstName = (TextView) view
				.findViewById(R.id.txtview_staffFirstName);
		final TextView txtview_staffLastName = (TextView) view
				.findViewById(R.id.txtview_staffLastName);
		final TextView txtview_staffCellPhone = (TextView) view
				.findViewById(R.id.txtview_staffCellPhone);
		final TextView txtview_staffAltPhone = (TextView) view
				.findViewById(R.id.txtview_staffAltPhone);
		final TextView txtview_staffWorkEmail = (TextView) view
				.findViewById(R.id.txtview_staffWorkEmail);
		final TextView txtview_staffPersonalEmail = (TextView) view
				.findViewById(R.id.txtview_staffPersonalEmail);
		final TextView txtview_staffWorkExtension = (TextView) view
				.findViewById(R.id.txtview_staffWorkExtension);
		final TextView txtview_staffContactNumber = (TextView) view
				.findViewById(R.id.txtview_staffContactNumber);

		txtview_staffFirstName.setText(profileParcel.getFirstName());
		txtview_staffLastName.setText(profileParcel.getLastName());
		txtview_staffCellPhone.setText(profileParcel.getCellPhone());
		txtview_staffAltPhone.setText(profileParcel.getAltPhone());
		txtview_staffWorkEmail.setText(profileParcel.getWorkEmail());
		txtview_staffPersonalEmail.setText(profileParcel.getPersonalEmail());
		txtview_staffWorkExtension.setText(profileParcel.getWorkExtension());
		txtview_staffContactNumber.setText(profileParcel.getContact());
	}

	private void CallGetStaffProfileService() throws IOException {
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserID", "" + userId));
		Log.i("UserID in Staff Profile===> ", "" + userId);
		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/"
				+ RensarixLibraryApplication.GetStaffProfileMethod, nameValuePairs);
		Log.i("View Profile Response", result);
		// The reply is compared against the library's network and server problem markers. In
		// either case a toast shows that marker text, and the JSON parse below then fails and is
		// caught.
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
			// A missing key or non-JSON text throws JSONException, which skips the rest of the
			// block and leaves the field unchanged.
			validInt = js.getInt("Result");
			// The reply fills a parcel of its own: the loaded profile is replaced only by a reply
			// with Result 1 whose keys are all read.
			ProfileParcel profileParcel = new ProfileParcel();

			profileParcel.setAltPhone(js.getString("AltPhone"));
			profileParcel.setWorkEmail(js.getString("WEmail"));
			profileParcel.setContact(js.getString("WPhone"));
			profileParcel.setLastName(js.getString("LNM"));
			profileParcel.setWorkExtension(js.getString("WExt"));
			profileParcel.setFirstName(js.getString("FNM"));
			profileParcel.setCellPhone(js.getString("CPhone"));
			profileParcel.setPersonalEmail(js.getString("PEmail"));
			// For example, a reply with Result 0 and all eight keys present builds this parcel and
			// then discards it.
			if (validInt == 1)
				this.profileParcel = profileParcel;

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public boolean NetStatus() {
		boolean status;
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The device counts as offline if there is no active network, or if it is not available or
		// not connected.
		if ((cm.getActiveNetworkInfo() == null)
				|| (!cm.getActiveNetworkInfo().isAvailable())
				|| (!cm.getActiveNetworkInfo().isConnected())) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(
					ctx, "No Network Connection Found.");
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Pressing OK opens the system airplane mode settings with request
							// code 0.
							startActivityForResult(
									new Intent(
											android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS),
									0);
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			status = false;
		} else {
			status = true;
		}
		return status;
	}

	public void onBackClick(View v) {
		getFragmentManager().popBackStack();

	}

	class ProgressGetStaffProfile extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;
		String response = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An indeterminate dialog with an empty title stays up while the request runs.
			pd = ProgressDialog.show(ctx, "", "Please Wait...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Binding happens only if the dialog is still showing when the task completes.
			if (pd.isShowing()) {
				pd.dismiss();
				bindDetails();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				CallGetStaffProfileService();
			} catch (IOException e) {
				// An IOException is only printed, so profileParcel keeps its earlier value and
				// bindDetails shows that or returns early on null.
				e.printStackTrace();
			}
			return null;
		}
	}
}
