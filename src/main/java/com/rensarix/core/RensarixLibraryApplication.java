/*
 * Holds process-wide state and helpers shared by the app's screens: static constants for the web
 * service address and operation names, user-type ids and messages, plus static utilities for
 * validation, date reformatting, alert dialogs, file-path lookup and foreground checks. As the
 * Application subclass it is created before any activity, and its onCreate replaces the default
 * uncaught-exception handler for every thread. The two status maps stay null until addClientStatus
 * or addAppraiserStatus is called. All fields are plain mutable statics without locking, so every
 * thread and screen sees and can change the same values.
 */
package com.rensarix.core;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rensarix.R;
import com.rensarix.parcels.ProfileParcel;

import java.lang.Thread.UncaughtExceptionHandler;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RensarixLibraryApplication extends Application {

	public static boolean passcodeToggle;

	public static String NoAccountPhone = "5555550100";
	public static String NoAccountEmail = "contact@examplecorp.example";
	public static String RensarixSite = "www.examplecorp.example";

	public static String Vimeo = "https://vimeo.com/examplecorp";
	public static String Twitter = "https://www.twitter.com/EXAMPLECORP";
	public static String Facebook = "https://www.facebook.com/ExampleCorp";
	public static String LinkedIn = "https://www.linkedin.com/pub/examplecorp/00/000/00";
	public static String WordPress = "http://examplecorp.wordpress.com/";
	public static String GooglePlus = "https://plus.google.com/000000000000000000000";

	public static String AppName = "EXAMPLECORP";

	public static int SpinnerPos = 0;

	/**
	 * User type ids; Utils compares the stored UserTypeId with the same values 1, 2 and 7, and
	 * staffUserTypeID repeats staffID.
	 */
	public static int clientID = 1;
	public static int staffID = 7;
	public static int appraiserID = 2;
	public static int staffUserTypeID = 7;

	public static int FILE_SELECT_CODE = 1;

	public static int MyProfileCode = 11;

	public static long notificationMessageId = 0;

	public static String defaultDate = "01/01/1900";

	public static int msgNotificationNumber = 0;

	public static String pushNotification_PrjId = "YOUR_GCM_SENDER_ID";

	/**
	 * Accepts an optional +, up to two leading digits, a three-digit area code either in
	 * parentheses starting 1-9 or bare starting 2-9, then three and four digits, each group
	 * optionally split by -, space or dot. 2345678901 matches; 1345678901 fails because no split
	 * leaves a bare area code starting 2-9 followed by three and four digits.
	 */
	static String phoneValidationInternationalRegex = "^[+]?[0-9]?[1-9]?[- .]?(\\([1-9]\\d{2}\\)|[2-9]\\d{2})[- .]?\\d{3}[- .]?\\d{4}$";

	/**
	 * Static, so entries live as long as the process unless a caller clears them.
	 */
	public static ArrayList<ProfileParcel> profileParcelList = new ArrayList<ProfileParcel>();

	/************* WebService Prams ***********************/
	public static String WebServiceURL = "https://examplecorp.example/Webservice.asmx";
	public static String WebServiceURL1 = "https://examplecorp.example/Webservice.asmx";

	 public static String WebServiceURLForJson =
	 "https://examplecorp.example/Webservice";

	public static String LoginMethod = "Login";
	public static String ForgetPasswordMethod = "ForgetPassword";

	public static String GetOrderListMethod = "GetOrderList";
	public static String GetNotificationsMethod = "GetNotifications";
	public static String GetOrderDetails = "GetOrderDetails";
	public static String UpdateStatusMethod = "UpdateStatus";
	public static String GetStatusCommentsMethod = "GetStatusComments";

	public static String GetDocumentManagerMethod = "GetDocumentManager";
	public static String UploadDocumentMethod = "UploadDocument";
	public static String ClearNotifications = "ClearNotifications";

	public static String CreateOrder = "CreateOrder";

	public static String UploadCreateDocumentMethod = "UploadCreateDocuments";

	public static String DeleteCreateDocument = "DeleteCreateDocument";

	public static String GetSubUsers = "GetSubUsers";

	public static String GetAppraisalFees = "GetAppraisalFees";

	public static String EditOrder = "EditOrderDetails";

	public static String GetMessagesMethod = "GetMessages";
	public static String SendMessageMethod = "SendMessage";
	public static String DeleteMessageMethod = "DeleteMessage";
	public static String GetMessageDetail = "GetMessageDetail";

	public static String GetAllStaffs = "GetAllStaffs";
	public static String GetAllContacts = "GetAllContacts";

	public static String GetProfileMethod = "GetClientProfile";
	public static String GetEditProfileMethod = "EditClientProfile";
	public static String GetChangePasswordMethod = "ChangePassword";

	public static String GetAppraiserProfileMethod = "GetAppraiserProfile";
	public static String GetAppraiserEditProfileMethod = "EditAppraiserProfile";
	
	public static String GetStaffProfileMethod = "GetStaffProfile";
	public static String GetStaffEditProfileMethod = "EditStaffProfile";

	public static String GetOrderRequests = "GetOrderRequests";
	public static String AcceptOrDeclineOrder = "AcceptOrDeclineOrder";

	public static String UpdateInspectionDate = "UpdateInspectionDate";
	public static String UpdateETA = "UpdateETA";

	public static String GetNotesAndInstructions = "GetNotesAndInstructions";
	public static String GetLatestNotes = "GetLatestNotes";

	public static String DeleteNotes = "DeleteNotes";

	public static String SendMessageFromCMS = "SendMessageFromCMS";
	public static String SendMessageFromWeb = "SendMessageFromWeb";
	public static String SendMessageFromOrderView = "SendMessageFromOrderView";
	
	public static String LogoutStaff="LogoutStaff";
	
	public static String GetRequestCounts="GetRequestCounts";
	
	public static String UpdateSettings="UpdateSettings";
	


	/************* WebService Prams ***********************/

	public static String NETPROBLEM = "No network connection found.";
	public static String SERVERPROBLEM = "Server cannot communicate. Please check network connection and try again!";

	/**
	 * Null until addClientStatus and addAppraiserStatus run; client ids are 1-9 and appraiser ids
	 * 10-18, so the key ranges never overlap even where the text repeats.
	 */
	public static HashMap<Integer, String> clientStatus;
	static HashMap<Integer, String> appraiserStatus;

	@Override
	public void onCreate() {

		super.onCreate();

		// Installed first so a crash in any later code, on any thread, goes through this handler.
		MySafetyMethod(); // To manage the force close problem

	}

	// get actual path of images/video/audio file
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static String getPath(final Context context, final Uri uri) {

		// Content URIs are resolved by reading the MediaStore DATA column; the scheme check
		// ignores case.
		if ("content".equalsIgnoreCase(uri.getScheme())) {

			String[] projection = { MediaStore.Files.FileColumns.DATA };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection,
						null, null, null);
				// getColumnIndexOrThrow throws when the provider has no DATA column; that, and a
				// null cursor from query, land in the catch below and give null.
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
				// Only the first row is read; an empty result falls through to return null.
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				/* catch the exception on some uris */
			} finally {
				// Runs on every path, including the early return with a path.
				if (cursor != null)
					cursor.close();
			}

			return null;
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			// file URIs already carry the filesystem path.
			return uri.getPath();
		}

		// Any other scheme, such as http, gives null.
		return null;
	}

	public static boolean checkEmailFormat(String emailid) {

		Pattern pattern;
		Matcher matcher;

		String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

		// Compiled again on every call.
		pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(emailid);
		return matcher.matches();

	}

	public static String dateFormatting(String str_Date) {

		// Both formatters use the default locale and are lenient, so an out-of-range month such as
		// 13 rolls into the next year instead of failing.
		SimpleDateFormat fromUser = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat myFormat = new SimpleDateFormat("MMM dd yyyy");

		String reformattedStr = null;
		try {
			// MM/dd/yyyy text becomes an abbreviated month name, two-digit day and year separated
			// by spaces; text that doesn't parse leaves reformattedStr null, and that null is
			// returned.
			reformattedStr = myFormat.format(fromUser.parse(str_Date));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		System.out.println("Date Month :" + reformattedStr);
		return reformattedStr;

	}

	// Adding Status ID to the Status
	public static void addClientStatus() {

		// Each call builds a fresh map that replaces the earlier one, so calling it again just
		// resets the same entries.
		clientStatus = new HashMap<Integer, String>();
		clientStatus.put(1, "Refer to Comments");
		clientStatus.put(2, "Awaiting Client Info");
		clientStatus.put(3, "Awaiting Case Number");
		clientStatus.put(4, "On Hold");
		clientStatus.put(5, "Cancelled");
		clientStatus.put(6, "Off Hold");
		clientStatus.put(7, "Final Requested");
		clientStatus.put(8, "Underwriter Revisions");
		clientStatus.put(9, "Appraisal Reconsideration Request");

	}

	// Adding Status ID For Appraiser
	public static void addAppraiserStatus() {

		// Ids 10-18 follow on from the client ids; id 10 carries the same text as client id 1.
		appraiserStatus = new HashMap<Integer, String>();
		appraiserStatus.put(10, "Refer to Comments");
		appraiserStatus.put(11, "Accepted by Appraiser");
		appraiserStatus.put(12, "Accepted with Conditions");
		appraiserStatus.put(13, "Declined");
		appraiserStatus.put(14, "Left Message");
		appraiserStatus.put(15, "Scheduled");
		appraiserStatus.put(16, "Inspected");
		appraiserStatus.put(17, "In Progress");
		appraiserStatus.put(18, "Being Typed");

	}

	private void MySafetyMethod() {

		// The previous default handler isn't kept, so the platform's own crash handling never
		// runs; this handler ends the process with exit status 2.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {

				System.out.println("inside the process of handling exceptions");
				ex.printStackTrace();
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
				// Removes the notification with id 1 so it isn't left showing after the process
				// dies.
				mNotificationManager.cancel(1);
				System.runFinalization();
				System.runFinalizersOnExit(true);
				System.exit(2);
			}
		});

	}

	public static boolean checkSettingsPasscodeInfo(String key, Context ctx) {

		// Reads the private Settings preferences file, where key names the boolean flag.
		SharedPreferences settingPreference = ctx.getSharedPreferences(
				"Settings", Context.MODE_PRIVATE);

		return settingPreference.getBoolean(key, Boolean.getBoolean(""));

	}

	public static Builder alertTitle(Context ctx, String AlertString) {

		// Returned unshown so the caller can add buttons before show; the title is a white,
		// centered 20sp TextView holding AppName and the body is R.layout.viewname with
		// AlertString in its alertText view.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView tv = new TextView(ctx);

		tv.setText(AppName);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(10, 10, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		builder.setCustomTitle(tv);

		// Inflated with no parent; the dialog attaches it through setView.
		View alertView = inflater.inflate(R.layout.viewname, null);

		TextView alertText = (TextView) alertView.findViewById(R.id.alertText);

		alertText.setText(AlertString);

		builder.setView(alertView);

		return builder;

	}

	public static boolean isAppOnForeground(Context context) {
		// True only when a running process has foreground importance and a name equal to the
		// package name, so processes running under a :suffix name never match; a null list gives
		// false.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		final String packageName = context.getPackageName();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isApplicationSentToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is fetched; true when its top activity belongs to another package,
		// false when the list is empty.
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
	
	
	/*Validating International Phone No*/
	
	public static boolean isAValidInternationalPhoneNumber(String phoneNumber){
	    // Pattern.matches requires the whole string to fit, so surrounding spaces or extra text
	    // fail, and a null phoneNumber throws.
	    return Pattern.matches(phoneValidationInternationalRegex, phoneNumber);

	}
	

}
