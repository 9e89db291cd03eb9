// Stand-in for the ksoap2 library, which no registry reachable here serves: only what the app calls.
package org.ksoap2;

import java.io.IOException;

/**
 * A soap:Fault in a reply, thrown from HttpTransportSE.call with the faultstring as message.
 */
public class SoapFault extends IOException {

	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
