/*
 * Shows the signed-in appraiser's profile inside a fragment and lets the user open an editor for
 * it. onAttach reads the user ID from the "LoginUser" preferences, and onCreateView inflates the
 * layout, wires the back and edit buttons, and starts a background load only if NetStatus reports
 * a connection. The background task posts the ID to the profile web service and parses the JSON
 * reply into a new ProfileParcel, which is kept in the profileParcel field. When the task finishes
 * and its progress dialog is still up, bindDetails copies that field into the text views. The edit
 * button hands the same field to an Edit_Change_Pwd fragment, so it carries null until a load has
 * succeeded.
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

public class AppraiserMyProfile extends Fragment {

	
	Context ctx;
	View view;
	long userId;
	ProfileParcel profileParcel;
	Edit_Change_Pwd edit_change_pwd;

	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		ctx=activity;

		SharedPreferences sharedPref = ctx.getSharedPreferences("LoginUser", 
				Context.MODE_PRIVATE);
		// Falls back to 0 when no ID is stored, and that 0 is then sent to the service as the
		// UserID.
		userId = sharedPref.getLong("ID", 0);
		// One editor fragment is made per attach and reused by every edit click, each click giving
		// it a fresh arguments bundle.
		edit_change_pwd = new Edit_Change_Pwd();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated root is kept in a field because bindDetails looks its text views up from it
		// after the background load.
		view = inflater.inflate(R.layout.appraiser_myprofile, null);
		Button btn_back=(Button)view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getFragmentManager().popBackStack();
			}
		});

		Button btn_edit=(Button)view.findViewById(R.id.btn_edit);
		btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				// This may still be null if the load has not finished, found no connection, or got
				// a reply whose Result was not 1.
				bundle.putParcelable("ProfileParcel", profileParcel);
				edit_change_pwd.setArguments(bundle);
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.phone_container, edit_change_pwd);
				// Adding to the back stack lets popBackStack in the editor return to this profile
				// screen.
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});
		// When offline, NetStatus has already shown its alert, no request is made and the views
		// keep their layout defaults.
		if(NetStatus()){
			new ProgressGetAppraiserProfile().execute();
		}

		return view;
	}

	class ProgressGetAppraiserProfile extends AsyncTask <Void, Void, Void>{
		ProgressDialog pd;
		String response="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Please Wait...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Binding is tied to the dialog still showing, so a dialog already dismissed elsewhere
			// also skips the bind.
			if (pd.isShowing()) {
				pd.dismiss();
				// profile stays null when the service call or parsing failed
				if (profileParcel != null) {
					bindDetails();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Runs off the UI thread; an IOException is only printed, leaving profileParcel as
				// it was, so onPostExecute then skips binding.
				CallGetAppraiserProfileService();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Needs both view and profileParcel non-null; onPostExecute checks the parcel first. Fax,
	 * business type and state-served views are looked up but never given text.
	 */
	void bindDetails(){

		TextView txtview_appraiserCompanyName =(TextView)view.findViewById(R.id.txtview_appraiserCompanyName);
		TextView txtview_appraiserAddress =(TextView)view.findViewById(R.id.txtview_appraiserAddress);
		TextView txtview_appraiserCity =(TextView)view.findViewById(R.id.txtview_appraiserCity);
		TextView txtview_appraiserState =(TextView)view.findViewById(R.id.txtview_appraiserState);
		TextView txtview_appraiserZipcode =(TextView)view.findViewById(R.id.txtview_appraiserZipcode);
		TextView txtview_appraiserFirstLastName =(TextView)view.findViewById(R.id.txtview_appraiserFirstLastName);
		TextView txtview_appraiserPhone =(TextView)view.findViewById(R.id.txtview_appraiserPhone);
		TextView txtview_appraiserAltPhone =(TextView)view.findViewById(R.id.txtview_appraiserAltPhone);
		TextView txtview_emailAddress =(TextView)view.findViewById(R.id.txtview_appraiserEmailAddress);
		TextView txtview_fax =(TextView)view.findViewById(R.id.txtview_fax);
		TextView txtview_businessType =(TextView)view.findViewById(R.id.txtview_businessType);
		TextView txtview_stateServe =(TextView)view.findViewById(R.id.txtview_stateServe);



		txtview_appraiserCompanyName.setText(profileParcel.getCompany());
		txtview_appraiserAddress.setText(profileParcel.getAddress());
		txtview_appraiserCity.setText(profileParcel.getCity());
		txtview_appraiserState.setText(profileParcel.getState());
		txtview_appraiserZipcode.setText(profileParcel.getZipCode());
		txtview_appraiserFirstLastName.setText(profileParcel.getName());
		txtview_appraiserPhone.setText(profileParcel.getPhone());
		txtview_appraiserAltPhone.setText(profileParcel.getAltPhone());
		txtview_emailAddress.setText(profileParcel.getEmail());

	}

	private String result;
	private List<NameValuePair> nameValuePairs;
	private int validInt;

	private void CallGetAppraiserProfileService() throws IOException {
		nameValuePairs = new ArrayList<NameValuePair>();
		// The ID goes as its decimal string, e.g. 42 becomes "42".
		nameValuePairs.add(new BasicNameValuePair("UserID", ""+userId));
		Log.i("UserID in Appraiser Profile===> "  , ""+userId);

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(
				RensarixLibraryApplication.WebServiceURL+"/"+RensarixLibraryApplication.GetAppraiserProfileMethod, 
				nameValuePairs);
		Log.i("View Profile Response", result);

		// The service's network or server error string is toasted through runOnUiThread because
		// this method runs in doInBackground; parsing still goes on below, and a reply that is not
		// JSON ends in the catch.
		if(result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)  || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)){
			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}
		try {
			JSONObject js = new JSONObject(result);
			// getInt throws JSONException when "Result" is missing or not numeric, which skips
			// every setter and leaves the stored profile unchanged.
			validInt = js.getInt("Result");



			// The reply fills a parcel of its own: the loaded profile is replaced only by a reply
			// with Result 1 whose keys are all read.
			ProfileParcel profileParcel=new ProfileParcel();
			profileParcel .setCompany(js.getString("CCOM"));
			profileParcel .setAddress(js.getString("CADD"));
			profileParcel .setCity(js.getString("Cty"));

			// An empty State is stored as "Select", e.g. "" becomes "Select" while "TX" stays
			// "TX".
			if(js.getString("State").length()==0){
				profileParcel .setState("Select");

			}else{
				profileParcel .setState(js.getString("State"));
			}

			profileParcel .setZipCode(js.getString("Zip"));
			profileParcel .setName(js.getString("Name"));
			profileParcel .setPhone(js.getString("Phone"));
			profileParcel .setAltPhone(js.getString("AltPhne"));
			profileParcel .setEmail(js.getString("Email"));
			// Any other Result, e.g. 0, discards the filled local parcel.
			if(validInt==1)
				this.profileParcel=profileParcel;

		} catch (JSONException e) {
			e.printStackTrace();
		}



	}

	/**
	 * Pops the back stack the same way as the back button's listener.
	 */
	public void onBackClick(View v) {
		getFragmentManager().popBackStack();
	}
	
	/**
	 * Returns true only when there is an active network that is both available and connected.
	 * Otherwise it shows an alert whose OK opens the airplane-mode settings, and it returns false
	 * at once without waiting for the user.
	 */
	public boolean NetStatus() {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			result = true;

		} else {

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
		return result;
	}


}
