/*
 * Shows one order's status history and lets the signed-in user post a new status with a comment;
 * appraisers can also set inspection and ETA dates. onCreateView reads the user from the
 * "LoginUser" preferences and the order from the fragment arguments, fills the status spinner from
 * the local RensarixDB, wires the header controls and starts the first comment fetch. Each server
 * call runs in an AsyncTask: doInBackground builds form pairs, posts them through JSONParser and
 * returns the parsed "Result" integer, or -2 when the reply is not valid JSON, and onPostExecute
 * shows the outcome on the UI thread. Comment pages are appended to statusCommentsList, which
 * StatusUpdateAdapter renders below the header, while lastItemId and isMore drive further loads.
 * The static ctx, text fields and calendars are shared with the static nested picker fragments, so
 * onAttach and onCreateView must run before any of those fragments is used.
 */
package com.rensarix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.rensarix.DB.RensarixDB;
import com.rensarix.LoadMoreListView.OnLoadMoreListener;
import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;

import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for a single order. Its arguments must hold "OrderID" and "CurrentStatus", and for
 * appraisers also "InspectionDate" and "EstimatedDate", because those strings are read without
 * null checks.
 */
public class ClientStatusUpdate extends Fragment {

	/**
	 * Paged list whose header view holds the whole update form; its load-more callback requests
	 * the next page of comments.
	 */
	LoadMoreListView listView_statusUpdate;
	EditText txt_statusComment, txt_currentStatus;
	TextView title, textView_sideHeadingStatusUpdate;
	View view;
	ImageView imageView_inspectionUpdateTick, imageView_ETAUpdateTick;
	ArrayList<String> statusArrayList;
	StatusUpdateAdapter statusUpdateAdapter;
	/**
	 * Set from the server's "IsMore" flag after each successful page. While it is false, load-more
	 * only calls noMoreData.
	 */
	boolean isMore = false;
	/**
	 * lastItemId is the CommentID of the last loaded comment and is sent as LastItemID. Its value
	 * of 0 requests the first page.
	 */
	long lastItemId = 0, userId;
	ArrayList<StatusCommentDetails> statusCommentsList;
	/**
	 * Buffer that the background thread fills with one page of comments, so the adapter's list is
	 * touched only on the UI thread.
	 */
	ArrayList<StatusCommentDetails> statusCommentsInProgress = new ArrayList<StatusCommentDetails>();
	/**
	 * Shared by every call* method: each one overwrites validInt and result and returns validInt.
	 */
	private int validInt;
	/**
	 * Kept as a field so the anonymous toast Runnable can read the reply text.
	 */
	private String result;
	/**
	 * Static so the static nested picker fragments can build alerts with it. onAttach sets it, and
	 * every later step uses it.
	 */
	static Context ctx;
	String userName;
	LinearLayout layout_appraiserDate;
	Spinner spinner_statusUpdate;

	/**
	 * Rebuilt from scratch by each call* method before a request is posted.
	 */
	private List<NameValuePair> nameValuePairs;
	int userTypeId, staffUserType;
	/**
	 * Static so DatePickerFragment and TimePickerFragment, which have no outer instance, can write
	 * to it.
	 */
	public static EditText txt_InspDate;
	static EditText txt_EstDate;
	/**
	 * Both calendars are created once, when the class loads. toDate and nowDate serve the inline
	 * dialogs and DatePickerFragment; toDate1 and nowDate1 serve EstDatePickerFragment.
	 */
	static Calendar toDate = Calendar.getInstance();
	static Calendar nowDate = Calendar.getInstance();
	static Calendar toDate1 = Calendar.getInstance();
	static Calendar nowDate1 = Calendar.getInstance();
	Bundle args;
	/**
	 * Hold the picker dialog currently open. getDateTimeValue and getDateValue read from them, so
	 * they are valid only while that dialog exists.
	 */
	Dialog dialog;
	DatePicker datePicker;
	TimePicker timePicker;
	/**
	 * AM/PM marker that TimePickerFragment fills in before appending the time.
	 */
	static String am_pm;

