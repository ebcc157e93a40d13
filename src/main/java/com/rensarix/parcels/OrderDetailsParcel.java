/*
 * Holds one order's details as plain mutable fields, mostly strings, and lets Android flatten the
 * object into a Parcel and rebuild it from one. writeToParcel writes 37 of the fields in a fixed
 * sequence. The Parcel constructor, reached through CREATOR, reads them back in that same
 * sequence, so the two lists form one format and must change together. Fields outside that
 * sequence come back as null after a round trip. An object made with the no-argument constructor
 * starts with null strings and zero numbers until its setters are called.
 */
package com.rensarix.parcels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields have no access modifier, so any class in com.rensarix.parcels can read or assign them
 * directly and bypass the setters.
 */
public class OrderDetailsParcel implements Parcelable{
	
	
	/**
	 * Dates, fees and order numbers such as DueDate, AppraiserFee and OrderNo are all kept as
	 * String. No setter parses or checks its value, so each holds whatever text it was given,
	 * including null.
	 */
	String Status;
	String ClientName;
	String OrderNo;
	String ClientAddress;
	String ClientCity;
	String ClientState;
	String effectiveDate;
	String FormType;
	String clientOrdered;
	String ClientCompanyAddress;
	String ClientEmail;
	String ClientCompanyName;
	String ClientZipCode;
	String ClientPhoneNo;
	String AgentName;
	String AgentPhone;
	String FHACaseNo;
	String VA;
	String CountyName;
	String AssignedAppraiserName;
	String DueDate;
	String PropertyType;
	String StateLicenseNo;
	String DateOrdered;
	String EstimatedDate;
	String AppraiserValue;
	String PaymentMethod;
	String InspectionDate;
	String PropertyAddress;
	String LoanNo;
	String SubUserName;
	String Occupancy;
	String LoanType;
	String IntendedUseType;
	String DeliveryDate;
	String AssignedStaffName;
	String AppraiserFee;
	String AppraisalFee;
	/**
	 * appraiserID is a long, while AssignedAppraiserID below is an int. They are separate fields,
	 * and setting one never changes the other.
	 */
	long appraiserID;
	String FHA;
	long OrderID;
	String Notes;
	String BName;
	String BPhone;
	String BEmail;
	/**
	 * These three ints are parcelled with writeInt. AssignedAppraiserID and AssignedStaffID go
	 * near the start, and isAccept goes near the end.
	 */
	int AssignedAppraiserID, AssignedStaffID, isAccept;
	long ClientID;
		


	public String getOccupancy() {
		return Occupancy;
	}

	public void setOccupancy(String occupancy) {
		Occupancy = occupancy;
	}

	public String getClientOrdered() {
		return clientOrdered;
	}

	public void setClientOrdered(String clientOrdered) {
		this.clientOrdered = clientOrdered;
	}

	/**
	 * Returns the long appraiserID, not the int AssignedAppraiserID.
	 */
	public long getAppraiserID() {
		return appraiserID;
	}

	public void setAppraiserID(long appraiserID) {
		this.appraiserID = appraiserID;
	}



	/**
	 * AppraisalFee is a different field from AppraiserFee. Only AppraiserFee is written to the
	 * Parcel, so a rebuilt copy has null here.
	 */
	public String getAppraisalFee() {
		return AppraisalFee;
	}

	public void setAppraisalFee(String appraisalFee) {
		AppraisalFee = appraisalFee;
	}

	/**
	 * Returns the raw int with no range imposed; any value passed to setIsAccept comes back
	 * unchanged and survives parcelling.
	 */
	public int getIsAccept() {
		return isAccept;
	}

	public void setIsAccept(int isAccept) {
		this.isAccept = isAccept;
	}

	public long getOrderID() {
		return OrderID;
	}

	public void setOrderID(long orderID) {
		OrderID = orderID;
	}

	public String getNotes() {
		return Notes;
	}

	public void setNotes(String notes) {
		Notes = notes;
	}

	public String getBName() {
		return BName;
	}

	public void setBName(String bName) {
		BName = bName;
	}

	public String getBPhone() {
		return BPhone;
	}

	public void setBPhone(String bPhone) {
		BPhone = bPhone;
	}

	public String getBEmail() {
		return BEmail;
	}

	public void setBEmail(String bEmail) {
		BEmail = bEmail;
	}

	public long getClientID() {
		return ClientID;
	}

	public void setClientID(long clientID) {
		ClientID = clientID;
	}

	public int getAssignedAppraiserID() {
		return AssignedAppraiserID;
	}

	public void setAssignedAppraiserID(int assignedAppraiserID) {
		AssignedAppraiserID = assignedAppraiserID;
	}

	public int getAssignedStaffID() {
		return AssignedStaffID;
	}

	public void setAssignedStaffID(int assignedStaffID) {
		AssignedStaffID = assignedStaffID;
	}

	public String getStateLicenseNo() {
		return StateLicenseNo;
	}

	public void setStateLicenseNo(String stateLicenseNo) {
		StateLicenseNo = stateLicenseNo;
	}

	public String getLoanType() {
		return LoanType;
	}

