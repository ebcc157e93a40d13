/*
 * Finishes at once; if it is the root of its task, meaning no other screen of the app sits under
 * it, it first starts LoginActivity.
 */
package com.rensarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the push notification. It brings the app back where it was, or opens the login
 * screen when the app was not running.
 */
public class EmptyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isTaskRoot()) {
			startActivity(new Intent(this, LoginActivity.class));
		}
		finish();
	}
}
