/*
 * Both entry points end in the private post, which builds a new DefaultHttpClient for each call
 * and maps exceptions to the two failure texts. getJSONFromUrl form-encodes name/value pairs. The
 * package-level post wraps a ready string body and is used by JSONCreater and ServiceDetails.
 */
package com.rensarix.core;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Posts form fields to a web method and returns the reply text. Failures come back as
 * RensarixLibraryApplication.NETPROBLEM or SERVERPROBLEM, never as null.
 */
public class JSONParser {

	public String getJSONFromUrl(String url, List<NameValuePair> params) {
		try {
			// Each pair is URL-encoded as UTF-8 and joined with &; e.g. pairs (a, 1) and (b, x y)
			// become a=1&b=x+y.
			return post(url, new UrlEncodedFormEntity(params, "UTF-8"), null);
		} catch (IOException e) {
			e.printStackTrace();
			return RensarixLibraryApplication.SERVERPROBLEM;
		}
	}

	/**
	 * POSTs body (UTF-8) as contentType to url and returns the reply body, also under an HTTP
	 * error status. soapAction, when not null, goes in the SOAPAction header.
	 */
	static String post(String url, String contentType, String soapAction, String body) {
		StringEntity entity = new StringEntity(body, "UTF-8");
		entity.setContentType(contentType);
		return post(url, entity, soapAction);
	}

	private static String post(String url, HttpEntity entity, String soapAction) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			if (soapAction != null)
				post.setHeader("SOAPAction", soapAction);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return RensarixLibraryApplication.NETPROBLEM;
		} catch (ConnectException e) {
			e.printStackTrace();
			return RensarixLibraryApplication.NETPROBLEM;
		} catch (IOException e) {
			e.printStackTrace();
			return RensarixLibraryApplication.SERVERPROBLEM;
		}
	}
}
