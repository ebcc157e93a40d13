/*
 * Loads the signed-in user's profile from a web service and shows it in read-only text views.
 * onAttach reads the user id from the "LoginUser" preferences and creates one Edit_Change_Pwd
 * fragment, and onCreateView starts ProgressGetMyProfile when a network is present. That task runs
 * CallGetMyProfileService on a worker thread, which posts the UserID and turns the JSON reply into
 * a ProfileParcel. onPostExecute then calls bindDetails on success, or otherwise shows a
 * server-problem alert. The edit button hands the current parcel to Edit_Change_Pwd through its
 * arguments bundle.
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

public class MyProfile extends Fragment {

	Context ctx;
	View view;
	/**
	 * One instance is created per attach and is reused for every edit click.
	 */
	Edit_Change_Pwd edit_change_pwd;
	/**
	 * This starts at -3 and is overwritten by each call to CallGetMyProfileService.
	 */
	private int validInt = -3;
	private List<NameValuePair> nameValuePairs;
	private String result;
	long userId;
	/**
	 * This stays null until a load succeeds, so an edit click before then puts null in the bundle.
	 */
	ProfileParcel profileParcel;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		SharedPreferences LoginPreferences = ctx.getSharedPreferences(
				"LoginUser", Context.MODE_PRIVATE);
		userId = LoginPreferences.getLong("ID", 0);
		edit_change_pwd = new Edit_Change_Pwd();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myprofile, null);
		Button btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This pops the back-stack entry that was added when this screen was opened.
				getFragmentManager().popBackStack();
			}
		});
		Button btn_edit = (Button) view.findViewById(R.id.btn_edit);
		btn_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("ProfileParcel", profileParcel);
				edit_change_pwd.setArguments(bundle);
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				fragmentTransaction.replace(R.id.phone_container,
						edit_change_pwd);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});

		// Without a network, NetStatus shows its own dialog and no request is made.
		if (NetStatus()) {
			new ProgressGetMyProfile().execute();
		}
		return view;
	}

	/**
	 * Needs a non-null profileParcel and an inflated view. It is called only from onPostExecute
	 * after a response of 1.
	 */
	void bindDetails() {
		TextView txtview_clientCompanyName = (TextView) view
				.findViewById(R.id.txtview_clientCompanyName);
		TextView txtview_clientAddress = (TextView) view
				.findViewById(R.id.txtview_clientAddress);
		TextView txtview_clientCity = (TextView) view
				.findViewById(R.id.txtview_clientCity);
		TextView txtview_clientState = (TextView) view
				.findViewById(R.id.txtview_clientState);
		TextView txtview_clientZipcode = (TextView) view
				.findViewById(R.id.txtview_clientZipcode);
		TextView txtview_clientFirstLastName = (TextView) view
				.findViewById(R.id.txtview_clientFirstLastName);
		TextView txtview_clientPhone = (TextView) view
				.findViewById(R.id.txtview_clientPhone);
		TextView txtview_clientAltPhone = (TextView) view
				.findViewById(R.id.txtview_clientAltPhone);
		TextView txtview_emailAddress = (TextView) view
				.findViewById(R.id.txtview_emailAddress);
		TextView txtview_fax = (TextView) view.findViewById(R.id.txtview_fax);
		TextView txtview_businessType = (TextView) view
				.findViewById(R.id.txtview_businessType);
		TextView txtview_stateServe = (TextView) view
				.findViewById(R.id.txtview_stateServe);
		txtview_clientCompanyName.setText(profileParcel.getCompany());
		txtview_clientAddress.setText(profileParcel.getAddress());
		txtview_clientCity.setText(profileParcel.getCity());
		txtview_clientState.setText(profileParcel.getState());
		txtview_clientZipcode.setText(profileParcel.getZipCode());
		txtview_clientFirstLastName.setText(profileParcel.getName());
		txtview_clientPhone.setText(profileParcel.getPhone());
		txtview_clientAltPhone.setText(profileParcel.getAltPhone());
		txtview_emailAddress.setText(profileParcel.getEmail());
		txtview_fax.setText(profileParcel.getFax());
		txtview_businessType.setText(profileParcel.getBusinessType());
		txtview_stateServe.setText(profileParcel.getStateServed());
	}

	class ProgressGetMyProfile extends AsyncTask<Void, Void, Void> {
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
			// The result is handled only while the progress dialog is still showing.
			if (pd.isShowing()) {
				pd.dismiss();
				// Any other response shows the alert, including 0 when an IOException left the int
				// field at its default, -1 for bad JSON, and -2 for other errors.
				if (response == 1) {
					bindDetails();
				} else {
					AlertDialog.Builder builder = RensarixLibraryApplication
							.alertTitle(ctx,
									RensarixLibraryApplication.SERVERPROBLEM);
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
				// An IOException leaves response at 0, which onPostExecute handles as a failure.
				response = CallGetMyProfileService();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Returns 1 once every key is read, -1 on a JSONException, or -2 on any other exception. An
	 * IOException from the request passes out to doInBackground.
	 */
	private int CallGetMyProfileService() throws IOException {
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(0, new BasicNameValuePair("UserID", "" + userId));
		Log.i("UserID in My Profile===> ", "" + userId);

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL
				+ "/" + RensarixLibraryApplication.GetProfileMethod,
				nameValuePairs);

		Log.i("View Profile Response", result);

		// Runs on the worker thread, so the toast is posted to the UI thread, and parsing still
		// follows.
		if (result
				.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)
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
			JSONObject js = new JSONObject(result);
			// The reply fills a parcel of its own, which replaces the loaded profile only once
			// every key is read.
			ProfileParcel profileParcel = new ProfileParcel();

			profileParcel.setCompany(js.getString("CCOM"));
			profileParcel.setAddress(js.getString("CADD"));
			profileParcel.setCity(js.getString("CCTY"));
			// an empty value falls back to the "Select" placeholder
			if(js.getString("CSTE").length()==0)
			{
				profileParcel.setState("Select");
			}else{
				profileParcel.setState(js.getString("CSTE"));	
			}
			
			profileParcel.setZipCode(js.getString("CZIP"));
			profileParcel.setName(js.getString("CNM"));
			profileParcel.setPhone(js.getString("Phone"));
			profileParcel.setAltPhone(js.getString("AltPhone"));
			profileParcel.setAltPhone(js.getString("AltPhone"));
			profileParcel.setFax(js.getString("Fax"));
			// As with the state, an empty BusinessType becomes "Select".
			if(js.getString("BusinessType").length()==0)
			{
				profileParcel.setBusinessType("Select");
			}else{
				profileParcel.setBusinessType(js.getString("BusinessType"));
			}
		
			profileParcel.setEmail(js.getString("Email"));
			profileParcel.setStateServed(js.getString("StatesServed"));
			this.profileParcel = profileParcel;

			// Success is recorded only after every getString call has succeeded, so a missing key
			// never yields 1.
			validInt = 1;
		} catch (JSONException e) {
			e.printStackTrace();
			validInt = -1;
		} catch (Exception e) {
			e.printStackTrace();
			validInt = -2;
		}
		return validInt;
	}

	/**
	 * Returns true only when active network info exists and is both available and connected.
	 * Otherwise it shows a dialog whose OK button opens the airplane-mode settings.
	 */
	public boolean NetStatus() {
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(ctx.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			connected = true;
		} else {
			connected = false;

			AlertDialog.Builder builder = RensarixLibraryApplication
					.alertTitle(ctx, "No Network Connection Found.");
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							startActivityForResult(new Intent(
									Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);

						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}
		return connected;
	}

	/**
	 * This pops the back stack in the same way as the back button set up in onCreateView.
	 */
	public void onBackClick(View v) {
		getFragmentManager().popBackStack();
	}
}
