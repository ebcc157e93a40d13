/*
 * Stand-in for ksoap2-android, which no package registry serves. Written from the app's calls only
 * (ClientCreateNewOrder.callCreateOrderService1).
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public String encodingStyle;
	/** The reply Body's first element, set by HttpTransportSE.call. */
	public Object bodyIn;
	/** The object sent in the request Body. */
	public Object bodyOut;

	public SoapEnvelope(int version) {
	}
}
