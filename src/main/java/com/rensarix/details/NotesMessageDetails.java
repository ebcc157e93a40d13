/*
 * A plain holder of public fields for one note message, its sender and their types.
 */
package com.rensarix.details;

public class NotesMessageDetails {
	public String fromUser;
	public String msg;
	public int userType;
	public long frmUserID;
	public long msgID;
	public int frmUserType;
}
