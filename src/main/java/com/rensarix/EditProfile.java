/*
 * Lets a user edit their company profile and send it to a web service. onCreateView fills the form
 * from the ProfileParcel argument and fills the state pickers from the local database. Save runs
 * validation(), then NetStatus(), then a ProgressEditProfile task. That task turns the chosen
 * state names into IDs, posts the form as name-value pairs through JSONParser and reads an integer
 * "Result" from the JSON reply. The string fields are shared state: validation() writes them on
 * the UI thread, and the background call and the success handler read them later, so validation()
 * must run before the task.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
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
import android.widget.Spinner;
import android.widget.Toast;

import com.rensarix.DB.RensarixDB;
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

/**
 * Also registers as the MultiSpinner listener, but the served-states selection is read straight
 * from the widget when saving.
 */
public class EditProfile extends Fragment implements MultiSpinner.MultiSpinnerListener {
	/**
	 * Set in onAttach, which runs before onCreateView, and used for the database, preferences,
	 * dialogs and adapters.
	 */
	Context ctx;
	/**
	 * validation() fills these with trimmed form text, and the save request and success handler
	 * read them afterwards.
	 */
	String companyName="",companyAddress="",city="",state="",zipcode="",name="",phone="",altPhone="",fax="",businessType ="",emailAddress="",stateServe="";	
	EditText txt_companyName,txt_companyAddress,txt_companyCity,txt_companyZipcode,txt_companyFirstLastName,txt_companyPhone,txt_companyAltPhone,txt_fax,txt_emailAddress;
	/**
	 * Choices for the served-states multi picker. companyStateArrayList holds the choices for the
	 * single company-state spinner.
	 */
	List<String> stateArrayList = new ArrayList<String>();
	List<String> companyStateArrayList = new ArrayList<String>();
	View view;
	ProfileParcel profile,profileParcel;
	Spinner spinner_companyState,spinner_businessType,spinner_serveStates;
	MultiSpinner multiSpinner;
	
