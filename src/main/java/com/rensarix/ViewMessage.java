/*
 * Shows one entry of the shared Messages.messageList at a time, starting at the index passed as
 * the "position" argument, with Up and Down stepping through the list and buttons to delete, reply
 * and compose. Unread entries go through the message-detail web service on an AsyncTask, and a
 * successful reply marks the entry read and binds it. position is the index being moved to, while
 * newPosition keeps the last index actually shown, and failed moves restore position from it. isUp
 * and isDown record the direction of the last press so the fetch result knows which way it went.
 * Reply and compose swap in a Compose fragment on the back stack.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewMessage extends Fragment {
	Context ctx;
	TextView txtview_loanNumber, txtview_dateTime, txtview_message,
			txtview_fromUser, title;
	Button btn_back, btn_up, btn_down;
	ImageButton imgBtn_delete, imgBtn_reply, imgBtn_compose;
	/**
	 * position is the index being moved to or shown; newPosition is the last index successfully
	 * bound and is the rollback target when a move fails.
	 */
	int position, newPosition, userTypeId, staffUserType;
	View view;
	/**
	 * Last service outcome: the server's "Result" integer, or -2 when the reply could not be read
	 * as JSON with that key.
	 */
	private int valid;
	long userId, messageId;
	/**
	 * Same list object as Messages.messageList, so removals and read flags made here are seen
	 * through that field too.
	 */
	ArrayList<Messages.MessageDetails> messageList;
	SharedPreferences LoginPreferences;
	boolean isUp, isDown;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.viewmessage, null);
		messageList = Messages.messageList;
		// Needs an arguments bundle; a missing bundle throws here, while a missing "position" key
		// yields index 0.
		position = getArguments().getInt("position");
		newPosition = position;
		LoginPreferences = ctx.getSharedPreferences(
				"LoginUser", Context.MODE_PRIVATE);
		// Missing preferences fall back to 0 for the user id and staff type, and to clientID for
		// the user type.
		userId = LoginPreferences.getLong("ID", 0);
		staffUserType = LoginPreferences.getInt(
				"StaffTypeID", 0);
		userTypeId = LoginPreferences.getInt("UserTypeId",
				RensarixLibraryApplication.clientID);
		txtview_loanNumber = (TextView) view
				.findViewById(R.id.txtview_loanNumber);
		txtview_dateTime = (TextView) view.findViewById(R.id.txtview_dateTime);
		txtview_message = (TextView) view.findViewById(R.id.txtview_message);
		txtview_fromUser = (TextView) view.findViewById(R.id.txtview_fromUser);
		title = (TextView) view.findViewById(R.id.title);
		btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_up = (Button) view.findViewById(R.id.btn_up);
		btn_down = (Button) view.findViewById(R.id.btn_down);
		imgBtn_delete = (ImageButton) view.findViewById(R.id.imgBtn_delete);
		imgBtn_reply = (ImageButton) view.findViewById(R.id.imgBtn_reply);
		imgBtn_compose = (ImageButton) view.findViewById(R.id.imgBtn_compose);
		clickEvents();
		// isUp and isDown are both false at this point; a successful fetch started here marks the
		// entry read and rebinds it like a Down press. The entry is bound straight away in either
		// case.
		if (messageList.get(position).isRead) {
			bindDetails(position);
		} else {
			if (NetStatus()) {
				new ProgressGetMessages().execute();
			}
			bindDetails(position);
		}
		return view;
	}

	private void clickEvents() {
		btn_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isUp = true;
				isDown = false;
				System.err.println("Up Postion >>>> " + position
						+ " IsRead in this position >>> "
						+ messageList.get(position).isRead);
				// The index moves before the bounds check. An unread target is bound only after
				// its fetch succeeds, from onPostExecute; offline or on a failed fetch the index
				// goes back to newPosition, the entry still shown.
				position--;
				if (position >= 0 && position < messageList.size()) {
					if (messageList.get(position).isRead) {
						newPosition = position;
						bindDetails(position);
					} else {
						if (NetStatus()) {
							new ProgressGetMessages().execute();
						} else {
							position = newPosition;
						}
					}
				}
				// Stepping above the first entry is undone: at index 0, Up makes -1, the bounds
				// check fails, nothing is bound, and the index goes back to newPosition.
				if (position < 0) {
					position = newPosition;
				}
			}
		});
		btn_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isUp = false;
				isDown = true;
				System.err.println("Down Postion >>>> " + position
						+ " IsRead in this position >>> "
						+ messageList.get(position).isRead);
				// Mirror of Up: with 5 entries at index 4, Down makes 5, the bounds check fails,
				// and the check below restores 4. An unread target is bound only once its fetch
				// succeeds.
				position++;
				if (position < messageList.size() && position >= 0) {
					if (messageList.get(position).isRead) {
						newPosition = position;
						bindDetails(position);
					} else {
						if (NetStatus()) {
							new ProgressGetMessages().execute();
						} else {
							position = newPosition;
						}
					}
				}
				if (position > messageList.size() - 1) {
					position = newPosition;
				}
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before popping this fragment off the back stack.
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				getFragmentManager().popBackStack();
			}
		});
		imgBtn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The service is sent the msgID at position; on success the entry at newPosition
				// is removed from the list.
				if (NetStatus()) {
					new ProgressDeleteMessages().execute();
				}
			}
		});
		imgBtn_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reply is pre-filled with the shown entry's subject and sender, so Compose
				// addresses it back to that sender.
				Compose contact = new Compose();
				Bundle args = new Bundle();
				args.putString("Mode", "ReplyMessage");
				args.putString("Subject", messageList.get(position).Subject);
				args.putString("toUser", messageList.get(position).fromUser);
				args.putLong("toUserID", messageList.get(position).fromUserID);
				args.putInt("fromUserTypeId",
						messageList.get(position).fromUserTypeID);
				contact.setArguments(args);
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				// replace plus addToBackStack lets Back from Compose return to this message view.
				ft.replace(R.id.phone_container, contact);
				ft.addToBackStack(null);
				ft.commit();
			}
		});

		imgBtn_compose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Compose contact = new Compose();
				Bundle args = new Bundle();
				args.putString("Mode", "NewMessage");
				contact.setArguments(args);
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.phone_container, contact);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
	}

	/**
	 * Fills the detail views from the entry at the given index and writes a "N of total" title, so
	 * index 2 in a list of 5 shows "3 of 5". The caller must pass an index inside the list.
	 */
	private void bindDetails(int position) {
		txtview_loanNumber.setText("Subject: "
				+ messageList.get(position).Subject);
		txtview_dateTime.setText("" + messageList.get(position).msgDate);
		txtview_message.setText("" + messageList.get(position).message);
		txtview_fromUser.setText(messageList.get(position).fromUser);

		int selectedMessage = position + 1;
		title.setText("" + selectedMessage + " of " + messageList.size());

	}

	/**
	 * Runs the delete call off the UI thread behind a modal progress dialog, then updates the list
	 * and the display on the UI thread.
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
			// Results are handled only while the progress dialog is still showing.
			if (pd.isShowing()) {
				pd.dismiss();
				// 1 means success; any other value shows the server-problem alert, including -2
				// for an unreadable reply and 0 left unchanged when an IOException skips the
				// assignment.
				if (response == 1) {
					Toast.makeText(ctx, "Message Deleted Successfully",
							Toast.LENGTH_LONG).show();
					messageList.remove(newPosition);
					// After removal the entry now at that index is shown, or the one before it
					// when the last entry was removed. With no entry left, the screen closes.
					if (newPosition < messageList.size()) {
						position = newPosition;
						bindDetails(position);
					} else if(newPosition==0) {
						getFragmentManager().popBackStack();
					}else {
						// With 3 entries and index 2 deleted, 2 entries remain, 2 is not below 2,
						// so the index drops to 1 and that entry is shown.
						position = --newPosition;
						bindDetails(position);
					}
				} else {
					android.app.AlertDialog.Builder alertDialog = RensarixLibraryApplication
							.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					alertDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
					AlertDialog alert = alertDialog.create();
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
	 * Fetches details for the entry at position; only the "Result" of the reply is used, and the
	 * entry's own fields in the list are what gets bound.
	 */
	class ProgressGetMessages extends AsyncTask<Void, Void, Void> {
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
			if (pd.isShowing()) {
				pd.dismiss();
				System.err.println("Response in GetMessage >>>> " + response);
				if (response == 1) {
					// The flags come from the last Up or Down press; the first fetch, with
					// neither set, takes the second branch. Each branch repeats the bounds check
					// before touching the list.
					if (isUp) {
						if (position >= 0 && position < messageList.size()) {
							newPosition = position;
							Messages.MessageDetails messageDetails = messageList
									.get(position);
							// Flagging the entry read means a later visit binds it at once without
							// another fetch.
							messageDetails.isRead = true;
							messageList.set(position, messageDetails);
							System.err
									.println("Up Postion in Progress >>>> "
											+ position
											+ " IsRead in this position >>> "
											+ messageList.get(position).isRead);
							bindDetails(position);
						}
					} else {
						if (position < messageList.size() && position >= 0) {
							newPosition = position;
							Messages.MessageDetails messageDetails = messageList
									.get(position);
							messageDetails.isRead = true;
							messageList.set(position, messageDetails);
							System.err
									.println("Down Postion in Progress >>>> "
											+ position
											+ " IsRead in this position >>> "
											+ messageList.get(position).isRead);
							bindDetails(position);
						}
					}
				} else {
					// A failed fetch returns the index to the entry still on screen, so the index
					// and the display agree again.
					position = newPosition;
					android.app.AlertDialog.Builder alertDialog = RensarixLibraryApplication
							.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					alertDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
					AlertDialog alert = alertDialog.create();
					alert.show();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				response = callGetMessageDetailService();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Shared by both service methods; each call rebuilds nameValuePairs and overwrites result.
	 */
	private String result;
	private List<NameValuePair> nameValuePairs;

	/**
	 * Posts strMessageID to the delete method and returns the "Result" integer of the JSON reply,
	 * or -2 when it cannot be parsed.
	 */
	public int callDeleteMessageService() throws IOException {
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("strMessageID",
				messageList.get(position).msgID + ""));
		System.err.println("strMessageID : " + messageList.get(position).msgID);
		// Invoking service
		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(
				RensarixLibraryApplication.WebServiceURL + "/"
						+ RensarixLibraryApplication.DeleteMessageMethod,
				nameValuePairs);

		Log.i("GetMessage Response ===> ", result);

		// Show the error if the network or server failed
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)
				|| result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}

		// JSON result
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(result);
			valid = jObject.getInt("Result");
		} catch (JSONException e) {
			e.printStackTrace();
			valid = -2;
		}
		return valid;
	}

	/**
	 * Posts MessageID, UserType and UserID to the message-detail method and returns the reply's
	 * "Result" integer, or -2 when it cannot be parsed.
	 */
	public int callGetMessageDetailService() throws IOException {

		nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("MessageID",
				messageList.get(position).msgID + ""));
		// Staff users send their staff type id as UserType; everyone else sends their user type
		// id.
		if (userTypeId == RensarixLibraryApplication.staffID) {
			nameValuePairs.add(new BasicNameValuePair("UserType",
					staffUserType + ""));
		} else {
			nameValuePairs.add(new BasicNameValuePair("UserType", userTypeId
					+ ""));
		}
		nameValuePairs.add(new BasicNameValuePair("UserID", userId + ""));
		System.err.println("strMessageID : " + messageList.get(position).msgID);
		// Invoking service
		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(
				RensarixLibraryApplication.WebServiceURL
						+ "/"
						+ RensarixLibraryApplication.GetMessageDetail,
				nameValuePairs);

		Log.i("GetMessageDetail Response ===> ", result);

		// Show the error if the network or server failed
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM)
				|| result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
		}

		// JSON result
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(result);
			valid = jObject.getInt("Result");
		} catch (JSONException e) {
			e.printStackTrace();
			valid = -2;
		}
		return valid;
	}

	/**
	 * Returns true only when an active network is available and connected. Otherwise it shows an
	 * alert whose OK opens the airplane-mode settings, and returns false at once without waiting
	 * for the user.
	 */
	public boolean NetStatus() {
		boolean isNet = false;
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() == null
				|| !cm.getActiveNetworkInfo().isAvailable()
				|| !cm.getActiveNetworkInfo().isConnected()) {
			android.app.AlertDialog.Builder builder = RensarixLibraryApplication
					.alertTitle(ctx,
							"No Network Connection Found.");
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// User clicked OK button
							startActivityForResult(new Intent(
									android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} else {
			isNet = true;
		}

		return isNet;
	}
}
