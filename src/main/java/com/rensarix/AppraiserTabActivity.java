/*
 * Builds the appraiser's five-tab screen and asks for the passcode when the app resumes. onCreate
 * sets the shared tab layout, then adds Home, AcceptDecline, Message, Settings and More tabs, and
 * keeps the soft keyboard hidden. Each tab is backed by an intent carrying
 * FLAG_ACTIVITY_CLEAR_TOP. Four of them start TabHomeGroupActivity and AcceptDecline starts
 * ClientCreateNewOrder. onResume starts PasscodeActivity whenever both passcode settings read
 * true.
 */
package com.rensarix;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.rensarix.core.RensarixLibraryApplication;

public class AppraiserTabActivity extends TabActivity {
	TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_tabactivity);
		setTabs();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void setTabs() {

		tabHost = getTabHost();

		// home tab
		TabSpec homeSpec = tabHost.newTabSpec("home");
		// setting Title and Icon for the Tab
		homeSpec.setIndicator("Home", getResources().getDrawable(
				R.drawable.appraiser_home_tabselector));
		Intent homeIntent = new Intent(this, TabHomeGroupActivity.class);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		homeSpec.setContent(homeIntent);
		// order

		TabSpec appraiserAcceptDeclineSpec = tabHost.newTabSpec("order");
		// The tab is tagged "order" but labelled "AcceptDecline"; code that selects tabs by tag
		// must use "order".
		appraiserAcceptDeclineSpec.setIndicator("AcceptDecline", getResources()
				.getDrawable(R.drawable.appraiser_acceptdecline_tabselector));
		Intent orderIntent = new Intent(this, ClientCreateNewOrder.class);
		orderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		appraiserAcceptDeclineSpec.setContent(orderIntent);

		// message
		TabSpec msgSpec = tabHost.newTabSpec("message");
		msgSpec.setIndicator("Message",
				getResources().getDrawable(R.drawable.appraiser_msg_tabselector));
		Intent msgIntent = new Intent(this, TabHomeGroupActivity.class);
		msgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		msgSpec.setContent(msgIntent);

		// Settings
		TabSpec settingsSpec = tabHost.newTabSpec("setting");
		settingsSpec.setIndicator("Settings",
				getResources().getDrawable(R.drawable.appraiser_settings_tabselector));
		Intent settingIntent = new Intent(this, TabHomeGroupActivity.class);
		settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		settingsSpec.setContent(settingIntent);

		// More

		TabSpec moreSpec = tabHost.newTabSpec("more");
		moreSpec.setIndicator("More", getResources().getDrawable(R.drawable.more_nor));
		Intent moreIntent = new Intent(this, TabHomeGroupActivity.class);
		moreIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		moreSpec.setContent(moreIntent);

		// Adding all TabSpec to TabHost
		tabHost.addTab(homeSpec); // Adding home tab
		tabHost.addTab(appraiserAcceptDeclineSpec); // Adding order tab
		tabHost.addTab(msgSpec); // Adding message tab
		tabHost.addTab(settingsSpec); // Adding settings tab
		tabHost.addTab(moreSpec); // Adding more tab

		// Indices 0 to 4 follow the addTab order above, so adding or removing a tab means changing
		// these calls too, since getChildAt past the last tab returns null.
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
	protected void onResume() {
		super.onResume();
		
		// Both flags come from the library's settings helper under the keys "Passcode" and
		// "passAppBack".
		boolean isPasscode = RensarixLibraryApplication.checkSettingsPasscodeInfo(  "Passcode", this);
		boolean isPassAppBack = RensarixLibraryApplication.checkSettingsPasscodeInfo(  "passAppBack", this);
		
		System.err.println("Client Tab OnResume Passcode : "+ isPasscode+ " passAppBack : "+ isPassAppBack);
		// Both must be true; unlike ClientTabActivity, no stored passcode value is checked before
		// PasscodeActivity is started.
		if(isPasscode  && isPassAppBack){
		Intent intent = new Intent(AppraiserTabActivity.this,PasscodeActivity.class);
		startActivity(intent);
	}

}
}
