/*
 * Stand-in for ksoap2-android, which no package registry serves. Written from the app's calls only
 * (ClientCreateNewOrder.callCreateOrderService1).
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/** Posts a SOAP 1.1 envelope over HTTP and reads the reply Body back into the envelope. */
public class HttpTransportSE {

	String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		SoapObject out = (SoapObject) envelope.bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		xml.append('<').append(out.getName()).append(" xmlns=\"").append(escape(out.getNamespace())).append("\">");
		for (int i = 0; i < out.getPropertyCount(); i++) {
			String n = out.getPropertyName(i);
			xml.append('<').append(n).append('>').append(escape(String.valueOf(out.getProperty(i))))
					.append("</").append(n).append('>');
		}
		xml.append("</").append(out.getName()).append("></soap:Body></soap:Envelope>");
		byte[] data = xml.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null)
				throw new IOException("HTTP " + conn.getResponseCode());
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				reply.write(buf, 0, n);
			in.close();

			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(reply.toByteArray()))
					.getDocumentElement();
			Element body = firstElement(root, "Body");
			Element first = body == null ? null : firstElement(body, null);
			if (first == null)
				throw new IOException("No SOAP Body in reply");
			envelope.bodyIn = read(first);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.toString());
		} finally {
			conn.disconnect();
		}
	}

	static Element firstElement(Element parent, String localName) {
		for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element && (localName == null || localName.equals(c.getLocalName())))
				return (Element) c;
		}
		return null;
	}

	// Child elements that have children become SoapObjects, the others their text.
	static SoapObject read(Element e) {
		SoapObject so = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		NodeList children = e.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				Element c = (Element) children.item(i);
				if (firstElement(c, null) != null)
					so.addProperty(c.getLocalName(), read(c));
				else
					so.addProperty(c.getLocalName(), c.getTextContent());
			}
		}
		return so;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
