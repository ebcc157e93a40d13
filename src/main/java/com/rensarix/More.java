/*
 * Reads the user type once in onAttach. That type chooses which profile screen the My Profile row
 * opens, and it reaches NoAccount as the userTypeId extra from the contact row. The profile screen
 * replaces this fragment in phone_container on the back stack, while the contact row and the six
 * link rows start new activities.
 */
package com.rensarix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensarix.core.RensarixLibraryApplication;

/**
 * Root of the "More" tab: the user's profile, the contact screen and the company's web links.
 */
public class More extends Fragment {

	Context ctx;
	View view;
	/**
	 * From LoginUser "UserTypeId", defaulting to clientID; it is read only in onAttach, so a
	 * change of user is seen only after the fragment is attached again.
	 */
	int userTypeId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		SharedPreferences LoginPreferences = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		userTypeId = LoginPreferences.getInt("UserTypeId", RensarixLibraryApplication.clientID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.more, null);

		TextView txtview_myProfile = (TextView) view.findViewById(R.id.txtview_myProfile);
		txtview_myProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment myProfile;
				// Any other user type gets the client profile, as Utils does for the theme.
				if (userTypeId == RensarixLibraryApplication.appraiserID)
					myProfile = new AppraiserMyProfile();
				else if (userTypeId == RensarixLibraryApplication.staffID)
					myProfile = new StaffMyProfile();
				else
					myProfile = new MyProfile();
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				// addToBackStack lets a later popBackStack in phone_container bring this list
				// back.
				fragmentTransaction.replace(R.id.phone_container, myProfile);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});

		TextView txtview_contact = (TextView) view.findViewById(R.id.txtview_contact);
		txtview_contact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// NoAccount is started as a separate activity instead of being swapped into the
				// tab's container.
				Intent intent = new Intent(getActivity(), NoAccount.class);
				intent.putExtra("userTypeId", userTypeId);
				startActivity(intent);
			}
		});

		openLink(R.id.txtview_linkedIn, RensarixLibraryApplication.LinkedIn);
		openLink(R.id.txtview_blog, RensarixLibraryApplication.WordPress);
		openLink(R.id.txtview_facebook, RensarixLibraryApplication.Facebook);
		openLink(R.id.txtview_site, "http://" + RensarixLibraryApplication.RensarixSite);
		openLink(R.id.txtview_googlePlus, RensarixLibraryApplication.GooglePlus);
		openLink(R.id.txtview_twitter, RensarixLibraryApplication.Twitter);

		return view;
	}

	// A click on the row opens the address in the browser
	private void openLink(int id, final String url) {
		// Looks the row up in view, so it must run after inflation in onCreateView; url is final
		// because the click listener captures it.
		TextView textView = (TextView) view.findViewById(id);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}
}
