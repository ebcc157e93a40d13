/*
 * Stand-in for ksoap2-android, which no package registry serves. It keeps only the members that
 * ClientCreateNewOrder.callCreateOrderService1 names, so that it compiles; nothing calls that method,
 * so the bodies are plain and there is no SOAP transport.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public String encodingStyle;
	public Object bodyIn;

	/**
	 * Ignores the version, which ksoap2 stores.
	 */
	public SoapEnvelope(int version) {
	}
}
