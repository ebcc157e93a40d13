/*
 * Wraps the fragment in an envelope whose body element is methodName, posts it to WebServiceURL
 * with a quoted SOAPAction, and passes JSONParser's failure texts straight through.
 */
package com.rensarix.core;

/**
 * Sends a SOAP 1.1 call whose body is a ready-made XML fragment and returns the text of the
 * method's Result element (the JSON text the web method answers with).
 */
public class ServiceDetails {

	public static String SendFormValue(String methodName, String xmlFragment) {
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + methodName + " xmlns=\"http://tempuri.org/\">" + xmlFragment + "</" + methodName + ">"
				+ "</soap:Body></soap:Envelope>";
		String reply = JSONParser.post(RensarixLibraryApplication.WebServiceURL, "text/xml; charset=utf-8",
				"\"http://tempuri.org/" + methodName + "\"", envelope);
		if (reply.equals(RensarixLibraryApplication.NETPROBLEM) || reply.equals(RensarixLibraryApplication.SERVERPROBLEM))
			return reply;

		String open = "<" + methodName + "Result>";
		// indexOf finds the first open and close tags; a missing tag, or a close tag before the
		// open one, gives SERVERPROBLEM.
		int start = reply.indexOf(open);
		int end = reply.indexOf("</" + methodName + "Result>");
		if (start < 0 || end < start)
			return RensarixLibraryApplication.SERVERPROBLEM;
		// &amp; is decoded last so that an escaped "&amp;lt;" becomes "&lt;" and not "<".
		return reply.substring(start + open.length(), end).replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}
}
