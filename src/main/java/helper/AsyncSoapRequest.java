/*
 * Calls operations of a SOAP web service through ksoap2 and turns each reply into a SoapObject, a
 * String or a boolean. Each named wrapper stores its operation name in OPERATION_NAME, then passes
 * its arguments to soapRequest, soapRequestString or soapRequestBool, which all go through
 * request. request reads that shared field to build the action, looks up parameter names with
 * assignNames, converts date parameters with convertDate and sends a SOAP 1.1 envelope to
 * Constants.SOAP_ADDRESS. Because the operation name lives in one field, it must be set before
 * request runs.
 */
package helper;

import android.os.AsyncTask;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Declared as an AsyncTask with String parameters and an Integer result; the request methods here
 * block on the network call on whichever thread invokes them.
 */
public abstract class AsyncSoapRequest extends AsyncTask<String, Void, Integer>{
    /**
     * Shared between each wrapper and request: the wrapper sets it immediately before sending, and
     * it keeps the last operation's name afterwards.
     */
    private String OPERATION_NAME = "";

    /**
     * Argument i is sent under names[i] from assignNames, so the order of the arguments must match
     * that operation's list. Transport errors never escape this method; they come back as null.
     */
    public Object request(String... a)
    {
        // The action is the service namespace followed by the operation name.
        String SOAP_Action = "https://ws.survey-portal.example/" + OPERATION_NAME;

        SoapObject rpc = new SoapObject("https://ws.survey-portal.example/", OPERATION_NAME);

        // The argument count sizes the name array, so it must be at least the number of names
        // assignNames writes for this operation.
        int props_count = a.length;
        String[] names = assignNames(props_count, OPERATION_NAME);

        // Each argument gets its own PropertyInfo and is added in order, so its position in a
        // decides both its name and its place in the request body.
        for(int i = 0; i < props_count; i++)
        {
            PropertyInfo arg = new PropertyInfo();

            // These five parameter names carry dates: their text is parsed to a Date and left
            // without an explicit type, so the registered MarshalDate serializes it; every other
            // value is sent as a string.
            if(names[i].equals("date") || names[i].equals("fromDT") || names[i].equals("toDT") || names[i].equals("fromDateTime") || names[i].equals("toDateTime"))
            {
                Log.e(names[i], a[i]);

                arg.setName(names[i]);

                arg.setValue(convertDate(a[i]));
            }
            else {

                arg.setType(PropertyInfo.STRING_CLASS);
                arg.setName(names[i]);
                arg.setValue(a[i]);
            }

            rpc.addProperty(arg);
        }

        Log.e("request", OPERATION_NAME);
        //End arg input region
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // Turns on ksoap2's .NET compatibility mode for encoding the body.
        envelope.dotNet = true;
        new MarshalDate().register(envelope); //Necessary for sending and receiving DATETIME.
        envelope.setOutputSoapObject(rpc);
        // Each request opens a new transport to the configured address.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.SOAP_ADDRESS);
        // Stays null unless both the call and getResponse succeed.
        Object result = null;
        try{
            androidHttpTransport.call(SOAP_Action, envelope);
            // getResponse gives the reply's result element, either a complex SoapObject or a
            // primitive value.
            result = envelope.getResponse();
        }catch (Exception ex) {
            // soapRequest and soapRequestString return null for it, soapRequestBool false.
            result = null;
        }
        Log.e("Process" + OPERATION_NAME, "response received");
        return result;
    }

    /**
     * Keeps only complex replies: a primitive result or a failed call gives null, so callers must
     * check before reading properties.
     */
    public SoapObject soapRequest(String... a)
    {
        Object result = request(a);

        if (result instanceof SoapObject)
        {
            return (SoapObject)result;
        }

        return null;
    }

    /**
     * The text of a primitive reply comes from its toString.
     */
    public String soapRequestString(String... a)
    {
        Object result = request(a);
        return result == null ? null : result.toString();
    }

    public boolean soapRequestBool(String... a)
    {
        Object result = request(a);
        // Only the exact reply text "true" counts. A failure and any other reply give false.
        return (String.valueOf(result).equals("true"));
    }

