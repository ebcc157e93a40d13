/*
 * Hosts the staff area as five tabs (Home, Edit Order, Message, Settings, More), each running its
 * own group activity, and on every resume opens the passcode screen when a passcode lock is set
 * up.
 */
package com.rensarix;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TabHost;

import com.rensarix.core.RensarixLibraryApplication;

public class StaffTabActivity extends TabActivity {

	TabHost tabHost;
	/**
	 * Static, so its value is shared by every instance of this activity; while it is false at
	 * creation, the Message tab at index 2 opens first.
	 */
	static boolean isStaffFirst = true;
	SharedPreferences settingPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_tabactivity);
		setTabs();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (!isStaffFirst) {
			tabHost.setCurrentTab(2);
		}
	}

	/**
	 * Each tab's content is an intent for a group activity, flagged FLAG_ACTIVITY_CLEAR_TOP.
	 */
	private void setTabs() {
		tabHost = getTabHost();

		TabHost.TabSpec homeSpec = tabHost.newTabSpec("home");
		homeSpec.setIndicator("Home", getResources().getDrawable(R.drawable.staff_home_tabselector));
		Intent homeIntent = new Intent(this, TabHomeGroupActivity.class);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		homeSpec.setContent(homeIntent);

		TabHost.TabSpec staffEditOrderSpec = tabHost.newTabSpec("order");
		staffEditOrderSpec.setIndicator("Edit Order", getResources().getDrawable(R.drawable.staff_editorder_tabselector));
		Intent orderIntent = new Intent(this, TabEditOrderGroupActivity.class);
		orderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		staffEditOrderSpec.setContent(orderIntent);

		TabHost.TabSpec msgSpec = tabHost.newTabSpec("message");
		msgSpec.setIndicator("Message", getResources().getDrawable(R.drawable.staff_msg_tabselector));
		Intent msgIntent = new Intent(this, TabMessageGroupActivity.class);
		msgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		msgSpec.setContent(msgIntent);

		TabHost.TabSpec settingsSpec = tabHost.newTabSpec("setting");
		settingsSpec.setIndicator("Settings", getResources().getDrawable(R.drawable.staff_settings_tabselector));
		Intent settingIntent = new Intent(this, TabSettingsGroupActivity.class);
		settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		settingsSpec.setContent(settingIntent);

		TabHost.TabSpec moreSpec = tabHost.newTabSpec("more");
		moreSpec.setIndicator("More", getResources().getDrawable(R.drawable.more_nor));
		Intent moreIntent = new Intent(this, TabMoreGroupActivity.class);
		moreIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		moreSpec.setContent(moreIntent);

		// Tabs are added in this order, so indexes 0 to 4 used below and in onCreate refer to
		// Home, Edit Order, Message, Settings and More.
		tabHost.addTab(homeSpec);
		tabHost.addTab(staffEditOrderSpec);
		tabHost.addTab(msgSpec);
		tabHost.addTab(settingsSpec);
		tabHost.addTab(moreSpec);

		// Gives every tab indicator a 1-pixel right margin, leaving a gap between neighbouring
		// tabs.
		setTabMargin(0);
		setTabMargin(1);
		setTabMargin(2);
		setTabMargin(3);
		setTabMargin(4);

		// Every indicator gets the same tabselectedbg colour as its background.
		tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.color.tabselectedbg);
		tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.color.tabselectedbg);
		tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.color.tabselectedbg);
		tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.color.tabselectedbg);
		tabHost.getTabWidget().getChildAt(4).setBackgroundResource(R.color.tabselectedbg);

	}

	private void setTabMargin(int tabIndex) {
		// The indicator's existing layout params are cast to MarginLayoutParams and edited in
		// place.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tabHost.getTabWidget().getChildAt(tabIndex).getLayoutParams();
		lp.setMargins(0, 0, 1, 0);
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		boolean passcode = RensarixLibraryApplication.checkSettingsPasscodeInfo("Passcode", this);
		boolean passAppBack = RensarixLibraryApplication.checkSettingsPasscodeInfo("passAppBack", this);
		System.err.println("Client Tab OnResume Passcode : " + passcode + " passAppBack : " + passAppBack);
		settingPreference = getSharedPreferences("Settings", MODE_PRIVATE);
		String passcodeValue = settingPreference.getString("PasscodeValue", "");
		System.out.println("Passcode Value loaded");
		// Both settings flags and a four-character stored value are needed; a stored value of "
		// 1234 " trims to length 4 and opens PasscodeActivity, while an empty one opens nothing.
		if (passcode && passAppBack && (passcodeValue.trim().length() == 4)) {
			Intent intent = new Intent(this, PasscodeActivity.class);
			startActivity(intent);
		}
	}
}
