/*
 * Screen for users without an account. It picks a logo from the user type passed in the launching
 * intent, and offers a call button and an email button that both go to fixed contact details.
 */
package com.rensarix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.rensarix.core.RensarixLibraryApplication;

public class NoAccount extends Activity
{
	int userTypeId;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.noaccount);	
		
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ImageView imgview_logo =(ImageView)findViewById(R.id.imgview_logo);

		// When the extra is missing, the user type falls back to clientID. A value that matches
		// none of the three IDs keeps the layout's default image.
		userTypeId = getIntent().getIntExtra("userTypeId", RensarixLibraryApplication.clientID);

		if(userTypeId == RensarixLibraryApplication.clientID){
			imgview_logo.setImageDrawable(getResources().getDrawable(R.drawable.rensarix_logo_client));
		}
		else if(userTypeId == RensarixLibraryApplication.staffID){
			imgview_logo.setImageDrawable(getResources().getDrawable(R.drawable.rensarix_logo_staff));
		}
		else if(userTypeId == RensarixLibraryApplication.appraiserID){
			imgview_logo.setImageDrawable(getResources().getDrawable(R.drawable.rensarix_logo_appraiser));
		}



		Button btn_call = (Button)findViewById(R.id.btn_call);
		// The call button is always green, whatever the user type.
		btn_call.setBackgroundColor(getResources().getColor(R.color.clientGreen));
		btn_call.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent callIntent = new Intent();
				// ACTION_DIAL opens the dialer with the number filled in, and the user still has
				// to place the call.
				callIntent.setAction(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:"+RensarixLibraryApplication.NoAccountPhone));
				startActivity(callIntent);
			}
		});



		Button btn_email = (Button)findViewById(R.id.btn_email);
		btn_email.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				// With type text/plain and a chooser, the user picks any app that can send plain
				// text, with the address and subject filled in.
				emailIntent.setType("text/plain");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { RensarixLibraryApplication.NoAccountEmail });
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Create Northwind Account");
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));				
			}
		});
	}

	public void onBackClick(View v)
	{
		// Closes this screen and returns to the activity below it on the back stack.
		finish();
	}
}