	/**
	 * The logged-in user's ID, read from the "LoginUser" preferences. It is 0 when no ID is stored
	 * and is sent as UserID.
	 */
	long userId;private List<NameValuePair> nameValuePairs;
	private String result;SharedPreferences LoginPreferences;
	/**
	 * Result of the last service call, with -2 meaning the reply could not be read.
	 */
	int response =-2;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx=activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.editprofile, null);
		 
		LoginPreferences = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		// A missing "ID" key yields 0, which is still sent to the server as the user ID.
		userId =LoginPreferences.getLong("ID", 0);
		
		// Both lists must be filled before the adapters below are built. stateArrayList heads with
		// "Select All" for the served-states picker, and companyStateArrayList heads with "Select" for
		// the company state.
		states();
		companyStates();
		
		// The caller must put a ProfileParcel under this key, or profile is null and the next line
		// throws.
		profile = getArguments().getParcelable("ProfileParcel");  
		System.err.println("Company Name : " + profile.getCompany());
		txt_companyName=(EditText)view.findViewById(R.id.txt_companyName);
		txt_companyAddress=(EditText)view.findViewById(R.id.txt_companyAddress);
		txt_companyCity=(EditText)view.findViewById(R.id.txt_companyCity);
		spinner_companyState = (Spinner)view.findViewById(R.id.spinner_companyState);
		spinner_businessType = (Spinner)view.findViewById(R.id.spinner_businessType);
		txt_companyZipcode=(EditText)view.findViewById(R.id.txt_companyZipcode);
		txt_companyFirstLastName=(EditText)view.findViewById(R.id.txt_companyFirstLastName);
		txt_companyPhone=(EditText)view.findViewById(R.id.txt_companyPhone);
		txt_companyAltPhone=(EditText)view.findViewById(R.id.txt_companyAltPhone);
		txt_emailAddress =(EditText)view.findViewById(R.id.txt_emailAddress);
		txt_fax=(EditText)view.findViewById(R.id.txt_fax);
		txt_companyName.setText(profile.getCompany());
		txt_companyAddress.setText(profile.getAddress());
		txt_companyCity.setText(profile.getCity());
		txt_emailAddress.setText(profile.getEmail());
		txt_fax.setText(profile.getFax());

		ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(ctx,android.R.layout.simple_spinner_item, companyStateArrayList);
		statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_companyState.setAdapter(statusAdapter);
		ArrayAdapter statusSpinnerAdapter = (ArrayAdapter) spinner_companyState.getAdapter();
		// Prefixing with "" turns a null state into the text "null", which matches no list entry,
		// so getPosition finds nothing.
		int statusSpinnerAdapterPosition = statusSpinnerAdapter.getPosition(""+profile.getState());
		spinner_companyState.setSelection(statusSpinnerAdapterPosition);
		
		// Business-type choices come from a string-array resource, and the save code treats the
		// entry "Select" as no choice.
		ArrayAdapter<String> businessTypeAdapter = new ArrayAdapter<String>(ctx,android.R.layout.simple_spinner_item,getResources().getStringArray(R.array.ClientBusinessType));
		businessTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_businessType.setAdapter(businessTypeAdapter);
		ArrayAdapter statusBusinessAdapter = (ArrayAdapter) spinner_businessType.getAdapter();
		int businessSpinnerAdapterPosition = statusBusinessAdapter.getPosition(""+profile.getBusinessType());
		spinner_businessType.setSelection(businessSpinnerAdapterPosition);
		
		txt_companyZipcode.setText(profile.getZipCode());
		txt_companyFirstLastName.setText(profile.getName());
		txt_companyPhone.setText(profile.getPhone());
		txt_companyAltPhone.setText(profile.getAltPhone());

		Button btn_save=(Button)view.findViewById(R.id.btn_save);
		// The watchers reformat the numbers as they are typed, so the fax length check in
		// validation() counts the formatting characters too.
		txt_companyPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		txt_companyPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		txt_companyAltPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		txt_companyAltPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		txt_fax.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		txt_fax.setInputType(InputType.TYPE_CLASS_PHONE);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Hide Soft Keyboard
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				// Because && short-circuits, the network check and its dialog only happen once the
				// form passes. validation() also fills the fields that the task sends.
				if (validation() && NetStatus()){
					new ProgressEditProfile().execute();
				}				
			}
		});

		Button btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hide Soft Keyboard
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);	
				// Leaves without saving, and anything typed in the form is discarded.
				getFragmentManager().popBackStack();
			}
		});
		multiSpinner= (MultiSpinner) view.findViewById(R.id.spinner_serveState);
		// Must follow states(), because it hands stateArrayList to the MultiSpinner together with
		// the profile's served-states value.
		multiSpinner.setItems(stateArrayList, profile.getStateServed(),this);

		return view;
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure. That failure's alert is
	 * shown, and its OK button focuses the field. For example, an empty company name plus a bad
	 * email shows only the company-name alert. Returns true only when every check passes. Address
	 * and zip code are never checked. Phone, alt phone and fax are optional but are checked when
	 * not empty.
	 */
	boolean validation(){
		boolean isValid = false;
		// These assignments happen even when validation fails, so the fields always hold the
		// latest form text.
		companyName = txt_companyName.getText().toString().trim();
		companyAddress = txt_companyAddress.getText().toString().trim();
		city = txt_companyCity.getText().toString().trim();
		zipcode = txt_companyZipcode.getText().toString().trim();
		name = txt_companyFirstLastName.getText().toString().trim();
		phone = txt_companyPhone.getText().toString().trim();
		altPhone = txt_companyAltPhone.getText().toString().trim();
		fax =txt_fax.getText().toString().trim();
		emailAddress =txt_emailAddress.getText().toString().trim();
		
		System.err.println("phone Length >>> " +phone.length());
		System.err.println("altPhone Length >>> " +altPhone.length());
		System.err.println("fax Length >>> " +fax.length());

		if(companyName.length() == 0){
			AlertDialog.Builder builder=RensarixLibraryApplication.alertTitle(ctx, "Please enter company name.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					txt_companyName.requestFocus();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else if(name.length() == 0){
			AlertDialog.Builder builder=RensarixLibraryApplication.alertTitle(ctx, "Please enter First/Last name.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					txt_companyFirstLastName.requestFocus();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else if(city.length() == 0){
			AlertDialog.Builder builder=RensarixLibraryApplication.alertTitle(ctx, "Please enter city.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					txt_companyCity.requestFocus();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}else if (emailAddress.length() == 0){
			AlertDialog.Builder builder=RensarixLibraryApplication.alertTitle(ctx, "Please enter email address.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					txt_emailAddress.requestFocus();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();		
		}else if(!RensarixLibraryApplication.checkEmailFormat(emailAddress)) { 
			AlertDialog.Builder builder=RensarixLibraryApplication.alertTitle(ctx, "Please enter valid email address.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					txt_emailAddress.requestFocus();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();	
		}else if(phone.length()>0 && !RensarixLibraryApplication.isAValidInternationalPhoneNumber(phone)){
			AlertDialog.Builder builder=RensarixLibraryApplication.alertTitle(ctx, "Please enter valid client phone.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					txt_companyPhone.requestFocus();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		}else if(altPhone.length()>0 && !RensarixLibraryApplication.isAValidInternationalPhoneNumber(altPhone)){
			AlertDialog.Builder builder=RensarixLibraryApplication.alertTitle(ctx, "Please enter valid client Alt.phone.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					txt_companyAltPhone.requestFocus();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}else if (fax.length()>0 && fax.length() < 12){
			AlertDialog.Builder builder=RensarixLibraryApplication.alertTitle(ctx, "Please enter valid client fax.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					txt_fax.requestFocus();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else{
			isValid = true;
		}

		return isValid;
	} 

	/**
	 * Reads every state name from the local database. "Select All" is added only when the cursor
	 * has at least one row, so an empty table leaves the list empty. The cursor and database are
	 * closed before returning.
	 */
	private void states() {
		// The list is a field that outlives a recreated view, so clearing it keeps repeat calls
		// from adding duplicates.
		stateArrayList.clear();
		RensarixDB rensarixDb = new RensarixDB(ctx);
		rensarixDb.openDataBase();
		Cursor c = rensarixDb.getState();
		if (c != null) {
			if (c.moveToFirst()) {
				stateArrayList.add("Select All");
				do {
					String stateName = c.getString(c
							.getColumnIndex("StateName"));
					System.out.println("Status  ===========> " + stateName);
					stateArrayList.add(stateName);
				} while (c.moveToNext());
			}
			c.close();
		}
		rensarixDb.close();
	}
	/**
	 * Same as states() but for the company-state spinner, with "Select" as the first entry.
	 */
	private void companyStates() {
		companyStateArrayList.clear();
		RensarixDB rensarixDb = new RensarixDB(ctx);
		rensarixDb.openDataBase();
		Cursor c = rensarixDb.getState();
		if (c != null) {
			if (c.moveToFirst()) {
				companyStateArrayList.add("Select");
				do {
					String stateName = c.getString(c
							.getColumnIndex("StateName"));
					System.out.println("Status  ===========> " + stateName);
					companyStateArrayList.add(stateName);
				} while (c.moveToNext());
			}
			c.close();
		}
		rensarixDb.close();
	}
	// Returns the comma-separated IDs of the given state names
	private String getStateId(String States) {
		RensarixDB rensarixDb = new RensarixDB(ctx);
		rensarixDb.openDataBase();
		// Holds only the ID most recently read, and the buffer collects all of them.
		int stateId = 0;
		StringBuffer spinnerBuffer = new StringBuffer();
		Cursor c = rensarixDb.getStateID(States);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					 stateId = c.getInt(c.getColumnIndex("StateID"));
					 System.out.println("StateID From DB ===========> " + stateId);
					 // A comma is added only once the buffer has content, so IDs 4 and 9 give
					 // "4,9" and no matching rows give "".
					 if(spinnerBuffer.toString().trim().length()>0) { spinnerBuffer.append(",").append(stateId); } 
					 else { spinnerBuffer.append(stateId); }
				} while (c.moveToNext());
			}
			c.close();
		}
		rensarixDb.close();
		return spinnerBuffer.toString();
	}
	/**
	 * Runs on the AsyncTask worker thread and reads the spinners and the fields set by
	 * validation(). It returns the server's "Result" value, or -2 when the reply cannot be parsed.
	 */
	private int CallGetEditProfileService() throws IOException {		
		String stateId="",servedStateIDs="";
		
		System.out.println("Served State Selected Item : " +multiSpinner.getSelectedItem().toString().trim());
		// The check is against "Select All". When the lookup finds no ID, stateId stays "" and
		// CSTE is sent as "0" below.
		if(!spinner_companyState.getSelectedItem().toString().trim().equalsIgnoreCase("Select All")){
			stateId = getStateId(spinner_companyState.getSelectedItem().toString());
		}
		if(!multiSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("Select All")){
		  // Each name of the comma-joined selection is looked up on its own and the IDs are joined
		  // with ",". For example, Texas,Ohio gives "3,2".
		  for (String stateName : multiSpinner.getSelectedItem().toString().trim().split(",")) {
			  String id = getStateId(stateName.trim());
			  if (id.length() > 0)
				  servedStateIDs = servedStateIDs.length() > 0 ? servedStateIDs + "," + id : id;
		  }
		}
		

		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserID", ""+userId));
		nameValuePairs.add(new BasicNameValuePair("CCOM", ""+companyName));
		nameValuePairs.add(new BasicNameValuePair("CADD", ""+companyAddress));
		nameValuePairs.add(new BasicNameValuePair("CCTY", ""+city));
		
		if(stateId.length()>0){
		// Parsing and formatting again sends a single ID such as "7" as a plain integer.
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
		
		// The "Select" placeholder is sent as an empty BusinessType.
		if(!spinner_businessType.getSelectedItem().toString().trim().equalsIgnoreCase("Select")){
			nameValuePairs.add(new BasicNameValuePair("BusinessType", spinner_businessType.getSelectedItem().toString().trim()));
		}else{
			nameValuePairs.add(new BasicNameValuePair("BusinessType", ""));	
		}
		
		nameValuePairs.add(new BasicNameValuePair("StateServeIds", servedStateIDs));
		// sUsername carries the same first/last name as CNM.
		nameValuePairs.add(new BasicNameValuePair("sUsername", name));


		Log.i("UserID in Edit Profile===> ",""+ userId);
		Log.i("companyName in Edit Profile===> ",""+ companyName);
		Log.i("companyAddress in Edit Profile===> ",""+ companyAddress);
		Log.i("city in Edit Profile===> ",""+ city);
		Log.i("stateId in Edit Profile===> ",""+ stateId);
		Log.i("zipcode in Edit Profile===> ",""+ zipcode);
		Log.i("name in Edit Profile===> ",""+ name);
		Log.i("phone in Edit Profile===> ",""+ phone);
		Log.i("altPhone in Edit Profile===> ",""+ altPhone);
		Log.i("emailAddress in Edit Profile===> ",""+ emailAddress);
		Log.i("fax in Edit Profile===> ",""+ fax);
		Log.i("BusinessType in Edit Profile===> ",""+ spinner_businessType.getSelectedItem().toString().trim());
		Log.i("StateServeIds in Edit Profile===> ", servedStateIDs);

			
			// The reply text is kept in result. It is either JSON or one of the NETPROBLEM and
			// SERVERPROBLEM strings checked below.
			JSONParser jParser = new JSONParser();
			result = jParser
					.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL
							+ "/" + RensarixLibraryApplication.GetEditProfileMethod,
							nameValuePairs);

			Log.i("Edit Profile Response", result);
			
			if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)
					|| result
							.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
				((Activity) ctx).runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
					}
				});
			}

			try {
				JSONObject json_data = new JSONObject(result);
				// If result is not JSON or has no Result key, the method returns -2, not the
				// value of an earlier save.
				response = json_data.getInt("Result");
				} catch (JSONException e) {
				response = -2;
				e.printStackTrace();
				}			
		return response;
	}
	   /**
	    * Reports whether an active network is both available and connected. When it is not, an
	    * alert is shown and false is returned at once, without waiting for the user. The alert's
	    * OK button opens the airplane-mode settings and pops this fragment, so unsaved edits are
	    * lost.
	    */
	   public boolean NetStatus(){
	        ConnectivityManager cm =(ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	        boolean isOnline = false;
	        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()){
	            isOnline = true;
	        }else{
	            final AlertDialog.Builder dialog=RensarixLibraryApplication.alertTitle(ctx,"No Network Connection Found.");
	            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int which) {
	                startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS),0);
	                getFragmentManager().popBackStack();	         
	                }
	            });
	            AlertDialog alert = dialog.create();
	            alert.show();
	            isOnline = false;
	        }
	        return isOnline;
	    }
	/**
	 * Shows an indeterminate "Please Wait..." dialog, runs the service call off the UI thread, and
	 * then shows a result alert on the UI thread.
	 */
	class ProgressEditProfile extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		/**
		 * Hides the outer response field. It starts at 0, so an IOException leaves it at 0 and
		 * leads to the generic server-problem alert.
		 */
		int response = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Please Wait...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The reply is handled only while the progress dialog is still showing.
			if (pd.isShowing()) {
				pd.dismiss();

				// 1 means saved, 2 means the email is already registered, and any other value,
				// such as 0 or -2, gets the generic alert.
				if (response == 1) {
					AlertDialog.Builder builder = RensarixLibraryApplication
							.alertTitle(ctx,
									"Your profile was updated successfully!");
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									
									// Built from the values that validation() captured before the
									// request, not from the current form text.
									profileParcel = new ProfileParcel();
									profileParcel.setCompany(companyName);
									profileParcel.setAddress(companyAddress);
									profileParcel.setCity(city);
									profileParcel.setState(state);
									profileParcel.setZipCode(zipcode);
									profileParcel.setName(name);
									profileParcel.setPhone(phone);
									profileParcel.setAltPhone(altPhone);
									profileParcel.setStateServed(multiSpinner.getSelectedItem().toString().trim());
									profileParcel.setEmail(emailAddress);
									profileParcel.setFax(fax);
									profileParcel.setBusinessType(businessType);
									
									// commit() writes the preferences synchronously. State is
									// stored as the selected spinner text, not as the ID that was
									// sent.
									SharedPreferences.Editor logineditor = LoginPreferences.edit();
									logineditor.putString("ClientCompany", companyName);
									logineditor.putString("Address", companyAddress);
									logineditor.putString("City", city);
									logineditor.putString("State", spinner_companyState.getSelectedItem().toString().trim());
									logineditor.putString("Zipcode", zipcode);
									logineditor.commit();


									// Returns to the previous screen only after the user confirms
									// the success alert.
									getFragmentManager().popBackStack();			
								}
							});
					builder.show();
				}else if(response == 2){
					AlertDialog.Builder builder = RensarixLibraryApplication
							.alertTitle(ctx,
									"EmailId already registered with us.");
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									
									txt_emailAddress.requestFocus();
								
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else {					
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
				// Stores the call's result in this task's own response, which onPostExecute then
				// reads.
				response = CallGetEditProfileService();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}
	}
	/**
	 * Does nothing, because the served states are read from multiSpinner.getSelectedItem() at save
	 * time.
	 */
	@Override
	public void onItemsSelected(boolean[] selected) {		
	}
}
