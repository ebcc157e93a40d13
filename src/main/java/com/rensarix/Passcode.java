/*
 * Offers three passcode settings actions. Back pops the back stack, turning the passcode off
 * writes Passcode=false to the Settings preferences and then pops back, and change pushes an
 * EnterPasscode screen into phone_container. onAttach must run before any click, since it opens
 * settingPreference.
 */
package com.rensarix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

public class Passcode extends Fragment {
	Context ctx;
	View view; 
	SharedPreferences settingPreference;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.ctx = activity;
		settingPreference = ctx.getSharedPreferences("Settings", Context.MODE_PRIVATE);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		view = inflater.inflate(R.layout.passcode, null);

		Button btn_turnOffPasscode = (Button) view.findViewById(R.id.btn_turnOffPasscode);
		Button btn_changePasscode  = (Button) view.findViewById(R.id.btn_changePasscode); 
		Button btn_back = (Button) view.findViewById(R.id.btn_back); 
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		btn_turnOffPasscode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				SharedPreferences.Editor settingEditor = settingPreference.edit();
				settingEditor.putBoolean("Passcode",false);
				// commit writes synchronously, so the flag is stored before the screen is left.
				settingEditor.commit();
				getFragmentManager().popBackStack();
			}
		}); 

		btn_changePasscode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EnterPasscode fragment2 = new EnterPasscode();
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.phone_container, fragment2);
				// Kept on the back stack so leaving EnterPasscode returns to this screen.
				transaction.addToBackStack(null);
				transaction.commit(); 
			}
		});  
		return view;
	}

}
