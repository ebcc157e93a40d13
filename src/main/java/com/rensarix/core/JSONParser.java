package com.rensarix.core;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Posts form fields to a web method and returns the reply text. Failures come back as
 * RensarixLibraryApplication.NETPROBLEM or SERVERPROBLEM, never as null.
 */
public class JSONParser {

	public JSONParser() {
	}

	public String getJSONFromUrl(String url, List<NameValuePair> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (NameValuePair pair : params) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			e.printStackTrace();
			return RensarixLibraryApplication.SERVERPROBLEM;
		}
		return post(url, "application/x-www-form-urlencoded", null, body.toString());
	}

	/**
	 * POSTs body (UTF-8) to url and returns the reply body, also under an HTTP error status.
	 * soapAction, when not null, goes in the SOAPAction header.
	 */
	static String post(String url, String contentType, String soapAction, String body) {
		HttpURLConnection conn = null;
		try {
			byte[] data = body.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			if (soapAction != null)
				conn.setRequestProperty("SOAPAction", soapAction);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					reply.write(buf, 0, n);
				in.close();
			}
			return reply.toString("UTF-8");
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return RensarixLibraryApplication.NETPROBLEM;
		} catch (ConnectException e) {
			e.printStackTrace();
			return RensarixLibraryApplication.NETPROBLEM;
		} catch (IOException e) {
			e.printStackTrace();
			return RensarixLibraryApplication.SERVERPROBLEM;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
