/*
 * Lists the signed-in appraiser's pending order requests and lets each one be accepted, declined
 * or opened. onAttach reads the user ID from the "LoginUser" preferences. onCreateView binds
 * RequestAdapter to requestList and, when a network is up, starts ProgressGetOrderRequests: its
 * background call fills loadedList, and its UI-thread step swaps that list into requestList and
 * refreshes the rows and badge. An accept or decline runs ProgressAcceptOrDecline, which reloads
 * the requests on a Result of 1. Both service calls write the shared result, validInt and
 * nameValuePairs fields.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;
import com.rensarix.customBadgeTab.BadgeTabManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appraiser's "Accept/Decline" tab: the order requests waiting for an answer. Each row accepts or
 * declines its order, or opens its details. The tab badge follows the number of requests.
 */
public class AcceptDecline extends Fragment {

	Context ctx;
	View view;
	/**
	 * Read from the "LoginUser" preferences; it is 0 when no "ID" is stored, and that 0 is then
	 * sent as AppraiserID.
	 */
	long userId;
	ListView listView_acceptDecline;
	RequestAdapter requestAdapter;
	/**
	 * The list the adapter reads. It starts empty, so no rows show until the first successful load
	 * replaces it.
	 */
	ArrayList<OrderRequest> requestList = new ArrayList<OrderRequest>();
	/**
	 * Built on the background thread by callGetOrderRequestsService and handed to requestList only
	 * on the UI thread, so the adapter never reads a list while it is being filled.
	 */
	private ArrayList<OrderRequest> loadedList;
	private List<NameValuePair> nameValuePairs;
	private String result;
	private int validInt;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		SharedPreferences LoginPreferences = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		userId = LoginPreferences.getLong("ID", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.acceptdeclineorder, null);
		listView_acceptDecline = (ListView) view.findViewById(R.id.listView_acceptDecline);
		requestAdapter = new RequestAdapter();
		listView_acceptDecline.setAdapter(requestAdapter);

