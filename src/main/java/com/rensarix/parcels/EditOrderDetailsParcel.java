/*
 * Carries an order's full set of editable details, so they can pass between Android components as
 * a Parcelable: property, client, appraiser, lender, payment and billing data. Values are set
 * through plain getters and setters, or filled from a Parcel. writeToParcel and the Parcel
 * constructor walk the same fixed sequence of fields, so that shared order alone defines the
 * parcel layout. Most fields are Strings; ClientID, AssignedAppraiserID, AssignedStaffID and
 * isAccept are ints and OrderID is a long, and each one is written and read with the matching
 * typed call. The no-argument constructor gives an empty instance that can be filled through the
 * setters before it is written.
 */
package com.rensarix.parcels;

import android.os.Parcel;
import android.os.Parcelable;

public class EditOrderDetailsParcel implements Parcelable {

	
	/**
	 * Every field here is package-private, so code outside this package reaches a field only
	 * through its public accessor, where one exists. A field added here must also be added to both
	 * writeToParcel and the Parcel constructor, at the same position in each, or its value is lost
	 * when the object crosses a Parcel.
	 */
	String PropertyType;
	String ClientName;
	String OrderNo;
	String Status;
	String PropertyAddress;
	String ClientPhoneNo;
	String ClientCompanyName;
	String DueDate;
	String EstimatedDate;
	String DeliveryDate;
	String DateOrdered;
	String AppraisalFee;
	String InspectionDate;
	String AgentName;
	String AgentPhone;
	String AssignedStaffName;
	String FHA;
	String VA;
	/**
	 * OrderID is the only long field. It is written with writeLong and read with readLong, and its
	 * slot sits between Notes and isAccept.
	 */
	long OrderID;
	String CountyName;
	String AssignedAppraiserName;
	String PaymentMethod;
	/**
	 * These three ints open the parcel layout. They are written and read first, in the order
	 * ClientID, AssignedAppraiserID, AssignedStaffID, before any String.
	 */
	int ClientID;
	int AssignedAppraiserID;
	int AssignedStaffID;
	String StateLicenseNo;
	String LoanType;
	String IntendedUseType;
	String SubUserName;
	String FHACaseNo;
	String effectiveDate;
	String ClientEmail;
	String FormType;
	String ClientCompanyAddress;
	String AppraiserValue;
	String LoanNo;
	String BName;
	String BPhone;
	String BEmail;
	String Notes;
	/**
	 * isAccept is an int rather than a boolean. It travels directly after OrderID, and its
	 * accessors pass any value through unchecked.
	 */
	int isAccept;
	String AppraiserName;
	String AppraiserUsername;

	/**
	 * The lender, tracking, fee, completion and status Strings from here to AppraiserStatus follow
	 * isAccept in the parcel, in exactly this declaration order.
	 */
	String LenderName;
	String LenderAddress;
	String TrackingNo;
	String AppraiserFee;
	String COEdate;
	String DateCompleted;
	String AppFeeDueDate;
	String LegalDesc;
	String CurrentStatus;
	String ClientStatus;
	String AppraiserStatus;
	
	/**
	 * The bank payment fields follow AppraiserStatus in the parcel, as AccountNo, then CheckNo,
	 * then RoutingNo.
	 */
	String AccountNo, CheckNo, RoutingNo;
	
	/**
	 * For the card, payee and billing groups, the parcel does not keep declaration order. After
	 * CreditCardType and CardNo it interleaves the billing and payee fields, and it puts
	 * ExpiryDate and SecurityCode after BillingState. Any reordering should therefore follow
	 * writeToParcel, not these declarations.
	 */
	String CreditCardType;
	String CardNo;
	String NameOnCard;
	String ExpiryDate;
	String SecurityCode;
	
	String PayeeEmail;
	String PayeeName;
	String BillingAddress;
	String PayeePhone;
	String BillingCity;
	String BillingZip;
	String BillingState;
	
