/*
 * Builds the client's five-tab screen, each tab starting its own activity. The activities are
 * TabHomeGroupActivity, ClientCreateNewOrder, TabMessageGroupActivity, TabSettingsGroupActivity
 * and TabMoreGroupActivity, each started with FLAG_ACTIVITY_CLEAR_TOP. setTabs adds the tabs one
 * by one and gives each a one-pixel right margin before all get the same background. The static
 * isFirst flag decides whether onCreate opens on the Message tab instead of Home. onResume starts
 * PasscodeActivity only when both passcode settings are on and a four-character passcode is
 * stored.
 */
package com.rensarix;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.rensarix.core.RensarixLibraryApplication;

public class ClientTabActivity extends TabActivity {

	TabHost tabHost;
	SharedPreferences settingPreference;
	int tabselection = 0;
/**
 * Being static, the flag outlives any one activity instance; this class only reads it, and when it
 * is false onCreate selects the Message tab.
 */
static  boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ClientTabActivity.this.setContentView(R.layout.client_tabactivity);
		setTabs();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (!isFirst) {

			// Index 2 is the Message tab, the third one added in setTabs.
			tabHost.setCurrentTab(2);

		}
	}
	
	

	

	/**
	 * Adds the five tabs in a fixed order that fixes their indices: Home 0, Order 1, Message 2,
	 * Settings 3, More 4. onCreate and the background calls below rely on those indices.
	 */
	private void setTabs() {

		tabHost = getTabHost();

		// home tab
		TabSpec homeSpec = tabHost.newTabSpec("home");
		// setting Title and Icon for the Tab
		homeSpec.setIndicator("Home", getResources().getDrawable(
                R.drawable.client_home_tabselector));
		Intent homeIntent = new Intent(this, TabHomeGroupActivity.class);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		homeSpec.setContent(homeIntent);
		// order
		
		TabSpec clientOrderSpec = tabHost.newTabSpec("order");
		clientOrderSpec.setIndicator("Order", getResources().getDrawable(
                R.drawable.client_order_tabselector));
		Intent orderIntent = new Intent(this, ClientCreateNewOrder.class);
		orderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		clientOrderSpec.setContent(orderIntent);
		
		// message
		TabSpec msgSpec = tabHost.newTabSpec("message");
		msgSpec.setIndicator("Message",
                getResources().getDrawable(R.drawable.client_msg_tabselector));
		Intent msgIntent = new Intent(this, TabMessageGroupActivity.class);
		msgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		msgSpec.setContent(msgIntent);
		
		// Settings
		TabSpec settingsSpec = tabHost.newTabSpec("setting");
		settingsSpec.setIndicator("Settings",
				getResources().getDrawable(R.drawable.client_settings_tabselector));
		Intent settingIntent = new Intent(this, TabSettingsGroupActivity.class);
		settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		settingsSpec.setContent(settingIntent);
		
		// More

		TabSpec moreSpec = tabHost.newTabSpec("more");
		moreSpec.setIndicator("More", getResources().getDrawable(R.drawable.more_nor));
		Intent moreIntent = new Intent(this, TabMoreGroupActivity.class);
		moreIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		moreSpec.setContent(moreIntent);

		// Adding all TabSpec to TabHost
		tabHost.addTab(homeSpec); // Adding home tab
		
		// Each margin is set right after its addTab, because setTabMargin reads the tab widget child
		// at that index, which exists only once the tab is added.
		setTabMargin(0);
		tabHost.addTab(clientOrderSpec); // Adding order tab
		setTabMargin(1);
		tabHost.addTab(msgSpec); // Adding message tab
		setTabMargin(2);
		tabHost.addTab(settingsSpec); // Adding settings tab
		setTabMargin(3);
		tabHost.addTab(moreSpec); // Adding more tab
		setTabMargin(4);
		
			// All five tabs get the same background resource, again by index, so these calls must
			// track the tab count.
			tabHost.getTabWidget().getChildAt(0)
				.setBackgroundResource(R.color.tabselectedbg);
			tabHost.getTabWidget().getChildAt(1)
			.setBackgroundResource(R.color.tabselectedbg);
			tabHost.getTabWidget().getChildAt(2)
			.setBackgroundResource(R.color.tabselectedbg);
			tabHost.getTabWidget().getChildAt(3)
			.setBackgroundResource(R.color.tabselectedbg);
			tabHost.getTabWidget().getChildAt(4)
			.setBackgroundResource(R.color.tabselectedbg);
			
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

// set margin for tabs
	private void setTabMargin(int value) {

		// The cast assumes the tab widget child uses margin layout params; any other params type
		// would throw ClassCastException here.
		ViewGroup.MarginLayoutParams params=
				(ViewGroup.MarginLayoutParams)tabHost.getTabWidget().getChildAt(value).getLayoutParams();           
		// The values are pixels: no left, top or bottom margin, and a one-pixel gap on the right
		// of each tab.
		params.setMargins(0, 0, 1, 0);



	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean isPasscode = RensarixLibraryApplication.checkSettingsPasscodeInfo(  "Passcode", this);
		boolean isPassAppBack = RensarixLibraryApplication.checkSettingsPasscodeInfo(  "passAppBack", this);
		 settingPreference = getSharedPreferences("Settings",
				 Context.MODE_PRIVATE);
		 // A missing value defaults to "", which fails the length check below, so no passcode
		 // screen is shown.
		 String passcodeValue = settingPreference.getString("PasscodeValue", "");
		 System.out.println("Passcode Value loaded");
		System.err.println("Client Tab OnResume Passcode : "+ isPasscode+ " passAppBack : "+ isPassAppBack);
		// The value is trimmed before its length is tested, so " 1234 " passes while "123" or
		// "12345" does not.
		if(isPasscode  && isPassAppBack  && passcodeValue.trim().length()==4){
		Intent intent = new Intent(ClientTabActivity.this,PasscodeActivity.class);
		startActivity(intent);
	}
	}

}
