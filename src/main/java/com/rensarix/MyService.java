/*
 * Tracks in the "Settings" preferences whether the app has gone to the background, under the
 * boolean key "passAppBack". Each start request registers a broadcast receiver for screen-off,
 * call and answer actions. The receiver sets the flag to true when the screen turns off or the app
 * is no longer in the foreground. Stopping the service clears the flag and unregisters the
 * receiver.
 */
package com.rensarix;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.IBinder;
import android.util.Log;

import com.rensarix.core.RensarixLibraryApplication;

import java.util.Set;

@SuppressLint("NewApi")
public class MyService extends Service {

	private static final String TAG = "MyService";
	/**
	 * Assigned in onCreate, which the system runs before onStartCommand, so the receiver and
	 * onDestroy can always use it.
	 */
	SharedPreferences settingPreference;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service; it only runs when started.
		return null;
	}

	@Override
	public void onCreate() {
		settingPreference = getSharedPreferences("Settings", MODE_PRIVATE);
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// commit writes synchronously, so the flag is false on disk before the receiver is
		// removed.
		Editor settingEditor = settingPreference.edit();
		settingEditor.putBoolean("passAppBack", false);
		settingEditor.commit();
		unregisterReceiver(mIntentReceiver);
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentFilter filter = new IntentFilter();
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_CALL);
		filter.addAction(Intent.ACTION_ANSWER);
		registerReceiver(mIntentReceiver, filter);
		// START_NOT_STICKY means the system does not restart the service after killing it, so the
		// receiver stays unregistered until the next start request.
		return START_NOT_STICKY;
	}

	// Marks the app as sent to background when the screen turns off or the app leaves the foreground
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

		Context ctx;

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Set<String> category = intent.getCategories();
			System.out.println("BroasdCastBackground Categories : " + category);
			ctx = context;

			System.out.println("Action in Receiver : " + action);
			// Screen-off sets the flag even while the app is still in the foreground.
			if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
				System.out.println("BroasdCastBackground ScreenOff");
				Editor settingEditor = settingPreference.edit();
				settingEditor.putBoolean("passAppBack", true);
				settingEditor.commit();
			} else if (!RensarixLibraryApplication.isAppOnForeground(ctx)) {
				// Any other matched action while the app is out of the foreground is treated as
				// leaving the app.
				System.out.println("BroasdCastBackground HomeScreen Press");
				Editor settingEditor = settingPreference.edit();
				settingEditor.putBoolean("passAppBack", true);
				settingEditor.commit();
			} else {
				if (action.equalsIgnoreCase(Intent.ACTION_DIAL)) {

				} else if (action.equalsIgnoreCase(Intent.ACTION_CALL)) {

				}
			}
		}

	};

}
