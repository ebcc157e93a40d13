/*
 * Locks the app behind a code spread over four entry fields. Focus moves to the next field as each
 * one is filled, and filling the fourth joins all four and compares them with PasscodeValue from
 * the Settings preferences. A match sets passAppBack to false and finishes the activity, while a
 * mismatch shows an alert and leaves the fields as typed. Touching a filled field clears it so the
 * user can retype from there.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.rensarix.core.RensarixLibraryApplication;

public class PasscodeActivity extends Activity implements OnTouchListener {
	EditText txt_code1, txt_code2, txt_code3, txt_code4;
	String  passcodeValue;
	SharedPreferences settingPreference;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_passcode);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		boolean isPasscode=RensarixLibraryApplication.checkSettingsPasscodeInfo("Passcode",this);
		boolean  isPassAppBack=RensarixLibraryApplication.checkSettingsPasscodeInfo("passAppBack",this);
		System.err.println("Client Tab OnResume Passcode : " + isPasscode +" passAppBack : "+isPassAppBack);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		// The shared layout's back button is hidden on this screen.
		btn_back.setVisibility(View.GONE);
		
		settingPreference = getSharedPreferences("Settings", MODE_PRIVATE); 
		// Read once at creation, so a value changed while this activity is open is not seen.
		passcodeValue     = settingPreference.getString("PasscodeValue", "");

		txt_code1 = (EditText) findViewById(R.id.txt_code1);
		txt_code2 = (EditText) findViewById(R.id.txt_code2);
		txt_code3 = (EditText) findViewById(R.id.txt_code3);
		txt_code4 = (EditText) findViewById(R.id.txt_code4);

		txt_code1.setOnTouchListener(this);
		txt_code2.setOnTouchListener(this);
		txt_code3.setOnTouchListener(this);
		txt_code4.setOnTouchListener(this);

		txt_code1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Both branches move focus to the second field, and only a non-empty entry also
				// clears it. Clearing field two fires its own watcher with empty text, which does
				// nothing.
				if (txt_code1.getText().toString().length() > 0) {
					txt_code1.clearFocus();
					txt_code2.setText("");
					txt_code2.requestFocus();
				} else {
					txt_code1.clearFocus();
					txt_code2.requestFocus();
				}
			}
		});

		txt_code2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Advances only when text was entered, so clearing this field by touch leaves
				// focus in place.
				if (txt_code2.getText().toString().length() > 0) {
					txt_code2.clearFocus();
					txt_code3.setText("");
					txt_code3.requestFocus();
				}
			}
		});

		txt_code3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (txt_code3.getText().toString().length() > 0) {
					txt_code3.clearFocus();
					txt_code4.setText("");
					txt_code4.requestFocus();
				}
			}
		});

		txt_code4.addTextChangedListener(new TextWatcher() { 
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			} 
			@Override
			public void afterTextChanged(Editable s) {
				// The comparison happens only when the fourth field gets text. For example, fields
				// holding 1, 2, 3 and 4 give the key "1234", which must equal the stored value
				// exactly.
				if (txt_code4.getText().toString().length() > 0) {
					txt_code4.clearFocus();

					String code1 = txt_code1.getText().toString().trim();
					String code2 = txt_code2.getText().toString().trim();
					String code3 = txt_code3.getText().toString().trim();
					String code4 = txt_code4.getText().toString().trim();

					String key = code1 + code2 + code3 + code4;
					if (key.equals(passcodeValue)) {
						SharedPreferences.Editor settingEditor = settingPreference.edit();
					 	// Committed synchronously before finish closes the activity.
					 	settingEditor.putBoolean("passAppBack",false);
					    settingEditor.commit();  
						finish(); 
					} else {
						AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(PasscodeActivity.this, "Keys not match");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						}); 
						AlertDialog alert = builder.create(); 
						alert.show();
					}  
				}
			}
		});  		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == txt_code1) {
			String code1 = txt_code1.getText().toString();
			if (code1.trim().length() > 0) {
				txt_code1.setText("");
				txt_code1.requestFocus();
			}
		}
		if (v == txt_code2) {
			String code2 = txt_code2.getText().toString();
			if (code2.trim().length() > 0) {
				txt_code2.setText("");
				txt_code2.requestFocus();
			}
		}
		if (v == txt_code3) {
			String code3 = txt_code3.getText().toString();
			if (code3.trim().length() > 0) {
				txt_code3.setText("");
				txt_code3.requestFocus();
			}
		}
		if (v == txt_code4) {
			String code4 = txt_code4.getText().toString();
			if (code4.trim().length() > 0) {
				txt_code4.setText("");
				txt_code4.requestFocus();
			}
		}
		return false;
	}
}
