/*
 * Shows the shared message list as rows with checkboxes, lets the user pick rows, and deletes the
 * picked messages on the server after a confirmation dialog. getView stores each row's checked
 * state in mIsChecked, keyed by list position. The delete button reads that map to collect message
 * IDs. The confirm handler joins the IDs into sb. ProgressDeleteMessages then runs
 * callDeleteMessageService off the UI thread and, on success, pops this fragment off the back
 * stack. The network check, the dialogs and the adapter all use ctx, so onAttach must run before
 * onCreateView.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDelete extends Fragment {

	Button btn_back;
	View view;
	Context ctx;
	StringBuilder sb;
	DeleteMessageAdapter messageAdapter;
	ListView list_messages;
	private List<NameValuePair> nameValuePairs;
	private String result;
	private int valid;
	private List<Rensarix> rowHolderList = new ArrayList<Rensarix>();
	ArrayList<Messages.MessageDetails> messageList;
	
	
	ArrayList<String> messageIdList = new ArrayList<String>();	

	/**
	 * Maps a list position to whether that row's checkbox is checked; a missing entry counts as
	 * unchecked.
	 */
	private HashMap<Integer, Boolean> mIsChecked = new HashMap<Integer, Boolean>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity; // Context assign
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_delete, null);
		this.view = view;
		
		// The list is referenced, not copied, so positions here match indexes in
		// Messages.messageList.
		messageList = Messages.messageList;

		list_messages = (ListView)view.findViewById(R.id.listView_deleteMessage); 
		
		btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		
		messageAdapter = new DeleteMessageAdapter();
		list_messages.setAdapter(messageAdapter);
		ImageButton btn_delete = (ImageButton) view.findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// NetStatus shows its own dialog when offline, so nothing else happens here in
				// that case.
				if (NetStatus()) {
					sb = new StringBuilder();
					messageIdList.clear();
					// Only positions with a true entry are collected; rows never shown have no
					// entry and are skipped.
					for (int i = 0; i < messageList.size(); i++) {
						System.out.println("All Checked state : " + mIsChecked.get(i)); 
						if (mIsChecked.get(i) != null && mIsChecked.get(i)) {
											messageIdList.add(String.valueOf(messageList.get(i).msgID));
										}
									}

					if (messageIdList.size() > 0) {

						AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx,
								"Are you sure you'd like to delete selected messages?");
						builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick( DialogInterface dialog, int id)
									{
														
										// The check on sb keeps a comma off the front, so IDs 12
										// and 7 become "12,7". sb is recreated on each delete
										// click, so a second confirmation does not add to an
										// earlier string.
										for (String s : messageIdList) {
											if (sb.toString().trim().length() > 0) {
												sb.append(",").append(s);
											} else {
												sb.append(s);
											}
										}
														new ProgressDeleteMessages().execute();
									}
								}).setNegativeButton("No", new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
																// cancel
																		// the
																		// dialog
																		// box
														dialog.cancel();
														// Clearing the list means a cancelled confirmation
														// leaves no IDs behind for the next attempt.
														messageIdList.clear(); 
													}
												});
										AlertDialog alert = builder.create();
										alert.show();

									} else {
										AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(
												ctx,
												"Please select message to delete.");
										builder.setPositiveButton("OK",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,	int id) {
														// cancel the dialog box
													}
												});
										AlertDialog alert = builder.create();
										alert.show();
									}

								}
							}
						});
		return view;
	}
	
	/**
	 * Runs on the background thread and posts the comma-joined IDs from sb. It returns the
	 * server's integer "Result" field, or -2 when the reply is not JSON with that field. A toast
	 * for a network or server problem must be posted to the UI thread, because this method is not
	 * running there.
	 */
	public int callDeleteMessageService() throws IOException {
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("strMessageID", "" + sb.toString()));
		System.err.println("strMessageID : " + sb.toString()); 
		Log.i("UserID ===> ", "" + sb.toString());
		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/" + RensarixLibraryApplication.DeleteMessageMethod,nameValuePairs);
		Log.i("GetMessage Response ===> ", result);
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)
				|| result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}

			});
		}
		JSONObject js;
		try {
			js = new JSONObject(result);
			valid = js.getInt("Result");
		} catch (JSONException e) {
			e.printStackTrace();
			valid = -2;
		}		
		return valid;
	}


	/**
	 * Shows a blocking progress dialog, calls the delete service in doInBackground, then reports
	 * the outcome. The fragment is closed either way: at once after a success toast, or when OK is
	 * pressed on the failure alert.
	 */
	class ProgressDeleteMessages extends AsyncTask<Void, Void, Void> {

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
			// The outcome is only reported if the progress dialog is still showing when the task
			// finishes.
			if (pd.isShowing()) {
				pd.dismiss();
				// Only a server "Result" of 1 counts as success. An IOException leaves response at
				// 0, and a parse failure gives -2; both go to the failure alert.
				if (response == 1) {					
					Toast.makeText(ctx, "Message Deleted Successfully", Toast.LENGTH_LONG).show();
					getFragmentManager().popBackStack();
				} else {
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int id) {
									getFragmentManager().popBackStack();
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
				response = callDeleteMessageService();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * getItem and getItemId return placeholders, so rows are looked up directly in messageList by
	 * position.
	 */
	public class DeleteMessageAdapter extends BaseAdapter {

		LayoutInflater inflater = null;
		Context mContext;

		public DeleteMessageAdapter() {
			inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final Messages.MessageDetails details = messageList.get(position);
			Rensarix rensarix;

			// rowHolderList is indexed by position: rows not yet shown get an empty holder,
			// so the checkbox listener can look one up by position.
			if (position >= rowHolderList.size()) {
				rensarix = new Rensarix();
			} else {
				rensarix = rowHolderList.get(position);
			}
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.message_delete_list,null);
				rensarix.txtview_subject = (TextView) convertView.findViewById(R.id.txtview_subject);
				rensarix.txtview_borrowerName = (TextView) convertView.findViewById(R.id.txtview_borrowerName);
				rensarix.txtview_loanNumber = (TextView) convertView.findViewById(R.id.txtview_loanNumber);
				rensarix.txtview_message = (TextView) convertView.findViewById(R.id.txtview_message);
				rensarix.txtview_date = (TextView) convertView.findViewById(R.id.txtview_date);
				convertView.setTag(rensarix);

			} else {
				rensarix = (Rensarix) convertView.getTag();
			}
			final CheckBox checkbox_delete = (CheckBox) convertView.findViewById(R.id.checkbox_delete);
			System.out.println("Position : " + position);
			rensarix.txtview_subject.setText(details.Subject);
			rensarix.txtview_borrowerName.setText("Borrower: " + details.borroweName);
			rensarix.txtview_loanNumber.setText("Loan No: " + details.loneNumber);
			rensarix.txtview_message.setText(details.message);
			rensarix.txtview_date.setText(details.msgDate);
			
			// The checkbox is reset before the stored state is applied, so a recycled view does
			// not carry the previous row's tick.
			checkbox_delete.setChecked(false);

			if (mIsChecked != null && mIsChecked.get(position) != null && mIsChecked.get(position)) {
				rensarix.myCheckStatus = true;
				checkbox_delete.setChecked(true);
			}
			checkbox_delete.setTag(position);

			// CompoundButton toggles itself before this listener runs. The toggle() call followed
			// by the inverse setChecked leaves the box in that clicked state, and the put stores
			// it. Example: unchecked, click, box now checked, toggle to unchecked, set back to
			// checked, map gets true.
			checkbox_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// get(position) relies on the padding below having filled rowHolderList up to
					// this position during this getView call.
					Rensarix tempView = rowHolderList.get(position);
					if (!tempView.myCheckStatus) {
						tempView.myCheckStatus = true;
					} else {
						tempView.myCheckStatus = false;
					}
					checkbox_delete.toggle();
					if (checkbox_delete.isChecked()) {
						checkbox_delete.setChecked(false);
					} else {
						checkbox_delete.setChecked(true);
					}
					mIsChecked.put(position, checkbox_delete.isChecked());					
				}

			});	
			// Pads with empty holders up to position, then appends this row's holder. Example:
			// size 2 and position 5 adds three empty holders at 2 to 4, then this holder at index
			// 5. Positions already present are left alone.
			while (rowHolderList.size() < position) {
				rowHolderList.add(new Rensarix());
			}
			if (rowHolderList.size() <= position) {
				rowHolderList.add(rensarix);
			}		

			// Records the state just applied, so every row that has been shown has an entry in the
			// map.
			mIsChecked.put(position, checkbox_delete.isChecked());
			return convertView;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
	
	/**
	 * Per-row view holder kept as a convertView tag. myCheckStatus is flipped on each click but is
	 * not read when collecting IDs.
	 */
	public class Rensarix {
		TextView txtview_borrowerName,txtview_loanNumber,txtview_message,txtview_date,txtview_subject;
		CheckBox checkbox_delete;
		Boolean myCheckStatus = false;
	}
	
	public boolean NetStatus() {
		ConnectivityManager cm = (ConnectivityManager) ctx .getSystemService(Context.CONNECTIVITY_SERVICE);
		// Counts as online only when an active network exists and is both available and connected.
		if ((cm.getActiveNetworkInfo() != null && cm .getActiveNetworkInfo().isAvailable() && cm .getActiveNetworkInfo().isConnected())) {
			return true;
		} else {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "No Network Connection Found.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							 // The OK button opens the airplane-mode settings screen so the user
							 // can restore connectivity; false is returned without waiting for the
							 // dialog.
							 startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return false;
		}
	}
}
