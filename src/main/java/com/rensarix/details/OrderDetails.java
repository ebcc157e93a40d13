/*
 * A plain holder of public fields summarising one order: numbers, status, address, date, loan and
 * borrower.
 */
package com.rensarix.details;

public class OrderDetails {
	public String OrderNo;
	public String Status;
	public long OrderID;
	public String PropertyAddress;
	public String cityState;
	public String state;
	public String DateOfCreation;
	public String LoanNo;
	public String BorrowerName;
}
