/*
 * Stand-in for the GCM client library (com.google.android.gcm, gcm.jar), which no package
 * registry serves. Written from the app's calls only: the registration id is kept locally in a
 * SharedPreferences file; nothing is sent to or delivered from a push service.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String PREFS = "com.google.android.gcm";
	static final String REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(REG_ID, "");
	}

	/**
	 * The id is made here, at once, as a random UUID; the library asks the push service and gets
	 * it later through onRegistered.
	 */
	public static void register(Context context, String... senderIds) {
		if (getRegistrationId(context).length() == 0)
			setRegistrationId(context, UUID.randomUUID().toString());
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(REG_ID, regId).commit();
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
