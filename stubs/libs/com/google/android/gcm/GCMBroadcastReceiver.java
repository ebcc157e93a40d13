/*
 * Stand-in for the GCM client library (com.google.android.gcm, gcm.jar), which no package
 * registry serves. Written from the app's manifest only: it hands each intent that the push
 * service broadcasts on to the app's service <package>.GCMIntentService, same action and extras.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// Starts the service without the wake lock that the library's receiver holds.
		context.startService(intent);
	}
}
