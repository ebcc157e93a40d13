/*
 * A plain holder of nineteen nullable strings with getters and setters. The Parcel constructor and
 * writeToParcel read and write them in one fixed order, and CREATOR lets Android rebuild an
 * instance from a Parcel. A new field must go in at the same position in both lists, or every
 * later field is read into the wrong member.
 */
package com.rensarix.parcels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one user's profile (client, appraiser or staff) so it can be passed to the edit screens
 * through a Parcel. Every field is written in writeToParcel.
 */
public class ProfileParcel implements Parcelable {

	/**
	 * Any field may be null; writeString and readString carry null across the Parcel as null.
	 */
	String Company;
	String Address;
	String City;
	String State;
	String ZipCode;
	String Name;
	String Phone;
	String AltPhone;
	String Fax;
	String BusinessType;
	String Email;
	String StateServed;
	String FirstName;
	String LastName;
	String CellPhone;
	String WorkEmail;
	String PersonalEmail;
	String WorkExtension;
	String Contact;

	/**
	 * For filling a profile through its setters; every field starts null.
	 */
	public ProfileParcel() {
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getAltPhone() {
		return AltPhone;
	}

	/**
	 * setAltPhone and setStaffAltPhone write the same field, so whichever runs last wins and
	 * getAltPhone returns it.
	 */
	public void setAltPhone(String altPhone) {
		AltPhone = altPhone;
	}

	// The staff profile keeps its alternate phone in the same field.
	public void setStaffAltPhone(String altPhone) {
		AltPhone = altPhone;
	}

	public String getFax() {
		return Fax;
	}

	public void setFax(String fax) {
		Fax = fax;
	}

	public String getBusinessType() {
		return BusinessType;
	}

	public void setBusinessType(String businessType) {
		BusinessType = businessType;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getStateServed() {
		return StateServed;
	}

	public void setStateServed(String stateServed) {
		StateServed = stateServed;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getCellPhone() {
		return CellPhone;
	}

	public void setCellPhone(String cellPhone) {
		CellPhone = cellPhone;
	}

	public String getWorkEmail() {
		return WorkEmail;
	}

	public void setWorkEmail(String workEmail) {
		WorkEmail = workEmail;
	}

	public String getPersonalEmail() {
		return PersonalEmail;
	}

	public void setPersonalEmail(String personalEmail) {
		PersonalEmail = personalEmail;
	}

	public String getWorkExtension() {
		return WorkExtension;
	}

	public void setWorkExtension(String workExtension) {
		WorkExtension = workExtension;
	}

	public String getContact() {
		return Contact;
	}

	public void setContact(String contact) {
		Contact = contact;
	}

	// Reads fields in the same order writeToParcel writes them
	public ProfileParcel(Parcel in) {
		// A Parcel stores values by position, not by name, so swapping two reads would, e.g., put
		// City into State.
		Company = in.readString();
		Address = in.readString();
		City = in.readString();
		State = in.readString();
		ZipCode = in.readString();
		Name = in.readString();
		Phone = in.readString();
		AltPhone = in.readString();
		Fax = in.readString();
		BusinessType = in.readString();
		Email = in.readString();
		StateServed = in.readString();
		FirstName = in.readString();
		LastName = in.readString();
		CellPhone = in.readString();
		WorkEmail = in.readString();
		PersonalEmail = in.readString();
		WorkExtension = in.readString();
		Contact = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel write, int flags) {
		// Every field takes one slot whether null or not, so the reader needs no presence flags.
		write.writeString(Company);
		write.writeString(Address);
		write.writeString(City);
		write.writeString(State);
		write.writeString(ZipCode);
		write.writeString(Name);
		write.writeString(Phone);
		write.writeString(AltPhone);
		write.writeString(Fax);
		write.writeString(BusinessType);
		write.writeString(Email);
		write.writeString(StateServed);
		write.writeString(FirstName);
		write.writeString(LastName);
		write.writeString(CellPhone);
		write.writeString(WorkEmail);
		write.writeString(PersonalEmail);
		write.writeString(WorkExtension);
		write.writeString(Contact);
	}

	/**
	 * Parcelable requires this: the framework finds it by the name CREATOR to rebuild instances
	 * from a Parcel and to size arrays of them.
	 */
	public static final Parcelable.Creator<ProfileParcel> CREATOR = new Parcelable.Creator<ProfileParcel>() {
		@Override
		public ProfileParcel createFromParcel(Parcel in) {
			return new ProfileParcel(in);
		}

		@Override
		public ProfileParcel[] newArray(int size) {
			// Returns an array of nulls that the framework fills.
			return new ProfileParcel[size];
		}
	};
}
