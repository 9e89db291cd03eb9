// Stand-in for the ksoap2 library, which no registry reachable here serves: only what the app calls.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Posts an envelope's request to a URL and hands the reply to the envelope.
 */
public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Throws SoapFault for a soap:Fault reply, and an IOException for any other error status or
	 * a reply that is not a SOAP envelope.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = connection.getOutputStream();
			envelope.write(out);
			out.close();

			int status = connection.getResponseCode();
			try {
				envelope.parse(status < 400 ? connection.getInputStream() : connection.getErrorStream());
			} catch (IOException | IllegalArgumentException e) {
				// A fault comes with status 500 and is thrown as it is; after any other error
				// status the status is reported instead of the unreadable body.
				if (status < 400 || e instanceof SoapFault) {
					throw e;
				}
			}
			if (status >= 400) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
		} finally {
			connection.disconnect();
		}
	}
}
