/*
 * Receives push messages through the GCM library and turns each payload into a status-bar
 * notification, but only when RensarixLibraryApplication.isApplicationSentToBackground reports
 * true. The constructor registers with the project ID from RensarixLibraryApplication, and the
 * registration and error callbacks do nothing. generateNotification reads the sound and vibration
 * switches from the "Settings" preferences. It always posts under ID 0, so a newer message
 * replaces the one still shown.
 */
package com.rensarix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.rensarix.core.RensarixLibraryApplication;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService{
	static int counter = 0;

	public GCMIntentService() {
		super(RensarixLibraryApplication.pushNotification_PrjId);
	}
	
	Context ctx;
	
	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(final Context context, Intent pushData) {
		Log.d("GCM", "RECIEVED A MESSAGE");
		// The text comes from the "payload" extra of the push intent.
		generateNotification(context, pushData.getStringExtra("payload"));
		String NotificationMessage = pushData.getStringExtra("payload");
		System.out.println("Notification Symbol test "+NotificationMessage );
	}

	@Override
	protected void onRegistered(Context context, String regId) {
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
	}
	
	private static boolean checkSettingsInfo(String settingType, Context ctx){
		SharedPreferences settingPreference = ctx.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		// Reads one boolean switch from the same "Settings" file that the passcode screen writes
		// to.
		return settingPreference.getBoolean(settingType, Boolean.getBoolean(""));
	}
	
	private static void generateNotification(Context context, String message) {
		if (RensarixLibraryApplication.isApplicationSentToBackground(context)) {
			
			int icon = R.drawable.rensarix_push_icon;
			long when = System.currentTimeMillis();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			System.out.println("Message ====> " + message);
			
			// Any asterisks in the payload are shown as '#'.
			if (message.contains("*")) {
				message = message.replace("*", "#");
			}
			// Shared counter in RensarixLibraryApplication, raised once per notification shown;
			// messages that arrive while the check above is false are not counted.
			RensarixLibraryApplication.msgNotificationNumber = RensarixLibraryApplication.msgNotificationNumber + 1;
			Notification notification = new Notification(icon,"Msg : " + message, when);
			
			Intent notificationIntent = new Intent(context, EmptyActivity.class);
			
			System.err.println("Play Sound : " + checkSettingsInfo("IsPlaySound", context));
			System.err.println("Play Vibrate : " + checkSettingsInfo("IsVibrate", context));
			
			// With both switches on, defaults is DEFAULT_ALL; with only one on, only that default
			// is set; with neither, defaults is left untouched.
			if (checkSettingsInfo("IsPlaySound", context) && checkSettingsInfo("IsVibrate", context)) {
				notification.defaults = Notification.DEFAULT_ALL;
			} else {
				if (checkSettingsInfo("IsPlaySound", context)) {
					notification.defaults = Notification.DEFAULT_SOUND;
				}
				if (checkSettingsInfo("IsVibrate", context)) {
					notification.defaults = Notification.DEFAULT_VIBRATE;
				}
			}
			
			String title = context.getString(R.string.app_name);
			// Tapping opens EmptyActivity; CLEAR_TOP together with SINGLE_TOP reuses an existing
			// instance at the top instead of stacking a new one.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent intent = PendingIntent.getActivity(context, 0,notificationIntent, 0);
			notification.setLatestEventInfo(context, title, message,intent);
			// Auto-cancel removes the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(0, notification);
		}
	}
	
}
