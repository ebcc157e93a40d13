/*
 * Polls the server once a minute for the appraiser's pending request count and shows it as a tab
 * badge. Each broadcast reads the logged-in user ID from the "LoginUser" preferences, keeps the
 * broadcast open with goAsync and runs GetAppraiserRequestAsyncTask. The task fetches the count in
 * the background. On the UI thread it updates badge index 1 when the count is not negative, then
 * schedules the next alarm and finishes the pending result, so the loop continues whether or not
 * the call succeeded.
 */
package com.rensarix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;
import com.rensarix.customBadgeTab.BadgeTabManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppraiserRequestReceiver extends BroadcastReceiver {
	Context ctx;
	public static final String BROADCAST_ACTION = "com.rensarix.GetRequestCount";
	SharedPreferences LoginPreferences;
	long userId;
	static String isBlocked = "";
	static String isBanned = "";
	String accessVenueId;
	String accesscatchMeCode;
	String accessBlockedStatus;
	static String localBlockStatus = "false";
	Intent intent;
	String loginMemberId;
	PendingResult pendingResult;
	
	@Override
	public void onReceive(Context context, Intent arg1) {
		
		ctx = context;
		LoginPreferences = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		// userId is 0 when no ID is stored, and that 0 is still sent as AppraiserID.
		userId = LoginPreferences.getLong("ID", 0);
		
		System.out.println("Called GetAppraiserRequestAsynTask");
		initValues();
	}
	
	private void initValues() {
		intent = new Intent(BROADCAST_ACTION);
		// The broadcast stays open until the task has scheduled the next poll, so the process
		// is not dropped while the task runs.
		pendingResult = goAsync();
		new GetAppraiserRequestAsyncTask().execute();
	}
	
	private void startRetreiving() {
	}
	
	/**
	 * Sets a one-shot RTC_WAKEUP alarm 60 seconds from now that broadcasts to this receiver again;
	 * the fixed request code 12345 with FLAG_UPDATE_CURRENT makes each call replace the same
	 * pending alarm rather than add another.
	 */
	private void schedule() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, 60);

		Intent intent = new Intent(ctx, GetAppraiserRequestReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(ctx, 12345,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	}
	
	private String result;
	private List<NameValuePair> nameValuePairs;
	private int valid = -1;
	/**
	 * Sends UserType "2" and the AppraiserID. It returns the "Result" integer from the JSON reply,
	 * and any parse or other exception yields -2, so a negative value means there is no usable
	 * count.
	 */
	public int callGetRequestCountsService() throws IOException {
		
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserType", "2"));
		nameValuePairs.add(new BasicNameValuePair("AppraiserID", "" + userId));
		Log.i("UserType===> ", "2");
		Log.i("AppraiserID===> ", "" + userId);
		JSONParser jParser = new JSONParser();
		
		result = jParser.getJSONFromUrl(RensarixLibraryApplication.WebServiceURL + "/" + RensarixLibraryApplication.GetRequestCounts, nameValuePairs);
		Log.i("GetRequestCounts Response ===> ", result );
		
		
		try {
			valid = new JSONObject(result).getInt("Result");
		} catch (JSONException e) {
			valid=-2;
			e.printStackTrace();
		} catch (Exception e) {
			valid=-2;
			e.printStackTrace();
		}
		return valid;
	}
	
	
	public class GetAppraiserRequestAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays -2 when there is no network or an IOException occurs, so the badge is then left
		 * unchanged.
		 */
		int response = -2;

		@Override
		protected Void doInBackground(Void... params) {
			
			if (NetStatus()) {
				try {
					response = callGetRequestCountsService();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// A count of zero still updates the badge; negative values leave it as it was.
			if (response >= 0) {
				try {
					// The update is skipped when BadgeTabManager has no instance.
					if (BadgeTabManager.getInstance() != null) {
						BadgeTabManager.getInstance().setBadgeAtIndex(response, 1);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Rescheduling runs on every path and before finish, so one failed poll does not stop
			// the cycle.
			schedule();
			pendingResult.finish();
		}
		
	}
	
	/**
	 * Reports true only for an active network that is both available and connected; unlike the
	 * activity version, it shows no dialog.
	 */
	public boolean NetStatus() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if( cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected() ) {
			return true;
		} else {
			return false;
		}
	}
	
}
