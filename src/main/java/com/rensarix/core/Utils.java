/*
 * Applies one of three activity themes chosen from the user type stored in the LoginUser
 * preferences, and restarts an activity so a new choice takes effect. onActivityCreateSetTheme
 * must run in onCreate before the content view is set, since requestWindowFeature and setTheme
 * only apply then; changeToTheme relaunches the same activity class so that call runs again.
 */
package com.rensarix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Window;

import com.rensarix.R;

/**
 * A utility class that helps with theme changes.
 */
public class Utils {

	/**
	 * Values equal clientID, appraiserID and staffID in RensarixLibraryApplication, so the stored
	 * user type id doubles as the theme id.
	 */
	public static final int THEME_CLIENT = 1;
	public static final int THEME_APPRAISER = 2;
	public static final int THEME_STAFF = 7;

	private static int sTheme;

	/** Changes the app theme on run time */
	public static void changeToTheme(Activity activity, int theme) {

		activity.finish();
		activity.startActivity(new Intent(activity, activity.getClass()));
	}

	/** Set the theme of the activity, according to the configuration. */
	public static void onActivityCreateSetTheme(Activity activity) {

		SharedPreferences LoginPreferences = activity.getSharedPreferences(
				"LoginUser", Context.MODE_PRIVATE);

		// Falls back to clientID when nothing is stored; any id other than 2 or 7 gets the client
		// theme.
		int userTypeId = LoginPreferences
				.getInt("UserTypeId", RensarixLibraryApplication.clientID);
		
		System.out.println("userTypeId in ThemeUtil page : "+ userTypeId);
		sTheme = userTypeId;

		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		switch (sTheme) {

		case THEME_CLIENT:
			activity.setTheme(R.style.Theme_Client);
			break;
		case THEME_APPRAISER:
			activity.setTheme(R.style.Theme_Appraiser);
			break;
		case THEME_STAFF:
			activity.setTheme(R.style.Theme_Staff);
			break;
		default:
			activity.setTheme(R.style.Theme_Client);
			break;

		}

	}
}
