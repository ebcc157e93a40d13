/*
 * Turns the object into text with toString and sends it as UTF-8 JSON, with no SOAPAction header,
 * through JSONParser.post.
 */
package com.rensarix.core;

import org.json.JSONObject;

/**
 * Posts a JSON object as the request body to a JSON web method and returns the reply text.
 * Failures come back as RensarixLibraryApplication.NETPROBLEM or SERVERPROBLEM, never as null.
 */
public class JSONCreater {

	public String getJSONFromUrl(String url, JSONObject body) {
		return JSONParser.post(url, "application/json; charset=utf-8", null, body.toString());
	}
}
