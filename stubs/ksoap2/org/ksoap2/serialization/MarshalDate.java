// Stand-in for the ksoap2 library, which no registry reachable here serves: only what the app calls.
package org.ksoap2.serialization;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Lets an envelope write java.util.Date values as xsd:dateTime text in UTC.
 */
public class MarshalDate {

	public void register(SoapSerializationEnvelope envelope) {
		envelope.marshalDate = this;
	}

	String format(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