	/**
	 * In the parcel, propertyCity, propertyState and propertyZipcode are written in that order,
	 * followed by the separate lowercase propertyAddress, then clientCity and ClientZipcode.
	 * ClientState is written much later, near the end.
	 */
	String propertyCity;
	String propertyState;
	String propertyZipcode;
	
	String clientCity;
	String ClientState;
	String ClientZipcode;
	
	/**
	 * Occupancy and clientFirstLastName are the last two values in the parcel. A new field
	 * appended at the end therefore goes after clientFirstLastName in both the write and the read.
	 */
	String Occupancy;
	String clientFirstLastName;
	
	/**
	 * Each accessor below only reads or assigns its field, with no validation, trimming or null
	 * check. A null passed to a setter is stored as-is, and Parcel.writeString and readString
	 * carry it across as null.
	 */
	public String getClientFirstLastName() {
		return clientFirstLastName;
	}
	public void setClientFirstLastName(String clientFirstLastName) {
		this.clientFirstLastName = clientFirstLastName;
	}
	public String getAppraiserName() {
		return AppraiserName;
	}
	public void setAppraiserName(String AppraiserName) {
		this.AppraiserName = AppraiserName;
	}
	
	public String getAppraiserUsername() {
		return AppraiserUsername;
	}
	public void setAppraiserUsername(String AppraiserUsername) {
		this.AppraiserUsername = AppraiserUsername;
	}
	
	public String getClientCity() {
		return clientCity;
	}
	public void setClientCity(String clientCity) {
		this.clientCity = clientCity;
	}
	public String getClientZipcode() {
		return ClientZipcode;
	}
	/**
	 * Several setters assign a capitalised field from a lowercase parameter without using this.
	 * That works because Java names are case-sensitive, so the parameter does not shadow the
	 * field.
	 */
	public void setClientZipcode(String clientZipcode) {
		ClientZipcode = clientZipcode;
	}
	public String getOccupancy() {
		return Occupancy;
	}
	public void setOccupancy(String occupancy) {
		Occupancy = occupancy;
	}
	public String getPropertyCity() {
		return propertyCity;
	}
	public void setPropertyCity(String propertyCity) {
		this.propertyCity = propertyCity;
	}
	public String getPropertyState() {
		return propertyState;
	}
	public void setPropertyState(String propertyState) {
		this.propertyState = propertyState;
	}
	public String getPropertyZipcode() {
		return propertyZipcode;
	}
	public void setPropertyZipcode(String propertyZipcode) {
		this.propertyZipcode = propertyZipcode;
	}
	
	public String getLenderName() {
		return LenderName;
	}
	public void setLenderName(String lenderName) {
		LenderName = lenderName;
	}
	public String getLenderAddress() {
		return LenderAddress;
	}
	public void setLenderAddress(String lenderAddress) {
		LenderAddress = lenderAddress;
	}
	public String getTrackingNo() {
		return TrackingNo;
	}
	public void setTrackingNo(String trackingNo) {
		TrackingNo = trackingNo;
	}
	public String getAppraiserFee() {
		return AppraiserFee;
	}
	public void setAppraiserFee(String appraiserFee) {
		AppraiserFee = appraiserFee;
	}
	public String getCOEdate() {
		return COEdate;
	}
	public void setCOEdate(String cOEdate) {
		COEdate = cOEdate;
	}
	public String getDateCompleted() {
		return DateCompleted;
	}
	public void setDateCompleted(String dateCompleted) {
		DateCompleted = dateCompleted;
	}
	public String getAppFeeDueDate() {
		return AppFeeDueDate;
	}
	public void setAppFeeDueDate(String appFeeDueDate) {
		AppFeeDueDate = appFeeDueDate;
	}
	public String getLegalDesc() {
		return LegalDesc;
	}
	public void setLegalDesc(String legalDesc) {
		LegalDesc = legalDesc;
	}
	public String getCurrentStatus() {
		return CurrentStatus;
	}
	public void setCurrentStatus(String currentStatus) {
		CurrentStatus = currentStatus;
	}
	public String getClientStatus() {
		return ClientStatus;
	}
	public void setClientStatus(String clientStatus) {
		ClientStatus = clientStatus;
	}
	public String getAppraiserStatus() {
		return AppraiserStatus;
	}
	public void setAppraiserStatus(String appraiserStatus) {
		AppraiserStatus = appraiserStatus;
	}
	