	boolean isFirst = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Everything after this point, including onCreateView and the static fragments, depends on
		// ctx being set here.
		ctx = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.client_statusupdate, null);
		statusUpdateAdapter = new StatusUpdateAdapter();
		statusArrayList = new ArrayList<String>();
		statusCommentsList = new ArrayList<StatusCommentDetails>();
		// args is dereferenced without a check in staffStatus and below, so the fragment must be
		// created with arguments.
		args = getArguments();
		SharedPreferences LoginPreferences = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		// A missing user type falls back to the client id, which selects the status(userTypeId)
		// branch below.
		userTypeId = LoginPreferences.getInt("UserTypeId", RensarixLibraryApplication.clientID);
		userId = LoginPreferences.getLong("ID", 0);
		userName = LoginPreferences.getString("UserName", "");
		staffUserType = LoginPreferences.getInt("StaffTypeID", 0);

		// Staff get the staff status list, which is filtered by the current status. Every other
		// user type gets the list for its own type. Both fill statusArrayList before the spinner
		// adapter is created.
		if (userTypeId == RensarixLibraryApplication.staffID) {
			staffStatus();
		} else {
			status(userTypeId);
		}

		// Inflated separately and added as the list's header, so the form scrolls together with
		// the comments.
		View header = getActivity().getLayoutInflater().inflate(R.layout.client_updatestatus_header, null);

		listView_statusUpdate = (LoadMoreListView) view.findViewById(R.id.listview_statusUpdate);
		txt_statusComment = (EditText) header.findViewById(R.id.txt_statusComment);
		txt_currentStatus = (EditText) header.findViewById(R.id.txt_currentStatus);
		spinner_statusUpdate = (Spinner) header.findViewById(R.id.spinner_statusUpdate);

		layout_appraiserDate = (LinearLayout) header.findViewById(R.id.layout_appraiserDate);

		// Registered before the adapter is set, so the first onItemSelected call comes from
		// setAdapter and is skipped.
		spinner_statusUpdate.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// The first selection comes from the adapter being set, not from the user
				if (!isFirst)
					txt_currentStatus.setText("" + parent.getSelectedItem().toString().trim());
				else
					isFirst = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		txt_InspDate = (EditText) header.findViewById(R.id.txt_InspDate);
		txt_EstDate = (EditText) header.findViewById(R.id.txt_EstDate);
		imageView_inspectionUpdateTick = (ImageView) header.findViewById(R.id.imageView_inspectionUpdateTick);

		// Sends whatever inspection date text is shown, provided a network is available.
		imageView_inspectionUpdateTick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetStatus())
					new ProgressUpdateInspectionDateService().execute();
			}
		});

		imageView_ETAUpdateTick = (ImageView) header.findViewById(R.id.imageView_ETAUpdateTick);
		imageView_ETAUpdateTick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetStatus())
					new ProgressUpdateETADateService().execute();
			}
		});

		// Only appraisers see the date row, filled from the arguments.
		if (userTypeId == RensarixLibraryApplication.appraiserID) {

			layout_appraiserDate.setVisibility(View.VISIBLE);

			txt_InspDate.setText(args.getString("InspectionDate"));
			txt_EstDate.setText(args.getString("EstimatedDate"));

			// A green tick means a date is already present in the arguments. Picking or clearing a
			// date turns the tick red, and a successful update turns it green again.
			if (args.getString("InspectionDate").length() > 0)
				imageView_inspectionUpdateTick.setImageResource(R.drawable.green_tick);
			if (args.getString("EstimatedDate").length() > 0)
				imageView_ETAUpdateTick.setImageResource(R.drawable.green_tick);

		}

		// Opens the date-and-time dialog on ACTION_DOWN. Returning true consumes the press, so the
		// EditText never handles the touch itself; every other action returns false.
		txt_InspDate.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dialog = new Dialog(ctx);
					dialog.setContentView(R.layout.datetimepicker);
					dialog.setTitle("Select Date and Time");
					datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
					timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);

					// Seeds the pickers from the text that getDateTimeValue writes, in the form
					// month/day/year hh:mm AM|PM.
					String inspectionDate = txt_InspDate.getText().toString().trim();
					if (inspectionDate.length() > 0) {

						try {
							// For "3/14/2025 09:30 PM", sr is ["3", "14", "2025 09:30 PM"]. The
							// date becomes year 2025 (first four characters of sr[2]), month 2
							// (March, because DatePicker months start at 0) and day 14.
							String sr[] = inspectionDate.split("/");

							String timeString = sr[2];

							System.err.println("Splitted Date COEDate: sr[0] " + sr[0] + " sr[1] " + sr[1] + " sr[2] " + sr[2]);
							datePicker.init(Integer.parseInt(sr[2].substring(0, 4)), Integer.parseInt(sr[0]) - 1, Integer.parseInt(sr[1]), null);

							// Splitting "2025 09:30 PM" on ":" gives ["2025 09", "30 PM"].
							// Characters 5 to 7 of the first part give the hour "09", the second
							// part from index 3 gives "PM", and its first two characters give the
							// minutes "30".
							String sr_Time[] = timeString.split(":");

							System.err.println("Splitted Date COEDate: sr[0] " + sr[0] + " sr[1] " + sr[1] + " sr[2] " + sr[2]);
							String minutes = sr_Time[1];
							// The shown hour 12 counts as 0, and without the AM marker the hour
							// is shifted by 12, e.g. "09" PM becomes 21 and "12" AM becomes 0.
							if (sr_Time[1].substring(3, sr_Time[1].length()).equalsIgnoreCase("am"))
								timePicker.setCurrentHour(Integer.parseInt(sr_Time[0].substring(5, 7)) % 12);
							else
								timePicker.setCurrentHour(Integer.parseInt(sr_Time[0].substring(5, 7)) % 12 + 12);

							System.err.println("Splitted Time: sr[0] " + sr[0] + " sr[1] " + sr[1] + " sr[2] " + sr[2]);
							timePicker.setCurrentMinute(Integer.parseInt(minutes.substring(0, 2)));

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					dialog.show();
					Button btn_set = (Button) dialog.findViewById(R.id.btn_set);
					btn_set.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// getDateTimeValue closes the dialog only for a date that is not in
							// the past. The tick turns red in both cases, marking the field as not
							// yet sent.
							getDateTimeValue();
							imageView_inspectionUpdateTick.setImageResource(R.drawable.red_tick);
						}
					});

					Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
					btn_cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Cancel empties the inspection text and closes the dialog.
							getClear();
							imageView_inspectionUpdateTick.setImageResource(R.drawable.red_tick);
							dialog.dismiss();
						}
					});
					return true;
				} else
					return false;
			}
		});

		txt_EstDate.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Same flow as the inspection field, but with a date-only dialog and its own
				// buttons.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dialog = new Dialog(ctx);
					dialog.setContentView(R.layout.datepickereta);
					dialog.setTitle("Select Date and Time");

					datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);

					// The ETA picker is seeded from the inspection date field's text. For
					// "3/14/2025 09:30 PM" it opens at 14 March 2025.
					String inspectionDate = txt_InspDate.getText().toString().trim();
					if (inspectionDate.length() > 0) {
						try {
							String sr[] = inspectionDate.split("/");
							String yearText = sr[2];
							System.err.println("Splitted Date COEDate: sr[0] " + sr[0] + " sr[1] " + sr[1] + " sr[2] " + sr[2]);
							datePicker.init(Integer.parseInt(sr[2].substring(0, 4)), Integer.parseInt(sr[0]) - 1, Integer.parseInt(sr[1]), null);
							System.err.println("Splitted Date COEDate: sr[0] " + sr[0] + " sr[1] " + sr[1] + " sr[2] " + sr[2]);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					dialog.show();
					Button btn_set = (Button) dialog.findViewById(R.id.btn_seteta);
					btn_set.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// getDateValue writes month/day/year to the ETA field and closes the
							// dialog, unless the date is in the past.
							getDateValue();
							imageView_ETAUpdateTick.setImageResource(R.drawable.red_tick);
						}
					});
					Button btn_cancel = (Button) dialog.findViewById(R.id.btn_canceleta);
					btn_cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							getClear1();
							dialog.dismiss();
						}

						// Writes a single space. Because callUpdateETADateService trims the text,
						// an empty ETA is sent after a cancel.
						private void getClear1() {
							txt_EstDate.setText(" ");
							imageView_ETAUpdateTick.setImageResource(R.drawable.red_tick);
						}
					});
					return true;
				}
				return false;
			}
		});

		textView_sideHeadingStatusUpdate = (TextView) header.findViewById(R.id.textView_sideHeadingStatusUpdate);

		title = (TextView) view.findViewById(R.id.title);
		// Appraisers and staff get their own headings; other user types keep the layout's default
		// title.
		if (userTypeId == RensarixLibraryApplication.appraiserID) {
			title.setText("Appraiser Status Update");
			textView_sideHeadingStatusUpdate.setText("Appraiser Status Update");
		} else if (userTypeId == RensarixLibraryApplication.staffID) {
			title.setText("Current Status Update");
			textView_sideHeadingStatusUpdate.setText("Current Status Update");
		}
		// Shows the order's current status. The spinner listener replaces this text whenever the
		// user picks an item.
		txt_currentStatus.setText(args.getString("CurrentStatus"));

		listView_statusUpdate.addHeaderView(header);

		Button btn_updateStatus = (Button) header.findViewById(R.id.btn_updateStatus);
		btn_updateStatus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A choice other than "Select" is required. If the current-status text reads
				// "Scheduled" and the user is not staff, an inspection date must also be filled in
				// before the update is posted.
				if (!spinner_statusUpdate.getSelectedItem().toString().trim().equalsIgnoreCase("Select")) {

					if (txt_currentStatus.getText().toString().trim().equalsIgnoreCase("Scheduled") && userTypeId != RensarixLibraryApplication.staffID) {

						if (txt_InspDate.getText().toString().trim().length() == 0) {
							AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Please select inspection date to schedule.");
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						} else {
							if (NetStatus())
								new ProgressUpdateStatusWebservice().execute();
						}
					} else {
						if (NetStatus())
							new ProgressUpdateStatusWebservice().execute();
					}
				} else {
					AlertDialog.Builder alertDialog = RensarixLibraryApplication.alertTitle(ctx, "Please select the status update");
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					AlertDialog alert = alertDialog.create();
					alert.show();
				}
			}
		});

		Button btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns to the previous fragment on the back stack.
				getFragmentManager().popBackStack();
			}
		});

		// Backed by statusArrayList, which status() or staffStatus() has already filled, with
		// "Select" at index 0.
		ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item, statusArrayList);
		statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_statusUpdate.setAdapter(statusAdapter);

		listView_statusUpdate.setAdapter(statusUpdateAdapter);
		listView_statusUpdate.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {

				if (NetStatus()) {
					if (isMore) {
						// Each further page is requested from the CommentID of the last comment
						// already shown, e.g. the ID of item 9 after a first page of ten.
						int lastItemIndex = statusCommentsList.size() - 1;
						lastItemId = statusCommentsList.get(lastItemIndex).CommentID;
						if (NetStatus())
							new ProgressGetStatusCommentsService().execute();
					} else {
						listView_statusUpdate.noMoreData();
					}
				}
			}
		});

		// First fetch, sent with lastItemId 0.
		if (NetStatus())
			new ProgressGetStatusCommentsService().execute();

		return view;
	}

	/**
	 * Rebuilds the spinner list: "Select" first, then each "Status" row the database returns for
	 * this user type. The cursor and the database are closed afterwards.
	 */
	private void status(int userType) {
		statusArrayList.clear();
		RensarixDB rensarixDb = new RensarixDB(ctx);
		rensarixDb.openDataBase();
		Cursor c = rensarixDb.getStatus(userType);

		statusArrayList.add("Select");
		if (c != null) {
			String status;
			if (c.moveToFirst()) {
				do {
					status = c.getString(c.getColumnIndex("Status"));
					System.out.println("Status  ===========> " + status);
					statusArrayList.add(status);
				} while (c.moveToNext());
			}
			c.close();
		}
		rensarixDb.close();

	}

	private void staffStatus() {
		// The order's current status is mapped to an id before the list is filled, because that id
		// decides the filtering below.
		int statusId = getCurrentStatusId(args.getString("CurrentStatus"));
		statusArrayList.clear();
		RensarixDB rensarixDb = new RensarixDB(ctx);
		rensarixDb.openDataBase();
		Cursor c = rensarixDb.getStaffStatus();

		statusArrayList.add("Select");
		if (c != null) {
			String status;
			if (c.moveToFirst()) {
				do {
					status = c.getString(c.getColumnIndex("Status"));
					Log.i("Status  ===========> ", "" + status);
					Log.i("Status  ===========> ", "" + statusId);
					// When the current status id is 13, 20 or 32, any "Completed" entry (compared
					// trimmed and case-insensitively) is left out. Every other status id keeps all
					// rows.
					if (statusId == 13 || statusId == 20 || statusId == 32) {
						Log.i("Status inside  ===========> ", "" + status);

						if (!status.trim().equalsIgnoreCase("Completed"))
							statusArrayList.add(status);
					} else
						statusArrayList.add(status);

				} while (c.moveToNext());
			}
			c.close();
		}
		rensarixDb.close();

	}

	/**
	 * Reads the pickers from the open dialog and checks only the date against nowDate. It then
	 * formats the time with "hh:mm a": 14 March 2025 at 21:30 becomes "3/14/2025 09:30 PM", the
	 * form the touch handler parses back.
	 */
	void getDateTimeValue() {
		DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
		TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
		int day = datePicker.getDayOfMonth();
		int month = datePicker.getMonth();
		int year = datePicker.getYear();

		// Only year, month and day are set here. toDate's time-of-day fields keep the values they
		// had when the class loaded.
		toDate.set(year, month, day);

		// A past date shows an alert whose OK clears the field, and the picker dialog stays open.
		if (toDate.before(nowDate)) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Please select future date from the current date.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					txt_InspDate.setText("");
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {

			// The hour and minute are copied onto today's calendar only so SimpleDateFormat can
			// render them as 12-hour text with a marker.
			int currentHour = timePicker.getCurrentHour();
			int currentMinute = timePicker.getCurrentMinute();
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, currentHour);
			calendar.set(Calendar.MINUTE, currentMinute);
			Format formatter;
			formatter = new SimpleDateFormat("hh:mm a");
			String s = formatter.format(calendar.getTime());
			txt_InspDate.setText(new StringBuilder().append(month + 1).append("/").append(day).append("/").append(year).append(" ").append(s));
			dialog.dismiss();
		}
	}

	/**
	 * Same past-date check as getDateTimeValue, but it writes only month/day/year, e.g.
	 * "3/14/2025".
	 */
	void getDateValue() {
		DatePicker picker = (DatePicker) dialog.findViewById(R.id.datePicker1);
		int day = datePicker.getDayOfMonth();
		int month = datePicker.getMonth();
		int year = datePicker.getYear();

		toDate.set(year, month, day);

		if (toDate.before(nowDate)) {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Please select future date from the current date.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					txt_EstDate.setText("");
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			Calendar calendar = Calendar.getInstance();
			txt_EstDate.setText(new StringBuilder().append(month + 1).append("/").append(day).append("/").append(year));
			dialog.dismiss();
		}
	}

	/**
	 * Shows a DatePickerFragment, which writes the chosen date straight into txt_InspDate.
	 */
	public void DatePickerDialog(View v) {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getFragmentManager(), "datePicker");
	}

	/**
	 * Shows a TimePickerFragment, which appends a time to txt_InspDate.
	 */
	public void TimePickerDialog(View v) {
		DialogFragment newFragment = new TimePickerFragment();
		newFragment.show(getFragmentManager(), "timePicker");
	}

	/**
	 * Shows an EstDatePickerFragment that reads and writes the given EditText.
	 */
	public void DatePickerEstDialog(View v, EditText edit) {
		DialogFragment newFragment = new EstDatePickerFragment(edit);
		newFragment.show(getFragmentManager(), "datePicker");
	}

	/**
	 * Posts the status update. A reply of 1 shows a success alert whose OK leaves the fragment;
	 * any other value shows the server-problem alert.
	 */
	class ProgressUpdateStatusWebservice extends AsyncTask<Void, Void, Void> {

		int response;

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Please wait...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Results are handled only while the progress dialog is still showing.
			if (pd.isShowing()) {
				pd.dismiss();
				Log.i("Response in Progress", "" + response);
				if (response == 1) {
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Status Updated Successfully!");
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							getFragmentManager().popBackStack();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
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
				// If an IOException occurs, response keeps its default of 0, which onPostExecute
				// treats as a failure.
				response = callUpdateStatusService();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Sends a date, then ticks it green and confirms, or shows the server-problem alert.
	 */
	abstract class ProgressUpdateDateService extends AsyncTask<Void, Void, Void> {

		/**
		 * Holds the Result value from callService. It stays 0 when an IOException is thrown.
		 */
		int response;

		ProgressDialog pd;

		/**
		 * tick is the image turned green on success; successText is the alert text shown in that
		 * case.
		 */
		ImageView tick;

		String successText;

		ProgressUpdateDateService(ImageView tick, String successText) {
			this.tick = tick;
			this.successText = successText;
		}

		/**
		 * Runs on the background thread and returns the server's Result value.
		 */
		abstract int callService() throws IOException;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Please wait...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
				// Only a Result of 1 counts as success. Every other value, including 0 and -2,
				// leaves the tick unchanged and shows the server-problem text.
				if (response == 1)
					tick.setImageResource(R.drawable.green_tick);
				AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
						response == 1 ? successText : RensarixLibraryApplication.SERVERPROBLEM);
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				response = callService();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	class ProgressUpdateInspectionDateService extends ProgressUpdateDateService {

		ProgressUpdateInspectionDateService() {
			// Binds the inspection tick and message to the shared flow, then posts through
			// callUpdateInspectionDateService.
			super(imageView_inspectionUpdateTick, "Inspection date updated successfully!");
		}

		int callService() throws IOException {
			return callUpdateInspectionDateService();
		}
	}

	class ProgressUpdateETADateService extends ProgressUpdateDateService {

		ProgressUpdateETADateService() {
			// Binds the ETA tick and message, then posts through callUpdateETADateService.
			super(imageView_ETAUpdateTick, "ETA updated successfully!");
		}

		int callService() throws IOException {
			return callUpdateETADateService();
		}
	}

	/**
	 * Maps the spinner text to a status id through the database: the staff lookup for staff, the
	 * per-user-type lookup for everyone else. It then posts the form and returns the parsed
	 * Result. "Select" sends status id 0 and an empty sStatus.
	 */
	public int callUpdateStatusService() throws IOException {

		int statusId = 0;
		if (spinner_statusUpdate.getSelectedItem().toString().trim().equalsIgnoreCase("Select"))
			statusId = 0;
		else {
			RensarixDB rensarixDb = new RensarixDB(ctx);
			rensarixDb.openDataBase();
			Cursor c;
			if (userTypeId == RensarixLibraryApplication.staffID) {
				c = rensarixDb.getStatusIDForStaff(spinner_statusUpdate.getSelectedItem().toString().trim());
			} else {
				c = rensarixDb.getStatusID(userTypeId, spinner_statusUpdate.getSelectedItem().toString().trim());
			}
			if (c != null) {

				if (c.moveToFirst()) {
					// If several rows match, the last row's id wins. An id of 10 is sent as 1.
					do {
						statusId = c.getInt(c.getColumnIndex("StatusTypeID"));
						if(statusId==10)
							statusId=1;
						System.out.println("StatusID From DB ===========> " + statusId);
					} while (c.moveToNext());
				}
				c.close();
			}

			rensarixDb.close();
		}

		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UID", "" + userId));
		nameValuePairs.add(new BasicNameValuePair("UserType", "" + userTypeId));
		nameValuePairs.add(new BasicNameValuePair("OID", "" + args.getLong("OrderID", 0)));
		nameValuePairs.add(new BasicNameValuePair("STSID", "" + statusId));
		nameValuePairs.add(new BasicNameValuePair("COMMENTS", txt_statusComment.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("sUsername", userName));

		if (!spinner_statusUpdate.getSelectedItem().toString().trim().equalsIgnoreCase("Select"))
			nameValuePairs.add(new BasicNameValuePair("sStatus", spinner_statusUpdate.getSelectedItem().toString().trim()));
		else
			nameValuePairs.add(new BasicNameValuePair("sStatus", ""));

		// The dates are always sent empty here. They travel only through the dedicated inspection
		// and ETA services.
		nameValuePairs.add(new BasicNameValuePair("InspectionDate", ""));
		nameValuePairs.add(new BasicNameValuePair("ETADate", ""));

		Log.i("UID ===> ", "" + userId);
		Log.i("UserType ===> ", "" + userTypeId);
		Log.i("OID ===> ", "" + args.getLong("OrderID", 0));
		Log.i("STSID ===> ", "" + statusId);
		Log.i("COMMENTS ===> ", txt_statusComment.getText().toString().trim());
		Log.i("sUsername ===> ", userName);
		if (!spinner_statusUpdate.getSelectedItem().toString().trim().equalsIgnoreCase("Select"))
			Log.i("sStatus ===> ", spinner_statusUpdate.getSelectedItem().toString().trim());
		else
			Log.i("sStatus ===> ", "");
		Log.i("InspectionDate ===> ", "");
		Log.i("ETADate ===> ", "");

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/" + RensarixLibraryApplication.UpdateStatusMethod, nameValuePairs);
		Log.i("UpdateStatus Result ===> ", result);
		// This runs inside doInBackground, so the toast is posted to the UI thread. The method
		// still goes on to parse the reply.
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}

		try {
			// A reply that is not JSON, or has no integer "Result", yields -2.
			JSONObject jsonObject = new JSONObject(result);
			validInt = jsonObject.getInt("Result");
			Log.i("Result", "" + validInt);
		} catch (JSONException e) {
			validInt = -2;
			e.printStackTrace();
		}
		return validInt;
	}

	/**
	 * Loads one page of comments. Result 1 appends the buffered page; 0 changes nothing; any other
	 * value shows the server-problem alert, whose OK leaves the fragment.
	 */
	class ProgressGetStatusCommentsService extends AsyncTask<Void, Void, Void> {

		int response;

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Please wait...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
				Log.i("Response in Progress", "" + response);
				if (response == 1) {
					statusCommentsList.addAll(statusCommentsInProgress);
					statusUpdateAdapter.notifyDataSetChanged();
				} else if (response == 0) {
				} else {
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							getFragmentManager().popBackStack();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				// Called on every handled outcome, so the list leaves its loading state even after
				// a failure.
				listView_statusUpdate.onLoadMoreComplete();

			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				response = callStatusCommentsService();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Staff send their staff type as UserType and Type 1; other users send their user type and
	 * Type 0. OrderID and LastItemID select the order and the page.
	 */
	public int callStatusCommentsService() throws IOException {
		nameValuePairs = new ArrayList<NameValuePair>();
		if (userTypeId == RensarixLibraryApplication.staffID)
			nameValuePairs.add(new BasicNameValuePair("UserType", "" + staffUserType));
		else
			nameValuePairs.add(new BasicNameValuePair("UserType", "" + userTypeId));
		nameValuePairs.add(new BasicNameValuePair("OrderID", "" + args.getLong("OrderID", 0)));
		nameValuePairs.add(new BasicNameValuePair("LastItemID", "" + lastItemId));
		if (userTypeId == RensarixLibraryApplication.staffID)
			nameValuePairs.add(new BasicNameValuePair("Type", "" + 1));
		else
			nameValuePairs.add(new BasicNameValuePair("Type", "" + 0));

		Log.i("UserType ===> ", "" + userTypeId);
		Log.i("OrderID ===> ", "" + args.getLong("OrderID", 0));
		Log.i("LastItemID ===> ", "" + 0);
		Log.i("Type ===> ", "" + 0);

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/" + RensarixLibraryApplication.GetStatusCommentsMethod, nameValuePairs);
		Log.i("StatusCommentsService Result ===> ", result);
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			validInt = jsonObject.getInt("Result");
			if (validInt == 1) {
				// IsMore and objLstStatus are read only when Result is 1. A missing key throws
				// JSONException, which makes the result -2.
				isMore = jsonObject.getBoolean("IsMore");
				JSONArray jsonArray = jsonObject.getJSONArray("objLstStatus");
				// The page is collected here and appended to the list in onPostExecute, on the UI
				// thread, so pages accumulate.
				statusCommentsInProgress.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject statusCommetsObj = jsonArray.getJSONObject(i);

					StatusCommentDetails statusCommentDetails = new StatusCommentDetails();

					statusCommentDetails.Status = statusCommetsObj.getString("STS");
					statusCommentDetails.comments = statusCommetsObj.getString("COMMENTS");
					statusCommentDetails.date = statusCommetsObj.getString("DATE");
					statusCommentDetails.user = statusCommetsObj.getString("User");
					statusCommentDetails.CommentID = statusCommetsObj.getLong("CommentID");

					statusCommentsInProgress.add(statusCommentDetails);
				}
			}
			Log.i("Result", "" + validInt);
		} catch (JSONException e) {
			validInt = -2;
			e.printStackTrace();
		}
		return validInt;
	}

	/**
	 * Returns true only when an active network is both available and connected. Otherwise it shows
	 * an alert whose OK opens the airplane-mode settings, returns false, and callers skip their
	 * request.
	 */
	public boolean NetStatus() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "No Network Connection Found.");
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					startActivityForResult(new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			return false;
		}
	}

	/**
	 * Renders statusCommentsList below the header. Rows are read straight from the list by
	 * position.
	 */
	public class StatusUpdateAdapter extends BaseAdapter {
		LayoutInflater inflater = null;

		public StatusUpdateAdapter() {
			inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return statusCommentsList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return 0 for every position. Rows are looked up in
			// statusCommentsList instead.
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Rensarix rensarix = new Rensarix();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.statusupdate_listitem, null);
				rensarix.txtview_date = (TextView) convertView.findViewById(R.id.txtview_date);
				rensarix.txtview_status = (TextView) convertView.findViewById(R.id.txtview_status);
				rensarix.txtview_comments = (TextView) convertView.findViewById(R.id.txtview_comments);
				rensarix.txtview_userName = (TextView) convertView.findViewById(R.id.txtview_userName);
				convertView.setTag(rensarix);
			} else
				rensarix = (Rensarix) convertView.getTag();

			rensarix.txtview_date.setText(statusCommentsList.get(position).date);
			rensarix.txtview_status.setText(statusCommentsList.get(position).Status);
			rensarix.txtview_comments.setText(statusCommentsList.get(position).comments);
			rensarix.txtview_userName.setText(statusCommentsList.get(position).user);
			return convertView;
		}
	}

	/**
	 * Row holder: the four text views of one comment row, stored as the row view's tag.
	 */
	class Rensarix {
		TextView txtview_date, txtview_status, txtview_comments, txtview_userName;
	}

	/**
	 * One comment from the server, filled from the JSON keys STS, COMMENTS, DATE, User and
	 * CommentID.
	 */
	public class StatusCommentDetails {
		public String date;
		public String Status;
		public String comments;
		public String user;
		public long CommentID;
	}

	/**
	 * Looks up a status text with the staff query. It returns the last matching row's id, with 10
	 * mapped to 1, or 0 when no row matches or the cursor is null.
	 */
	public int getCurrentStatusId(String currentStatus) {

		int statusId = 0;

		RensarixDB rensarixDb = new RensarixDB(ctx);
		rensarixDb.openDataBase();
		Cursor c = rensarixDb.getStatusIDForStaff(currentStatus);
		if (c != null) {

			if (c.moveToFirst()) {
				do {
					statusId = c.getInt(c.getColumnIndex("StatusTypeID"));
					if(statusId==10)
						statusId=1;
					System.out.println("StatusID From DB ===========> " + statusId);
				} while (c.moveToNext());
			}
			c.close();
		}
		rensarixDb.close();
		return statusId;
	}

	/**
	 * Posts the shown inspection date text for this order and returns the parsed Result, or -2 for
	 * a reply that is not JSON. Staff are identified by their staff type.
	 */
	public int callUpdateInspectionDateService() throws IOException {
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("OrderID", "" + args.getLong("OrderID", 0)));
		nameValuePairs.add(new BasicNameValuePair("InspectionDate", txt_InspDate.getText().toString().trim()));
		if (userTypeId == RensarixLibraryApplication.staffID)
			nameValuePairs.add(new BasicNameValuePair("UserType", "" + staffUserType));
		else
			nameValuePairs.add(new BasicNameValuePair("UserType", "" + userTypeId));
		nameValuePairs.add(new BasicNameValuePair("UserID", "" + userId));
		nameValuePairs.add(new BasicNameValuePair("sUsername", "" + userName));

		Log.i("InspectionDate ===> ", "" + txt_InspDate.getText().toString().trim());
		Log.i("OrderID ===> ", "" + args.getLong("OrderID", 0));
		Log.i("UserType ===> ", "" + userTypeId);
		Log.i("UserID ===> ", "" + userId);
		Log.i("sUsername ===> ", "" + userName);

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/" + RensarixLibraryApplication.UpdateInspectionDate, nameValuePairs);
		Log.i("UpdateInspectionDate Result ===> ", result);
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			validInt = jsonObject.getInt("Result");
			Log.i("Result", "" + validInt);
		} catch (JSONException e) {
			validInt = -2;
			e.printStackTrace();
		}
		return validInt;
	}

	/**
	 * Same as the inspection date call, but it sends the trimmed ETA text under "ETADate" to the
	 * ETA method.
	 */
	public int callUpdateETADateService() throws IOException {
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("OrderID", "" + args.getLong("OrderID", 0)));
		nameValuePairs.add(new BasicNameValuePair("ETADate", txt_EstDate.getText().toString().trim()));
		if (userTypeId == RensarixLibraryApplication.staffID)
			nameValuePairs.add(new BasicNameValuePair("UserType", "" + staffUserType));
		else
			nameValuePairs.add(new BasicNameValuePair("UserType", "" + userTypeId));
		nameValuePairs.add(new BasicNameValuePair("UserID", "" + userId));
		nameValuePairs.add(new BasicNameValuePair("sUsername", "" + userName));

		Log.i("InspectionDate ===> ", "" + txt_InspDate.getText().toString().trim());
		Log.i("OrderID ===> ", "" + args.getLong("OrderID", 0));
		Log.i("UserType ===> ", "" + userTypeId);
		Log.i("UserID ===> ", "" + userId);
		Log.i("sUsername ===> ", "" + userName);

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/" + RensarixLibraryApplication.UpdateETA, nameValuePairs);
		Log.i("UpdateETA Result ===> ", result);
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			validInt = jsonObject.getInt("Result");
			Log.i("Result", "" + validInt);
		} catch (JSONException e) {
			validInt = -2;
			e.printStackTrace();
		}
		return validInt;
	}

	/**
	 * Opens at today's date. It writes the chosen date first and only then checks it, so a past
	 * date shows until the alert's OK clears it.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			txt_InspDate.setText(new StringBuilder().append(month + 1).append("/").append(day).append("/").append(year));
			toDate.set(year, month, day);
			System.out.println("Cancel");
			if (toDate.before(nowDate)) {
				AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Please select future date from the current date.");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						txt_InspDate.setText("");
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			}
		}
	}

	/**
	 * The annotation silences lint's check on fragments without a no-argument constructor; this
	 * class has only constructors that take an argument.
	 */
	@SuppressLint("ValidFragment")
	public static class EstDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		int day, month, year;
		OnDateSetListener listener;
		EditText editText;

		public EstDatePickerFragment(EditText edit) {
			this.editText = edit;
		}

		public EstDatePickerFragment(OnDateSetListener listener) {
			this.listener = listener;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Opens at the date already in the field, e.g. "3/14/2025" gives year 2025, month 2
			// and day 14. An empty field opens at today.
			String editTextValue = editText.getText().toString().trim();
			if (editTextValue.length() > 0) {
				String sr[] = editTextValue.split("/");
				System.err.println("Splitted Date COEDate: sr[0] " + sr[0] + " sr[1] " + sr[1] + " sr[2] " + sr[2]);
				year = Integer.parseInt(sr[2]);
				month = Integer.parseInt(sr[0]) - 1;
				day = Integer.parseInt(sr[1]);
			} else {
				final Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			toDate1.set(year, month, day);
			System.out.println("Set Clicked");
			if (toDate1.before(nowDate1)) {
				AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Please select future date from the current date.");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						editText.setText("");
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			} else {
				// The written date ends with a space, which the trim in onCreateDialog removes
				// when the dialog is opened again.
				editText.setText(new StringBuilder().append(month + 1).append("/").append(day).append("/").append(year).append(" "));
			}
		}
	}

	/**
	 * Opens at the current time, in 24-hour mode when the device uses it.
	 */
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current time as the default values for the picker
			final Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);

			// Create a new instance of TimePickerDialog and return it
			return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
		}

		/**
		 * Appends " hour:minute marker" to the inspection text, e.g. 21 and 5 give " 21:5 PM". The
		 * marker comes from the current clock, not from hourOfDay.
		 */
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			Calendar datetime = Calendar.getInstance();

			if (datetime.get(Calendar.AM_PM) == Calendar.AM)
				am_pm = "AM";

			else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
				am_pm = "PM";

			txt_InspDate.setText(txt_InspDate.getText() + " " + hourOfDay + ":" + minute + " " + am_pm);

		}
	}

	/**
	 * Used by the inspection dialog's cancel button to empty the field.
	 */
	void getClear() {
		txt_InspDate.setText("");
	}
}
