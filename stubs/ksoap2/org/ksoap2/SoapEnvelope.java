// Stand-in for the ksoap2 library, which no registry reachable here serves: only what the app calls.
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1, the only version the stand-in writes. */
	public static final int VER11 = 110;
}
