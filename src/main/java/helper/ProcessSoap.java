/*
 * Builds one SOAP 1.1 request per task, sends it, and returns the decoded reply as the task
 * result. The operation name given to a constructor sets both the SOAP action and which ordered
 * list of parameter names is paired with the string values in doInBackground. Five of those names
 * are parsed as dates and sent as date values; all others go as strings. The endpoint comes from
 * Constants.SOAP_ADDRESS and can be made unique per call to bypass caching.
 */
package helper;

import android.os.AsyncTask;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.UUID;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Runs one call to the web service on a background thread. The operation name picks the parameter
 * names. doInBackground receives the values as strings and returns either the parsed response or
 * null when the call failed.
 */
public class ProcessSoap extends AsyncTask<String, Integer, Object>{

	/**
	 * Full action URI: the service namespace followed by the operation name, which
	 * HttpTransportSE.call sends as the SOAPAction header.
	 */
	private String SOAP_ACTION = "";
	/**
	 * Operation name, used as the request element's name, to pick the parameter-name list, and in
	 * the log tag.
	 */
	private String OPERATION_NAME = "";
	/**
	 * Result of the last call, overwritten in doInBackground and set to null after any exception.
	 */
	Object response;
	/**
	 * When true, each request URL gets a random query string so no HTTP cache can answer it from
	 * an earlier response.
	 */
	private boolean isNoCache = false;

	/**
	 * Builds a task that caches normally, the same as the two-argument form with false.
	 */
	public ProcessSoap(String func) { 
		OPERATION_NAME = func;
		SOAP_ACTION = "https://ws.wellbeing.example/" + func;
	}
	
	/**
	 * Same as the one-argument constructor, plus the choice to bypass caching.
	 */
	public ProcessSoap(String func, boolean isNoCache) {
		OPERATION_NAME = func;
		SOAP_ACTION = "https://ws.wellbeing.example/" + func;
		this.isNoCache = isNoCache;
	}