    /**
     * Wrappers such as this one append Constants.EXPIRATION_MINUTES as the last argument, matching
     * expirationMinutes at the end of that operation's name list.
     */
    public boolean UserUpdateInfo(String username, String email, String alternate_email, String token)
    {
        OPERATION_NAME = "UserUpdateInfo";
        return(soapRequestBool(username, email, alternate_email, token, Constants.EXPIRATION_MINUTES));
    }
    /**
     * Sends token before languageID, the reverse of UserUpdatePassword's password-then-token
     * order, each following its own name list.
     */
    public boolean UserUpdateLanguage(String token, String languageID)
    {
        OPERATION_NAME = "UserUpdateLanguage";
        return(soapRequestBool(token, languageID, Constants.EXPIRATION_MINUTES));
    }
    public boolean UserUpdatePassword(String password, String token)
    {
        OPERATION_NAME = "UserUpdatePassword";
        return(soapRequestBool(password, token, Constants.EXPIRATION_MINUTES));
    }
    /**
     * Takes no token or expiration value; the six arguments map in order to lastXdays,
     * startOffset, topX, languageID, includeEnglishNews and newsCategoryID.
     */
    public SoapObject NewsEnum(String last_x_days, String start_offset, String top_x, String language_id_iso639, String include_english_news, String news_category_id)
    {
        OPERATION_NAME = "NewsEnum";
        return (soapRequest(last_x_days, start_offset, top_x, language_id_iso639, include_english_news, news_category_id));
    }
    public SoapObject TodaysWordsOfWisdom(String language_id_iso639)
    {
        OPERATION_NAME = "TodaysWordsOfWisdom";
        return(soapRequest(language_id_iso639));
    }
    public SoapObject UserLogin(String username, String password)
    {
        OPERATION_NAME = "UserLogin";
        return(soapRequest(username, password, Constants.EXPIRATION_MINUTES));
    }
    public SoapObject UserGetInfo(String token)
    {
        OPERATION_NAME = "UserGetInfo";
        return(soapRequest(token, Constants.EXPIRATION_MINUTES));
    }
    public SoapObject ProfileQuestions(String languageID, String sponsorID)
    {
        OPERATION_NAME = "ProfileQuestions";
        return(soapRequest(languageID, sponsorID));
    }
    public SoapObject UserCreate(String username, String password, String email, String alternateEmail, String acceptPolicy, String languageID)
    {
        OPERATION_NAME = "UserCreate";
        // Nine values in all, matching the nine names assignNames gives UserCreate.
        return(soapRequest(username, password, email, alternateEmail, acceptPolicy, languageID, "0", "0", Constants.EXPIRATION_MINUTES));
                            // pass sponsorID and departmentID
    }
    public SoapObject UserSetProfileQuestion(String questionID, String answer, String token)
    {
        OPERATION_NAME = "UserSetProfileQuestion";
        return(soapRequest(questionID, answer, token, Constants.EXPIRATION_MINUTES));
    }
    /**
     * Uses soapRequestString, so a failed call yields null rather than an empty answer.
     */
    public String UserGetProfileQuestion(String questionID, String token)
    {
        OPERATION_NAME = "UserGetProfileQuestion";
        return(soapRequestString(questionID, token, Constants.EXPIRATION_MINUTES));
    }
    public String UserSaveRegistrationID(String registrationID, String token)
    {
        OPERATION_NAME = "UserSaveRegistrationID";
        return (soapRequestString(registrationID, token, Constants.EXPIRATION_MINUTES));
    }

    public boolean UserRemoveRegistrationID(String registrationID, String token)
    {
        OPERATION_NAME = "UserRemoveRegistrationID";
        return (soapRequestBool(registrationID, token, Constants.EXPIRATION_MINUTES));
    }

    public SoapObject UserLoginWithKey(String userKey)
    {
        OPERATION_NAME = "UserLoginWithKey";
        return (soapRequest(userKey, Constants.EXPIRATION_MINUTES));
    }

    /**
     * Gives false both when the service rejects the key and when the call fails, so callers cannot
     * tell the two apart.
     */
    public boolean UserSetUsedUserKey(String userKey, String token)
    {
        OPERATION_NAME = "UserSetUsedUserKey";
        return (soapRequestBool(userKey, token, Constants.EXPIRATION_MINUTES));
    }

