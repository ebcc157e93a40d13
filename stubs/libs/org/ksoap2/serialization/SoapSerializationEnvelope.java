/*
 * Stand-in for ksoap2-android, which no package registry serves. It keeps only the members that
 * ClientCreateNewOrder.callCreateOrderService1 names, so that it compiles; nothing calls that method,
 * so the bodies are plain and there is no SOAP transport.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * Drops the object, which ksoap2 keeps as the outgoing body.
	 */
	public void setOutputSoapObject(Object soapObject) {
	}

	public Object getResponse() {
		return bodyIn;
	}

	public Object getResult() {
		return bodyIn;
	}
}