		// With no network, NetStatus shows its dialog and nothing is loaded, so the list stays
		// empty.
		if (NetStatus()) {
			new ProgressGetOrderRequests().execute();
		}
		return view;
	}

	/**
	 * One pending request as GetOrderRequests lists it.
	 */
	class OrderRequest {
		long OrderID;
		String ONo, Subject, AppFee;
	}

	/**
	 * Loads the requests off the UI thread behind a modal progress dialog; response carries the
	 * service result from doInBackground to onPostExecute.
	 */
	class ProgressGetOrderRequests extends AsyncTask<Void, Void, Void> {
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
			// The result is applied only while the progress dialog is still showing.
			if (pd.isShowing()) {
				pd.dismiss();
				if (response == 1) {
					// Swapping the field is enough because the adapter reads requestList on every
					// call; notifyDataSetChanged then redraws the rows.
					requestList = loadedList;
					requestAdapter.notifyDataSetChanged();
					// The badge is set only when a BadgeTabManager instance exists; it receives
					// the new request count and index 1.
					if (BadgeTabManager.getInstance() != null)
						BadgeTabManager.getInstance().setBadgeAtIndex(requestList.size(), 1);
				} else {
					// Any Result other than 1, including -2 for an unreadable reply, leads to the
					// same server-problem alert and keeps the old rows.
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
			response = callGetOrderRequestsService();
			return null;
		}
	}

	/**
	 * Posts AppraiserID and UserType "2" to GetOrderRequests and returns the reply's Result. On 1,
	 * loadedList holds one OrderRequest per entry of objLstRequests, in reply order. A reply that
	 * is not JSON, or an entry missing any of its four keys, gives -2, and the list is then not
	 * applied.
	 */
	public int callGetOrderRequestsService() {
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("AppraiserID", "" + userId));
		nameValuePairs.add(new BasicNameValuePair("UserType", "2"));

		Log.i("AppraiserID ===> ", "" + userId);

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/" + RensarixLibraryApplication.GetOrderRequests, nameValuePairs);
		Log.i("GetOrderRequests Response ===> ", result);
		// Only warns; parsing still goes ahead, and a problem string that is not JSON ends in -2.
		showProblem();

		try {
			JSONObject js = new JSONObject(result);
			validInt = js.getInt("Result");
			if (validInt == 1) {
				loadedList = new ArrayList<OrderRequest>();
				JSONArray jsArray = js.getJSONArray("objLstRequests");
				for (int j = 0; j < jsArray.length(); j++) {
					JSONObject c = jsArray.getJSONObject(j);
					OrderRequest request = new OrderRequest();
					request.OrderID = c.getLong("OrderID");
					request.ONo = c.getString("ONo");
					request.Subject = c.getString("Subject");
					request.AppFee = c.getString("AppFee");
					loadedList.add(request);
				}
			}
		} catch (JSONException e) {
			validInt = -2;
			e.printStackTrace();
		}
		return validInt;
	}

	/**
	 * Sends one accept or decline behind a progress dialog; the order and the choice are fixed
	 * when the task is constructed.
	 */
	class ProgressAcceptOrDecline extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		int response;
		long orderId;
		boolean isAccept;

		ProgressAcceptOrDecline(long orderId, boolean isAccept) {
			this.orderId = orderId;
			this.isAccept = isAccept;
		}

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
				if (response == 1) {
					// The answered order leaves the requests: reload the list and the badge.
					new ProgressGetOrderRequests().execute();
				} else {
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
			response = callAcceptOrDeclineService(orderId, isAccept);
			return null;
		}
	}

	/**
	 * Posts the answer for one order, with IsAccept "1" to accept and "2" to decline; for example,
	 * Decline on order 42 sends OrderID "42" and IsAccept "2". Returns the reply's Result, or -2
	 * when the reply cannot be read.
	 */
	public int callAcceptOrDeclineService(long orderId, boolean isAccept) {
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("AppraiserID", "" + userId));
		nameValuePairs.add(new BasicNameValuePair("OrderID", "" + orderId));
		nameValuePairs.add(new BasicNameValuePair("IsAccept", isAccept ? "1" : "2"));

		Log.i("OrderID ===> ", "" + orderId);
		Log.i("IsAccept ===> ", "" + isAccept);

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/" + RensarixLibraryApplication.AcceptOrDeclineOrder, nameValuePairs);
		Log.i("AcceptOrDeclineOrder Response ===> ", result);
		showProblem();

		try {
			JSONObject js = new JSONObject(result);
			validInt = js.getInt("Result");
		} catch (JSONException e) {
			validInt = -2;
			e.printStackTrace();
		}
		return validInt;
	}

	// Runs off the UI thread, so the toast is posted to it
	private void showProblem() {
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			// Copied to a final local because the Runnable runs later on the UI thread, and the
			// shared result field may be overwritten by then.
			final String text = result;
			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * View holder for one row, stored as the row's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	class Rensarix {
		TextView textView_orderNumber, textView_subject, textView_fee;
		LinearLayout mainLayout;
		Button btn_accept, btn_decline;
	}

	/**
	 * getCount and getItem read the requestList field directly, so the adapter shows whichever
	 * list was assigned last.
	 */
	public class RequestAdapter extends BaseAdapter {
		LayoutInflater inflater = null;

		public RequestAdapter() {
			inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return requestList.size();
		}

		@Override
		public OrderRequest getItem(int position) {
			return requestList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Rensarix rensarix;
			if (convertView == null) {
				rensarix = new Rensarix();
				convertView = inflater.inflate(R.layout.acceptdecline_list, null);
				rensarix.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);
				rensarix.textView_orderNumber = (TextView) convertView.findViewById(R.id.textView_orderNumber);
				rensarix.textView_subject = (TextView) convertView.findViewById(R.id.textView_subject);
				rensarix.textView_fee = (TextView) convertView.findViewById(R.id.textView_fee);
				rensarix.btn_accept = (Button) convertView.findViewById(R.id.btn_accept);
				rensarix.btn_decline = (Button) convertView.findViewById(R.id.btn_decline);
				convertView.setTag(rensarix);
			} else {
				rensarix = (Rensarix) convertView.getTag();
			}

			// Listeners are set again on every bind because rows are recycled; each closure
			// captures this position's request, so a reused row acts on the order it now shows.
			final OrderRequest request = getItem(position);
			rensarix.textView_orderNumber.setText(request.ONo);
			rensarix.textView_subject.setText(request.Subject);
			rensarix.textView_fee.setText(request.AppFee);

			rensarix.btn_accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap with no network only shows the NetStatus dialog and sends nothing.
					if (NetStatus())
						new ProgressAcceptOrDecline(request.OrderID, true).execute();
				}
			});
			rensarix.btn_decline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetStatus())
						new ProgressAcceptOrDecline(request.OrderID, false).execute();
				}
			});
			// Tapping the row body opens AcceptDeclineDetail for this order in phone_container;
			// addToBackStack lets Back return to the list.
			rensarix.mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AcceptDeclineDetail acceptDeclineDetail = new AcceptDeclineDetail();
					Bundle bundle = new Bundle();
					bundle.putLong("OrderID", request.OrderID);
					acceptDeclineDetail.setArguments(bundle);
					FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
					fragmentTransaction.replace(R.id.phone_container, acceptDeclineDetail);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
			});
			return convertView;
		}
	}

	/**
	 * Returns true only when an active network exists and is both available and connected.
	 * Otherwise it shows an alert whose OK opens the airplane-mode settings, and returns false so
	 * callers skip the request.
	 */
	public boolean NetStatus() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "No Network Connection Found.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			return false;
		}
	}
}
