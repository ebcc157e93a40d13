/*
 * Lets a signed-in appraiser edit their profile. onCreateView fills the form from the
 * ProfileParcel argument and from a state list read from the local database. The save button runs
 * validation() and then NetStatus(), and only when both pass does it start ProgressEditProfile.
 * That task posts the trimmed field values, which validation() stores in the String fields, to the
 * edit-profile web method off the UI thread through CallGetEditProfileService, which turns the
 * reply into an integer code. onPostExecute maps that code to a success, duplicate-email or
 * server-problem dialog, and the user id sent with the request comes from the "LoginUser"
 * preferences read on attach.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.rensarix.DB.RensarixDB;
import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONCreater;
import com.rensarix.core.JSONParser;
import com.rensarix.parcels.ProfileParcel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppraiserEditProfile extends Fragment {

	/**
	 * Set in onAttach; every dialog, database open, preference read and system-service lookup here
	 * goes through it, so nothing may run before the fragment is attached.
	 */
	Context ctx;

	EditText txt_companyName,txt_companyAddress,txt_companyCity,txt_companyZipcode,txt_companyFirstLastName,txt_companyPhone,txt_companyAltPhone,txt_emailAddress;
	Spinner spinner_companyState;
	View view;
	
	/**
	 * These hold trimmed copies of the form fields. validation() writes them, the service call
	 * reads them, and the success handler reads them again, so they carry the last validated input
	 * rather than the live text.
	 */
	String companyName = "";
	String companyAddress = "";
	String city = "";
	String state = "";
	String zipcode = "";
	String name = "";
	String phone = "";
	String altPhone = "";
	String fax = "";
	String businessType = "";
	String emailAddress = "";
	String stateServe = "";
	
	/**
	 * Kept as a field so the Runnable posted to the UI thread from the background call can read
	 * the reply after the method has moved on.
	 */
	private String result;
	
	/**
	 * Read from the "ID" key of the "LoginUser" preferences and defaults to 0 when no user id is
	 * stored.
	 */
	long userId;
	ProfileParcel p,profileParcel;
	/**
	 * Replaced with a new list on every service call, so no parameters leak from one save to the
	 * next.
	 */
	private List<NameValuePair> nameValuePairs;
	/**
	 * Backs the state spinner. states() fills it with a "Select" placeholder followed by each
	 * StateName row, so for a table of two states it holds three entries.
	 */
	List<String> stateArrayList = new ArrayList<String>();

	/**
	 * Written by CallGetEditProfileService and returned by it; the task keeps its own copy in a
	 * field of the same name.
	 */
	int response = 0;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		ctx = activity;
		// Reading the id here makes it available as soon as the fragment is attached; onCreateView
		// reads it again before building the form.
		userId = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getLong("ID", 0);
	}

	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		// Inflated with a null root, so no layout parameters from the container are applied to the
		// root view.
		View view = inflater.inflate(R.layout.appraiser_edit_profile,null);
		this.view = view;

		userId = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getLong("ID", 0);

		// Must run before the adapter is built below, because the adapter wraps stateArrayList
		// with whatever it holds at that moment.
		states();
		// The arguments must hold a ProfileParcel under "ProfileParcel"; otherwise p is null and
		// the next line throws.
		p = getArguments().getParcelable("ProfileParcel");
		System.err.println("Company Name : "+p.getCompany());

		txt_companyName = (EditText) view.findViewById(R.id.txt_companyName);
		txt_companyAddress = (EditText) view.findViewById(R.id.txt_companyAddress);
		txt_companyCity = (EditText) view.findViewById(R.id.txt_companyCity);
		spinner_companyState = (Spinner) view.findViewById(R.id.spinner_companyState);
		txt_companyZipcode = (EditText) view.findViewById(R.id.txt_companyZipcode);
		txt_companyFirstLastName = (EditText) view.findViewById(R.id.txt_companyFirstLastName);
		txt_companyPhone = (EditText) view.findViewById(R.id.txt_companyPhone);
		txt_companyAltPhone = (EditText) view.findViewById(R.id.txt_companyAltPhone);
		txt_emailAddress = (EditText) view.findViewById(R.id.txt_emailAddress);

		txt_companyName.setText(p.getCompany());
		txt_companyAddress.setText(p.getAddress());
		txt_companyCity.setText(p.getCity());
		txt_emailAddress.setText(p.getEmail());
		
		// The formatting watchers are added before the stored numbers are set below, so those
		// loaded values are also passed through the watcher.
		txt_companyPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		txt_companyPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		txt_companyAltPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		txt_companyAltPhone.setInputType(InputType.TYPE_CLASS_PHONE);

		ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item, stateArrayList);
		statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_companyState.setAdapter(statusAdapter);
		// getPosition matches by equals, so the stored state must equal a StateName exactly. For
		// example, with the list ["Select", "A", "B"] and a stored state of "B", the selection
		// becomes 2.
		ArrayAdapter<String> stateSpinnerAdapter = (ArrayAdapter<String>) spinner_companyState.getAdapter();
		int stateSpinnerAdapterPosition = stateSpinnerAdapter.getPosition(""+p.getState());
		spinner_companyState.setSelection(stateSpinnerAdapterPosition);
		
		txt_companyZipcode.setText(p.getZipCode());
		txt_companyFirstLastName.setText(p.getName());
		txt_companyPhone.setText(p.getPhone());
		txt_companyAltPhone.setText(p.getAltPhone());

		Button btn_save = (Button) view.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The && operator short-circuits, so NetStatus runs and can show its dialog only
				// after validation has passed, and the task starts only when both return true.
				if (validation() && NetStatus()) {
					new ProgressEditProfile().execute();
				}

			}
		});
		
		Button btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the back stack is popped so that it does not stay
				// open over the previous screen.
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				
				getFragmentManager().popBackStack();
				
			}
		});

		return view;
	}


	/**
	 * Checks run in a fixed order: company name, first/last name, city, email present, email
	 * format, phone, then alt phone. The first failure shows a single alert whose OK button
	 * focuses the field at fault, and the method returns false. Address and zip code are never
	 * checked. Phones are checked only when they are not empty.
	 */
	boolean validation() {
		boolean bValidate = false;

		// All the copies are taken before any check, so the fields are updated even when
		// validation fails. They are sent to the server only on the true path, though.
		companyName = txt_companyName.getText().toString().trim();
		companyAddress = txt_companyAddress.getText().toString().trim();
		city = txt_companyCity.getText().toString().trim();
		zipcode = txt_companyZipcode.getText().toString().trim();
		name = txt_companyFirstLastName.getText().toString().trim();
		phone = txt_companyPhone.getText().toString().trim();
		altPhone = txt_companyAltPhone.getText().toString().trim();
		emailAddress = txt_emailAddress.getText().toString().trim();

		if(companyName.length() == 0){
			Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Please enter company name.");
			builder.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					txt_companyName.requestFocus();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}else if(name.length() == 0){
			Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Please enter First/Last name.");
			builder.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					txt_companyFirstLastName.requestFocus();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}else if(city.length() == 0){
			Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Please enter city.");
			builder.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					txt_companyCity.requestFocus();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}else if(emailAddress.length() == 0){
			Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Please enter email address.");
			builder.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					txt_emailAddress.requestFocus();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}else if(!RensarixLibraryApplication.checkEmailFormat(emailAddress)){
			Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Please enter valid email address.");
			builder.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					txt_emailAddress.requestFocus();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}else if(phone.length() > 0 && !(RensarixLibraryApplication.isAValidInternationalPhoneNumber(phone))){
			Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Please enter valid Appraiser phone.");
			builder.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					txt_companyPhone.requestFocus();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}else if(altPhone.length() > 0 && !(RensarixLibraryApplication.isAValidInternationalPhoneNumber(altPhone))){
			Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Please enter valid Appraiser Alt.phone.");
			builder.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					txt_companyAltPhone.requestFocus();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}else{
			bValidate = true;
		}
		return bValidate;
	}

	/**
	 * Rebuilds the spinner list from the local state table each time it is called. The database is
	 * opened and closed within the call, and the cursor is closed before the database.
	 */
	private void states(){
		stateArrayList.clear();
		RensarixDB rensarixDb = new RensarixDB(ctx);
		rensarixDb.openDataBase();
		Cursor c = rensarixDb.getState();
		if(c != null){
			if(c.moveToFirst()){
				// The placeholder is added only when the cursor has at least one row, so an empty
				// table leaves the list, and the spinner, with no items.
				stateArrayList.add("Select");
				do{
					String stateName = c.getString(c.getColumnIndex("StateName"));
					System.out.println("Status  ===========> "+ stateName);
					stateArrayList.add(stateName);
				}while (c.moveToNext());
			}
			c.close();
		}	
		rensarixDb.close();
	}

	private int CallGetEditProfileService1() throws IOException {
		String stateId = "";
		String servedStateIDs = "";
		
		if(!spinner_companyState.getSelectedItem().toString().trim().equalsIgnoreCase("Select")){
			stateId = getStateId(spinner_companyState.getSelectedItem().toString().trim());
		}
		
		JSONObject objOrderInfo = new JSONObject();
		JSONObject commonObject = new JSONObject();
		Log.i("objOrderInfo ===> ", ""+objOrderInfo);
		Log.i("commonObject ===> ", ""+commonObject);
		JSONCreater jsonCreater = new JSONCreater();

		String URL = RensarixLibraryApplication.WebServiceURLForJson+"/"+RensarixLibraryApplication.CreateOrder;
		System.err.println("JsonService URL : "+URL);

		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("OnVacation", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("LicenseType", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("MailingCity", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("UserID", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("UserID", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("UserID", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("UserID", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("UserID", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("UserID", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("UserID", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("UserID", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("UserID", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("UserID", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("CCOM", ""+companyName));
		nameValuePairs.add(new BasicNameValuePair("CADD", ""+companyAddress));
		nameValuePairs.add(new BasicNameValuePair("CCTY", ""+city));
		if(stateId.length()>0){
			nameValuePairs.add(new BasicNameValuePair("CSTE", ""+Integer.parseInt(stateId)));	
		}else{
			nameValuePairs.add(new BasicNameValuePair("CSTE", "0"));
		}
		nameValuePairs.add(new BasicNameValuePair("CZIP", ""+zipcode));
		nameValuePairs.add(new BasicNameValuePair("CNM", ""+name));
		nameValuePairs.add(new BasicNameValuePair("Phone", ""+phone));
		nameValuePairs.add(new BasicNameValuePair("AltPhone", ""+altPhone));
		nameValuePairs.add(new BasicNameValuePair("Email", emailAddress));
		nameValuePairs.add(new BasicNameValuePair("Fax", fax));
		nameValuePairs.add(new BasicNameValuePair("StateServeIds", servedStateIDs));

		Log.i("UserID in Edit Profile===> ", ""+userId);
		Log.i("companyName in Edit Profile===> ", ""+companyName);
		Log.i("companyAddress in Edit Profile===> ", ""+companyAddress);
		Log.i("city in Edit Profile===> ", ""+city);
		Log.i("stateId in Edit Profile===> ", ""+stateId);
		Log.i("zipcode in Edit Profile===> ", ""+zipcode);
		Log.i("name in Edit Profile===> ", ""+name);
		Log.i("phone in Edit Profile===> ", ""+phone);
		Log.i("altPhone in Edit Profile===> ", ""+altPhone);
		Log.i("emailAddress in Edit Profile===> ", ""+emailAddress);
		Log.i("fax in Edit Profile===> ", ""+fax);
		Log.i("StateServeIds in Edit Profile===> ", servedStateIDs);
		
		JSONParser jParser =new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL+"/"+RensarixLibraryApplication.GetAppraiserEditProfileMethod,nameValuePairs);
		Log.i("Appraiser Edit Profile Response",result);

		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)||result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM))
		{
			getActivity()
			.runOnUiThread(new Runnable() {
				public void run()
				{
					Toast.makeText(ctx,result,Toast.LENGTH_LONG).show();
				}
			});
		}
		
		return response;
	}
	
	/**
	 * Runs on the task's background thread. It resolves the selected spinner text to a state id,
	 * posts every profile field as form pairs, and parses the reply into an integer code.
	 */
	private int CallGetEditProfileService() throws IOException {
		String stateId = "";
		
		// The "Select" placeholder leaves stateId empty, and then "0" is sent as the state.
		if(!spinner_companyState.getSelectedItem().toString().trim().equalsIgnoreCase("Select")){
			stateId = getStateId(spinner_companyState.getSelectedItem().toString().trim());
		}
		
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserID", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("CCOM", ""+companyName));
		nameValuePairs.add(new BasicNameValuePair("CADD", ""+companyAddress));
		nameValuePairs.add(new BasicNameValuePair("CCTY", ""+city));
		// parseInt needs stateId to be a single integer, which holds when the name matched exactly
		// one row. getStateId joins several matches with commas.
		if(stateId.length()>0){
			nameValuePairs.add(new BasicNameValuePair("CSTE", ""+Integer.parseInt(stateId)));	
		}else{
			nameValuePairs.add(new BasicNameValuePair("CSTE", "0"));
		}
		nameValuePairs.add(new BasicNameValuePair("CZIP", ""+zipcode));
		nameValuePairs.add(new BasicNameValuePair("Name", ""+name));
		nameValuePairs.add(new BasicNameValuePair("Phone", ""+phone));
		nameValuePairs.add(new BasicNameValuePair("AltPhone", ""+altPhone));
		nameValuePairs.add(new BasicNameValuePair("Email", emailAddress));
		// Name and Username both carry the same first/last name value.
		nameValuePairs.add(new BasicNameValuePair("Username", name));

		Log.i("UserID in Edit Profile===> ", ""+userId);
		Log.i("companyName in Edit Profile===> ", ""+companyName);
		Log.i("companyAddress in Edit Profile===> ", ""+companyAddress);
		Log.i("city in Edit Profile===> ", ""+city);
		Log.i("stateId in Edit Profile===> ", ""+stateId);
		Log.i("zipcode in Edit Profile===> ", ""+zipcode);
		Log.i("name in Edit Profile===> ", ""+name);
		Log.i("phone in Edit Profile===> ", ""+phone);
		Log.i("altPhone in Edit Profile===> ", ""+altPhone);
		Log.i("emailAddress in Edit Profile===> ", ""+emailAddress);
		
		JSONParser jParser =new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL+"/"+RensarixLibraryApplication.GetAppraiserEditProfileMethod,nameValuePairs);
		Log.i("Appraiser Edit Profile Response",result);

		// A Toast must be shown on the main thread, so the problem text is posted through
		// runOnUiThread. If that text is not JSON, the parse below also yields 0, and the task
		// then shows its server-problem dialog as well.
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)||result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM))
		{
			getActivity()
			.runOnUiThread(new Runnable() {
				public void run()
				{
					Toast.makeText(ctx,result,Toast.LENGTH_LONG).show();
				}
			});
		}
		
		// The server reply is expected to hold an integer "Result": 1 means saved, 2 means the
		// email is already registered, anything else is shown as a server problem. If parsing
		// fails, 0 is returned, not the value of an earlier reply.
		try {
			JSONObject json = new JSONObject(result);
			response = json.getInt("Result");
		} catch (JSONException e) {
			response = 0;
			e.printStackTrace();
		}
		
		return response;
	}	
	
	
	/**
	 * Returns true only when an active network exists and reports itself both available and
	 * connected. Otherwise it shows an alert and returns false at once, without waiting for the
	 * user. The alert's OK button opens the airplane-mode settings screen and pops this fragment
	 * off the back stack.
	 */
	public boolean NetStatus()
	{
		boolean netStstus;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// The null test comes first, and || short-circuits, so the two later getActiveNetworkInfo
		// calls are never made on a null result.
		if ((cm.getActiveNetworkInfo() == null) || (!cm.getActiveNetworkInfo().isAvailable() || (!cm.getActiveNetworkInfo().isConnected()))){
			
			Builder builder = RensarixLibraryApplication.alertTitle(ctx, "No Network Connection Found.");
						
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					startActivityForResult( new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS),0);
					getFragmentManager().popBackStack();
					
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
			netStstus = false;
			}
		else
		{
			netStstus = true;
		}
		return netStstus;
	}
	
	private void multipleChoiceAlert()
	{
		
	System.err.println("stateArrayList Size : "+stateArrayList.size());
		
	CharSequence[] charSequenceItems = stateArrayList.toArray(new CharSequence[stateArrayList.size()]);
	
	AlertDialog.Builder alt_bld = new AlertDialog.Builder(ctx);
	alt_bld.setTitle("Select states to serve.");
	
	alt_bld.setMultiChoiceItems(charSequenceItems, new boolean[]{false, true, false}, new DialogInterface.OnMultiChoiceClickListener(){
	    @Override
	    public void onClick(DialogInterface dialog, int whichButton, boolean isChecked)
	    {
	    }
	});
	
	alt_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            ListView list = ((AlertDialog) dialog).getListView();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.getCount(); i++){
                boolean checked = list.isItemChecked(i);
                if (checked){
                    if (sb.length() > 0) sb.append(", ");
                    sb.append(list.getItemAtPosition(i));
                }
            }

            Toast.makeText(ctx, "Selected digit: " + sb.toString(), Toast.LENGTH_SHORT).show();
        }
    });
	
	alt_bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
    }
});
	
	AlertDialog alert = alt_bld.create();
	alert.show();
		
	
}
	
	/**
	 * Looks up the ids for a state name and joins every matching StateID with commas. For example,
	 * rows with ids 4 and 9 give "4,9", and a single match of 4 gives "4". A null cursor or no
	 * match returns "", which the caller treats as no state.
	 */
	private String getStateId(String States) {
		RensarixDB rensarixDb = new RensarixDB(ctx);
		rensarixDb.openDataBase();
		
		StringBuffer spinnerBuffer = new StringBuffer();
		Cursor c = rensarixDb.getStateID(States);
		if(c != null){
			if(c.moveToFirst()){
				do{
					int stateId = c.getInt(c.getColumnIndex("StateID"));
					System.out.println("StateID From DB ===========> "+ stateId);
					// A comma is added only once the buffer already holds an id, so the result has
					// no leading separator.
					if (spinnerBuffer.toString().trim().length() > 0) {
						spinnerBuffer.append(",").append(stateId);
					} else {
						spinnerBuffer.append(stateId);
					}
				}while (c.moveToNext());
			}
			c.close();
		}
		rensarixDb.close();
		return spinnerBuffer.toString();
	}

	/**
	 * Shows an indeterminate progress dialog, runs the edit-profile call off the UI thread, and
	 * then shows the outcome dialog on the UI thread.
	 */
	class ProgressEditProfile extends AsyncTask<Void, Void, Void>{

		ProgressDialog pd;
		/**
		 * This field shadows the fragment's own response. doInBackground stores the service code
		 * here and onPostExecute reads it. If the call throws IOException, it stays 0 and the
		 * server-problem dialog is shown.
		 */
		int response=0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Please Wait...", true);

		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The outcome dialog appears only while the progress dialog is still showing. If the
			// progress dialog has already gone, the result is dropped silently.
			if(pd.isShowing()){
				pd.dismiss();
				if(response == 1)
				{
					Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Your profile was updated successfully!");
					builder.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {


							// The validated values are copied into profileParcel before the
							// fragment is popped to return to the previous screen.
							profileParcel = new ProfileParcel();
							profileParcel.setCompany(companyName);
							profileParcel.setAddress(companyAddress);
							profileParcel.setCity(city);
							profileParcel.setState(state);
							profileParcel.setZipCode(zipcode);
							profileParcel.setName(name);
							profileParcel.setPhone(phone);
							profileParcel.setAltPhone(altPhone);
							profileParcel.setEmail(emailAddress);
							
							getFragmentManager().popBackStack();
						}
					});
					builder.show();

				}else if(response == 2)
				{
					Builder builder = RensarixLibraryApplication.alertTitle(ctx, "EmailId already registered with us.");
					builder.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_emailAddress.requestFocus();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					
				}else
				{
					// This branch covers every other code, including the 0 produced by a JSON
					// parse failure or an IOException.
					Builder builder = RensarixLibraryApplication.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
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
			try {
				// The IOException declared by the call is caught here; response then keeps its
				// initial 0.
				response = CallGetEditProfileService();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	/**
	 * Hides the soft keyboard for the view that currently has focus in the given activity.
	 * getCurrentFocus must return a view for the call to succeed.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0); 
	}
}
