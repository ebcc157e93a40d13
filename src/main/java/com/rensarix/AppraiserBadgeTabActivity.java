/*
 * Hosts the appraiser's five tabs (Home, Accept/Decline, Message, Settings and More), each backed
 * by its own activity started with FLAG_ACTIVITY_CLEAR_TOP. onCreate builds the tabs, keeps the
 * soft keyboard hidden, and chooses the starting tab from two static flags. onResume opens the
 * passcode screen when both passcode settings are on and a four-character passcode is stored.
 */
package com.rensarix;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.customBadgeTab.BadgeTabManager;
import com.rensarix.customBadgeTab.BadgeTabWidget;

public class AppraiserBadgeTabActivity extends TabActivity {

	TabHost tabHost;
	SharedPreferences settingPreference;
	
	/**
	 * These flags are static, so their values persist across instances of this activity for the
	 * life of the process; a value of false selects a different starting tab in onCreate.
	 */
	static boolean isAppraiserFirst = true;
	static boolean isAcceptDeclineNotification = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraiser_badgetab);
		setTabs();
		getWindow().setSoftInputMode(        android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if(isAppraiserFirst == false)
			tabHost.setCurrentTab(2);
		// This check runs after isAppraiserFirst, so when both flags are false, Accept/Decline
		// (index 1) wins over Message (index 2).
		if(isAcceptDeclineNotification == false)
			tabHost.setCurrentTab(1);
	}

	private void setTabs() {
		tabHost = getTabHost();
        // The order of the addTab calls below fixes the indices used elsewhere: 0 is Home, 1
        // Accept/Decline, 2 Message, 3 Settings and 4 More.
        TabHost.TabSpec homeSpec = tabHost.newTabSpec("home");
        homeSpec.setIndicator("Home",getResources().getDrawable(R.drawable.appraiser_home_tabselector));
        Intent homeIntent = new Intent(this, TabHomeGroupActivity.class);
        
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeSpec.setContent(homeIntent);

        TabHost.TabSpec orderSpec = tabHost.newTabSpec("order");
        orderSpec.setIndicator("Accept/Decline",getResources().getDrawable(R.drawable.appraiser_acceptdecline_tabselector));
        Intent orderIntent = new Intent(this, TabAcceptDeclineActivity.class);
        orderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        orderSpec.setContent(orderIntent);
        
        TabHost.TabSpec msgSpec = tabHost.newTabSpec("message");
        msgSpec.setIndicator("Message",getResources().getDrawable(R.drawable.appraiser_msg_tabselector));
        Intent msgIntent = new Intent(this, TabMessageGroupActivity.class);
        msgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        msgSpec.setContent(msgIntent);

        TabHost.TabSpec settingsSpec = tabHost.newTabSpec("setting");
        settingsSpec.setIndicator("Settings",getResources().getDrawable(R.drawable.appraiser_settings_tabselector));
        Intent settingIntent = new Intent(this, TabSettingsGroupActivity.class);
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        settingsSpec.setContent(settingIntent);
        
        TabHost.TabSpec moreSpec = tabHost.newTabSpec("more");
        moreSpec.setIndicator("More",getResources().getDrawable(R.drawable.more_nor));
        Intent moreIntent = new Intent(this, TabMoreGroupActivity.class);
        moreIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        moreSpec.setContent(moreIntent);
        
        
        tabHost.addTab(homeSpec);
        tabHost.addTab(orderSpec);
        tabHost.addTab(msgSpec);
        tabHost.addTab(settingsSpec);
        tabHost.addTab(moreSpec);
 
        // Margins and backgrounds are set by child index, so these calls must come after every
        // addTab.
        setTabMargin(0); 
        setTabMargin(1);
        setTabMargin(2);
        setTabMargin(3);
        setTabMargin(4);
        
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.color.tabselectedbg);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.color.tabselectedbg);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.color.tabselectedbg);
        tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.color.tabselectedbg);
        tabHost.getTabWidget().getChildAt(4).setBackgroundResource(R.color.tabselectedbg); 
        
        // The layout's tabs view must be a BadgeTabWidget, or this cast throws; the badge value 1
        // is then placed on index 0, the Home tab.
        BadgeTabWidget tabWidget = (BadgeTabWidget) findViewById(android.R.id.tabs);
        BadgeTabManager.init(tabWidget);
        BadgeTabManager.getInstance().setBadgeAtIndex(0, 1);
    }

	/**
	 * Gives the indicator at this index a one-pixel right margin, which separates adjacent tabs.
	 */
	private void setTabMargin(int value) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabHost.getTabWidget().getChildAt(value).getLayoutParams();
        params.setMargins(0, 0, 1, 0);       
    }
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		/* Get the passcode enabled or not and also app background status*/
    	boolean isPasscode = RensarixLibraryApplication.checkSettingsPasscodeInfo("Passcode", this);
		boolean isPassAppBack = RensarixLibraryApplication.checkSettingsPasscodeInfo("passAppBack", this);
		System.err.println("Client Tab OnResume Passcode : "+ isPasscode+ " passAppBack : "+ isPassAppBack);
    	
		settingPreference = getSharedPreferences("Settings", MODE_PRIVATE);
		String passcodeValue = settingPreference.getString("PasscodeValue", "");
		System.out.println("Passcode Value loaded");
		// For example, with both settings on and a stored value of "1234", the passcode screen
		// starts on every resume, while a trimmed value of any other length starts nothing.
		if(isPasscode && isPassAppBack)
		{
			if(passcodeValue.trim().length() == 4)
			{
				Intent passcode_confirm = new Intent(this,PasscodeActivity.class);
				startActivity(passcode_confirm);
			}
		}
		
	}

}
