/*
 * Sends one measure with its components to the service on a background thread and returns the
 * decoded reply. Only UserSetMeasure gets parameters: the token, the measure ID, a parsed
 * timestamp and a nested umc list holding one UserMeasureComponent per component. A failed call
 * returns the exception's text rather than null.
 */
package helper;

import android.os.AsyncTask;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import objects.MeasureTextList;
import objects.UserMeasureComponent;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ProcessSoapDate extends AsyncTask<MeasureTextList, Integer, Object>{

	private String SOAP_ACTION = "";
	private String OPERATION_NAME = "";
	Object response;

	public ProcessSoapDate(String func) { 
		OPERATION_NAME = func;
		SOAP_ACTION = "https://ws.wellbeing.example/" + func;
	}

	/**
	 * Only the first MeasureTextList is read.
	 */
	protected Object doInBackground(MeasureTextList... m) {
		SoapObject request = new SoapObject("https://ws.wellbeing.example/", OPERATION_NAME); 

		if (OPERATION_NAME.equals("UserSetMeasure"))
		{
			MeasureTextList mtl = m[0];
			request.addProperty("token", mtl.getToken());
			request.addProperty("measureID", mtl.getMeasureID());
			// ISO-style timestamp with no zone, read as GMT. On a parse error the current time is
			// sent.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			simpleDateFormat.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
			java.util.Date objDate = new java.util.Date();
			try 
			{
				objDate = simpleDateFormat.parse(mtl.getDateTime());
			} catch (ParseException e1)
			{
				e1.printStackTrace();
			}

			request.addProperty("dateTime", objDate);

			// Measure components are sent as a nested list of UserMeasureComponent elements
			SoapObject components = new SoapObject("https://ws.wellbeing.example/", "umc");

			for (UserMeasureComponent u : mtl.getComponentsList())
			{
				// Each element carries its component ID and value under exactly these names.
				final SoapObject component = new SoapObject("https://ws.wellbeing.example/", "UserMeasureComponent");
				component.addProperty("MeasureComponentID", u.getMeasureComponentID());
				component.addProperty("value", u.getValue());
				components.addSoapObject(component); 
			}
			request.addSoapObject(components);			
		}

		Log.e("SoapRequest 2", OPERATION_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		new MarshalDate().register(envelope);
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.SOAP_ADDRESS);

		try
		{
			androidHttpTransport.call(SOAP_ACTION, envelope); 
			response = envelope.getResponse();
		}
		catch (Exception exception)
		{
			// Unlike ProcessSoap, a failure yields a String, so callers must check the result's
			// type, not null.
			response  = exception.toString();
		} 

		Log.e("Process"+OPERATION_NAME, "response received");
		return response;
	}

}
