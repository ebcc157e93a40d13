/*
 * Shows a staff user's not-completed orders as a paged list, narrowed by search text and a filter
 * choice, and opens EditOrder for a tapped row. Each fetch runs ProgressClientOrderservice:
 * callClientOrdersService posts user id, last loaded order id, user type, search and filter text
 * on a background thread and parses rows into ordersInProgress, then onPostExecute appends them to
 * orderDetailArrayList, which OrdersAdapter shows. Search, close and filter clicks empty the list
 * and reset lastItemId to 0 before fetching; reaching the list end fetches the next page only when
 * the last reply set isMore. NetStatus gates every fetch.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;
import com.rensarix.details.OrderDetails;
import com.rensarix.parcels.OrderDetailsParcel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffOrderList extends Fragment {

	ListView listView_filter;
	LoadMoreListView listview_orderStatus;
	LinearLayout layout_filter;
	View view;
	FilterAdapter filterAdapter;
	OrdersAdapter ordersAdapter;
	private List<NameValuePair> nameValuePairs;
	private String result;
	private int valid;
	/**
	 * Logged-in user id from the LoginUser preferences, 0 when none is stored; sent as UserID.
	 */
	long userId;
	SharedPreferences LoginPreferences;
	private boolean isFilterVisible = false;
	Button btn_filter, btn_badge;
	/**
	 * Paging cursor sent as LastItemID: 0 asks for the first page, otherwise it holds the OrderID
	 * of the last row shown.
	 */
	long lastItemId = 0;
	int userTypeId;
	/**
	 * Filter text sent as FText; empty means no filter, and every search or close clears it.
	 */
	private String filterStr = "";
	/**
	 * Host activity saved in onAttach; callClientOrdersService casts it to Activity to post its
	 * toast to the UI thread.
	 */
	Context ctx;
	/**
	 * Rows the adapter shows; changed only on the UI thread, in the click handlers and in
	 * onPostExecute.
	 */
	private ArrayList<OrderDetails> orderDetailArrayList;
	/**
	 * Rows parsed by the background fetch, held until onPostExecute copies them into
	 * orderDetailArrayList.
	 */
	private ArrayList<OrderDetails> ordersInProgress = new ArrayList<OrderDetails>();
	private EditText searchKey;
	private ImageView doSearchNow, closeButton;
	private String searchStr;
	int nCount;
	Date date;
	/**
	 * Filter string-array resource ids indexed by user type id; only slot 7 is set, to the staff
	 * filter array.
	 */
	int[] filter;
	/**
	 * Set from ISMORE on each reply whose IntResult is 1; true lets onLoadMore request the next
	 * page.
	 */
	boolean isMore;
	OrderDetailsParcel orderDetailsParcel;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
	}

	/**
	 * Reads the login values and resets the paging state each time the view is built, then
	 * setUpView wires the widgets and starts the first fetch.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.staff_orderlist, null);
		filter = new int[10];
		filter[7] = R.array.StaffOrderListFilter;
		LoginPreferences = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		userId = LoginPreferences.getLong("ID", 0);
		nCount = LoginPreferences.getInt("NCount", 0);
		// When no UserTypeId is stored, the library's clientID value is used.
		userTypeId = LoginPreferences.getInt("UserTypeId", RensarixLibraryApplication.clientID);
		orderDetailArrayList = new ArrayList<OrderDetails>();
		lastItemId = 0;
		isMore = false;
		setUpView();
		return view;
	}

	private void setUpView() {
		ordersAdapter = new OrdersAdapter();
		filterAdapter = new FilterAdapter();
		listview_orderStatus = (LoadMoreListView) view.findViewById(R.id.listview_orderStatus);
		listView_filter = (ListView) view.findViewById(R.id.listView_filter);
		layout_filter = (LinearLayout) view.findViewById(R.id.layout_filter);
		searchKey = (EditText) view.findViewById(R.id.searchKey);
		doSearchNow = (ImageView) view.findViewById(R.id.doSearchNow);
		closeButton = (ImageView) view.findViewById(R.id.closeButton);
		listview_orderStatus.setAdapter(ordersAdapter);
		listview_orderStatus.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			  
	            public void onLoadMore() {  
	               System.err.println("More : " + isMore);
	               // Offline, NetStatus shows its alert and neither a fetch nor noMoreData runs.
	               if(NetStatus()){
	            	  if(isMore){
	            	   // The next page starts after the last loaded order: if the last row has
	            	   // OrderID 4521, LastItemID is sent as 4521.
	            	   lastItemId = orderDetailArrayList.get(orderDetailArrayList.size() - 1).OrderID;
	                   new ProgressClientOrderservice().execute();
	            	  }else{
	            		  // The last reply said there are no further rows, so the list is told not
	            		  // to expect more.
	            		  listview_orderStatus.noMoreData();
	            	  }
	               }
	            }
	       }); 
		
		btn_filter = (Button) view.findViewById(R.id.btn_filter);
		btn_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFilterVisible) {
					layout_filter.setVisibility(View.GONE);
					isFilterVisible = false;
				} else {
					layout_filter.setVisibility(View.VISIBLE);
					isFilterVisible = true;
				}
				// The filter list gets FilterAdapter again on every toggle, shown or hidden.
				listView_filter.setAdapter(filterAdapter);
			}
		});

		searchKey.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter starts a fresh search from the first page with the filter cleared;
				// returning true consumes the key so the text field does not handle it.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Clearing and notifying before the fetch empties the screen at once, so old
					// rows never mix with the new query's rows.
					orderDetailArrayList.clear();
					ordersAdapter.notifyDataSetChanged();
					filterStr = "";
					lastItemId = 0;
					if (NetStatus())
						new ProgressClientOrderservice().execute();
					return true;
				}
				return false;
			}
		});

		doSearchNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard before starting the same fresh search as the Enter key.
				imm.hideSoftInputFromWindow(doSearchNow.getWindowToken(), 0);
				orderDetailArrayList.clear();
				ordersAdapter.notifyDataSetChanged();
				filterStr = "";
				lastItemId = 0;
				if (NetStatus())
					new ProgressClientOrderservice().execute();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(doSearchNow.getWindowToken(), 0);
				orderDetailArrayList.clear();
				ordersAdapter.notifyDataSetChanged();
				filterStr = "";
				// Unlike the search button, close also empties the search text, so the refetch
				// sends an empty search and an empty filter.
				searchKey.setText("");
				lastItemId = 0;
				if (NetStatus())
					new ProgressClientOrderservice().execute();
			}
		});

		// First page load when the view is built.
		if(NetStatus()){
			new ProgressClientOrderservice().execute();
		}
	}

	/**
	 * Runs one order-list request: shows a progress dialog, calls callClientOrdersService off the
	 * UI thread and applies its status code on the UI thread.
	 */
	class ProgressClientOrderservice extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		/**
		 * Written on the background thread and read in onPostExecute after doInBackground returns.
		 */
		int response;

		@Override
		protected void onPreExecute() {
			// Showing progress dialog
			super.onPreExecute();
			pd = ProgressDialog.show(ctx, "", "Collecting orders...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Rows are applied and the load-more call made only while the progress dialog is still
			// showing.
			if (pd.isShowing()) {
				pd.dismiss();
				Log.i("Response in Progress", "" + response);
				// 1 means new rows were appended. -2 means the body was not valid JSON. An
				// IOException or a toasted network or server problem gives 0, which shows nothing.
				if (response == 1) {
					// Appends rather than replaces, so each page adds onto the rows already shown;
					// fresh queries empty the list in their click handler first.
					orderDetailArrayList.addAll(ordersInProgress);
					ordersAdapter.notifyDataSetChanged();
				}
				else if (response == -2) {
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				// Called for every status code, not only when new rows arrive.
				listview_orderStatus.onLoadMoreComplete();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				response = callClientOrdersService();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Runs from doInBackground. It collects parsed orders for orderDetailArrayList and returns
	 * IntResult, 0 after a toasted network or server problem, or -2 when the body can't be parsed
	 * as JSON.
	 */
	public int callClientOrdersService() throws IOException {
		// Builds the form fields for one request from the current fragment state; IsCompleted is
		// always sent as false.
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserID", "" + userId));
		nameValuePairs.add(new BasicNameValuePair("LastItemID", "" + lastItemId));
		nameValuePairs.add(new BasicNameValuePair("UserType", "" + userTypeId));
		// The search text is trimmed, so spaces alone send an empty search.
		nameValuePairs.add(new BasicNameValuePair("Stext", searchKey.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("FText", filterStr));
		nameValuePairs.add(new BasicNameValuePair("IsCompleted", "false"));

		Log.i("UserID ===> ", "" + userId);
		Log.i("LastItemID ===> ", "" + lastItemId);
		Log.i("UserType ===> ", "" + userTypeId);
		Log.i("Stext ===> ", searchKey.getText().toString().trim());
		Log.i("FText ===> ", filterStr);
		System.out.println("Load More USID : " + userId);
		System.out.println("Load More PageNo : " + lastItemId);
		System.out.println("Load More UserType : " + userTypeId);
		System.out.println("Load More FText : " + filterStr);
		JSONParser jParser = new JSONParser();
		// The request is made on the calling thread, here the AsyncTask's background thread.
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/" + RensarixLibraryApplication.GetOrderListMethod, nameValuePairs);
		Log.i("ClientOrder Details Response ===> ", result);

		// The error text is shown as a toast. It goes through runOnUiThread because this method
		// runs off the UI thread. The text is not JSON, so it is not parsed: 0 adds no alert.
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});
			return 0;
		}

		try {
			JSONObject js = new JSONObject(result);
			// Only IntResult 1 reads ISMORE and rows; any other value is returned unchanged, so a
			// server value of -2 gets the same alert as unparseable JSON.
			valid = js.getInt("IntResult");
			if (valid == 1) {
				isMore = js.getBoolean("ISMORE");
				JSONArray jsArray = js.getJSONArray("ObjLstOrderDetails");
				// Cleared before parsing, so onPostExecute gets only this page's rows.
				ordersInProgress.clear();
				for (int j = 0; j < jsArray.length(); j++) {
					OrderDetails orderDetail = new OrderDetails();
					JSONObject c = jsArray.getJSONObject(j);
					// A missing OrderID, LN or ODNO field throws JSONException and the whole reply
					// counts as -2, so none of its rows are shown.
					orderDetail.OrderID = c.getLong("OrderID");
					orderDetail.LoanNo = c.getString("LN");
					orderDetail.OrderNo = c.getString("ODNO");
					Log.i("Loan No.", ""+orderDetail.LoanNo);
					Log.i("Order No.", ""+orderDetail.OrderNo);
					// Rows are collected here and appended in onPostExecute, on the UI thread. Every
					// fresh query clears the list before it starts.
					ordersInProgress.add(orderDetail);
				}
			}
		} catch (JSONException e) {
			valid = -2;
			e.printStackTrace();
		}
		return valid;
	}

	/**
	 * Holds one list row's views, stored as the row view's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	class Rensarix {
		TextView txtview_OrderNumber, txtview_loanNumber;
		LinearLayout layout_order;
		ImageView imageView_arrow;
	}

	/**
	 * Adapter over orderDetailArrayList; each row shows order and loan numbers and opens EditOrder
	 * when tapped.
	 */
	public class OrdersAdapter extends BaseAdapter {

		LayoutInflater inflater = null;
		private int selectedPos = -1;

		public OrdersAdapter() {
			inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return orderDetailArrayList.size();
		}

		@Override
		public OrderDetails getItem(int position) {
			return orderDetailArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final OrderDetails orderDetails = getItem(position);
			Rensarix rensarix = new Rensarix();
			// Only a fresh row inflates and looks up its views; a recycled one reuses the holder
			// from its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.staff_orderlist_listitem, null);
				rensarix.txtview_OrderNumber = (TextView) convertView.findViewById(R.id.textView_orderNumber);
				rensarix.txtview_loanNumber = (TextView) convertView.findViewById(R.id.textView_loanNumber);
				rensarix.layout_order = (LinearLayout) convertView.findViewById(R.id.mainLayout);
				rensarix.imageView_arrow = (ImageView) convertView.findViewById(R.id.imageView_arrow);
				convertView.setTag(rensarix);
			} else {
				rensarix = (Rensarix) convertView.getTag();
			}

			try {
				// Even positions (0, 2, 4) get unselect_bg with arrow_normal and odd ones
				// select_bg with darkgrey_arrow, striping the list.
				if (position % 2 == 0) {
					rensarix.layout_order.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect_bg));
					rensarix.imageView_arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_normal));
				} else {
					rensarix.layout_order.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_bg));
					rensarix.imageView_arrow.setImageDrawable(getResources().getDrawable(R.drawable.darkgrey_arrow));
				}

				rensarix.txtview_OrderNumber.setText("Order No: " + orderDetails.OrderNo);
				rensarix.txtview_loanNumber.setText("Loan No: " + orderDetails.LoanNo);

				// The listener is set again on every bind, so a recycled row opens the order at
				// its current position.
				rensarix.layout_order.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OrderDetails orderDetails = getItem(position);
						EditOrder editOrder = new EditOrder();
						Bundle bundle = new Bundle();
						// EditOrder receives the order id under the OrderID key.
						bundle.putLong("OrderID", orderDetails.OrderID);
						editOrder.setArguments(bundle);
						FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
						fragmentTransaction.replace(R.id.phone_container, editOrder);
						// Added to the back stack, so popping it brings the order list back.
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				});
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	/**
	 * Adapter for the filter choices; labels come from the StaffOrderListFilter array.
	 */
	public class FilterAdapter extends BaseAdapter {
		LayoutInflater inflater = null;

		public FilterAdapter() {
			inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The row count is the length of the staff filter array, read afresh on each call.
			return getResources().getStringArray(R.array.StaffOrderListFilter).length;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.filter_listitem, null);
			TextView textView_filter = (TextView) view.findViewById(R.id.textView_filter);
			textView_filter.setText(getResources().getStringArray(R.array.StaffOrderListFilter)[position]);
			LinearLayout layout_filterList = (LinearLayout) view.findViewById(R.id.layout_filterList);
			layout_filterList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isFilterVisible = false;
					layout_filter.setVisibility(View.GONE);
					// The chosen value is read at the same position from filter[userTypeId], and
					// the choice None, in any letter case, becomes an empty filter.
					filterStr = getResources().getStringArray(filter[userTypeId])[position];
					if (filterStr.equalsIgnoreCase("None")) {
						filterStr = "";
					}
					Log.i("Filter String", filterStr);
					// A filter choice keeps the search text but restarts paging from the first
					// page.
					orderDetailArrayList.clear();
					ordersAdapter.notifyDataSetChanged();
					lastItemId = 0;
					if (NetStatus())
						new ProgressClientOrderservice().execute();
				}
			});
			return view;
		}
	}

	/**
	 * Returns true when the active network is available and connected; otherwise it shows an alert
	 * whose OK opens airplane-mode settings and returns false at once, so callers skip the fetch.
	 */
	public boolean NetStatus() {
		boolean status = true;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if ((cm.getActiveNetworkInfo() != null) && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
			status = true;
		} else {
			status = false;
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "No Network Connection Found.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		return status;
	}

	public class NotificationDetails {
		public String message, notificationType;
		public long notificationID, orderID, messageID;
		public int isAccepted;
		public boolean isRead;
	}
}
