/*
 * Collects a four-digit passcode twice through four single-character fields and, when both entries
 * match, stores it in the "Settings" preferences under "PasscodeValue". Text watchers on the first
 * three fields move focus forward after each digit. Touching a filled field clears it. The Enter
 * key on the fourth field drives the check. The enter field holds the phase: 1 records key1 and
 * resets the fields, 2 builds key2 and compares it. onAttach has to run before the save, because
 * it supplies the context and the preferences that the OK callback writes to.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rensarix.core.RensarixLibraryApplication;

public class EnterPasscode extends Fragment implements View.OnTouchListener{
	
	Context ctx;
	EditText txt_code1, txt_code2, txt_code3, txt_code4;
	/**
	 * key1 holds the first entry and key2 the confirmation; each is the four trimmed field values
	 * joined in order, so digits 1, 2, 3, 4 give "1234".
	 */
	String key1, key2;
	TextView txtview_enterPasscodeHeading;
	View view;
	SharedPreferences settingPreference;
	/**
	 * Phase for the Enter handler: 1 while the first entry is taken, 2 for the confirmation; the
	 * shown code only ever moves it from 1 to 2.
	 */
	int enter = 1;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		settingPreference = ctx.getSharedPreferences("Settings", Activity.MODE_PRIVATE);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view  = inflater.inflate(R.layout.enter_passcode, null);
		
		txtview_enterPasscodeHeading = (TextView) view.findViewById(R.id.txtview_enterPasscodeHeading);
		
		Button btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Leaves the screen without writing anything to preferences.
				getFragmentManager().popBackStack();
				
			}
		});
		
		txt_code1 = (EditText) view.findViewById(R.id.txt_code1);
		txt_code2 = (EditText) view.findViewById(R.id.txt_code2);
		txt_code3 = (EditText) view.findViewById(R.id.txt_code3);
		txt_code4 = (EditText) view.findViewById(R.id.txt_code4);
		
		// All four fields share onTouch below, which empties a filled field when it is touched so
		// the digit can be retyped.
		txt_code1.setOnTouchListener(this);
		txt_code2.setOnTouchListener(this);
		txt_code3.setOnTouchListener(this);
		txt_code4.setOnTouchListener(this);
		
		txt_code1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				// Runs on every change, including programmatic clears; a digit moves focus to the
				// second field and empties it first, so the next digit replaces any old one there.
				if (txt_code1.getText().toString().length() > 0) {
					txt_code1.clearFocus();
					txt_code2.setText("");
					txt_code2.requestFocus();
				} else {
					// When the first field is emptied, for example by onTouch or by the reset
					// after the first entry, focus still jumps to the second field; those callers
					// request focus back on the first field afterwards.
					txt_code1.clearFocus();
					txt_code2.requestFocus();
				}
				
			}
		});
		
		txt_code2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				// Same advance as the first field but with no else branch, so the clear done by
				// the first field's watcher does not cascade focus any further.
				if (txt_code2.getText().toString().length() > 0) {
					txt_code2.clearFocus();
					txt_code3.setText("");
					txt_code3.requestFocus();
				}
				
			}
		});
		
		txt_code3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				if (txt_code3.getText().toString().length() > 0) {
					txt_code3.clearFocus();
					txt_code4.setText("");
					txt_code4.requestFocus();
				}
			}
		});
		
		// The fourth field does nothing on change; its input is checked by the Enter key listener
		// below.
		txt_code4.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				
				
			}
		});
		
		txt_code4.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				// Only the key-down of Enter is handled and consumed; every other key returns
				// false so the field still processes it normally.
				if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					
					
					String digit1 = txt_code1.getText().toString().trim();
					String digit2 = txt_code2.getText().toString().trim();
					String digit3 = txt_code3.getText().toString().trim();
					String digit4 = txt_code4.getText().toString().trim();
					
					// If any field is empty after trimming, the four-keys alert is shown and the
					// phase stays as it was.
					if ((digit1.length() > 0) && (digit2.length() > 0) && (digit3.length() > 0) && (digit4.length() > 0)) {
						
						if (enter == 1) {
							key1 = digit1 + digit2 + digit3 + digit4;
							txt_code1.setText("");
							txt_code2.setText("");
							txt_code3.setText("");
							txt_code4.setText("");
							enter = 2;
							// Focus is requested last because clearing the first field just made
							// its watcher move focus to the second field.
							txt_code1.requestFocus();
							txtview_enterPasscodeHeading.setText("Re-enter new passcode");
							
						} else {
							key2 = digit1 + digit2 + digit3 + digit4;
							// The passcode is written only when OK is pressed, and because the
							// dialog cannot be cancelled, OK is the only way to close it, which
							// saves and pops the fragment.
							if (key2.equals(key1)) {
								
								AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "New Passcode Set Successfully.");
								builder.setCancelable(false);
								builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										
										SharedPreferences.Editor settingEditor = settingPreference.edit();
										settingEditor.putString("PasscodeValue", key2);
										settingEditor.commit();
										
										getFragmentManager().popBackStack();
									}
								});
								AlertDialog alert = builder.create();
								alert.show();
								
								
							} else {
								// On a mismatch the fields keep their digits and the phase stays
								// 2, so the next Enter is compared against the same key1.
								AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Keys does not match");
								builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {}
								});
								AlertDialog alert = builder.create();
								alert.show();
								
							}
						}
						
					} else {
						AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Please enter four keys.");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {}
						});
						AlertDialog alert = builder.create();
						alert.show();
						
						
						
					}
					
					
					return true;
				}
				return false;
				
			}
		}); 
		
		
		return view;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Clearing the first field fires its watcher, which moves focus to the second field; the
		// requestFocus that follows pulls focus back to the touched field.
		if (v == txt_code1) {
			String code = txt_code1.getText().toString();
			
			if (code.trim().length() > 0) {
				txt_code1.setText("");
				txt_code1.requestFocus();
			}
		}
		
		if (v == txt_code2) {
			String code = txt_code2.getText().toString();
			if (code.trim().length() > 0) {
				txt_code2.setText("");
				txt_code2.requestFocus();
			}
		}
		
		if (v == txt_code3) {
			String code = txt_code3.getText().toString();
			if (code.trim().length() > 0) {
				txt_code3.setText("");
				txt_code3.requestFocus();
			}
		}
		
		if (v == txt_code4) {
			String code = txt_code4.getText().toString();
			if (code.trim().length() > 0) {
				txt_code4.setText("");
				txt_code4.requestFocus();
			}
		}
		
		// Returning false lets the EditText still handle the touch itself, so it takes focus and
		// shows the cursor as usual.
		return false;
	}
	
	/**
	 * Variant that takes the phase as an argument: phase 1 stores key1 and clears the fields but
	 * leaves the enter field and the heading unchanged; any other phase compares and, on a match,
	 * pops the back stack without writing the passcode to preferences.
	 */
	public void onKeyEnter(int enter) {
		
		if (enter == 1) {
			String digit1 = txt_code1.getText().toString().trim();
			String digit2 = txt_code2.getText().toString().trim();
			String digit3 = txt_code3.getText().toString().trim();
			String digit4 = txt_code4.getText().toString().trim();
			key1 = digit1 + digit2 + digit3 + digit4;
			txt_code1.setText("");
			txt_code2.setText("");
			txt_code3.setText("");
			txt_code4.setText("");
			
		} else {
			
			String digit1 = txt_code1.getText().toString().trim();
			String digit2 = txt_code2.getText().toString().trim();
			String digit3 = txt_code3.getText().toString().trim();
			String digit4 = txt_code4.getText().toString().trim();
			key2 = digit1 + digit2 + digit3 + digit4;
			if (key2.equals(key1)) {
				getFragmentManager().popBackStack();
			} else {
				AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(ctx, "Keys not match");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		
	}
	
}