	public String getAccountNo() {
		return AccountNo;
	}
	public void setAccountNo(String accountNo) {
		AccountNo = accountNo;
	}
	public String getCheckNo() {
		return CheckNo;
	}
	public void setCheckNo(String checkNo) {
		CheckNo = checkNo;
	}
	public String getRoutingNo() {
		return RoutingNo;
	}
	public void setRoutingNo(String routingNo) {
		RoutingNo = routingNo;
	}
	
	public String getCreditCardType() {
		return CreditCardType;
	}
	public void setCreditCardType(String creditCardType) {
		CreditCardType = creditCardType;
	}
	public String getCardNo() {
		return CardNo;
	}
	public void setCardNo(String cardNo) {
		CardNo = cardNo;
	}
	public String getBillingAddress() {
		return BillingAddress;
	}
	public void setBillingAddress(String billingAddress) {
		BillingAddress = billingAddress;
	}
	public String getPayeeEmail() {
		return PayeeEmail;
	}
	public void setPayeeEmail(String payeeEmail) {
		PayeeEmail = payeeEmail;
	}
	public String getPayeeName() {
		return PayeeName;
	}
	public void setPayeeName(String payeeName) {
		PayeeName = payeeName;
	}
	public String getNameOnCard() {
		return NameOnCard;
	}
	public void setNameOnCard(String nameOnCard) {
		NameOnCard = nameOnCard;
	}
	public String getPayeePhone() {
		return PayeePhone;
	}
	public void setPayeePhone(String payeePhone) {
		PayeePhone = payeePhone;
	}
	public String getBillingCity() {
		return BillingCity;
	}
	public void setBillingCity(String billingCity) {
		BillingCity = billingCity;
	}
	public String getBillingZip() {
		return BillingZip;
	}
	public void setBillingZip(String billingZip) {
		BillingZip = billingZip;
	}
	public String getBillingState() {
		return BillingState;
	}
	public void setBillingState(String billingState) {
		BillingState = billingState;
	}
	public String getExpiryDate() {
		return ExpiryDate;
	}
	public void setExpiryDate(String expiryDate) {
		ExpiryDate = expiryDate;
	}
	public String getSecurityCode() {
		return SecurityCode;
	}
	public void setSecurityCode(String securityCode) {
		SecurityCode = securityCode;
	}
	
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
	public int getClientID() {
		return ClientID;
	}
	public void setClientID(int clientID) {
		ClientID = clientID;
	}
	public String getClientState() {
		return ClientState;
	}

