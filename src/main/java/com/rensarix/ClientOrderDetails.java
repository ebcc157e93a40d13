/*
 * Shows the details of one order and lets the user act on them. onAttach reads the logged-in
 * user's ID and type from the "LoginUser" preferences. onCreateView reads the order ID from the
 * arguments, and setUpView finds the views, wires the click handlers and, when the device is
 * online, starts ProgressClientOrderservice. Its background step calls callClientOrdersService,
 * which posts the user, order and type IDs to the order-details service and parses the JSON reply
 * into orderDetailsParcel and staffList. Back on the UI thread, a result of 1 leads to
 * bindDetails, which fills the views. Any other result shows an error alert that leaves the
 * screen.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;
import com.rensarix.parcels.OrderDetailsParcel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientOrderDetails extends Fragment {
	/**
	 * Set in onAttach and used for dialogs, toasts and the system services, including from the
	 * background task, so onAttach must run before any of those.
	 */
	Context context;
	private List<NameValuePair> nameValuePairs;
	/**
	 * Raw reply text of the last fetch. It is a field so that the Runnable posted from the
	 * background thread can show it in a toast.
	 */
	private String result;
	TextView textView_status, textView_order, textView_loan, textView_clientCompanyName, textView_clientCompanyAddress,
			textView_clientNameInProperty, textView_propertyAddress, textView_clientPhone, textView_clientEmail,
			textView_clientOrderedName, textView_AppraiserAssigned, textView_open, txtview_deliveredDayYear,
			txtview_deliveredMonth, txtview_dueDayYear, txtview_dueMonth;
	OrderDetailsParcel orderDetailsParcel;
	/**
	 * Maps a 1-based month number from the order and due dates to its short name; index 0 is
	 * "Jan".
	 */
	String[] months;
	/**
	 * orderId comes from the fragment arguments in onCreateView. userId comes from preferences and
	 * defaults to 0 when no "ID" is stored.
	 */
	long orderId, userId;
	/**
	 * Defaults to clientID when the preferences hold no "UserTypeId". It decides which layouts are
	 * shown and which path the status button takes.
	 */
	int userTypeId;

	SharedPreferences LoginPreferences;
	LinearLayout layout_staff_ClientOrdered, layout_staff_assigned, layout_dueDate,
			layout_dateOrdered, layout_Appraiser_Assigned;
	LinearLayout staffAssignedLayout;
	private String AttachedImagePath = "";
	/**
	 * Holds the "Result" code of the last response, or -2 when parsing failed.
	 * callClientOrdersService returns it.
	 */
	private int validInt;
	private String valid = "";
	/**
	 * Filled by callClientOrdersService on the background thread and read by AddStaff on the UI
	 * thread after the task finishes. It is cleared at the start of each fetch so that names do
	 * not pile up.
	 */
	ArrayList<StaffDetail> staffList = new ArrayList<StaffDetail>();
	/**
	 * Root view kept by onCreateView so that setUpView can look up child views.
	 */
	View view;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		months = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
		LoginPreferences = context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		userId = LoginPreferences.getLong("ID", 0);
		userTypeId = LoginPreferences.getInt("UserTypeId", RensarixLibraryApplication.clientID);

	}
	/**
	 * Runs one fetch of the order details while a blocking progress dialog is shown. The fetch
	 * runs off the UI thread, and the result is handled back on it.
	 */
	class ProgressClientOrderservice extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		/**
		 * Left at 0 when the request throws IOException, so onPostExecute then takes the failure
		 * branch.
		 */
		int response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(context, "", "Please Wait...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The result is applied only while the progress dialog is still up. If it was already
			// dismissed, nothing is bound and no alert is shown.
			if (pd.isShowing()) {
				pd.dismiss();
				// Only a result code of 1 counts as success. A parse failure (-2) and any other
				// code from the server lead to the alert.
				if (response == 1) {
					bindDetails();
				} else {
					AlertDialog.Builder builder = RensarixLibraryApplication
							.alertTitle(context, RensarixLibraryApplication.SERVERPROBLEM);
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Pressing Ok leaves this screen, because without data there is
							// nothing to show.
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
				// Runs on a worker thread, so the network call and JSON parsing do not block the
				// UI.
				response = callClientOrdersService();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the root element of
		// client_orderdetails are not applied from a container.
		View view = inflater.inflate(R.layout.client_orderdetails, null);
		// Stored before setUpView runs, because setUpView reads the field rather than this local
		// variable.
		this.view = view;
		// getArguments must not be null here. A missing "OrderID" key gives 0, which is then sent
		// to the service as the order ID.
		orderId = (getArguments().getLong("OrderID"));
		System.out.println("OrderID in clientOrder Details : " + orderId);
		Button btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		setUpView();
		return view;
	}

	private void setUpView() {
		textView_status = (TextView) view.findViewById(R.id.textView_status);
		textView_order = (TextView) view.findViewById(R.id.textView_order);
		textView_loan = (TextView) view.findViewById(R.id.textView_loan);

		textView_clientCompanyName = (TextView) view.findViewById(R.id.textView_clientCompanyName);
		textView_clientCompanyAddress = (TextView) view.findViewById(R.id.textView_clientCompanyAddress);

		txtview_deliveredMonth = (TextView) view.findViewById(R.id.txtview_deliveredMonth);
		txtview_deliveredDayYear = (TextView) view.findViewById(R.id.txtview_deliveredDayYear);
		txtview_dueMonth = (TextView) view.findViewById(R.id.txtview_dueMonth);
		txtview_dueDayYear = (TextView) view.findViewById(R.id.txtview_dueDayYear);

		textView_clientNameInProperty = (TextView) view.findViewById(R.id.textView_clientNameInProperty);
		textView_propertyAddress = (TextView) view.findViewById(R.id.textView_propertyAddress);
		textView_clientPhone = (TextView) view.findViewById(R.id.textView_clientPhone);
		textView_clientEmail = (TextView) view.findViewById(R.id.textView_clientEmail);
		textView_clientOrderedName = (TextView) view.findViewById(R.id.textView_clientOrderedName);
		textView_AppraiserAssigned = (TextView) view.findViewById(R.id.textView_AppraiserAssigned);
		staffAssignedLayout = (LinearLayout) view.findViewById(R.id.staffAssignedLayout);
		layout_staff_ClientOrdered = (LinearLayout) view.findViewById(R.id.layout_staff_ClientOrdered);
		layout_Appraiser_Assigned = (LinearLayout) view.findViewById(R.id.layout_Appraiser_Assigned);
		layout_staff_assigned = (LinearLayout) view.findViewById(R.id.layout_staff_assigned);
		layout_dueDate = (LinearLayout) view.findViewById(R.id.layout_dueDate);
		layout_dateOrdered = (LinearLayout) view.findViewById(R.id.layout_dateOrdered);
		// Staff users see who ordered and which appraiser is assigned, but not the assigned-staff
		// block. Other user types keep the visibility set in the layout.
		if (userTypeId == RensarixLibraryApplication.staffID) {
			layout_staff_ClientOrdered.setVisibility(View.VISIBLE);
			layout_Appraiser_Assigned.setVisibility(View.VISIBLE);
			layout_staff_assigned.setVisibility(View.GONE);
		}

		/* Used in status update */

		textView_open = (TextView) view.findViewById(R.id.textView_open);
		// Tapping the client company address opens a maps URL with that address as the
		// destination.
		textView_clientCompanyAddress.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// saddr is left empty so the maps view starts from the device's position, and
				// daddr is the address text as displayed, encoded for the URL.
				final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
						+ "&daddr=" + Uri.encode(textView_clientCompanyAddress.getText().toString().trim())));
				startActivity(intent);
			}
		});

		// Same maps launch as the company address, using the property address text.
		textView_propertyAddress.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
						+ "&daddr=" + Uri.encode(textView_propertyAddress.getText().toString().trim())));
				startActivity(intent);
			}
		});
		// ACTION_DIAL opens the dialer with the number filled in. It does not place the call.
		textView_clientPhone.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent dial = new Intent();
				dial.setAction("android.intent.action.DIAL");
				dial.setData(Uri.parse("tel:" + textView_clientPhone.getText().toString().trim()));
				startActivity(dial);
			}
		});
		textView_clientEmail.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");
				// Starts the mail app in a new task. "message/rfc822" is the type that decides which
				// apps the chooser offers.
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { textView_clientEmail.getText().toString().trim() });
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
		});

		// The status label doubles as the button that opens the status-update screen, passing the
		// label's current text as the current status.
		textView_open.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// orderDetailsParcel is set only after a fetch gets past the first parse step.
				// User type 2 reaches the status screen only when the order is accepted, and then
				// gets the inspection and estimated dates as well. Other user types get only the
				// order ID and status. Type 2 with an unaccepted or unloaded order does nothing.
				if (orderDetailsParcel != null && orderDetailsParcel.getIsAccept() == 1 && userTypeId == RensarixLibraryApplication.appraiserID) {
					ClientStatusUpdate clientStatusUpdate = new ClientStatusUpdate();
					Bundle bundle = new Bundle();
					bundle.putLong("OrderID", orderId);
					bundle.putString("CurrentStatus", textView_open.getText().toString().trim());
					bundle.putString("InspectionDate", orderDetailsParcel.getInspectionDate());
					bundle.putString("EstimatedDate", orderDetailsParcel.getEstimatedDate());
					clientStatusUpdate.setArguments(bundle);
					FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
					fragmentTransaction.replace(R.id.phone_container, clientStatusUpdate);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				} else if (userTypeId != RensarixLibraryApplication.appraiserID) {
					ClientStatusUpdate clientStatusUpdate = new ClientStatusUpdate();
					Bundle bundle = new Bundle();
					bundle.putLong("OrderID", orderId);
					bundle.putString("CurrentStatus", textView_open.getText().toString().trim());
					clientStatusUpdate.setArguments(bundle);
					FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
					fragmentTransaction.replace(R.id.phone_container, clientStatusUpdate);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
			}
		});

		// Opens the second details screen built from the same parcel.
		Button button_moreDetails = (Button) view.findViewById(R.id.button_moreDetails);
		button_moreDetails.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The parcel is null until a fetch has parsed, and the next screen reads it at once.
				if (orderDetailsParcel == null)
					return;
				OrderDetailsMore1 orderDetailsMore1 = new OrderDetailsMore1();
				Bundle bundle = new Bundle();
				// Passes the parcel as it stands.
				bundle.putParcelable("OrderDetailsParcel", orderDetailsParcel);
				orderDetailsMore1.setArguments(bundle);
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.phone_container, orderDetailsMore1);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});

		// When the device is offline, NetStatus shows its own alert and no fetch starts, so the
		// views keep their layout defaults.
		if (NetStatus()) {
			new ProgressClientOrderservice().execute();
		}
	}

	/**
	 * Renders the assigned staff into staffAssignedLayout as one single-line view headed by a bold
	 * "Name : ". The names are joined with commas, so staff ["A", "B"] shows as "Name : A,B". An
	 * empty list adds a "No staff assigned" line instead. Each call adds a view, and it relies on
	 * staffList being filled by a completed fetch.
	 */
	void AddStaff() {
		TextView tv[];
		int size = staffList.size();
		tv = new TextView[size + 1];
		StringBuilder staffNames = new StringBuilder();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				tv[i] = new TextView(context);
				String name = "Name : ";
				String staffName = staffList.get(i).staffName.trim();
				SpannableString ss1 = new SpannableString(name);
				ss1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss1.length(), 0);
				tv[i].append(ss1);
				tv[i].append(staffName);
				tv[i].setPadding(18, 10, 10, 0);
				tv[i].setTextColor(getResources().getColor(R.color.grey));
				tv[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.strip);
				tv[i].setCompoundDrawablePadding(10);
				tv[i].setSingleLine(true);
				tv[i].setLayoutParams(lp);

				// A comma goes in only once some non-blank text has been added. If the first name
				// trims to "", the next name is appended with no comma before it.
				if (staffNames.toString().trim().length() > 0) {
					staffNames.append(",").append(staffName);
				} else {
					staffNames.append(staffName);
				}
			}
			// tv[0] is rebuilt here as the one view that is actually added, holding the joined
			// names with deeper left padding (35 versus 18).
			tv[0] = new TextView(context);
			String name = "Name : ";
			SpannableString ss1 = new SpannableString(name);
			ss1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss1.length(), 0);
			tv[0].append(ss1);
			// Appended after the bold span, so only the "Name : " prefix is bold and the names
			// stay in normal weight.
			tv[0].append(staffNames);
			tv[0].setPadding(35, 10, 10, 0);
			tv[0].setTextColor(getResources().getColor(R.color.grey));
			tv[0].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.strip);
			tv[0].setCompoundDrawablePadding(10);
			tv[0].setSingleLine(true);
			staffAssignedLayout.addView(tv[0]);
		} else {
			tv[0] = new TextView(context);
			tv[0].setText("No staff assigned for this order");
			tv[0].setPadding(18, 10, 10, 0);
			tv[0].setTextColor(getResources().getColor(R.color.grey));
			tv[0].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.strip);
			tv[0].setCompoundDrawablePadding(10);
			tv[0].setSingleLine(true);
			staffAssignedLayout.addView(tv[0]);
		}
	}

	// Opens a chooser to pick a file to upload
	private void showFileChooser() {
		// Asks for any openable file type. The choice comes back through onActivityResult with
		// FILE_SELECT_CODE, and a device with no handler gets a toast instead of a crash.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"),
					RensarixLibraryApplication.FILE_SELECT_CODE);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("resultCode in clientOrderDetails: " + resultCode);
		// Only a successful pick for FILE_SELECT_CODE is handled. Cancelled picks and other
		// request codes are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == RensarixLibraryApplication.FILE_SELECT_CODE) {

				// Get the Uri of the selected file
				Uri uri = data.getData();

				// AttachedImagePath keeps whatever path getPath returns, whichever branch below
				// runs. The suffix check only decides whether the warning toast is shown. endsWith
				// is case-sensitive, so a name ending in ".PDF" also gets the toast.
				AttachedImagePath = RensarixLibraryApplication.getPath(context, uri);
				System.out.println(AttachedImagePath);
				if (AttachedImagePath.endsWith(".pdf")) {
					System.out.println("AttachedImagePath : " + AttachedImagePath.trim());

				} else {
					Toast.makeText(context, "Please select only PDF Files", Toast.LENGTH_LONG).show();
				}

			}
		}
	}

	/**
	 * Copies the parsed parcel into the views. It must run on the UI thread after a fetch that
	 * returned 1, because it reads orderDetailsParcel and staffList without null checks.
	 */
	private void bindDetails() {
		textView_open.setText(orderDetailsParcel.getStatus());
		textView_order.setText("" + orderDetailsParcel.getOrderNo());
		textView_loan.setText("" + orderDetailsParcel.getLoanNo());

		textView_clientCompanyName.setText(orderDetailsParcel.getClientCompanyName());
		// The client address is shown as three lines: address, city, then state and zip joined by
		// "-".
		textView_clientCompanyAddress.setText(orderDetailsParcel.getClientAddress() + "\n" + orderDetailsParcel.getClientCity()
				+ "\n" + orderDetailsParcel.getClientState() + "-" + orderDetailsParcel.getClientZipCode());
		textView_clientNameInProperty.setText(orderDetailsParcel.getBName());
		textView_propertyAddress.setText(orderDetailsParcel.getPropertyAddress());
		textView_clientPhone.setText(orderDetailsParcel.getBPhone());
		textView_clientEmail.setText(orderDetailsParcel.getBEmail());
		textView_clientOrderedName.setText("" + orderDetailsParcel.getClientOrdered());
		// An appraiser name that is blank after trimming is replaced with a fixed "not assigned"
		// message.
		if (orderDetailsParcel.getAssignedAppraiserName().trim().length() > 0) {
			textView_AppraiserAssigned.setText("" + orderDetailsParcel.getAssignedAppraiserName());
		} else {
			textView_AppraiserAssigned.setText("Appraiser not assigned for this order.");
		}

		AddStaff();

		// Expects a slash-separated date with the month first. Slashes become spaces, so the
		// tokens are month, day and year. A month token of "3" gives months[2], "Mar".
		StringTokenizer st = new StringTokenizer(orderDetailsParcel.getDateOrdered().replace("/", " ").trim());
		// A month of 0 or above 12 throws ArrayIndexOutOfBoundsException, a non-numeric month
		// throws NumberFormatException, and fewer than three tokens throw NoSuchElementException.
		String orderedMonth = months[Integer.parseInt(st.nextToken().trim()) - 1];
		String orderedDay = st.nextToken().trim();
		String orderedYear = st.nextToken().trim();
		txtview_deliveredMonth.setText(orderedMonth);
		txtview_deliveredDayYear.setText(orderedDay + "\nOrder");
		// An empty due date hides the due-date block with INVISIBLE, which keeps its space in the
		// layout. Otherwise it is parsed the same way as the order date.
		if (orderDetailsParcel.getDueDate().trim().length() == 0) {
			layout_dueDate.setVisibility(View.INVISIBLE);
		} else {
			layout_dueDate.setVisibility(View.VISIBLE);
			st = new StringTokenizer(orderDetailsParcel.getDueDate().replace("/", " ").trim());
			String dueMonth = months[Integer.parseInt(st.nextToken().trim()) - 1];
			String dueDay = st.nextToken().trim();
			String dueYear = st.nextToken().trim();
			txtview_dueMonth.setText(dueMonth);
			txtview_dueDayYear.setText(dueDay + "\nDue");
		}

	}

	/**
	 * Blocking network call, so it must run off the UI thread (it is called from doInBackground).
	 * It fills orderDetailsParcel and staffList from the reply and returns the server's "Result"
	 * code, or -2 on any JSON error. IOException from the parser propagates to the caller.
	 */
	public int callClientOrdersService() throws IOException {
		staffList.clear();
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UID", "" + userId));
		nameValuePairs.add(new BasicNameValuePair("OID", "" + orderId));
		nameValuePairs.add(new BasicNameValuePair("UserTypeID", "" + userTypeId));
		Log.i("UserID ===> ", "" + userId);
		Log.i("OrderNo ===> ", "" + orderId);
		Log.i("userTypeId ===> ", "" + userTypeId);

		JSONParser jParser = new JSONParser();
		// The endpoint is the service base URL joined with the GetOrderDetails path by "/". The
		// three IDs are posted as name-value pairs.
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/"
				+ RensarixLibraryApplication.GetOrderDetails, nameValuePairs);

		Log.i("ClientOrder Details Response ===> ", result);
		// Known failure texts are shown as a toast. Toasts must be created on the UI thread, so it
		// is posted through runOnUiThread. Parsing below still runs on the same text.
		if (result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM) || result.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM)) {
			((Activity) context).runOnUiThread(new Runnable() {

				public void run() {
					Toast.makeText(context, result, Toast.LENGTH_LONG).show();

				}
			});
		}
		try {
			JSONObject js = new JSONObject(result);
			// The code is read first, but parsing continues whatever its value, so the parcel can
			// be filled even when the task later treats the result as a failure.
			validInt = js.getInt("Result");

			// The parcel is replaced before any other field is read. A missing key further on
			// throws, leaving a partly filled but non-null parcel and a result of -2.
			orderDetailsParcel = new OrderDetailsParcel();
			orderDetailsParcel.setAssignedAppraiserName(js.getString("AssignedAppraiser").trim());
			orderDetailsParcel.setClientOrdered(js.getString("ClientOrdered").trim());
			orderDetailsParcel.setStatus(js.getString("STS").trim());
			orderDetailsParcel.setOrderNo(js.getString("ONo").trim());
			orderDetailsParcel.setLoanNo(js.getString("LN").trim());

			JSONObject ClientCompanyInfo = js.getJSONObject("ClientCompanyInfo");
			orderDetailsParcel.setClientCompanyName(ClientCompanyInfo.getString("CCompanyName").trim());
			orderDetailsParcel.setClientCompanyAddress(ClientCompanyInfo.getString("CCompanyAddress").trim());
			JSONObject PropertyInfo = js.getJSONObject("PropertyInfo");
			orderDetailsParcel.setPropertyAddress(PropertyInfo.getString("PADD").trim());
			orderDetailsParcel.setBName(PropertyInfo.getString("BNME").trim());
			orderDetailsParcel.setBPhone(PropertyInfo.getString("BPhne").trim());
			orderDetailsParcel.setBEmail(PropertyInfo.getString("BEmail").trim());
			orderDetailsParcel.setDateOrdered(PropertyInfo.getString("DtOrderd").trim());
			orderDetailsParcel.setDueDate(PropertyInfo.getString("DueDate").trim());
			orderDetailsParcel.setOccupancy(PropertyInfo.getString("Occupancy").trim());

			// Staff names arrive as one comma-separated string. StringTokenizer skips empty
			// pieces, so ",A,,B" gives two entries, and an empty string gives none. The tokens are
			// not trimmed here; AddStaff trims them.
			String assignedStaffs = js.getString("AssignedStaffs").trim();
			StringTokenizer staffTokenizer = new StringTokenizer(assignedStaffs, ",");
			while (staffTokenizer.hasMoreTokens()) {
				StaffDetail staffDetail = new StaffDetail();
				staffDetail.staffName = staffTokenizer.nextToken();
				// The reply carries only names, so every entry gets ID 0.
				staffDetail.staffID = 0;
				staffList.add(staffDetail);

			}

			orderDetailsParcel.setPropertyAddress(PropertyInfo.getString("PADD").trim());
			orderDetailsParcel.setBName(PropertyInfo.getString("BNME").trim());
			orderDetailsParcel.setBPhone(PropertyInfo.getString("BPhne").trim());
			orderDetailsParcel.setBEmail(PropertyInfo.getString("BEmail").trim());
			orderDetailsParcel.setDateOrdered(PropertyInfo.getString("DtOrderd").trim());
			orderDetailsParcel.setDueDate(PropertyInfo.getString("DueDate").trim());

			JSONObject ReportInfo = js.getJSONObject("ReportInfo");
			orderDetailsParcel.setPropertyType(ReportInfo.getString("PType").trim());
			orderDetailsParcel.setFormType(ReportInfo.getString("FType"));
			orderDetailsParcel.setLoanType(ReportInfo.getString("LType").trim());
			orderDetailsParcel.setIntendedUseType(ReportInfo.getString("IUType").trim());
			orderDetailsParcel.setFHA(ReportInfo.getString("FHA").trim());
			orderDetailsParcel.setVA(ReportInfo.getString("VA").trim());
			orderDetailsParcel.setFHACaseNo(ReportInfo.getString("FHACaseNo").trim());

			JSONObject OtherInfo = js.getJSONObject("OtherInfo");
			orderDetailsParcel.setCountyName(OtherInfo.getString("PCnty").trim());
			orderDetailsParcel.setSubUserName(OtherInfo.getString("SubUsers").trim());
			orderDetailsParcel.setAppraisalFee(OtherInfo.getString("AppFee").trim());

			JSONObject AdditionalInfo = js.getJSONObject("AdditionalInfo");
			orderDetailsParcel.setPaymentMethod(AdditionalInfo.getString("PaymentMethod").trim());
			orderDetailsParcel.setAgentName(AdditionalInfo.getString("AName").trim());
			orderDetailsParcel.setAgentPhone(AdditionalInfo.getString("APhne").trim());
			orderDetailsParcel.setStateLicenseNo(AdditionalInfo.getString("SLicenceNo").trim());
			orderDetailsParcel.setInspectionDate(AdditionalInfo.getString("IDate").trim());
			orderDetailsParcel.setEstimatedDate(AdditionalInfo.getString("EstETA").trim());
			orderDetailsParcel.setEffectiveDate(AdditionalInfo.getString("EffDate").trim());
			orderDetailsParcel.setDeliveryDate(AdditionalInfo.getString("DtDeliverd").trim());
			orderDetailsParcel.setAppraiserValue(AdditionalInfo.getString("AppValue").trim());

			orderDetailsParcel.setNotes(AdditionalInfo.getString("Notes").trim());

			// Read with getInt, so a missing or non-numeric "IsAccepted" also ends the parse with
			// -2. The status button checks this flag.
			orderDetailsParcel.setIsAccept(AdditionalInfo.getInt("IsAccepted"));
			orderDetailsParcel.setOrderID(orderId);

			JSONObject StaffOtherInfo = js.getJSONObject("StaffOtherInfo");
			orderDetailsParcel.setClientAddress(StaffOtherInfo.getString("ClientAddress"));
			orderDetailsParcel.setClientCity(StaffOtherInfo.getString("ClientCity"));
			orderDetailsParcel.setClientState(StaffOtherInfo.getString("ClientState"));
			orderDetailsParcel.setClientZipCode(StaffOtherInfo.getString("ClientZipCode"));
			orderDetailsParcel.setAppraiserFee(StaffOtherInfo.getString("AppraiserFees").trim());
			orderDetailsParcel.setClientID(StaffOtherInfo.getLong("ClientID"));
			orderDetailsParcel.setAppraiserID(StaffOtherInfo.getLong("AppraiserID"));

		} catch (JSONException e) {
			// Any missing key or malformed text ends up here. The caller then shows the
			// server-problem alert.
			validInt = -2;
			e.printStackTrace();
		}

		return validInt;

	}

	/**
	 * Leaves this screen the same way the back button in onCreateView does.
	 */
	public void onBackClick(View v) {
		getFragmentManager().popBackStack();
	}

	/* Check Network Connection */
	public boolean NetStatus() {
		// Returns true only when there is an active network that is both available and connected.
		// Otherwise it shows an alert and returns false.
		boolean check = true;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected())
			check = true;
		else {
			check = false;

			AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(context,
					"No Network Connection Found.");
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					// Ok opens the airplane-mode settings and also pops this fragment, so the user
					// comes back to the previous screen rather than an empty one.
					startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
					getFragmentManager().popBackStack();
				}

			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		return check;

	}

	/**
	 * One assigned staff member as parsed from the reply. Only the name is shown, by AddStaff.
	 */
	public class StaffDetail {
		public String staffName;
		public long staffID;

	}

}
