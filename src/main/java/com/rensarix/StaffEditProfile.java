/*
 * Lets the logged-in staff user edit their own profile. onCreateView fills eight text fields from
 * the ProfileParcel in the fragment arguments and wires a Save and a Back button. Save hides the
 * keyboard and runs validation(), which copies the trimmed field text into the String fields and
 * stops at the first rule that fails, then NetStatus(). Only when both return true does it start
 * ProgressEditProfile, whose background step calls CallGetEditProfileService to post those fields
 * with the stored user ID. onPostExecute then turns the returned integer code into an alert.
 * validation() must run before each request, because the worker thread reads the fields it sets.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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

public class StaffEditProfile extends Fragment {

	View view;
	/**
	 * Set in onAttach. Every dialog, database, preference and Toast call goes through it, so those
	 * calls need the fragment attached to an Activity.
	 */
	Context ctx;
	/**
	 * Read from the "LoginUser" preferences, falling back to 0 when no "ID" is stored, and posted
	 * as "UserID".
	 */
	long userId;
	/**
	 * A field rather than a local so that the Runnable posted to the UI thread can read the raw
	 * reply for its Toast.
	 */
	private String result;

	EditText txt_staffFirstName, txt_staffLastName, txt_staffCellPhone,
			txt_staffAltPhone, txt_staffWorkEmail, txt_staffPersonalEmail,
			txt_staffWorkExtension, txt_emergencyContactNumber;

	/**
	 * The trimmed values captured by validation(). They are posted by CallGetEditProfileService
	 * and copied into profileParcel after a successful save.
	 */
	String firstName = "", lastName = "", cellPhone = "", altPhone = "",
			workEmail = "", personalEmail = "", workExtension = "",
			emergencyContactNumber = "";

	private List<NameValuePair> nameValuePairs;

	/**
	 * Filled by states() with "Select" followed by each StateName row. It is cleared first, so
	 * rebuilding the view does not duplicate entries.
	 */
	List<String> stateArrayList = new ArrayList<String>();
	/**
	 * Written by CallGetEditProfileService. onPostExecute checks the same-named field in
	 * ProgressEditProfile, not this one.
	 */
	int response = 0;

	/**
	 * profile is the incoming data used to prefill the form; profileParcel is built from the
	 * submitted values once the server reports success.
	 */
	ProfileParcel profile, profileParcel;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With a null parent, the layout root's own layout params are not resolved against a
		// container.
		view = inflater.inflate(R.layout.staff_editprofile, null);

		userId = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getLong("ID", 0);

		states();

		// The fragment must be created with arguments holding a "ProfileParcel"; otherwise
		// getArguments() or the setText calls below throw.
		profile = getArguments().getParcelable("ProfileParcel");

		txt_staffFirstName = (EditText) view
				.findViewById(R.id.txt_staffFirstName);
		txt_staffLastName = (EditText) view.findViewById(R.id.txt_staffLastName);
		txt_staffCellPhone = (EditText) view
				.findViewById(R.id.txt_staffCellPhone);
		txt_staffAltPhone = (EditText) view.findViewById(R.id.txt_staffAltPhone);
		txt_staffWorkEmail = (EditText) view
				.findViewById(R.id.txt_staffWorkEmail);
		txt_staffPersonalEmail = (EditText) view
				.findViewById(R.id.txt_staffPersonalEmail);
		txt_staffWorkExtension = (EditText) view
				.findViewById(R.id.txt_staffWorkExtension);
		txt_emergencyContactNumber = (EditText) view
				.findViewById(R.id.txt_emergencyContactNumber);

		// The text is set before the formatting watchers are attached, so prefilled numbers show
		// exactly as stored and are reformatted only when edited.
		txt_staffFirstName.setText(profile.getFirstName());
		txt_staffLastName.setText(profile.getLastName());
		txt_staffCellPhone.setText(profile.getCellPhone());
		txt_staffAltPhone.setText(profile.getAltPhone());
		txt_staffWorkEmail.setText(profile.getWorkEmail());
		txt_staffPersonalEmail.setText(profile.getPersonalEmail());
		txt_staffWorkExtension.setText(profile.getWorkExtension());
		txt_emergencyContactNumber.setText(profile.getContact());

		// From here on, typed digits are reformatted as phone numbers, and validation checks and
		// posts that formatted text.
		txt_staffCellPhone
				.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		txt_staffCellPhone.setInputType(InputType.TYPE_CLASS_PHONE);

		txt_staffAltPhone
				.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		txt_staffAltPhone.setInputType(InputType.TYPE_CLASS_PHONE);

		txt_emergencyContactNumber
				.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		txt_emergencyContactNumber.setInputType(InputType.TYPE_CLASS_PHONE);

		Button btn_save = (Button) view.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is closed before any validation or network dialog appears over the
				// form.
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

				// Because of the short-circuit, NetStatus() and its dialog run only after
				// validation passes, so one tap shows at most one alert.
				if (validation() && NetStatus())
					new ProgressEditProfile().execute();
			}
		});

		Button btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

				// Returns to the previous fragment without sending anything.
				getFragmentManager().popBackStack();
			}
		});

		return view;
	}

	/**
	 * Checks run in a fixed order: first name, last name, cell phone (present, then valid), work
	 * email (present, then format), personal email (present, then format), the number sent as
	 * WorkPhone (present, then valid), and finally alt phone, which is checked only when it is
	 * non-empty. The work extension is not checked. Each failure shows an alert whose OK focuses
	 * the offending field and returns false. For example, first "Ann" with an empty last name
	 * gives "Please enter Last name." and no phone check.
	 */
	boolean validation() {
		boolean valid = false;

		firstName = txt_staffFirstName.getText().toString().trim();
		lastName = txt_staffLastName.getText().toString().trim();
		cellPhone = txt_staffCellPhone.getText().toString().trim();
		altPhone = txt_staffAltPhone.getText().toString().trim();
		workEmail = txt_staffWorkEmail.getText().toString().trim();
		personalEmail = txt_staffPersonalEmail.getText().toString().trim();
		workExtension = txt_staffWorkExtension.getText().toString().trim();
		emergencyContactNumber = txt_emergencyContactNumber.getText()
				.toString().trim().trim();

		if (firstName.length() == 0) {

			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
					"Please enter first name.");

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_staffFirstName.requestFocus();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return valid;
		} else if (lastName.length() == 0) {

			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
					"Please enter Last name.");

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_staffLastName.requestFocus();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return valid;
		} else if (cellPhone.length() == 0) {

			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
					"Please enter cellphone number.");

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_staffCellPhone.requestFocus();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return valid;
		} else if (cellPhone.length() > 0
				&& !RensarixLibraryApplication
						.isAValidInternationalPhoneNumber(cellPhone)) {

			// Reached only with a non-empty cellPhone, since the empty case already returned, so
			// this branch means the number failed isAValidInternationalPhoneNumber.
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
					"Please enter valid cellPhone.");

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_staffCellPhone.requestFocus();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return valid;
		} else if (workEmail.length() == 0) {

			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
					"Please enter work email address.");

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_staffWorkEmail.requestFocus();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return valid;
		} else if (!RensarixLibraryApplication.checkEmailFormat(workEmail)) {

			// Reached only with a non-empty workEmail, so this branch means checkEmailFormat
			// rejected it.
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
					"Please enter valid work email address.");

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_staffWorkEmail.requestFocus();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return valid;
		} else if (personalEmail.length() == 0) {

			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
					"Please enter personal email address.");

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_staffPersonalEmail.requestFocus();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return valid;
		} else if (!RensarixLibraryApplication.checkEmailFormat(personalEmail)) {

			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
					"Please enter valid personal email address.");

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_staffPersonalEmail.requestFocus();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return valid;
		} else if (emergencyContactNumber.trim().length() == 0) {

			// emergencyContactNumber is the value posted under the "WorkPhone" key, hence the
			// work-phone wording of these messages.
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
					"Please enter work phone number.");

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_emergencyContactNumber.requestFocus();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return valid;
		} else if (emergencyContactNumber.length() > 0
				&& !RensarixLibraryApplication
						.isAValidInternationalPhoneNumber(emergencyContactNumber)) {

			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
					"Please enter valid work phone number.");

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_emergencyContactNumber.requestFocus();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return valid;
		} else if (altPhone.length() > 0
				&& !RensarixLibraryApplication
						.isAValidInternationalPhoneNumber(altPhone)) {

			// An empty alt phone skips this branch and passes, so it is the only optional phone
			// number.
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
					"Please enter valid Alternative Phone.");

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							txt_staffAltPhone.requestFocus();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return valid;
		} else
			valid = true;
		// valid is true here only when no branch above matched.
		return valid;
	}

	/**
	 * Loads state names from the local RensarixDB. "Select" is added only when the cursor has at
	 * least one row, so a null or empty cursor leaves the list empty. The database is closed on
	 * every path out.
	 */
	private void states() {

		stateArrayList.clear();

		RensarixDB rensarixDb = new RensarixDB(ctx);
		rensarixDb.openDataBase();
		Cursor c = rensarixDb.getState();
		if (c != null) {
			if (c.moveToFirst()) {
				{

					stateArrayList.add("Select");
					do {
						String stateName = c.getString(c
								.getColumnIndex("StateName"));

						System.out.println("Status  ===========> " + stateName);
						stateArrayList.add(stateName);

					} while (c.moveToNext());
				}
			}
			c.close();
		}
		rensarixDb.close();

	}

	/**
	 * Joins the StateID of every row matching the given name with commas. For example, rows 4 and
	 * 9 give "4,9", and no rows give an empty string.
	 */
	private String getStateId(String States) {
		RensarixDB rensarixDb = new RensarixDB(ctx);
		rensarixDb.openDataBase();
		StringBuffer spinnerBuffer = new StringBuffer();
		Cursor c = rensarixDb.getStateID(States);
		if (c != null) {
			if (c.moveToFirst()) {
				{
					do {
						int stateId = c.getInt(c.getColumnIndex("StateID"));

						System.out.println("StateID From DB ===========> "
								+ stateId);

						// The buffer is empty only before the first id, so a comma goes between
						// ids and never before the first one.
						if (spinnerBuffer.toString().trim().length() > 0) {
							spinnerBuffer.append(",").append(stateId);
						} else {
							spinnerBuffer.append(stateId);
						}
					} while (c.moveToNext());
				}
			}
			c.close();
		}
		rensarixDb.close();

		return spinnerBuffer.toString();
	}

	/**
	 * Runs on the AsyncTask worker thread and reads the String fields that validation() filled on
	 * the UI thread. It returns the server's "Result" code, or 0 when the reply is not JSON.
	 */
	private int CallGetEditProfileService() throws IOException {
		nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("UserID", "" + userId));
		nameValuePairs.add(new BasicNameValuePair("FNM", "" + firstName));
		nameValuePairs.add(new BasicNameValuePair("LNM", "" + lastName));
		nameValuePairs.add(new BasicNameValuePair("CPhone", "" + cellPhone));
		nameValuePairs.add(new BasicNameValuePair("AltPhone", "" + altPhone));
		nameValuePairs.add(new BasicNameValuePair("WEmail", "" + workEmail));
		nameValuePairs.add(new BasicNameValuePair("PEmail", "" + personalEmail));
		nameValuePairs.add(new BasicNameValuePair("WExt", "" + workExtension));
		nameValuePairs.add(new BasicNameValuePair("WorkPhone",
				emergencyContactNumber));

		Log.i("UserID in Edit Profile===> ", "" + userId);
		Log.i("firstName in Edit Profile===> ", "" + firstName);
		Log.i("lastName in Edit Profile===> ", "" + lastName);
		Log.i("cellPhone in Edit Profile===> ", "" + cellPhone);
		Log.i("altPhone in Edit Profile===> ", "" + altPhone);
		Log.i("workEmail in Edit Profile===> ", "" + workEmail);
		Log.i("personalEmail in Edit Profile===> ", "" + personalEmail);
		Log.i("workExtension in Edit Profile===> ", "" + workExtension);
		Log.i("emergencyContactNumber in Edit Profile===> ", ""
				+ emergencyContactNumber);

		JSONParser jParser = new JSONParser();
		// The endpoint is WebServiceURL joined with GetStaffEditProfileMethod by "/", and the
		// name/value pairs are the request body.
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/"
				+ RensarixLibraryApplication.GetStaffEditProfileMethod, nameValuePairs);

		Log.i("Staff Edit Profile Response", result);

		// These two texts are the network and server failure markers. The Toast has to be posted
		// to the UI thread, and the cast holds because ctx comes from onAttach's Activity.
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)
				|| result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}

		try {
			JSONObject json = new JSONObject(result);
			// If the reply is not JSON, for example the NETPROBLEM or SERVERPROBLEM text, the
			// exception is caught and the method returns 0, not the value of an earlier call.
			response = json.getInt("Result");

		} catch (JSONException e) {
			response = 0;
			e.printStackTrace();
		}
		// onPostExecute reads 1 as success and 2 as a personal email that is already registered,
		// and shows the server-problem alert for any other value.
		return response;

	}

	/**
	 * Returns true only when an active network exists that is both available and connected.
	 * Otherwise it shows an alert and returns false at once. That alert's OK opens the
	 * airplane-mode settings screen and also pops this fragment off the back stack.
	 */
	public boolean NetStatus() {
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return connected = true;
		} else {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
					"No Network Connection Found.");

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							startActivityForResult(new Intent(
									Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);

							getFragmentManager().popBackStack();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		}
		return connected;
	}

	/**
	 * Shows stateArrayList as a multi-choice list. OK reads the checked rows back from the
	 * dialog's ListView and joins their labels with ", " into a Toast; for example, checking rows
	 * 2 and 3 of "Select","A","B" shows "A, B".
	 */
	private void multipleChoiceAlert() {
		System.err.println("stateArrayList Size : " + stateArrayList.size());
		CharSequence[] charSequenceItems = stateArrayList
				.toArray(new CharSequence[stateArrayList.size()]);

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(ctx);
		alt_bld.setTitle("Select states to serve.");

		boolean[] checkedItems = new boolean[3];

		// Index 1 is pre-checked, which is the first real state when the list came from states(),
		// since "Select" sits at index 0.
		checkedItems[1] = true;
		alt_bld.setMultiChoiceItems(charSequenceItems, checkedItems,
				new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int whichButton,
							boolean isChecked) {

					}
				});

		alt_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Checked rows come from the dialog's ListView here, since the per-click listener
				// above records nothing.
				ListView list = ((AlertDialog) dialog).getListView();

				StringBuilder sb = new StringBuilder();

				for (int i = 0; i < list.getCount(); i++) {
					boolean checked = list.isItemChecked(i);
					if (checked) {
						if (sb.length() > 0) {
							sb.append(", ");
						}
						sb.append(list.getItemAtPosition(i));
					}
				}

				Toast.makeText(ctx, "Selected digit: " + sb.toString(), Toast.LENGTH_SHORT)
						.show();
			}
		});

		alt_bld.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		AlertDialog alert = alt_bld.create();
		alert.show();

	}

	/**
	 * Shows a blocking progress dialog, runs the service call off the UI thread, then maps the
	 * code to an alert. Its own response field starts at 0 and shadows the fragment's field.
	 */
	class ProgressEditProfile extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;
		int response = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and stays up until onPostExecute dismisses it.
			pd = ProgressDialog.show(ctx, "", "Please Wait...", true);

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The outcome alert appears only while the progress dialog is still showing, and it is
			// dismissed first.
			if (pd.isShowing()) {
				pd.dismiss();

				if (response == 1) {
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
							"Your profile was updated successfully!");

					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// Built only once the user confirms the success alert, from
									// the same values that were posted, just before leaving the
									// screen.
									profileParcel = new ProfileParcel();
									profileParcel.setFirstName(firstName);
									profileParcel.setLastName(lastName);
									profileParcel.setCellPhone(cellPhone);
									profileParcel.setStaffAltPhone(altPhone);
									profileParcel.setWorkEmail(workEmail);
									profileParcel
											.setPersonalEmail(personalEmail);
									profileParcel
											.setWorkExtension(workExtension);
									profileParcel
											.setContact(emergencyContactNumber);
									getFragmentManager().popBackStack();
								}

							});

					builder.show();

				}

				else if (response == 2) {

					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
							"Personal EmailId already registered with us.");

					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									txt_staffPersonalEmail.requestFocus();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}

				else {
					// Covers every code other than 1 and 2, including the 0 left by a non-JSON
					// reply or an IOException.
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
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
				// If IOException is thrown, response keeps its initial 0 and the user sees the
				// server-problem alert.
				response = CallGetEditProfileService();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
