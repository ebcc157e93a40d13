/*
 * Tab content that applies the saved theme, shows the AcceptDecline fragment in phone_container,
 * and keeps the Back key from leaving.
 */
package com.rensarix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.rensarix.core.Utils;

public class TabAcceptDeclineActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView, since the layout inflates with the theme set
		// at that time.
		Utils.onActivityCreateSetTheme(this);
		setContentView(R.layout.more_group);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// On recreation the fragment manager restores the existing fragment, so adding only on a
		// fresh start avoids a duplicate.
		if (savedInstanceState == null) {
			Fragment newFragment = new AcceptDecline();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.phone_container, newFragment);
			transaction.commit();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back navigation is disabled in this tab
	}

}
