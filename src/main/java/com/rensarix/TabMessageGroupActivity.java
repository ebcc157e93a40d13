/*
 * Sets the theme before setContentView, because a theme applies only to views inflated after it is
 * set, and keeps the keyboard hidden on entry. Back is ignored here, so leaving a pushed screen
 * depends on that screen's own popBackStack.
 */
package com.rensarix;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.Utils;

/**
 * Hosts Messages in phone_container for the Message tab. When a message notification was tapped on
 * the home page, ViewMessageNotification goes over it on the back stack, so its delete returns to
 * the list.
 */
public class TabMessageGroupActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.onActivityCreateSetTheme(this);
		setContentView(R.layout.more_group);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.phone_container, new Messages());
			transaction.commit();
			// The list is committed first so the notification view is stacked above it, and
			// popping that entry shows Messages again.
			if (RensarixLibraryApplication.notificationMessageId != 0) {
				transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.phone_container, new ViewMessageNotification());
				transaction.addToBackStack(null);
				transaction.commit();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// ViewMessageNotification has read the id by now; the next Message tab opens the list.
		RensarixLibraryApplication.notificationMessageId = 0;
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled in this tab
	}

}
