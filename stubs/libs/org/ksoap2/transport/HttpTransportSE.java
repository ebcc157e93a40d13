/*
 * Stand-in for ksoap2-android, which no package registry serves. It keeps only the members that
 * ClientCreateNewOrder.callCreateOrderService1 names, so that it compiles; nothing calls that method,
 * so the bodies are plain and there is no SOAP transport.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;

public class HttpTransportSE {

	public HttpTransportSE(String url) {
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		// Always throws, where ksoap2 posts the envelope over HTTP.
		throw new IOException("ksoap2 stand-in: no SOAP transport");
	}
}
