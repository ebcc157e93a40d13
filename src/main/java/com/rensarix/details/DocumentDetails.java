/*
 * A plain holder of public fields for one document: id, name, URL, type, uploader and date.
 */
package com.rensarix.details;

public class DocumentDetails {
	public long docID;
	public String docName;
	public String docURL;
	public String docType;
	public String uploadedBy;
	public String date;
}
