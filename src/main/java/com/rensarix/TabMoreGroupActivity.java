/*
 * Applies the user's theme before inflating more_group, keeps the keyboard hidden on entry and
 * puts More at the bottom of the tab's fragment stack in phone_container.
 */
package com.rensarix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.rensarix.core.Utils;

/**
 * Hosts More in phone_container for the More tab.
 */
public class TabMoreGroupActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Utils.onActivityCreateSetTheme(this);
		setContentView(R.layout.more_group);
		// ALWAYS_HIDDEN keeps the keyboard hidden each time the window gains focus, not only when
		// it first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Added only on first creation, because a recreated activity gets the fragment back from
		// the fragment manager.
		if (savedInstanceState == null) {
			Fragment newFragment = new More();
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
