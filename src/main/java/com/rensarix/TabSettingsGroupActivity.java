/*
 * Hosts the settings screen: it applies the theme through Utils, inflates a layout holding a
 * container, hides the soft keyboard, and on a fresh start adds a Settings fragment to that
 * container; back presses do nothing.
 */
package com.rensarix;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.rensarix.core.Utils;

public class TabSettingsGroupActivity extends FragmentActivity {
	public static Context context;
	int enter =1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		setContentView(R.layout.more_group);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Only on a fresh start, because after recreation the fragment manager restores the
		// Settings fragment itself and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			Settings contact = new Settings();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.phone_container, contact);
			ft.commit();
		}
		
	}
	
	// Back navigation is disabled on this tab
	@Override
	public void onBackPressed() {
	}

}
