/*
 * Shows the first page of extra order details from an OrderDetailsParcel passed in the fragment
 * arguments, and shows or hides rows depending on the logged-in user's type. onAttach reads that
 * type from the "LoginUser" preferences. onCreateView uses it twice: to set row visibility, and,
 * when "More details" is tapped, to choose between OrderDetailsMore2_Staff and OrderDetailsMore2.
 * The same parcel object is passed on to the next fragment under the same "OrderDetailsParcel"
 * key, and the back button pops this fragment off the back stack.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.parcels.OrderDetailsParcel;

/**
 * Keeps the user type from onAttach for onCreateView and the click listener; the fragment
 * lifecycle runs onAttach before onCreateView, so the value is set by the time it is read.
 */
public class OrderDetailsMore1 extends Fragment {
	Context ctx;
	View view;
	SharedPreferences LoginPreferences;
	int userTypeId;
	 
	 @Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// The user type is read once, when the fragment attaches. If nothing was stored under
			// "UserTypeId", it falls back to RensarixLibraryApplication.clientID.
			ctx=activity;
			LoginPreferences=activity.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);	
			userTypeId=LoginPreferences.getInt("UserTypeId", RensarixLibraryApplication.clientID);  
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// Inflated without a parent, so the view is not attached here; the fragment manager
			// adds the returned view to its container.
			View view = inflater.inflate(R.layout.orderdetails_more1, null);
		
	// Copies the inflated layout into the field; inside this method the local variable of the same
	// name hides that field.
	this.view=view;
	
	//Get Id for hidding fields 
	LinearLayout layout_dateDelivered  = (LinearLayout) view.findViewById(R.id.layout_dateDelivered);
	LinearLayout layout_paymentMethod  = (LinearLayout) view.findViewById(R.id.layout_paymentMethod);
	LinearLayout layout_listingSalesAgentName  = (LinearLayout) view.findViewById(R.id.layout_listingSalesAgentName);
	LinearLayout layout_listingSalesAgentPhone  = (LinearLayout) view.findViewById(R.id.layout_listingSalesAgentPhone);
	LinearLayout layout_subUsers  = (LinearLayout) view.findViewById(R.id.layout_subUsers);
	LinearLayout layout_stateLicenceNo  = (LinearLayout) view.findViewById(R.id.layout_stateLicenceNo);
	LinearLayout layout_appraisedValue  = (LinearLayout) view.findViewById(R.id.layout_appraisedValue);
	LinearLayout layout_occupancy  = (LinearLayout) view.findViewById(R.id.layout_occupancy);
	LinearLayout layout_appraiserFee  = (LinearLayout) view.findViewById(R.id.layout_appraiserFee);
	LinearLayout layout_appraisalFee  = (LinearLayout) view.findViewById(R.id.layout_appraisalFee);
	
	TextView textView_appraiserFee  = (TextView) view.findViewById(R.id.textView_appraiserFee);
			
	
	// For an appraiser, ten rows are set explicitly: occupancy and appraiser fee are made visible
	// and the other eight are hidden. Rows not listed here keep the visibility the layout gives
	// them.
	if (userTypeId==RensarixLibraryApplication.appraiserID)
	{
		layout_dateDelivered.setVisibility(View.GONE);
		layout_paymentMethod.setVisibility(View.GONE);
		layout_listingSalesAgentName.setVisibility(View.GONE);
		layout_listingSalesAgentPhone.setVisibility(View.GONE);
		layout_subUsers.setVisibility(View.GONE);
		layout_occupancy.setVisibility(View.VISIBLE);
		layout_stateLicenceNo.setVisibility(View.GONE);
		layout_appraisedValue.setVisibility(View.GONE);
		layout_appraiserFee.setVisibility(View.VISIBLE);
		layout_appraisalFee.setVisibility(View.GONE);
	}
	
	// A staff user only has the appraiser fee row forced visible, and every other row keeps its
	// layout visibility. Any user type that is neither appraiser nor staff sees the layout exactly
	// as inflated.
	if (userTypeId==RensarixLibraryApplication.staffID)// Staff
	{ 	
		layout_appraiserFee.setVisibility(View.VISIBLE);
	}
		
	
	TextView textView_propertyType  = (TextView) view.findViewById(R.id.textView_propertyType);
	TextView textView_formType  = (TextView) view.findViewById(R.id.textView_formType);
	TextView textView_loanType  = (TextView) view.findViewById(R.id.textView_loanType);
	TextView textView_intendedUse  = (TextView) view.findViewById(R.id.textView_intendedUse);
	TextView textView_FHA  = (TextView) view.findViewById(R.id.textView_FHA);
	TextView textView_FA  = (TextView) view.findViewById(R.id.textView_FA);
	TextView textView_FHACaseNo  = (TextView) view.findViewById(R.id.textView_FHACaseNo);
	TextView textView_county  = (TextView) view.findViewById(R.id.textView_county);
	TextView textView_subUser  = (TextView) view.findViewById(R.id.textView_subUser);
	TextView textView_appraisalFee  = (TextView) view.findViewById(R.id.textView_appraisalFee);
	TextView textView_paymentMethod  = (TextView) view.findViewById(R.id.textView_paymentMethod);
	TextView textView_salesAgendName  = (TextView) view.findViewById(R.id.textView_salesAgendName);
	TextView textView_salesAgentPhone  = (TextView) view.findViewById(R.id.textView_salesAgentPhone);
	TextView textView_stateLicenceNo  = (TextView) view.findViewById(R.id.textView_stateLicenceNo);
	TextView textView_inspectionDate  = (TextView) view.findViewById(R.id.textView_inspectionDate);
	TextView textView_estimatedETA  = (TextView) view.findViewById(R.id.textView_estimatedETA);
	TextView textView_effectiveDate  = (TextView) view.findViewById(R.id.textView_effectiveDate);
	TextView textView_dateDelivered  = (TextView) view.findViewById(R.id.textView_dateDelivered);
	TextView textView_appraisedValue  = (TextView) view.findViewById(R.id.textView_appraisedValue);
	TextView textView_occupancy  = (TextView) view.findViewById(R.id.textView_occupancy);
	
	// Get passed data
	Bundle b = getArguments();
	// The fragment must be created with arguments holding a parcel under "OrderDetailsParcel";
	// without them b or p is null and the setText calls below throw. p is final because the
	// more-details listener captures it.
	final OrderDetailsParcel p= b.getParcelable("OrderDetailsParcel");
	
	
	// Setting values into Textviews
	textView_propertyType.setText(p.getPropertyType());
	// Every text field is filled whatever its row's visibility, so a hidden row still holds its
	// value if its visibility is changed later.
	textView_formType.setText(p.getFormType());
	textView_loanType.setText(p.getLoanType());
	textView_intendedUse.setText(p.getIntendedUseType());
	textView_formType.setText(p.getFormType());
	textView_loanType.setText(p.getLoanType());
	textView_propertyType.setText(p.getPropertyType());
	textView_FHA.setText(p.getFHA());
	textView_FA.setText(p.getVA());
	textView_FHACaseNo.setText(p.getFHACaseNo());
	textView_county.setText(p.getCountyName());
	textView_subUser.setText(p.getSubUserName());
	textView_appraisalFee.setText(p.getAppraisalFee());
	textView_paymentMethod.setText(p.getPaymentMethod());
	textView_salesAgendName.setText(p.getAgentName());
	textView_appraiserFee.setText(p.getAppraiserFee());
	textView_salesAgentPhone.setText(p.getAgentPhone());
	textView_stateLicenceNo.setText(p.getStateLicenseNo());
	textView_inspectionDate.setText(p.getInspectionDate());
	textView_estimatedETA.setText(p.getEstimatedDate());
	textView_effectiveDate.setText(p.getEffectiveDate());
	textView_dateDelivered.setText(p.getDeliveryDate());
	textView_appraisedValue.setText(p.getAppraiserValue());
	textView_occupancy.setText(p.getOccupancy());
	
	
	Button btn_back = (Button) view.findViewById(R.id.btn_back);
	// Back button click event
	btn_back.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Returns to the fragment that was showing before this one was added to the back
			// stack.
			getFragmentManager().popBackStack();

		}
	}); 
		
	// More details button click event
		 Button button_moreDetails= (Button) view.findViewById(R.id.button_moreDetails);
		 // The captured parcel p is passed on unchanged, so the next page reads the same order
		 // data under the same key.
		 button_moreDetails.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					
					// Staff go to OrderDetailsMore2_Staff; every other user type, including
					// appraisers and users whose type fell back to the client default, goes to
					// OrderDetailsMore2.
					if (userTypeId==RensarixLibraryApplication.staffID) // Staff
					{
						OrderDetailsMore2_Staff fragmentOrderHistoryDetail2dataEntry= new OrderDetailsMore2_Staff();
						Bundle b = new Bundle();
						b.putParcelable("OrderDetailsParcel", p);
						fragmentOrderHistoryDetail2dataEntry.setArguments(b);
						FragmentTransaction fragmentTransaction= getFragmentManager().beginTransaction();
						// Replaces whatever is in phone_container, so the next page takes this
						// page's place instead of stacking on top of it.
						fragmentTransaction.replace(R.id.phone_container, fragmentOrderHistoryDetail2dataEntry);
						// Adding the transaction to the back stack lets the next page's back
						// button pop back to this one.
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
	
					}
					
					else
					{
					OrderDetailsMore2 fragmentOrderHistoryDetail2= new OrderDetailsMore2();
					Bundle b = new Bundle();
					b.putParcelable("OrderDetailsParcel", p);
					fragmentOrderHistoryDetail2.setArguments(b);
					FragmentTransaction fragmentTransaction= getFragmentManager().beginTransaction();
					fragmentTransaction.replace(R.id.phone_container, fragmentOrderHistoryDetail2);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
					}
				}
			});
					
		
	
		
	
		return view;
	}
}
