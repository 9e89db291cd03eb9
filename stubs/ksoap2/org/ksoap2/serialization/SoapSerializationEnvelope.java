// Stand-in for the ksoap2 library, which no registry reachable here serves: only what the app calls.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Writes the request SoapObject as a SOAP 1.1 envelope and reads the reply's result element.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** When set, parameter elements share their object's namespace, as .NET services expect. */
	public boolean dotNet;

	MarshalDate marshalDate;
	private SoapObject bodyOut;
	private Object response;

	/** Only SOAP 1.1 (VER11) is written, so the version is not kept. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	/**
	 * The reply's result: a SoapObject if it has child elements, its text as a String if it has
	 * only text, an empty SoapObject ("anyType{}") if neither; null if the reply has no result.
	 */
	public Object getResponse() {
		return response;
	}

	public void write(OutputStream out) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body>");
		writeElement(xml, bodyOut.name, bodyOut.namespace, "", bodyOut);
		xml.append("</soap:Body></soap:Envelope>");
		out.write(xml.toString().getBytes("UTF-8"));
	}

	private void writeElement(StringBuilder xml, String name, String namespace, String outerNamespace, Object value) throws IOException {
		xml.append('<').append(name);
		if (!namespace.equals(outerNamespace)) {
			xml.append(" xmlns=\"").append(escape(namespace)).append('"');
		}
		if (value == null) {
			xml.append(" xsi:nil=\"true\"/>");
			return;
		}
		xml.append('>');
		if (value instanceof SoapObject) {
			SoapObject object = (SoapObject) value;
			for (PropertyInfo property : object.properties) {
				writeElement(xml, property.name, dotNet ? object.namespace : "", namespace, property.value);
			}
		} else if (value instanceof Date) {
			if (marshalDate == null) {
				throw new IOException("Cannot serialize a Date without MarshalDate: " + name);
			}
			xml.append(marshalDate.format((Date) value));
		} else {
			xml.append(escape(value.toString()));
		}
		xml.append("</").append(name).append('>');
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\r", "&#13;");
	}

	/**
	 * Reads Envelope/Body/OpResponse/OpResult. A soap:Fault is thrown as SoapFault.
	 */
	public void parse(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			body = child(factory.newDocumentBuilder().parse(in).getDocumentElement(), "Body");
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
		if (body == null) {
			throw new IOException("No soap:Body in the reply");
		}
		Element reply = child(body, null);
		if (reply != null && ENV.equals(reply.getNamespaceURI()) && reply.getLocalName().equals("Fault")) {
			Element faultstring = child(reply, "faultstring");
			throw new SoapFault(faultstring == null ? "" : faultstring.getTextContent());
		}
		Element result = reply == null ? null : child(reply, null);
		response = result == null ? null : read(result);
	}

	/** The first child element with that local name, or the first child element for null. */
	private static Element child(Element parent, String localName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
				return (Element) node;
			}
		}
		return null;
	}

	private static Object read(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				object.addProperty(node.getLocalName(), read((Element) node));
			}
		}
		String text = element.getTextContent();
		return object.getPropertyCount() == 0 && text.length() > 0 ? text : object;
	}
}
