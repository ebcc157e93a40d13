/*
 * Shows the signed-in user's messages as a paged list loaded from a web service. onCreateView
 * resets the static messageList and lastItemId, reads the user id and user types from the
 * "LoginUser" preferences, and starts ProgressMessageservice. That task runs callGetMessageService
 * on a worker thread, which buffers one page of parsed rows in messagesInProgress; onPostExecute
 * then appends the page to messageList on the UI thread and refreshes MessageAdapter. Reaching the
 * end of the list asks for the next page, keyed by the last loaded msgID, while the server's
 * IsMore flag is true. Every button and row opens another fragment in R.id.phone_container and
 * adds the transaction to the back stack.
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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Messages extends Fragment {

	Context ctx;
	ImageButton btn_compose, btn_edit;
	View view;
	LoadMoreListView listView_message;
	MessageAdapter messageAdapter;
	private List<NameValuePair> nameValuePairs;
	private String result;
	private int valid;
	/**
	 * lastItemId is 0 for the first page, and after that it holds the msgID of the last row shown.
	 */
	long userId, lastItemId;
	int userTypeId, staffUserType;
	/**
	 * isMore is false until a page comes back with Result 1, so a load-more request before then
	 * calls noMoreData instead of fetching.
	 */
	boolean isMore = false;
	private HashMap<Integer, Boolean> mIsChecked = new HashMap<Integer, Boolean>();
	SharedPreferences LoginPreferences;

	/**
	 * Because this list is static, one list serves every instance of the class and outlives the
	 * view. It is cleared in onCreateView and filled only on the UI thread, and the adapter
	 * indexes it directly.
	 */
	static ArrayList<MessageDetails> messageList = new ArrayList<MessageDetails>();
	/**
	 * This buffer is written by the worker thread and read by onPostExecute once the task ends.
	 */
	ArrayList<MessageDetails> messagesInProgress = new ArrayList<MessageDetails>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		// The preferences are opened here so they are ready before onCreateView reads the ids from
		// them.
		LoginPreferences = ctx.getSharedPreferences("LoginUser",
				Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.messages, null);
		// Each new view starts again from the first page, and clearing the static list drops any
		// rows left from an earlier view.
		lastItemId = 0;
		messageList.clear();

		btn_edit = (ImageButton) view.findViewById(R.id.btn_edit);
		btn_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageDelete messageDelete = new MessageDelete();
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				fragmentTransaction.replace(R.id.phone_container,
						messageDelete);
				// Adding the transaction to the back stack lets Back return to this list.
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});

		btn_compose = (ImageButton) view.findViewById(R.id.btn_compose);
		btn_compose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Compose compose = new Compose();
				Bundle bundle = new Bundle();
				bundle.putString("Mode", "NewMessage");
				compose.setArguments(bundle);
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				fragmentTransaction.replace(R.id.phone_container,
						compose);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});

		// When the preferences hold no value, userId falls back to 0 and userTypeId to
		// RensarixLibraryApplication.clientID.
		userId = LoginPreferences.getLong("ID", 0);
		userTypeId = LoginPreferences.getInt("UserTypeId",
				RensarixLibraryApplication.clientID);
		staffUserType = LoginPreferences.getInt("StaffTypeID", 0);

		messageAdapter = new MessageAdapter();
		listView_message = (LoadMoreListView) view
				.findViewById(R.id.listView_message);
		listView_message.setAdapter(messageAdapter);
		listView_message
				.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
					public void onLoadMore() {
						System.err.println("More : " + isMore);
						// NetStatus shows its own dialog when offline, so no request is made in
						// that case.
						if (NetStatus()) {
							if (isMore) {
								// the next page starts after the last loaded message
								lastItemId = messageList.get(
										messageList.size() - 1).msgID;
								if (NetStatus()) {
									new ProgressMessageservice().execute();
								}
							} else {
								// The server reported no further pages, so the list is told there
								// is nothing more to load.
								listView_message.noMoreData();
							}

						}

					}
				});

		// This loads the first page with lastItemId 0.
		if (NetStatus()) {
			new ProgressMessageservice().execute();
		}

		return view;
	}

	/**
	 * The adapter reads the static messageList for both its count and its rows.
	 */
	public class MessageAdapter extends BaseAdapter {

		LayoutInflater inflater = null;

		public MessageAdapter() {
			inflater = (LayoutInflater) ctx
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The position indexes messageList directly, so a row always matches the list order.
			final MessageDetails messageDetails = messageList.get(position);
			final Rensarix rensarix;
			// ============NESTING VIEWS==========================
			if (convertView == null) {
				rensarix = new Rensarix();
				convertView = inflater.inflate(R.layout.message_list, null);
				rensarix.txtview_subject = (TextView) convertView
						.findViewById(R.id.txtview_subject);
				rensarix.txtview_borrowerName = (TextView) convertView
						.findViewById(R.id.txtview_borrowerName);
				rensarix.txtview_loanNumber = (TextView) convertView
						.findViewById(R.id.txtview_loanNumber);
				rensarix.txtview_message = (TextView) convertView
						.findViewById(R.id.txtview_message);
				rensarix.txtview_date = (TextView) convertView
						.findViewById(R.id.txtview_date);
				rensarix.imgview_arrow = (ImageView) convertView
						.findViewById(R.id.imgview_arrow);
				convertView.setTag(rensarix);

			} else {
				rensarix = (Rensarix) convertView.getTag();
			}

			// ==============BINDING RENSARIX=======================================
			rensarix.txtview_subject.setText(messageDetails.Subject);
			rensarix.txtview_borrowerName.setText("Borrower: "
					+ messageDetails.borroweName);
			rensarix.txtview_loanNumber.setText("Loan No: "
					+ messageDetails.loneNumber);
			rensarix.txtview_message.setText(messageDetails.message);
			rensarix.txtview_date.setText(messageDetails.msgDate);

			// An unread row is styled by the signed-in user's type. For example, a userTypeId
			// equal to clientID gives arrow_client and clientGreen, appraiserID gives the orange
			// style, and any other type gives the staff style.
			if (messageDetails.isRead == false) {
				if (userTypeId == RensarixLibraryApplication.clientID) {
					rensarix.imgview_arrow.setImageDrawable(getResources()
							.getDrawable(R.drawable.arrow_client));
					rensarix.txtview_subject.setBackgroundColor(getResources()
							.getColor(R.color.clientGreen));
				} else if (userTypeId == RensarixLibraryApplication.appraiserID) {
					rensarix.imgview_arrow.setImageDrawable(getResources()
							.getDrawable(R.drawable.arrow_appraiser));
					rensarix.txtview_subject.setBackgroundColor(getResources()
							.getColor(R.color.appraiserOrange));
				} else {
					rensarix.imgview_arrow.setImageDrawable(getResources()
							.getDrawable(R.drawable.arrow_staff));
					rensarix.txtview_subject.setBackgroundColor(getResources()
							.getColor(R.color.staffGreen));
				}

			} else {
				// Both branches set the arrow and the colour, so a recycled view never keeps the
				// previous row's unread styling.
				rensarix.imgview_arrow.setImageDrawable(getResources()
						.getDrawable(R.drawable.arrow_normal));
				rensarix.txtview_subject.setBackgroundColor(getResources()
						.getColor(R.color.grey));
			}

			LinearLayout mainLayout = (LinearLayout) convertView
					.findViewById(R.id.mainLayout);
			// The listener is set again on each bind so that it captures this row's position
			// rather than the position of a recycled row.
			mainLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewMessage viewMessage = new ViewMessage();
					Bundle bundle = new Bundle();
					// Only the index is passed, so the opened message is identified by its
					// position in messageList.
					bundle.putInt("position", position);
					viewMessage.setArguments(bundle);
					FragmentTransaction fragmentTransaction = getFragmentManager()
							.beginTransaction();
					fragmentTransaction.replace(R.id.phone_container,
							viewMessage);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
			});
			return convertView;
		}

	}

	public class Rensarix {
		TextView txtview_subject, txtview_borrowerName, txtview_loanNumber,
				txtview_message, txtview_date;
		ImageView imgview_arrow;
		Boolean myCheckStatus = false;
	}

	public class MessageDetails {
		public String loneNumber, borroweName, Subject, message, msgDate,
				orderNumber, fromUser, toUser;
		public long msgID;
		public int fromUserID, fromUserTypeID;
		public boolean isRead;
	}

	/**
	 * This runs on the worker thread and sends three form pairs at fixed indexes. UserType is
	 * staffUserType when that is nonzero, otherwise userTypeId: for example, userTypeId 3 with
	 * staffUserType 0 sends "3", and staffUserType 5 sends "5". It returns the reply's Result
	 * value, or -2 when the reply cannot be parsed.
	 */
	public int callGetMessageService() throws IOException {
		nameValuePairs = new ArrayList<NameValuePair>();

		if (staffUserType == 0)
			nameValuePairs.add(0, new BasicNameValuePair("UserType", ""
					+ userTypeId));
		else
			nameValuePairs.add(0, new BasicNameValuePair("UserType", ""
					+ staffUserType));

		nameValuePairs.add(1, new BasicNameValuePair("UID", "" + userId));
		nameValuePairs.add(2, new BasicNameValuePair("LSTITEMID", ""
				+ lastItemId));

		Log.i("UserID ===> ", "" + userId);
		Log.i("LastItemID ===> ", "" + lastItemId);
		Log.i("UserType ===> ", "" + userTypeId);
		Log.i("UserStaffType ===> ", "" + staffUserType);

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL
				+ "/" + RensarixLibraryApplication.GetMessagesMethod,
				nameValuePairs);
		Log.i("GetMessage Response ===> ", result);

		// This code is not on the UI thread, so the toast is posted through runOnUiThread. Parsing
		// is still attempted afterwards, and a reply that is not JSON ends in the catch.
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
			// A missing "Result" key throws here and leads to -2.
			valid = js.getInt("Result");
			if (valid == 1) {
				// IsMore is updated only on a successful reply, so a failed request keeps the
				// previous value.
				isMore = js.getBoolean("IsMore");
				JSONArray jsArray = js.getJSONArray("objLstMsgs");
				// The buffer is cleared so that it holds only this page.
				messagesInProgress.clear();
				for (int j = 0; j < jsArray.length(); j++) {
					MessageDetails messageDetails = new MessageDetails();
					JSONObject c = jsArray.getJSONObject(j);

					messageDetails.loneNumber = c.getString("LN");
					messageDetails.borroweName = c.getString("BNME");
					messageDetails.Subject = c.getString("SUB");
					messageDetails.message = c.getString("MSG");
					messageDetails.msgID = c.getLong("MSGID");
					messageDetails.msgDate = c.getString("MSGDATE");
					messageDetails.orderNumber = c.getString("ON");
					messageDetails.fromUserID = c.getInt("FrmUID");
					messageDetails.fromUser = c.getString("FrmUser");
					messageDetails.fromUserTypeID = c.getInt("FrmUserType");
					messageDetails.isRead = c.getBoolean("IsRead1");
					messageDetails.toUser = c.getString("ToUser");

					Log.i("Loan No.", "" + messageDetails.loneNumber);
					Log.i("borroweName", "" + messageDetails.borroweName);
					Log.i("Subject", "" + messageDetails.Subject);
					Log.i("message", "" + messageDetails.message);
					Log.i("msgID", "" + messageDetails.msgID);
					Log.i("msgDate", "" + messageDetails.msgDate);
					Log.i("orderNumber", "" + messageDetails.orderNumber);
					Log.i("fromUserID", "" + messageDetails.fromUserID);
					Log.i("fromUser", "" + messageDetails.fromUser);
					Log.i("isRead", "" + messageDetails.isRead);

					// Rows are collected on the worker thread and appended to the list in
					// onPostExecute, on the UI thread, only when the whole page was read.
					messagesInProgress.add(messageDetails);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// If a later row fails to parse, valid goes from 1 to -2. The half-filled buffer is
			// then never appended, because onPostExecute appends only when the response is 1.
			valid = -2;
		}

		return valid;

	}

	/**
	 * Returns true only when there is active network info that is both available and connected.
	 * Otherwise it shows a dialog whose OK button opens the airplane-mode settings, and it returns
	 * false.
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
	 * onPreExecute shows an indeterminate progress dialog, doInBackground fetches one page, and
	 * onPostExecute merges the page and updates the view.
	 */
	class ProgressMessageservice extends AsyncTask<Void, Void, Void> {

		/**
		 * This stays at the int default of 0 if callGetMessageService throws IOException.
		 */
		int response;
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Collecting Messages...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// All of the UI updates below run only while the progress dialog is still showing.
			if (pd.isShowing()) {
				pd.dismiss();
				Log.i("Response in Progress", "" + response);
				// Only a response of 1 appends the buffered page.
				if (response == 1) {
					messageList.addAll(messagesInProgress);
					messageAdapter.notifyDataSetChanged();
				}
				else if (response != 0) {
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

				// The edit button is shown only while at least one message is loaded.
				if (messageList.size() > 0)
					btn_edit.setVisibility(View.VISIBLE);
				else
					btn_edit.setVisibility(View.GONE);
				// This is reached after every finished request whose dialog was still showing,
				// whatever the response.
				listView_message.onLoadMoreComplete();

			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				response = callGetMessageService();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

}