    /*
    Option for adding parameter names without having to modify operations every time
     */
    public String[] assignNames(int p, String operation)
    {
        // Returns an array of length p whose leading slots hold the service's parameter names for
        // the operation, in the order callers pass their values. Slots beyond the operation's list
        // stay null, and an unmatched operation leaves them all null. For example, CalendarEnum
        // with p = 5 yields token, fromDT, toDT, languageID, expirationMinutes, and request then
        // sends the second and third values as dates.
        String[] names = new String[p];

        if(operation == "UserLogin")
        {
            names[0] = "username";
            names[1] = "password";
            names[2] = "expirationMinutes";
        }
        else if(operation == "FormEnum")
        {
            names[0] = "token";
            names[1] = "languageID";
            names[2] = "expirationMinutes";
        }
        else if(operation == "FormQuestionEnum")
        {
            names[0] = "token";
            names[1] = "languageID";
            names[2] = "formKey";
            names[3] = "expirationMinutes";
        }
        else if(operation == "UserSetFormInstanceQuestion")
        {
            names[0] = "token";
            names[1] = "formKey";
            names[2] = "formInstanceKey";
            names[3] = "questionID";
            names[4] = "optionID";
            names[5] = "answer";
            names[6] = "expirationMinutes";
        }
        else if(operation == "UserGetFormInstanceFeedback")
        {
            names[0] = "token";
            names[1] = "formKey";
            names[2] = "formInstanceKey";
            names[3] = "languageID";
            names[4] = "expirationMinutes";
        }
        else if(operation == "CalendarUpdate")
        {
            names[0] = "token";
            names[1] = "mood";
            names[2] = "note";
            // date here, like fromDT and toDT below, is one of the names request treats as a date.
            names[3] = "date";
            names[4] = "expirationMinutes";
        }
        else if(operation == "CalendarEnum")
        {
            names[0] = "token";
            names[1] = "fromDT";
            names[2] = "toDT";
            names[3] = "languageID";
            names[4] = "expirationMinutes";
        }
        else if(operation == "ExerciseAreaEnum")
        {
            names[0] = "token";
            names[1] = "type";
            names[2] = "languageID";
            names[3] = "expirationMinutes";
        }
        else if(operation == "ExerciseEnum")
        {
            names[0] = "token";
            names[1] = "exerciseAreaID";
            names[2] = "type";
            names[3] = "languageID";
            names[4] = "expirationMinutes";
        }
        else if(operation == "ExerciseExec")
        {
            names[0] = "token";
            names[1] = "exerciseVariantLangID";
            names[2] = "expirationMinutes";
        }
        else if(operation == "NewsEnum")
        {
            // These news lists carry no token or expirationMinutes.
            names[0] = "lastXdays";
            names[1] = "startOffset";
            names[2] = "topX";
            names[3] = "languageID";
            names[4] = "includeEnglishNews";
            names[5] = "newsCategoryID";
        }
        else if(operation == "NewsCategories")
        {
            names[0] = "lastXdays";
            names[1] = "languageID";
            names[2] = "includeEnglishNews";
        }
        else if(operation == "NewsDetail")
        {
            names[0] = "newsID";
            names[1] = "languageID";
        }
        else if(operation == "ProfileQuestions")
        {
            names[0] = "languageID";
            names[1] = "sponsorID";
        }
        else if(operation == "UserGetProfileQuestion")
        {
            names[0] = "questionID";
            names[1] = "token";
            names[2] = "expirationMinutes";
        }
        else if(operation == "UserGetInfo")
        {
            names[0] = "token";
            names[1] = "expirationMinutes";
        }
        else if(operation == "UserUpdateInfo")
        {
            names[0] = "username";
            names[1] = "email";
            names[2] = "alternateEmail";
            names[3] = "token";
            names[4] = "expirationMinutes";
        }
        else if(operation == "UserSetProfileQuestion")
        {
            names[0] = "questionID";
            names[1] = "answer";
            names[2] = "token";
            names[3] = "expirationMinutes";
        }
        else if(operation == "UserUpdatePassword")
        {
            names[0] = "password";
            names[1] = "token";
            names[2] = "expirationMinutes";
        }
        else if(operation == "UserUpdateLanguage")
        {
            names[0] = "token";
            names[1] = "languageID";
            names[2] = "expirationMinutes";
        }
        else if(operation == "UserGetReminder")
        {
            names[0] = "token";
            names[1] = "expirationMinutes";
        }
        else if(operation == "UserSetReminderParameterized")
        {
            // Twenty names, so a caller must pass twenty values in this order, with the seven
            // per-weekday flags between regularity and regularityWeeklyDay.
            names[0] = "token";
            names[1] = "type";
            names[2] = "autoLoginLink";
            names[3] = "sendAtHour";
            names[4] = "regularity";
            names[5] = "regularityDailyMonday";
            names[6] = "regularityDailyTuesday";
            names[7] = "regularityDailyWednesday";
            names[8] = "regularityDailyThursday";
            names[9] = "regularityDailyFriday";
            names[10] = "regularityDailySaturday";
            names[11] = "regularityDailySunday";
            names[12] = "regularityWeeklyDay";
            names[13] = "regularityWeeklyEvery";
            names[14] = "regularityMonthlyWeekNr";
            names[15] = "regularityMonthlyDay";
            names[16] = "regularityMonthlyEvery";
            names[17] = "inactivityCount";
            names[18] = "inactivityPeriod";
            names[19] = "expirationMinutes";
        }
        else if(operation == "TodaysWordsOfWisdom")
        {
            names[0] = "languageID";
        }
        else if(operation == "UserExtendToken")
        {
            names[0] = "token";
            names[1] = "expirationMinutes";
        }
        else if(operation == "UserCreate")
        {
            names[0] = "username";
            names[1] = "password";
            names[2] = "email";
            names[3] = "alternateEmail";
            names[4] = "acceptPolicy";
            names[5] = "languageID";
            names[6] = "sponsorID";
            names[7] = "departmentID";
            names[8] = "expirationMinutes";
        }
        else if(operation == "UserResetPassword")
        {
            names[0] = "email";
            names[1] = "languageID";
        }
        else if(operation == "MeasureCategoryEnum")
        {
            names[0] = "token";
            names[1] = "measureTypeID";
            names[2] = "languageID";
            names[3] = "expirationMinutes";
        }
        else if(operation == "MeasureEnum")
        {
            names[0] = "token";
            names[1] = "measureCategoryID";
            names[2] = "languageID";
            names[3] = "expirationMinutes";
        }
        else if(operation == "FormFeedbackTemplateEnum")
        {
            names[0] = "token";
            names[1] = "formKey";
            names[2] = "languageID";
            names[3] = "expirationMinutes";
        }
        else if(operation == "UserGetFormFeedback")
        {
            names[0] = "token";
            names[1] = "formKey";
            names[2] = "formFeedbackTemplateID";
            // fromDateTime and toDateTime are also converted to dates by request.
            names[3] = "fromDateTime";
            names[4] = "toDateTime";
            names[5] = "languageID";
            names[6] = "expirationMinutes";
        }
        else if(operation == "ReportIssue")
        {
            // Unlike most operations, expirationMinutes sits second here, before title and
            // description.
            names[0] = "token";
            names[1] = "expirationMinutes";
            names[2] = "title";
            names[3] = "description";
        }
        else if(operation == "UserSaveRegistrationID")
        {
            names[0] = "registrationID";
            names[1] = "token";
            names[2] = "expirationMinutes";
        }
        else if(operation == "UserRemoveRegistrationID")
        {
            names[0] = "registrationID";
            names[1] = "token";
            names[2] = "expirationMinutes";
        }
        else if(operation == "UserLoginWithKey")
        {
            names[0] = "userKey";
            names[1] = "expirationMinutes";
        }
        else if(operation == "UserSetUsedUserKey")
        {
            names[0] = "userKey";
            names[1] = "token";
            names[2] = "expirationMinutes";
        }

        return names;
    }

    /*
    Converts a date string using the GMT timezone
     */
    public Date convertDate(String dateText)
    {
        // The text is read as month/day/year, and setting GMT makes the Date stand for midnight
        // GMT of that day rather than midnight in the device's zone.
        SimpleDateFormat sdf = new SimpleDateFormat("M/dd/yyyy"); //Use java.text.SimpleDateFormat when importing SimpleDateFormat to prevent parsing error.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // If parsing fails, the stack trace is printed and this starting value, the current time,
        // is sent instead.
        Date date = new Date();
        try {
            date = sdf.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
