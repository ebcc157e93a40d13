/*
 * Stand-in for the GCM client library (com.google.android.gcm, gcm.jar), which no package
 * registry serves. Written from the app's calls only: it hands the intents delivered to the
 * app's service on to the app's onMessage; the app's registration callbacks are empty and not called.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		// Only RECEIVE reaches onMessage; unlike the library, registration intents never call
		// onRegistered or onError.
		if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
			onMessage(this, intent);
	}
}