	/**
	 * Runs on the AsyncTask worker thread, so the blocking network call is allowed here, and the
	 * return value goes to onPostExecute. param[i] is sent under the name at fields[i].
	 */
	protected Object doInBackground(String... param) {
		// The namespace matches the prefix of SOAP_ACTION, so the request element and the action
		// name the same operation.
		SoapObject request = new SoapObject("https://ws.wellbeing.example/", OPERATION_NAME); 
		// Parameter names of the operation, in the order the values are passed
		String[] fields = new String[param.length];
		// Each branch names positions 0 to n-1 of the expected values. Most lists end with
		// expirationMinutes, but a few put it elsewhere or leave it out, so callers must follow
		// each list exactly.
		if (OPERATION_NAME == "UserLogin")
		{
			fields[0] = "username";
			fields[1] = "password";
			fields[2] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserRemoveAccount")
		{
			fields[0] = "token"; 
			fields[1] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "FormEnum")
		{
			fields[0] = "token";
			fields[1] = "languageID";
			fields[2] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "FormQuestionEnum")
		{
			fields[0] = "token";
			fields[1] = "languageID"; 
			fields[2] = "formKey";
			fields[3] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserSetFormInstanceQuestion")
		{
			fields[0] = "token";
			fields[1] = "formKey";
			fields[2] = "formInstanceKey";
			fields[3] = "questionID";
			fields[4] = "optionID";
			fields[5] = "answer";
			fields[6] = "location";
			fields[7] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserGetFormInstanceFeedback")
		{
			fields[0] = "token";
			fields[1] = "formKey";
			fields[2] = "formInstanceKey";
			fields[3] = "languageID";
			fields[4] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "CalendarUpdate")
		{
			fields[0] = "token";
			fields[1] = "mood";
			fields[2] = "note";
			fields[3] = "date";
			fields[4] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "CalendarEnum")
		{
			fields[0] = "token";
			fields[1] = "fromDT";
			fields[2] = "toDT";
			fields[3] = "languageID";
			fields[4] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "ExerciseAreaEnum")
		{
			fields[0] = "token";
			fields[1] = "type";
			fields[2] = "languageID";
			fields[3] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "ExerciseEnum")
		{
			fields[0] = "token";
			fields[1] = "exerciseAreaID";
			fields[2] = "type";
			fields[3] = "languageID";
			fields[4] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "ExerciseExec")
		{
			fields[0] = "token";
			fields[1] = "exerciseVariantLangID";
			fields[2] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "NewsEnum")
		{
			// No token here: the news lookups take no session and no expirationMinutes.
			fields[0] = "lastXdays";
			fields[1] = "startOffset";
			fields[2] = "topX";
			fields[3] = "languageID";
			fields[4] = "includeEnglishNews";
			fields[5] = "newsCategoryID";
		}
		else if (OPERATION_NAME == "NewsCategories")
		{
			fields[0] = "lastXdays";
			fields[1] = "languageID";
			fields[2] = "includeEnglishNews";
		}
		else if (OPERATION_NAME == "NewsDetail")
		{
			fields[0] = "newsID";
			fields[1] = "languageID";
		}
		else if (OPERATION_NAME == "ProfileQuestions")
		{
			fields[0] = "languageID";
			fields[1] = "sponsorID";
		}
		else if (OPERATION_NAME == "UserGetProfileQuestion")
		{
			// The token comes after the question here rather than first, so the order differs from
			// most token-based operations.
			fields[0] = "questionID";
			fields[1] = "token";
			fields[2] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserGetInfo")
		{
			fields[0] = "token";
			fields[1] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserUpdateInfo")
		{
			// The token is fourth here, after the three account fields.
			fields[0] = "username";
			fields[1] = "email";
			fields[2] = "alternateEmail";
			fields[3] = "token";
			fields[4] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserSetProfileQuestion")
		{
			fields[0] = "questionID";
			fields[1] = "answer";
			fields[2] = "token";
			fields[3] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserUpdatePassword")
		{
			fields[0] = "password";
			fields[1] = "token";
			fields[2] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserUpdateLanguage")
		{
			fields[0] = "token";
			fields[1] = "languageID";
			fields[2] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserGetReminder")
		{
			fields[0] = "token";
			fields[1] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserSetReminderParameterized")
		{
			// Twenty values in this order; the seven weekday flags sit in slots 5 to 11, Monday
			// first.
			fields[0] = "token";
			fields[1] = "type";
			fields[2] = "autoLoginLink";
			fields[3] = "sendAtHour";
			fields[4] = "regularity";
			fields[5] = "regularityDailyMonday";
			fields[6] = "regularityDailyTuesday";
			fields[7] = "regularityDailyWednesday";
			fields[8] = "regularityDailyThursday";
			fields[9] = "regularityDailyFriday";
			fields[10] = "regularityDailySaturday";
			fields[11] = "regularityDailySunday";
			fields[12] = "regularityWeeklyDay";
			fields[13] = "regularityWeeklyEvery";
			fields[14] = "regularityMonthlyWeekNr";
			fields[15] = "regularityMonthlyDay";
			fields[16] = "regularityMonthlyEvery";
			fields[17] = "inactivityCount";
			fields[18] = "inactivityPeriod";
			fields[19] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "TodaysWordsOfWisdom")
		{
			fields[0] = "languageID";
		}
		else if (OPERATION_NAME == "UserExtendToken")
		{
			fields[0] = "token";
			fields[1] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserCreate")
		{
			fields[0] = "username";
			fields[1] = "password";
			fields[2] = "email";
			fields[3] = "alternateEmail";
			fields[4] = "acceptPolicy";
			fields[5] = "languageID";
			fields[6] = "sponsorID";
			fields[7] = "departmentID";
			fields[8] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserResetPassword")
		{
			fields[0] = "email";
			fields[1] = "languageID";
		}
		else if (OPERATION_NAME == "MeasureCategoryEnum")
		{
			fields[0] = "token";
			fields[1] = "measureTypeID";
			fields[2] = "languageID";
			fields[3] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "MeasureEnum")
		{
			fields[0] = "token";
			fields[1] = "measureCategoryID";
			fields[2] = "languageID";
			fields[3] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "FormFeedbackTemplateEnum")
		{
			fields[0] = "token";
			fields[1] = "formKey";
			fields[2] = "languageID";
			fields[3] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserGetFormFeedback")
		{
			fields[0] = "token";
			fields[1] = "formKey";
			fields[2] = "formFeedbackTemplateID";
			// These two names get date handling in the loop below, so their values must use the
			// M/dd/yyyy form.
			fields[3] = "fromDateTime"; 
			fields[4] = "toDateTime"; 
			fields[5] = "languageID";
			fields[6] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "ReportIssue")
		{
			// expirationMinutes is second here, before title and description, unlike the other
			// lists.
			fields[0] = "token";
			fields[1] = "expirationMinutes";
			fields[2] = "title";
			fields[3] = "description";
		}
		else if (OPERATION_NAME == "UserDeleteMeasure")
		{
			fields[0] = "token";
			fields[1] = "eventID";
			fields[2] = "expirationMinutes";

		}
		else if (OPERATION_NAME == "UserSaveRegistrationID")
		{
			fields[0] = "registrationID";
			fields[1] = "phoneName";
			fields[2] = "inactive";
			fields[3] = "token";
			fields[4] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserRemoveRegistrationID")
		{
			fields[0] = "registrationID";
			fields[1] = "token";
			fields[2] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserGetRegistrationID")
		{
			fields[0] = "registrationID";
			fields[1] = "token";
			fields[2] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserLogout")
		{
			// Only the token is sent, with no expiration value.
			fields[0] = "token";
		}
		else if (OPERATION_NAME == "UserGet2FAStatus")
		{
			fields[0] = "token";
			fields[1] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserLogin2FA")
		{
			fields[0] = "username";
			fields[1] = "password";
			fields[2] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserEnable2FA")
		{
			fields[0] = "token";
			fields[1] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserDisable2FA")
		{
			fields[0] = "token";
			fields[1] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserCancelLoginAttempt")
		{
			fields[0] = "resourceID";
			fields[1] = "username";
		}
		else if (OPERATION_NAME == "UserHolding")
		{
			fields[0] = "resourceID";
			fields[1] = "username";
		}
		else if (OPERATION_NAME == "UserGenerateSecret")
		{
			fields[0] = "token";
			fields[1] = "expirationMinutes";
		}
		else if (OPERATION_NAME == "UserGetLoginAttempts")
		{
			fields[0] = "token";
		}
		else if (OPERATION_NAME == "UserSubmitSecretKey")
		{
			fields[0] = "secretKey";
			fields[1] = "username";
		}
		else if (OPERATION_NAME == "UserSubmitSecretKeyWeb")
		{
			fields[0] = "secretKey";
			fields[1] = "username";
		}
		else if (OPERATION_NAME == "GetAgreementStatus")
		{
			fields[0] = "token";
			fields[1] = "agreementID";
			fields[2] = "expirationMinutes";
			// versionNumber follows expirationMinutes in this list and in the agreement, email,
			// SAML and app-version lists below.
			fields[3] = "versionNumber";
		}
		else if (OPERATION_NAME == "SetAgreement")
		{
			fields[0] = "token";
			fields[1] = "agreementID";
			fields[2] = "accept";
			fields[3] = "expirationMinutes";
			fields[4] = "versionNumber";
		}
		else if (OPERATION_NAME == "UserUpdateEmail")
		{
			fields[0] = "token";
			fields[1] = "email";
			fields[2] = "expirationMinutes";
			fields[3] = "versionNumber";
		}
		else if (OPERATION_NAME == "GetAgreementData")
		{
			fields[0] = "token";
			// This list uses langID, not the languageID of the other lists.
			fields[1] = "langID";
			fields[2] = "expirationMinutes";
			fields[3] = "versionNumber";
		}
		else if (OPERATION_NAME == "GetUserSponsorHidePrivateAgreement")
		{
			fields[0] = "token";
			fields[1] = "expirationMinutes";
			fields[2] = "versionNumber";
		}
		else if (OPERATION_NAME == "GetSamlStatus")
		{
			fields[0] = "token";
			fields[1] = "expirationMinutes";
			fields[2] = "versionNumber";

		}
		else if (OPERATION_NAME == "UserSetAppVersion")
		{
			fields[0] = "token";
			fields[1] = "version";
			fields[2] = "expirationMinutes";
			fields[3] = "versionNumber";
		}
		
		// Adds one property per value, in order, so the request element lists its parameters in
		// the same order as fields.
		for (int i=0;i<param.length;i++) {
			PropertyInfo pi = new PropertyInfo();
			// Date parameters are sent as dates, everything else as strings
			if (fields[i].equals("date") || fields[i].equals("fromDT")  || fields[i].equals("toDT")  || fields[i].equals("fromDateTime")  || fields[i].equals("toDateTime"))
			{
				pi.setName(fields[i]);
				// Expects month/day/year separated by slashes, with no time part.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M/dd/yyyy");
				// Parsed in GMT, so the result is midnight GMT of that day whatever the device's
				// time zone.
				simpleDateFormat.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
				// Fallback value: the catch only prints the stack trace, so on a parse error the
				// current time is sent instead.
				java.util.Date objDate = new java.util.Date();
				try 
				{
					objDate = simpleDateFormat.parse(param[i]);
				} catch (ParseException e1)
				{
					e1.printStackTrace();
				}

				// No type is set here; the Date is written by the MarshalDate registered on the
				// envelope below.
				pi.setValue(objDate);
			}
			else
			{
				// Declared as a string so ksoap2 writes the value as plain text.
				pi.setType(PropertyInfo.STRING_CLASS);
				pi.setName(fields[i]);
				pi.setValue(param[i]); 
			}
			request.addProperty(pi);
		} 
		
		// SOAP 1.1 envelope, which matches the SOAPAction header that call sends.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Encodes the body in the form a .NET service expects.
		envelope.dotNet = true;
		// Registers the date marshaller. Without it the Date properties above could not be
		// serialized.
		new MarshalDate().register(envelope);
		envelope.setOutputSoapObject(request);

		// With isNoCache, appends a fresh random UUID as an r parameter, as in
		// SOAP_ADDRESS?r=<uuid>, so every URL is new.
		String serviceUrl = Constants.SOAP_ADDRESS + (isNoCache ? "?r=" + UUID.randomUUID() : "");
		HttpTransportSE androidHttpTransport = new HttpTransportSE(serviceUrl); 
		// Logged at error level even on success, with the exact URL including any random suffix.
		Log.e("SOAP", serviceUrl + " " + SOAP_ACTION);

		try
		{
			// Blocking HTTP POST. It throws on I/O errors, malformed XML or a SOAP fault, and each
			// of these ends in the catch below.
			androidHttpTransport.call(SOAP_ACTION, envelope); 
			// getResponse returns the result from the body, either a primitive or a SoapObject for
			// the caller to unpack.
			response = envelope.getResponse();
		}
		catch (Exception exception)
		{
			// Network errors and SOAP faults both end up as no result.
			response  = null;
		} 

		Log.e("Process"+OPERATION_NAME, "response received");
		// null means the call failed; any other value is the parsed result.
		return response;
	}
}
