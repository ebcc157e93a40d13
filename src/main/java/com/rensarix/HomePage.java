/*
 * Shows the signed-in user's orders as a paged, searchable and filterable list, with a
 * notification panel and a status-filter panel that open over it. User id and type come from the
 * "LoginUser" preferences. Each fetch runs in an AsyncTask whose doInBackground calls one of three
 * call...Service methods; that method posts form pairs through JSONParser and parses the reply
 * into an "InProgress" staging list, and onPostExecute then appends that page to the list the
 * adapter shows. Paging uses lastItemId and lastItemIdinNotification: zero asks for the first
 * page, and a later page sends the ID of the last item already held. Every search, filter or
 * completed/all switch clears the shown orders and resets lastItemId before fetching, so pages
 * from different queries never mix.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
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

import com.rensarix.LoadMoreListView.OnLoadMoreListener;
import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;
import com.rensarix.details.OrderDetails;
import com.rensarix.parcels.OrderDetailsParcel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends Fragment 
{
	/**
	 * Root view inflated in onCreateView; every findViewById in setUpView searches below it.
	 */
	View view;
	/**
	 * Hosting activity, set in onAttach. It is used for system services and dialogs, and the
	 * service methods cast it to Activity to reach runOnUiThread.
	 */
	Context ctx;
	long userId;
	/**
	 * staffUserType replaces userTypeId in request parameters when the user is staff; userTypeId
	 * alone picks colours, screens and filter lists.
	 */
	int userTypeId, staffUserType; 

	/**
	 * Count read from the "NCount" field of the last successful order reply and shown on
	 * btn_badge.
	 */
	int nCount;
	/**
	 * Server flags from the most recent page; the load-more listeners fetch again only while the
	 * matching flag is true.
	 */
	boolean isMore, isMoreNotification;
	/**
	 * filterStr is sent as FText, and empty means no status filter. result holds the last raw
	 * reply, shared by the three service methods and read by their toast runnables.
	 */
	private String filterStr="", result, searchStr;
	/**
	 * Result code shared by the three service methods: the server's code, or -2 when the reply
	 * could not be parsed.
	 */
	private int valid = -1;
	/**
	 * Panel state flags, so each toggle knows whether to open or close its panel and can close the
	 * other panel first.
	 */
	private boolean isNotificationVisible = false, isFilterVisible = false;

	Date date;

	LinearLayout layout_notification, layout_filter;
	TextView textView_clearNotification;
	LoadMoreListView listView_notification, listview_orderStatus;
	private List<NameValuePair> nameValuePairs;
	/**
	 * Each kind has two lists. The InProgress list is filled on the background thread with just
	 * the latest page; the other backs the adapter and is only changed in onPostExecute or in
	 * click handlers on the UI thread.
	 */
	private ArrayList<OrderDetails>  orderDetailArrayList = new ArrayList<OrderDetails>();
	private ArrayList<OrderDetails>  orderDetailArrayListInProgress = new ArrayList<OrderDetails>();
	private ArrayList<NotificationDetails> notificationArrayList = new ArrayList<NotificationDetails>();
	private ArrayList<NotificationDetails> notificationArrayListInProgress = new ArrayList<NotificationDetails>();

	Button btn_notification, btn_badge, btn_completed, btn_all, btn_filter;
	private ImageView doSearchNow, closeButton;
	ListView listView_filter;
	private EditText searchKey;

	/**
	 * Paging cursors: 0 requests the first page, any other value is the ID of the last item
	 * already shown.
	 */
	long lastItemId = 0, lastItemIdinNotification = 0;
	OrdersAdapter ordersAdapter;
	NotificationAdapter notificationAdapter;
	OrderDetailsParcel orderDetailsParcel;
	FilterAdapter filterAdapter;

	private boolean isCompleted;
	/**
	 * Indexed by userTypeId, gives the string-array resource of status names offered in the filter
	 * panel; entries 1, 2, 7, 8 and 9 are set, and 7 to 9 share StaffStatus.
	 */
	int[] filter;
	SharedPreferences LoginPreferences;

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// Stored here because onCreateView, the adapters and NetStatus all need a Context before
		// any view exists.
		ctx = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		view = inflater.inflate(R.layout.homepage, null);

		// Every new view starts on the not-completed listing, so the first request sends
		// IsCompleted=false.
		isCompleted = false;	

		// Size 10 so userTypeId values up to 9 index directly into the array.
		filter = new int[10];
		filter[1] = R.array.ClientStatus;
		filter[2] = R.array.AppraiserStatus;
		filter[7] = R.array.StaffStatus;
		filter[8] = R.array.StaffStatus;
		filter[9] = R.array.StaffStatus;

		LoginPreferences = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		userId = LoginPreferences.getLong("ID", 0);
		// With no saved type, the user is treated as a client.
		userTypeId = LoginPreferences.getInt("UserTypeId", RensarixLibraryApplication.clientID);	
		staffUserType =  LoginPreferences.getInt("StaffTypeID", 0);
		
		// The fragment instance and these fields outlive its view. Resetting them stops a rebuilt
		// view from showing the old orders plus the reloaded ones, or reloading after the first page.
		orderDetailArrayList.clear();
		lastItemId = 0;

		// Only appraisers get the alarm that triggers GetAppraiserRequestReceiver.
		if(userTypeId == RensarixLibraryApplication.appraiserID)
			startMyNotificationReceiver();
		
		// Runs after the preferences are read, because its last step fetches orders with userId
		// and the user type.
		setUpView();

		return view;
	}

	private void setUpView() 
	{
		// The adapters are built first because their constructors need ctx and setAdapter below
		// needs them.
		ordersAdapter = new OrdersAdapter();
		notificationAdapter = new NotificationAdapter();	
		filterAdapter = new FilterAdapter();

		listview_orderStatus = (LoadMoreListView)view.findViewById(R.id.listview_orderStatus);
		listView_notification = (LoadMoreListView)view.findViewById(R.id.listView_notification);
		listView_filter = (ListView)view.findViewById(R.id.listView_filter);
		layout_notification = (LinearLayout)view.findViewById(R.id.layout_notification);
		layout_filter = (LinearLayout)view.findViewById(R.id.layout_filter);
		searchKey = (EditText)view.findViewById(R.id.searchKey);
		doSearchNow = (ImageView)view.findViewById(R.id.doSearchNow);
		closeButton = (ImageView)view.findViewById(R.id.closeButton);

		textView_clearNotification = (TextView)view.findViewById(R.id.textView_clearNotification);

		btn_notification = (Button)view.findViewById(R.id.btn_notification);
		btn_badge = (Button)view.findViewById(R.id.btn_badge);
		btn_completed = (Button)view.findViewById(R.id.btn_completed);
		btn_all = (Button)view.findViewById(R.id.btn_all);

		// Shows whatever nCount holds before any fetch: 0 on a new fragment, or the last count if
		// the instance is reused.
		btn_badge.setText("" + nCount);

		listview_orderStatus.setAdapter(ordersAdapter);
		listView_notification.setAdapter(notificationAdapter);

		listview_orderStatus.setOnLoadMoreListener(new OnLoadMoreListener() 
		{
			@Override
			public void onLoadMore() 
			{
				System.err.println("More : " + isMore);
				if(NetStatus())
				{
					// Fetch only while the last page said more orders remain; otherwise the list
					// is told to stop asking.
					if(isMore)
					{
						// The cursor is the ID of the last shown order; for example, if the list
						// ends with order 57, the next request sends LastItemID=57.
						lastItemId = orderDetailArrayList.get(orderDetailArrayList.size()-1).OrderID;
						new ProgressClientOrderservice().execute();
					}     
					else
						listview_orderStatus.noMoreData();
				} 
			}
		});

		listView_notification.setOnLoadMoreListener(new OnLoadMoreListener() 
		{
			@Override
			public void onLoadMore() 
			{
				System.err.println("isMoreNotification : " + isMoreNotification);					

				if(NetStatus())
				{
					if(isMoreNotification)
					{
						Log.i("Notification Id in LoadMore InProgress>>> ", "" + notificationArrayListInProgress.get(notificationArrayListInProgress.size() -1).notificationID);
						// The cursor comes from the staging list, which holds the last fetched
						// page. Pages are appended in order, so its last item is also the last
						// shown notification.
						lastItemIdinNotification = notificationArrayListInProgress.get(notificationArrayListInProgress.size() -1).notificationID;
						new ProgressNotificationservice().execute();
					}     
					else
						listView_notification.noMoreData();
				}
			}
		});

		textView_clearNotification.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{		
				// Nothing happens offline; NetStatus shows its own dialog instead.
				if(NetStatus())
					new ProgressClearNotificationservice().execute();
			}
		});

		// Acts on ACTION_DOWN only and returns true for it, so one press toggles the panel exactly
		// once.
		btn_notification.setOnTouchListener(new OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{	
				boolean consumed = false;
				// Reset on every touch event, so a fetch that opens the panel always asks for the
				// first page.
				lastItemIdinNotification = 0;
				
				if(event.getAction() == MotionEvent.ACTION_DOWN) 
				{	      		
					// Stays disabled until ProgressNotificationservice re-enables it in
					// onPostExecute, or is re-enabled at once when closing. This blocks a second
					// fetch while one is running.
					btn_notification.setEnabled(false);

					if(isFilterVisible)
					{
						layout_filter.setVisibility(View.GONE);
						isFilterVisible = false;
					}

					if(isNotificationVisible)
					{
						layout_notification.setVisibility(View.GONE);
						isNotificationVisible = false;
						btn_notification.setEnabled(true);
					}
					else
					{
						// Emptied before the fetch, so the first page replaces the old contents
						// instead of being appended to them.
						notificationArrayList.clear();							
						notificationAdapter.notifyDataSetChanged();
						new ProgressNotificationservice().execute();									
						layout_notification.setVisibility(View.VISIBLE);
						isNotificationVisible = true;
					}

					consumed = true;
				} 
				return consumed;
			}
		});

		// Switches to completed orders. The search text and filter are cleared, so the completed
		// list starts unfiltered from its first page.
		btn_completed.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				orderDetailArrayList.clear();
				ordersAdapter.notifyDataSetChanged();
				isCompleted = true;

				// Uses getActivity() and getView(), so it needs the fragment attached with its
				// view created.
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

				filterStr = "";
				searchKey.setText("");
				lastItemId = 0;
				// Only the button for the other mode stays visible, so each click always switches
				// mode.
				btn_all.setVisibility(View.VISIBLE);
				btn_completed.setVisibility(View.GONE);
				new ProgressClientOrderservice().execute();
			}
		});

		// Back to the not-completed listing, with the same reset as the completed button but
		// without hiding the keyboard.
		btn_all.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				orderDetailArrayList.clear();
				ordersAdapter.notifyDataSetChanged();
				isCompleted = false;
				filterStr = "";
				searchKey.setText("");
				lastItemId = 0;
				btn_all.setVisibility(View.GONE);
				btn_completed.setVisibility(View.VISIBLE);
				new ProgressClientOrderservice().execute();
			}
		});


		// Toggles the filter panel and closes the notification panel first, so at most one panel
		// is open after a click.
		btn_filter = (Button)view.findViewById(R.id.btn_filter);
		btn_filter.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				if(isNotificationVisible)
				{
					layout_notification.setVisibility(View.GONE);
					isNotificationVisible = false;
					btn_notification.setEnabled(true);
				}

				if(isFilterVisible)
				{
					layout_filter.setVisibility(View.GONE);
					isFilterVisible = false;
				}
				else
				{					
					layout_filter.setVisibility(View.VISIBLE);
					isFilterVisible = true;
				}
				// The adapter is set again on every click, which rebuilds the rows from the filter
				// array for the current user type.
				listView_filter.setAdapter(filterAdapter);				
			}
		});

		// Enter reloads with the typed search text. filterStr is cleared, so a search replaces any
		// chosen filter instead of combining with it.
		searchKey.setOnKeyListener(new OnKeyListener() 
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				boolean consumed = false;
				
				if(event.getAction() == KeyEvent.ACTION_DOWN) 
				{
					if(keyCode==KeyEvent.KEYCODE_ENTER) 
					{
						orderDetailArrayList.clear();
						ordersAdapter.notifyDataSetChanged();
						filterStr = "";
						lastItemId = 0;
						new ProgressClientOrderservice().execute();
						consumed = true;
					}
				}
				return consumed;
			}
		});

		// Same reload as pressing Enter, and the keyboard is hidden first.
		doSearchNow.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(doSearchNow.getWindowToken(), 0);
				orderDetailArrayList.clear();
				ordersAdapter.notifyDataSetChanged();
				filterStr = "";
				lastItemId = 0;
				new ProgressClientOrderservice().execute();
			}
		});

		// Empties the search box and reloads, which brings back the unfiltered first page.
		closeButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(doSearchNow.getWindowToken(), 0);
				orderDetailArrayList.clear();
				ordersAdapter.notifyDataSetChanged();
				filterStr = "";
				searchKey.setText("");
				lastItemId = 0;
				new ProgressClientOrderservice().execute();
			}
		});

		// First load happens only when the network check passes.
		if(NetStatus())
			new ProgressClientOrderservice().execute();
	}

	/**
	 * Row view holder stored as the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class Rensarix
	{
		TextView txtview_loanOrder;
		TextView txtview_Order;
		TextView txtview_status;
		TextView txtview_name;
		TextView txtview_address;
		TextView txtview_cityState;
		LinearLayout layout_order;
		LinearLayout layout_dueDate;
		TextView txtview_loadMore;
		TextView txtview_month;
		TextView txtview_dueDate;
	}

	/**
	 * Backs listview_orderStatus with orderDetailArrayList and recycles rows through the Rensarix
	 * holder.
	 */
	public class OrdersAdapter extends BaseAdapter 
	{		
		LayoutInflater inflater = null;

		public OrdersAdapter()
		{
			inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		}

		@Override
		public int getCount() 
		{
			return orderDetailArrayList.size();
		}

		@Override
		public OrderDetails getItem(int position) 
		{
			return orderDetailArrayList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}
		
		private int selectedPos = -1;
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			OrderDetails orderDetails = getItem(position);
			final Rensarix rensarix;

			// A new row is inflated and its views cached once; a recycled row reuses the holder
			// from its tag.
			if (convertView == null) 
			{
				rensarix = new Rensarix();       
				convertView = inflater.inflate(R.layout.home_orderstatus_listitem, null);	

				rensarix.txtview_loanOrder = (TextView)convertView.findViewById(R.id.txtview_loanOrder);	
				rensarix.txtview_status = (TextView)convertView.findViewById(R.id.txtview_status);	
				rensarix.txtview_name = (TextView)convertView.findViewById(R.id.txtview_name);	       
				rensarix.txtview_address = (TextView)convertView.findViewById(R.id.txtview_address);	
				rensarix.layout_order = (LinearLayout)convertView.findViewById(R.id.layout_order);	
				rensarix.txtview_loadMore = (TextView)convertView.findViewById(R.id.txtview_loadMore);
				rensarix.txtview_month = (TextView)convertView.findViewById(R.id.txtview_month);
				rensarix.txtview_dueDate = (TextView)convertView.findViewById(R.id.txtview_dueDate);
				rensarix.txtview_Order = (TextView)convertView.findViewById(R.id.txtview_Order);
				rensarix.txtview_cityState = (TextView)convertView.findViewById(R.id.txtview_cityState);
				rensarix.layout_dueDate = (LinearLayout)convertView.findViewById(R.id.layout_dueDate);

				convertView.setTag(rensarix);

			} 
			else 
			{
				rensarix = (Rensarix) convertView.getTag();
			}
			
			try 
			{
				rensarix.txtview_loanOrder.setText("Loan No:" + orderDetails.LoanNo);        
				rensarix.txtview_Order.setText("Order No:" + orderDetails.OrderNo);
				rensarix.txtview_status.setText(orderDetails.Status); 
				rensarix.txtview_name.setText(orderDetails.BorrowerName);
				rensarix.txtview_address.setText(orderDetails.PropertyAddress);
				rensarix.txtview_cityState.setText(orderDetails.cityState);
				
				// Orders with a blank creation date hide the whole due-date block.
				if(orderDetails.DateOfCreation.trim().length()==0)
				{
					rensarix.layout_dueDate.setVisibility(View.GONE);
					rensarix.layout_dueDate.setTag(null);
					
				}
				else
				{
					rensarix.layout_dueDate.setTag(position);
					if(rensarix.layout_dueDate.getTag() != null)
					{
						rensarix.layout_dueDate.setVisibility(View.VISIBLE);
						System.err.println("Date : " + orderDetails.DateOfCreation);
						
						// The formatted date is split on whitespace and expected to give at least
						// three tokens, read in order as month, day and year.
						String myFormattedDate = RensarixLibraryApplication.dateFormatting(orderDetails.DateOfCreation.trim());
						
						StringTokenizer st = new StringTokenizer(myFormattedDate);
						String month = st.nextToken().trim();
						String day = st.nextToken().trim();
						String year = st.nextToken().trim();
						
						System.err.println("MyFormattedDate : " + month + " " + day + "," + year);
						
						rensarix.txtview_month.setText(month);
						rensarix.txtview_dueDate.setText(day + "\nDate Due");
					}
				}
			
				// The listener is set again on every bind, so a recycled row opens the order now
				// at its position, not the one it first showed.
				rensarix.layout_order.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{			
						// Reads the order at click time. The details fragment replaces
						// phone_container and joins the back stack, so Back returns to this list.
						OrderDetails orderDetails = getItem(position);
						
						ClientOrderDetails orderDetailsFrag = new ClientOrderDetails();
						Bundle data = new Bundle();
						data.putLong("OrderID", orderDetails.OrderID);          
						orderDetailsFrag.setArguments(data);
						FragmentTransaction changeTrans = getFragmentManager().beginTransaction();
						changeTrans.replace(R.id.phone_container, orderDetailsFrag);
						changeTrans.addToBackStack(null);
						changeTrans.commit();

					}
				});
		
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			}

			return convertView;	 		 
		}
	}


	/**
	 * Backs the notification panel. A new row is inflated on every call; unread styling is set but
	 * read rows never reset it, so reusing rows would carry stale colours.
	 */
	public class NotificationAdapter extends BaseAdapter 
	{		
		LayoutInflater inflater = null;

		public NotificationAdapter()
		{
			inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		}

		@Override
		public int getCount() 
		{
			return notificationArrayList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return 0;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			try 
			{
				convertView = inflater.inflate(R.layout.notification_listitem, null);

				TextView textView_notification = (TextView)convertView.findViewById(R.id.textView_notification);	        
				textView_notification.setText(notificationArrayList.get(position).message);	

				// Unread notifications get the colour and bullet for the user's role; read ones
				// keep the layout defaults.
				if(!notificationArrayList.get(position).isRead)
				{
					if(userTypeId == RensarixLibraryApplication.clientID)
					{
						textView_notification.setTextColor(getResources().getColor(R.color.clientGreen));
						textView_notification.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bullet_green), null, null, null);
					}
					else if(userTypeId == RensarixLibraryApplication.staffID)
					{
						textView_notification.setTextColor(getResources().getColor(R.color.staffGreen));
						textView_notification.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bullet_staff_green), null, null, null);
					}
					else if(userTypeId == RensarixLibraryApplication.appraiserID)
					{
						textView_notification.setTextColor(getResources().getColor(R.color.appraiserOrange));
						textView_notification.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bullet_orange), null, null, null);
					}	
				}

				LinearLayout layout_notificationList = (LinearLayout)convertView.findViewById(R.id.layout_notificationList);	        
				// Closes the panel and routes by notificationType, ignoring case. Order opens the
				// order; Message opens the tab activity for the user's role; Request branches on
				// isAccepted. Other types only close the panel.
				layout_notificationList.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						isNotificationVisible = false;
						layout_notification.setVisibility(View.GONE);

						NotificationDetails notificationDetail = notificationArrayList.get(position);

						if(notificationDetail.notificationType.equalsIgnoreCase("Order"))
						{
							ClientOrderDetails clientOrderDetails = new ClientOrderDetails();
							Bundle bundle = new Bundle();
							bundle.putLong("OrderID", notificationDetail.orderID);
							clientOrderDetails.setArguments(bundle);           
							FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
							fragmentTransaction.replace(R.id.phone_container, clientOrderDetails);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.commit();
						}
						else if(notificationDetail.notificationType.equalsIgnoreCase("Message") && userTypeId == RensarixLibraryApplication.clientID)
						{
							Intent intent = new Intent(ctx, com.rensarix.ClientTabActivity.class);
							// The message id reaches the next activity through a static field on
							// RensarixLibraryApplication, not through intent extras.
							RensarixLibraryApplication.notificationMessageId = notificationDetail.messageID;	
							startActivity(intent);	
							ClientTabActivity.isFirst = false;
						}
						else if(notificationDetail.notificationType.equalsIgnoreCase("Message") && userTypeId == RensarixLibraryApplication.staffID)
						{
							Intent intent = new Intent(ctx, com.rensarix.StaffTabActivity.class);
							RensarixLibraryApplication.notificationMessageId = notificationDetail.messageID;	
							startActivity(intent);	
							StaffTabActivity.isStaffFirst = false;
						}
						else if(notificationDetail.notificationType.equalsIgnoreCase("Message") && userTypeId == RensarixLibraryApplication.appraiserID)
						{
							Intent intent = new Intent(ctx, com.rensarix.AppraiserBadgeTabActivity.class);
							RensarixLibraryApplication.notificationMessageId = notificationDetail.messageID;	
							startActivity(intent);	
							AppraiserBadgeTabActivity.isAppraiserFirst = false;
						}
						else if(notificationDetail.notificationType.equalsIgnoreCase("Request"))
						{
							// Request notifications: 0 opens the accept/decline screen, 1 opens
							// the order, and 2 shows a dialog instead of navigating.
							if(notificationDetail.isAccepted == 0)
							{
								AcceptDeclineDetail acceptDeclineDetail = new AcceptDeclineDetail();
								Bundle bundle = new Bundle();
								bundle.putLong("OrderID", notificationDetail.orderID);
								acceptDeclineDetail.setArguments(bundle);          
								FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
								fragmentTransaction.replace(R.id.phone_container, acceptDeclineDetail);
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.commit();
							}
							else if(notificationDetail.isAccepted == 1)
							{
								ClientOrderDetails clientOrderDetail = new ClientOrderDetails();
								Bundle bundle = new Bundle();
								bundle.putLong("OrderID", notificationDetail.orderID);
								clientOrderDetail.setArguments(bundle);          
								FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
								fragmentTransaction.replace(R.id.phone_container, clientOrderDetail);
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.commit();
							}
							else if(notificationDetail.isAccepted == 2)
							{
								AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "You are not supposed to view, there was been declined.");
								builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) 
									{	

									}
								});	

								AlertDialog alert = builder.create();
								alert.show();
							}
						}
					}	
				});	
			} 
			catch (IndexOutOfBoundsException ex) 
			{
				ex.printStackTrace();
			}
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			}

			return convertView;	 		 
		}
	}

	/**
	 * Fetches one page of orders behind a modal dialog and appends it to the shown list on
	 * success.
	 */
	class ProgressClientOrderservice extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;
		/**
		 * Stays 0 if the request throws IOException, and onPostExecute then leaves the list
		 * unchanged and shows no alert.
		 */
		int response;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			pd = ProgressDialog.show(ctx, "", "Collecting orders...", true);			
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);

			// All result handling depends on the dialog still showing.
			if(pd.isShowing())
			{
				pd.dismiss();	
				Log.i("Response in Progress", "" + response);

				if(response == 1)
				{
					// Appends, so a fresh listing needs the list cleared beforehand, which every
					// caller that resets lastItemId does.
					orderDetailArrayList.addAll(orderDetailArrayListInProgress);
					btn_badge.setText("" + nCount);
					ordersAdapter.notifyDataSetChanged();
				}
				else if(response == -2)
				{
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) 
						{	

						}
					});	

					AlertDialog alert = builder.create();
					alert.show();
				}
				// Called for every outcome, so the list can ask for more again after a failed
				// page.
				listview_orderStatus.onLoadMoreComplete();
			}
		}
		@Override
		protected Void doInBackground(Void... params) 
		{			
			try 
			{
				response = callClientOrdersService();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			return null;
		}				
	}

	/**
	 * Fetches one page of notifications and appends copies of the staged items to the shown list.
	 */
	class ProgressNotificationservice extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;
		/**
		 * Starts at -1, so an IOException leaves a non-zero code and the server-problem alert is
		 * shown.
		 */
		int response = -1;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			pd = ProgressDialog.show(ctx, "", "Collecting Notifications...", true);			
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);

			if(pd.isShowing())
			{
				pd.dismiss();	
				Log.i("Response in Progress", "" + response);
				System.out.println("Response : " + response);
				System.out.println("List Size  : " + notificationArrayList.size());

				if(response == 1)
				{
					// Each staged item is copied field by field into a new NotificationDetails
					// before it joins the shown list.
					for(int j=0;j<notificationArrayListInProgress.size();j++)
					{	
						NotificationDetails notificationDetails = new NotificationDetails();

						notificationDetails.notificationType = notificationArrayListInProgress.get(j).notificationType;
						notificationDetails.notificationID = notificationArrayListInProgress.get(j).notificationID;
						notificationDetails.isRead = notificationArrayListInProgress.get(j).isRead;
						notificationDetails.message = notificationArrayListInProgress.get(j).message;
						notificationDetails.orderID = notificationArrayListInProgress.get(j).orderID;
						notificationDetails.messageID = notificationArrayListInProgress.get(j).messageID;
						notificationDetails.isAccepted = notificationArrayListInProgress.get(j).isAccepted;
						
						notificationArrayList.add(notificationDetails);
					}
					
					notificationAdapter.notifyDataSetChanged();
					listView_notification.onLoadMoreComplete();
				}
				else if(response !=0)
				{
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) 
						{	

						}
					});	

					AlertDialog alert = builder.create();
					alert.show();
				}
				// Re-enabled whatever the outcome, ending the lock set in the button's touch
				// handler.
				btn_notification.setEnabled(true);
			}
		}
		@Override
		protected Void doInBackground(Void... params) 
		{			
			try 
			{
				response = callNotificationService();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			return null;
		}				
	}

	/**
	 * Asks the server to clear the user's notifications; on success it empties both notification
	 * lists and sets the badge to 0.
	 */
	class ProgressClearNotificationservice extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;
		int response = -1;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			pd = ProgressDialog.show(ctx, "", "Clearing Notifications...", true);			
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);

			if(pd.isShowing())
			{
				pd.dismiss();	
				Log.i("Response in Progress", "" + response);

				if(response == 1)
				{
					notificationArrayList.clear();
					notificationArrayListInProgress.clear();
					notificationAdapter.notifyDataSetChanged();
					btn_badge.setText("0");
				}
				else if(response !=0)
				{
					AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) 
						{	

						}
					});	

					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
		@Override
		protected Void doInBackground(Void... params) 
		{			
			try 
			{
				response = callClearNotificationService();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			return null;
		}				
	}

	/**
	 * Runs on the AsyncTask background thread and parses the page into orderDetailArrayListInProgress.
	 * To start a fresh listing, callers clear the list and set lastItemId to 0 first. Staff users
	 * (type 7) send their staff type as UserType.
	 */
	public int callClientOrdersService() throws IOException
	{			
		// A new pair list is built on every call, so parameters from an earlier request are never
		// resent.
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserID", "" + userId));
		nameValuePairs.add(new BasicNameValuePair("LastItemID", "" + lastItemId));
		if(userTypeId == RensarixLibraryApplication.staffID)
			nameValuePairs.add(new BasicNameValuePair("UserType", "" + staffUserType));
		else
			nameValuePairs.add(new BasicNameValuePair("UserType", "" + userTypeId));

		nameValuePairs.add(new BasicNameValuePair("Stext", searchKey.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("FText", filterStr));
		// Sent as the text "true" or "false".
		nameValuePairs.add(new BasicNameValuePair("IsCompleted", "" + isCompleted));

		Log.i("UserID ===> ", "" + userId);
		Log.i("LastItemID ===> ", "" + lastItemId);
		if(userTypeId == RensarixLibraryApplication.staffID)
			Log.i("UserType ===> ", "" + staffUserType);
		else
			Log.i("UserType ===> ", "" + userTypeId);
		Log.i("Stext ===> ", searchKey.getText().toString().trim());
		Log.i("FText ===> ", filterStr);
		System.out.println("Load More USID : " + userId);
		System.out.println("Load More PageNo : " + lastItemId);
		System.out.println("Load More UserType : " + userTypeId);
		System.out.println("Load More FText : " + filterStr);

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL+"/"+RensarixLibraryApplication.GetOrderListMethod, nameValuePairs);		
		Log.i("ClientOrder Details Response ===> ", result);

		// JSONParser reports failure with these marker strings. The marker is shown as a toast on
		// the UI thread, and parsing still runs afterwards.
		if(result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM))
		{
			((Activity) ctx).runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});	
		}

		try 
		{	
			JSONObject js = new JSONObject(result);
			// Orders are read only when IntResult is 1. Any other code is returned as-is, and
			// onPostExecute shows an alert only for -2.
			valid = js.getInt("IntResult");

			if(valid == 1)
			{	
				isMore = js.getBoolean("ISMORE");
				nCount = js.getInt("NCount");

				JSONArray jsArray = js.getJSONArray("ObjLstOrderDetails");
				// Cleared only after a successful reply, so the staging list holds just this page.
				orderDetailArrayListInProgress.clear();

				for(int j=0;j<jsArray.length();j++)
				{	
					OrderDetails orderDetail = new OrderDetails();

					JSONObject c = jsArray.getJSONObject(j);      
					orderDetail.OrderID = c.getLong("OrderID");
					orderDetail.LoanNo = c.getString("LN");
					orderDetail.OrderNo = c.getString("ODNO");
					orderDetail.DateOfCreation =  c.getString("DOC");
					orderDetail.BorrowerName = c.getString("BNM");
					orderDetail.Status = c.getString("STS");
					orderDetail.PropertyAddress = c.getString("PADD");
					orderDetail.cityState = c.getString("CState");
			
					Log.i("Loan No.", "" + orderDetail.LoanNo);
					Log.i("Order No.", "" + orderDetail.OrderNo);
					Log.i("DateOfCreation", "" + orderDetail.DateOfCreation);
					Log.i("BorrowerName", "" + orderDetail.BorrowerName);
					Log.i("Status", "" + orderDetail.Status);
					Log.i("PropertyAddress", "" + orderDetail.PropertyAddress);
					Log.i("City", "" + orderDetail.cityState);
					Log.i("State", "" + orderDetail.state);
	
					orderDetailArrayListInProgress.add(orderDetail);
				}	
			}			
		} 
		catch (JSONException e) 
		{
			// Any JSON error, including a missing key, gives -2. onPostExecute adds the page to the
			// list on the UI thread, and only on success.
			valid = -2;
			e.printStackTrace();
		}

		return valid;        
	}


	public int callClearNotificationService() throws IOException
	{			
		// The user type goes out under the key UserTypeID here, not UserType as in the other two
		// requests.
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserID", "" + userId));
		
		if(userTypeId == RensarixLibraryApplication.staffID)
			nameValuePairs.add(new BasicNameValuePair("UserTypeID", "" + staffUserType));
		else
			nameValuePairs.add(new BasicNameValuePair("UserTypeID", "" + userTypeId));

		Log.i("UserID ===> ", "" + userId);
		if(userTypeId == RensarixLibraryApplication.staffID)
			Log.i("UserType ===> ", "" + staffUserType);
		else
			Log.i("UserType ===> ", "" + userTypeId);
			
		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL+"/"+RensarixLibraryApplication.ClearNotifications, nameValuePairs);		
		Log.i("ClearNotifications Response ===> ", result);

		if(result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM))
		{
			((Activity) ctx).runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});	
		}

		try 
		{	
			JSONObject js = new JSONObject(result);
			// This reply's status is under "Result", not "IntResult".
			valid = js.getInt("Result");		
		} 
		catch (JSONException e) 
		{
			valid = -2;
			e.printStackTrace();
		}

		return valid;        
	}

	/**
	 * Synchronized on this fragment, so overlapping notification fetches run their request and
	 * parsing one after another.
	 */
	public synchronized int callNotificationService() throws IOException
	{			
		nameValuePairs = new ArrayList<NameValuePair>();
		
		if(userTypeId == RensarixLibraryApplication.staffID)
		{
			nameValuePairs.add(new BasicNameValuePair("UserType", "" + staffUserType));
			nameValuePairs.add(new BasicNameValuePair("UID", "" + userId));
			nameValuePairs.add(new BasicNameValuePair("LSTITEMID", "" + lastItemIdinNotification));
			Log.i("UserType stafffff ===> ", "" + staffUserType);
		}
		else
		{
			nameValuePairs.add(new BasicNameValuePair("UserType", "" + userTypeId));
			nameValuePairs.add(new BasicNameValuePair("UID", "" + userId));
			nameValuePairs.add(new BasicNameValuePair("LSTITEMID", "" + lastItemIdinNotification));
			Log.i("UserType cvcv ===> ", "" + userTypeId);
		}
		
		Log.i("UserType in Notification===> ", "" + userTypeId);
		Log.i("UID in Notification===> ", "" + userId);
		Log.i("LSTITEMID in Notification===> ", "" + lastItemIdinNotification);

		JSONParser jParser = new JSONParser();
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL+"/"+RensarixLibraryApplication.GetNotificationsMethod, nameValuePairs);		
		Log.i("GetNotificationsMethod Response ===> ", result);

		if(result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM))
		{
			((Activity) ctx).runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				}
			});	
		}

		try 
		{	
			JSONObject js = new JSONObject(result);
			valid = js.getInt("Result");
			
			if(valid == 1)
			{
				// The flag and the list are read only when Result is 1; the staging list is
				// cleared just before being refilled.
				isMoreNotification = js.getBoolean("IsMore");
			
				JSONArray jsArray = js.getJSONArray("objLstNotifications");
				notificationArrayListInProgress.clear();
				
				for(int j=0;j<jsArray.length();j++)
				{	
					NotificationDetails notificationDetails = new NotificationDetails();

					JSONObject c = jsArray.getJSONObject(j);

					notificationDetails.notificationType = c.getString("NotificationType");
					notificationDetails.notificationID = c.getLong("NOTID");
					notificationDetails.isRead = c.getBoolean("IsRead");
					notificationDetails.message = c.getString("NOTMSG");
					notificationDetails.orderID = c.getLong("OID");
				
					notificationDetails.messageID = c.getLong("MID");
					notificationDetails.isAccepted = c.getInt("IsAccepted");
					
					Log.i("notificationType", "" + notificationDetails.notificationType);
					Log.i("notificationID", "" + notificationDetails.notificationID);
					Log.i("isRead", "" + notificationDetails.isRead);
					Log.i("message", "" + notificationDetails.message);
					Log.i("orderID", "" + notificationDetails.orderID);
					Log.i("messageID", "" + notificationDetails.messageID);
					Log.i("IsAccepted", "" + notificationDetails.isAccepted);
					
					notificationArrayListInProgress.add(notificationDetails);
				}
				
			}	
		} 
		catch (JSONException e) 
		{
			valid = -2;
			e.printStackTrace();
		}
		catch(Exception ex)
		{
			valid = -2;
			ex.printStackTrace();
		}

		return valid;        
	}

	/**
	 * One notification row. isAccepted is read as 0, 1 or 2 by the panel's click handler, and
	 * messageID is used only for Message notifications.
	 */
	public class NotificationDetails
	{
		public String notificationType;
		public long notificationID;
		public boolean isRead;
		public String message;
		public long orderID;
		public long messageID;
		public int isAccepted;
	}

	/**
	 * Returns true only when there is an active network that is both available and connected.
	 * Otherwise it shows a dialog whose OK opens the airplane-mode settings, and returns false. It
	 * builds a dialog, so it must run on the UI thread.
	 */
	public boolean NetStatus()
	{
		boolean net = false;
		ConnectivityManager cm =(ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		if((cm.getActiveNetworkInfo()==null) || !(cm.getActiveNetworkInfo().isAvailable()) || !(cm.getActiveNetworkInfo().isConnected()))
		{	
			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "No Network Connection Found.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS),0);
				}
			});

			AlertDialog alert = builder.create();
			alert.show();		

		}
		else
			net=true;
		cm = null;
		return net;
	}

	/**
	 * Lists the status names from filter[userTypeId]; clicking one closes the panel and reloads
	 * the first page filtered by that name.
	 */
	public class FilterAdapter extends BaseAdapter 
	{		
		LayoutInflater inflater = null;

		public FilterAdapter()
		{
			inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		}

		@Override
		public int getCount() 
		{
			return getResources().getStringArray(filter[userTypeId]).length;
		}

		@Override
		public Object getItem(int position) 
		{
			return 0;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// A new row is inflated on every call; each row only shows its label and sets a click
			// listener, so nothing carries over.
			convertView = inflater.inflate(R.layout.filter_listitem, null);
			TextView textView_filter = (TextView) convertView.findViewById(R.id.textView_filter);
			textView_filter.setText(getResources().getStringArray(filter[userTypeId])[position]);

			LinearLayout layout_filterList = (LinearLayout)convertView.findViewById(R.id.layout_filterList);	        
			layout_filterList.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{	
					isFilterVisible = false;
					layout_filter.setVisibility(View.GONE);
					
					filterStr = getResources().getStringArray(filter[userTypeId])[position];
					
					// The "None" entry is mapped to an empty filter, which means no status filter
					// is sent.
					if(filterStr.equalsIgnoreCase("None"))
						filterStr = "";
					
					Log.i("Filter String", filterStr);
					
					orderDetailArrayList.clear();
					ordersAdapter.notifyDataSetChanged();
					lastItemId = 0;
					// Unlike the search controls, a filter pick checks the network before
					// fetching.
					if(NetStatus())
						new ProgressClientOrderservice().execute();
				}

			});	

			return convertView;	 		 
		}

	}
	
	/**
	 * Schedules a one-shot RTC_WAKEUP broadcast to GetAppraiserRequestReceiver two seconds from
	 * now.
	 */
	private void startMyNotificationReceiver() 
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, 2);
	 
		Intent intent1 = new Intent(ctx,GetAppraiserRequestReceiver.class);
		// Fixed request code with FLAG_UPDATE_CURRENT: each call reuses the same PendingIntent, so
		// AlarmManager.set replaces the pending alarm instead of adding another.
		PendingIntent sender = PendingIntent.getBroadcast(ctx, 12345, intent1,PendingIntent.FLAG_UPDATE_CURRENT);
	 
		AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
	 
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	}

}