	public void setClientState(String clientState) {
		ClientState = clientState;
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
	public String getAppraisalFee() {
		return AppraisalFee;
	}
	public void setAppraisalFee(String appraisalFee) {
		AppraisalFee = appraisalFee;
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
	/**
	 * These accessors use the capitalised PropertyAddress. The lowercase propertyAddress declared
	 * after the Parcel constructor is a different field, with no accessor here.
	 */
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
	 * Android unmarshals a Parcelable through a public static field that must be named exactly
	 * CREATOR. Renaming it, or making it non-static, stops this class from being rebuilt from a
	 * Parcel or from Intent extras.
	 */
	public static final Parcelable.Creator<EditOrderDetailsParcel> CREATOR=new Parcelable.Creator<EditOrderDetailsParcel>() {

		@Override
		public EditOrderDetailsParcel createFromParcel(Parcel in) {
			// Delegates to the Parcel constructor, which consumes the values in the same order
			// that writeToParcel produced them.
			return new EditOrderDetailsParcel(in);
		}

		@Override
		public EditOrderDetailsParcel[] newArray(int size) {
			// Only allocates an array of the requested length, with every element null, as the
			// framework needs when unmarshalling arrays of this type.
			return new EditOrderDetailsParcel[size];
		}
		
	};
	
	// read order must match writeToParcel
	public EditOrderDetailsParcel(Parcel read){
		// A Parcel stores values by position, with no names attached, so each read takes the next
		// value of the stated type. Swapping two adjacent String reads, such as VA and CountyName,
		// would silently exchange their contents. A read of the wrong type would misalign every
		// read after it.
		ClientID= read.readInt();
		AssignedAppraiserID=read.readInt();
		AssignedStaffID=read.readInt();
		// From here up to Notes every value is a String, matching one-for-one the run from
		// StateLicenseNo to Notes in writeToParcel.
		StateLicenseNo=read.readString();
		LoanType=read.readString();
		IntendedUseType=read.readString();
		SubUserName=read.readString();
		FHACaseNo=read.readString();
		VA=read.readString();
		CountyName=read.readString();
		DeliveryDate=read.readString();
		AssignedAppraiserName=read.readString();
		DueDate=read.readString();
		PropertyType=read.readString();
		AgentName=read.readString();
		Status=read.readString();
		ClientName=read.readString();
		OrderNo=read.readString();
		AppraisalFee=read.readString();
		FHA=read.readString();
		AssignedStaffName=read.readString();
		AgentPhone=read.readString();
		DateOrdered=read.readString();
		// The capitalised PropertyAddress is read here, right after DateOrdered. The lowercase
		// propertyAddress gets its own slot further down.
		PropertyAddress=read.readString();
		ClientPhoneNo=read.readString();
		ClientCompanyName=read.readString();
		EstimatedDate=read.readString();
		PaymentMethod=read.readString();
		InspectionDate=read.readString();
		BName=read.readString();
		BPhone=read.readString();
		BEmail=read.readString();
		Notes=read.readString();
		// OrderID must be read as a long at exactly this point. If it moved among the Strings,
		// readLong would consume String data, and the isAccept read that follows would shift too.
		OrderID=read.readLong();
		isAccept=read.readInt();
		// The lender, fee and status Strings follow, each at the same position as its write.
		LenderName=read.readString();
		LenderAddress=read.readString();
		TrackingNo=read.readString();
		AppraiserFee=read.readString();
		COEdate=read.readString();
		DateCompleted=read.readString();
		AppFeeDueDate=read.readString();
		LegalDesc=read.readString();
		CurrentStatus=read.readString();
		ClientStatus=read.readString();
		AppraiserStatus=read.readString();
		// The bank, card, payee and billing values are read in writeToParcel's interleaved order,
		// not in the order the fields are declared.
		AccountNo=read.readString();
		CheckNo=read.readString();
		RoutingNo=read.readString();
		CreditCardType=read.readString();
		CardNo=read.readString();
		BillingAddress=read.readString();
		PayeeEmail=read.readString();
		PayeeName=read.readString();
		NameOnCard=read.readString();
		PayeePhone=read.readString();
		BillingCity=read.readString();
		BillingZip=read.readString();
		BillingState=read.readString();
		ExpiryDate=read.readString();
		SecurityCode=read.readString();
		// The lowercase propertyAddress is read right after propertyZipcode, apart from the
		// PropertyAddress read earlier, so an instance carries two independent address values.
		propertyCity=read.readString();
		propertyState=read.readString();
		propertyZipcode=read.readString();
		propertyAddress=read.readString();
		clientCity=read.readString();
		ClientZipcode=read.readString();
		// The remaining Strings mirror the tail of writeToParcel, from AppraiserName through
		// clientFirstLastName, with ClientState placed between LoanNo and Occupancy.
		AppraiserName=read.readString();
		AppraiserUsername=read.readString();
		effectiveDate=read.readString();
		ClientEmail=read.readString();
		FormType=read.readString();
		ClientCompanyAddress=read.readString();
		AppraiserValue=read.readString();
		LoanNo=read.readString();
		ClientState=read.readString();
		Occupancy=read.readString();
		// clientFirstLastName is the final value in the parcel, so any value written after it must
		// be read after this line.
		clientFirstLastName=read.readString();
	}
	/**
	 * This is an ordinary instance field even though it is declared after the constructor.
	 * Declaration position has no effect in Java, and the field stays null until a setter-free
	 * path such as the Parcel constructor assigns it.
	 */
	String propertyAddress;
	/**
	 * Leaves every String null and every number 0, so an instance built here and written unchanged
	 * reads back as all nulls and zeros.
	 */
	public EditOrderDetailsParcel() {
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors, which matches the
		// content: every field is a String, int or long.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel write, int flags) {
		// flags is not consulted, so the output is identical in every calling context. Writing
		// starts with the three ints that the Parcel constructor reads first.
		write.writeInt(ClientID);
		write.writeInt(AssignedAppraiserID);
		write.writeInt(AssignedStaffID);
		// The String run from StateLicenseNo through Notes must stay aligned, one-for-one and in
		// the same order, with the reads in the constructor.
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
		write.writeString(AppraisalFee);
		write.writeString(FHA);
		write.writeString(AssignedStaffName);
		write.writeString(AgentPhone);
		write.writeString(DateOrdered);
		// This writes the capitalised PropertyAddress, the one exposed by getPropertyAddress.
		write.writeString(PropertyAddress);
		write.writeString(ClientPhoneNo);
		write.writeString(ClientCompanyName);
		write.writeString(EstimatedDate);
		write.writeString(PaymentMethod);
		write.writeString(InspectionDate);
		write.writeString(BName);
		write.writeString(BPhone);
		write.writeString(BEmail);
		write.writeString(Notes);
		// After the opening ints, OrderID and isAccept are the only non-String values, written as
		// a long and then an int.
		write.writeLong(OrderID);
		write.writeInt(isAccept);
		write.writeString(LenderName);
		write.writeString(LenderAddress);
		write.writeString(TrackingNo);
		write.writeString(AppraiserFee);
		write.writeString(COEdate);
		write.writeString(DateCompleted);
		write.writeString(AppFeeDueDate);
		write.writeString(LegalDesc);
		write.writeString(CurrentStatus);
		write.writeString(ClientStatus);
		write.writeString(AppraiserStatus);
		// The bank, card, payee and billing values follow in this interleaved order, not in the
		// field declaration order; the constructor reads them in the same sequence.
		write.writeString(AccountNo);
		write.writeString(CheckNo);
		write.writeString(RoutingNo);
		write.writeString(CreditCardType);
		write.writeString(CardNo);
		write.writeString(BillingAddress);
		write.writeString(PayeeEmail);
		write.writeString(PayeeName);
		write.writeString(NameOnCard);
		write.writeString(PayeePhone);
		write.writeString(BillingCity);
		write.writeString(BillingZip);
		write.writeString(BillingState);
		// ExpiryDate and SecurityCode come after BillingState, not next to CardNo, and the
		// constructor reads them at the same point.
		write.writeString(ExpiryDate);
		write.writeString(SecurityCode);
		write.writeString(propertyCity);
		write.writeString(propertyState);
		write.writeString(propertyZipcode);
		// Writes the lowercase propertyAddress, not PropertyAddress, which already went out after
		// DateOrdered.
		write.writeString(propertyAddress);
		write.writeString(clientCity);
		write.writeString(ClientZipcode);
		write.writeString(AppraiserName);
		write.writeString(AppraiserUsername);
		write.writeString(effectiveDate);
		write.writeString(ClientEmail);
		write.writeString(FormType);
		write.writeString(ClientCompanyAddress);
		write.writeString(AppraiserValue);
		write.writeString(LoanNo);
		// ClientState is written here, near the end and away from clientCity and ClientZipcode.
		// Its read in the constructor sits at the same position.
		write.writeString(ClientState);
		write.writeString(Occupancy);
		// This is the last value written, and the constructor's last read is the same field. A
		// field appended after it needs a matching read appended there.
		write.writeString(clientFirstLastName);
	}

}
