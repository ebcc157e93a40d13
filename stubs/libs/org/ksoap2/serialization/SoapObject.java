/*
 * Stand-in for ksoap2-android, which no package registry serves. It keeps only the members that
 * ClientCreateNewOrder.callCreateOrderService1 names, so that it compiles; nothing calls that method,
 * so the bodies are plain and there is no SOAP transport.
 */
package org.ksoap2.serialization;

public class SoapObject {

	public SoapObject(String namespace, String name) {
	}

	/**
	 * Keeps nothing, unlike ksoap2, so the count stays zero.
	 */
	public SoapObject addProperty(String name, Object value) {
		return this;
	}

	public int getPropertyCount() {
		return 0;
	}

	public Object getProperty(int index) {
		return null;
	}
}