	public void setLoanType(String loanType) {
		LoanType = loanType;
	}

	public String getIntendedUseType() {
		return IntendedUseType;
	}

	public void setIntendedUseType(String intendedUseType) {
		IntendedUseType = intendedUseType;
	}

	public String getSubUserName() {
		return SubUserName;
	}

	public void setSubUserName(String subUserName) {
		SubUserName = subUserName;
	}

	public String getFHACaseNo() {
		return FHACaseNo;
	}

	public void setFHACaseNo(String fHACaseNo) {
		FHACaseNo = fHACaseNo;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public String getClientEmail() {
		return ClientEmail;
	}

	public void setClientEmail(String clientEmail) {
		ClientEmail = clientEmail;
	}

	public String getFormType() {
		return FormType;
	}

	public void setFormType(String formType) {
		FormType = formType;
	}

	public String getClientCompanyAddress() {
		return ClientCompanyAddress;
	}

	public void setClientCompanyAddress(String clientCompanyAddress) {
		ClientCompanyAddress = clientCompanyAddress;
	}

	public String getAppraiserValue() {
		return AppraiserValue;
	}

	public void setAppraiserValue(String appraiserValue) {
		AppraiserValue = appraiserValue;
	}

	public String getLoanNo() {
		return LoanNo;
	}

	public void setLoanNo(String loanNo) {
		LoanNo = loanNo;
	}

	public String getVA() {
		return VA;
	}

	public void setVA(String vA) {
		VA = vA;
	}

	public String getCountyName() {
		return CountyName;
	}

	public void setCountyName(String countyName) {
		CountyName = countyName;
	}

	public String getDeliveryDate() {
		return DeliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		DeliveryDate = deliveryDate;
	}

	public String getAssignedAppraiserName() {
		return AssignedAppraiserName;
	}

	public void setAssignedAppraiserName(String assignedAppraiserName) {
		AssignedAppraiserName = assignedAppraiserName;
	}

	public String getDueDate() {
		return DueDate;
	}

	public void setDueDate(String dueDate) {
		DueDate = dueDate;
	}

	public String getPropertyType() {
		return PropertyType;
	}

	public void setPropertyType(String propertyType) {
		PropertyType = propertyType;
	}

	public String getAgentName() {
		return AgentName;
	}

	public void setAgentName(String agentName) {
		AgentName = agentName;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getClientName() {
		return ClientName;
	}

	public void setClientName(String clientName) {
		ClientName = clientName;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getClientAddress() {
		return ClientAddress;
	}

	public void setClientAddress(String clientAddress) {
		ClientAddress = clientAddress;
	}

	public String getClientCity() {
		return ClientCity;
	}

	public void setClientCity(String clientCity) {
		ClientCity = clientCity;
	}

	public String getClientState() {
		return ClientState;
	}

	public void setClientState(String clientState) {
		ClientState = clientState;
	}

	public String getClientZipCode() {
		return ClientZipCode;
	}

	public void setClientZipCode(String clientZipCode) {
		ClientZipCode = clientZipCode;
	}

	public String getAppraiserFee() {
		return AppraiserFee;
	}

	public void setAppraiserFee(String appraiserFee) {
		AppraiserFee = appraiserFee;
	}

	public String getFHA() {
		return FHA;
	}

	public void setFHA(String fHA) {
		FHA = fHA;
	}

	public String getAssignedStaffName() {
		return AssignedStaffName;
	}

	public void setAssignedStaffName(String assignedStaffName) {
		AssignedStaffName = assignedStaffName;
	}

	public String getAgentPhone() {
		return AgentPhone;
	}

	public void setAgentPhone(String agentPhone) {
		AgentPhone = agentPhone;
	}

	public String getDateOrdered() {
		return DateOrdered;
	}

	public void setDateOrdered(String dateOrdered) {
		DateOrdered = dateOrdered;
	}

	public String getPropertyAddress() {
		return PropertyAddress;
	}

	public void setPropertyAddress(String propertyAddress) {
		PropertyAddress = propertyAddress;
	}

	public String getClientPhoneNo() {
		return ClientPhoneNo;
	}

	public void setClientPhoneNo(String clientPhoneNo) {
		ClientPhoneNo = clientPhoneNo;
	}

	public String getClientCompanyName() {
		return ClientCompanyName;
	}

	public void setClientCompanyName(String clientCompanyName) {
		ClientCompanyName = clientCompanyName;
	}


	public String getEstimatedDate() {
		return EstimatedDate;
	}

	public void setEstimatedDate(String estimatedDate) {
		EstimatedDate = estimatedDate;
	}

	public String getPaymentMethod() {
		return PaymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		PaymentMethod = paymentMethod;
	}

	public String getInspectionDate() {
		return InspectionDate;
	}

	public void setInspectionDate(String inspectionDate) {
		InspectionDate = inspectionDate;
	}

	/**
	 * Leaves every field at its Java default, null for strings and 0 for numbers, until setters
	 * fill them. Keep it, because the Parcel constructor is the only other one.
	 */
	public OrderDetailsParcel(){
		
	}

	/**
	 * Returns 0 because the class writes only longs, ints and strings, with no file descriptors,
	 * so CONTENTS_FILE_DESCRIPTOR is never set.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	// Reads fields in the same order writeToParcel writes them
	public OrderDetailsParcel(Parcel in){
		
		// The two longs and two ints come first, as in writeToParcel. Reading an int where a long
		// was written would shift every later value by four bytes and scramble the rest of the
		// object.
		ClientID = in.readLong();
		appraiserID = in.readLong();
		AssignedAppraiserID = in.readInt();
		AssignedStaffID = in.readInt();
		
		
		// The string run mirrors writeToParcel one for one. Parcel.readString gives null for a
		// string written as null, so unset fields stay null instead of turning into empty text.
		StateLicenseNo  = in.readString();	
		LoanType  = in.readString();		
		IntendedUseType  = in.readString();	
		SubUserName  = in.readString();		
		FHACaseNo  = in.readString();		
		VA  = in.readString();	
		CountyName  = in.readString();								
		DeliveryDate  = in.readString();	
		AssignedAppraiserName  = in.readString();		
		DueDate  = in.readString();							
		PropertyType  = in.readString();			
		AgentName  = in.readString();				
		Status  = in.readString();							
		ClientName  = in.readString();						
		OrderNo  = in.readString();		
		AppraiserFee  = in.readString();								
		FHA  = in.readString();							
		AssignedStaffName  = in.readString();				
		AgentPhone  = in.readString();							
		DateOrdered  = in.readString();									
		PropertyAddress  = in.readString();							
		ClientPhoneNo  = in.readString();		
		ClientCompanyName  = in.readString();			
		EstimatedDate  = in.readString();		
		PaymentMethod  = in.readString();		
		InspectionDate  = in.readString();		
		BName  = in.readString();		
		BPhone  = in.readString();		
		BEmail  = in.readString();								
		Notes = in.readString();
		// OrderID and isAccept are read after all the strings, not with the numbers at the top,
		// because that is where writeToParcel puts them. clientOrdered is the last value in the
		// format.
		OrderID = in.readLong();					
		isAccept = in.readInt();
		clientOrdered = in.readString();
	}
	

	@Override
	public void writeToParcel(Parcel write, int flags) {
		
		// The flags argument is not used; the same bytes are written whichever flags the caller
		// passes.
		write.writeLong(ClientID);
		write.writeLong(appraiserID);
		write.writeInt(AssignedAppraiserID);
		write.writeInt(AssignedStaffID);

		// From here to Notes, 30 strings follow in the exact order the constructor reads them.
		// Inserting one field means adding it at the same position in both methods.
		write.writeString(StateLicenseNo);
		write.writeString(LoanType);
		write.writeString(IntendedUseType);
		write.writeString(SubUserName);
		write.writeString(FHACaseNo);
		write.writeString(VA);
		write.writeString(CountyName);			
		write.writeString(DeliveryDate);		
		write.writeString(AssignedAppraiserName);	
		write.writeString(DueDate);				
		write.writeString(PropertyType);		
		write.writeString(AgentName);			
		write.writeString(Status);				
		write.writeString(ClientName);			
		write.writeString(OrderNo);
		write.writeString(AppraiserFee);		
		write.writeString(FHA);					
		write.writeString(AssignedStaffName);	
		write.writeString(AgentPhone);			
		write.writeString(DateOrdered);			
		write.writeString(PropertyAddress);		
		write.writeString(ClientPhoneNo);		
		write.writeString(ClientCompanyName);		
		write.writeString(EstimatedDate);		
		write.writeString(PaymentMethod);		
		write.writeString(InspectionDate);		
		write.writeString(BName);		
		write.writeString(BPhone);		
		write.writeString(BEmail);						
		// Notes is the last of the string run, followed by the trailing long, int and string.
		write.writeString(Notes);
		write.writeLong(OrderID);			
		write.writeInt(isAccept);
		// ClientAddress, ClientCity, ClientState, ClientZipCode, ClientEmail,
		// ClientCompanyAddress, effectiveDate, FormType, AppraiserValue, LoanNo, Occupancy and
		// AppraisalFee are not written. A copy rebuilt through CREATOR holds null in each of them,
		// whatever the sender had set.
		write.writeString(clientOrdered);
		
	}	
	
	/**
	 * Android finds this public static field named CREATOR by reflection when it unparcels an
	 * OrderDetailsParcel, so its name and modifiers cannot change.
	 */
	public static final Parcelable.Creator<OrderDetailsParcel> CREATOR 
    = new Parcelable.Creator<OrderDetailsParcel>() {
           @Override
           public OrderDetailsParcel createFromParcel(Parcel in) {
               // Delegates to the Parcel constructor, which reads from the Parcel's current
               // position. The reads only line up when that position is where writeToParcel began
               // writing.
               return new OrderDetailsParcel(in);
           }

           @Override
           public OrderDetailsParcel[] newArray(int size) {
               // Returns an array of the requested length filled with nulls, which Android uses
               // when it unparcels typed arrays. A size of 0 gives an empty array.
               return new OrderDetailsParcel[size];
           }
       };

}
