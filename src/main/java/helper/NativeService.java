/*
 * Wraps a remote SOAP service for the app: login and two-factor steps, forms and their feedback,
 * calendar entries, exercises, measures, news, profile questions, reminders, push registration IDs
 * and agreements. Each method builds a ProcessSoap for one operation, clears the shared result
 * field, runs the request and turns the reply into an app object, array, string or boolean.
 * Parsing of reply nodes is left to constructors in the objects package that take a SoapObject;
 * this class only picks which node to hand them. The methods from GenericSoapRequest on append
 * Constants.EXPIRATION_MINUTES and a version number, then read named properties off the reply.
 */
package helper;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import objects.Calendar;
import objects.ExerciseArea;
import objects.ExerciseExecResult;
import objects.ExerciseInfo;
import objects.ExerciseVariant;
import objects.Form;
import objects.FormFeedback;
import objects.FormFeedbackTemplate;
import objects.FormInstanceFeedback;
import objects.Measure;
import objects.MeasureCategory;
import objects.MeasureTextList;
import objects.NewsCategory;
import objects.NewsEnumResult;
import objects.Question;
import objects.ReminderResult;
import objects.SamlStatus;
import objects.SponsorHidePrivateAgreementStatus;
import objects.UserAppVersion;
import objects.UserCreateResult;
import objects.UserData;
import objects.UserGet2FAStatusResult;
import objects.UserGetLoginAttemptsResult;
import objects.UserGetRegistrationIDResult;
import objects.UserInfo;
import objects.UserLogin2FAResult;
import objects.WordsOfWisdom;
import objects.profile.ProfileResult;

import org.ksoap2.serialization.SoapObject;

/**
 * Each public method calls one SOAP operation by name through a fresh ProcessSoap and waits on
 * get(), so the caller blocks for the whole round trip. Arguments go by position and must match
 * the operation's parameter order; most calls add "20" after the caller's values. Boolean methods
 * are true only when the response text is exactly "true". Object and array methods return null
 * when the response is not a SoapObject, and string methods null (UserGetProfileQuestion "") when
 * the request failed.
 */
public class NativeService {

	/**
	 * Replaced by a new ProcessSoap at the start of every call, like result. Two calls running at
	 * once on one instance would overwrite each other's ps and reply, so calls on an instance
	 * should run one after another.
	 */
	private ProcessSoap ps;
	/**
	 * Shared by every method; each sets it to null before its request, so a failed request leaves
	 * null and not an earlier reply.
	 */
	private Object result;
	/**
	 * Held only so CalendarEnum can pass it to each Calendar it builds; no other method reads it.
	 */
	private Context context;
	
	/**
	 * The context is stored as given; nothing is requested until a method is called.
	 */
	public NativeService(Context context) {
		this.context = context;
	}
	
	/**
	 * Sends userlogin, password and Constants.EXPIRATION_MINUTES in that order; a SoapObject reply
	 * becomes UserData, anything else (including a failed request) gives null.
	 */
	public UserData UserLogin(String userlogin, String password){
		ps = new ProcessSoap("UserLogin");
		result = null;
		try {
			result = ps.execute(userlogin, password, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		
		
		// A plain-text reply such as an error string is not a SoapObject, so it also falls through
		// to null rather than being parsed.
		if (result instanceof SoapObject) {
			SoapObject objSOAP = (SoapObject) result;
			UserData userdata = new UserData(objSOAP);
			return userdata;
		}
		else
			return null;
	}
	
	
	
	/**
	 * Each child of the reply becomes one Form in reply order; a reply with no children gives an
	 * empty array, which differs from the null of a failed request.
	 */
	public Form[] FormEnum(String token, String languageID){
		// The only ProcessSoap here built with a second constructor argument; the other methods
		// pass only the operation name.
		ps = new ProcessSoap("FormEnum", true);
		
		result = null;
		try {
			result = ps.execute(token, languageID, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		if (result instanceof SoapObject) {				
			SoapObject objSOAP = (SoapObject) result;
			
			// getPropertyCount is read for the array size and again on each loop test; every child
			// is cast to SoapObject, so a plain-value child would throw ClassCastException out of
			// this method.
			Form[] list = new Form[objSOAP.getPropertyCount()];
			
			for(int i = 0; i < objSOAP.getPropertyCount(); i++ )
			{
				list[i] = new Form((SoapObject)objSOAP.getProperty(i));
			}		
			return list;
		}
		return null;
	}
	
	/**
	 * Same shape as FormEnum with formKey added before Constants.EXPIRATION_MINUTES; children
	 * become Question objects in reply order.
	 */
	public Question[] FormQuestionEnum(String token, String languageID, String formKey){
		ps = new ProcessSoap("FormQuestionEnum");		
		result = null;
		try {
			result = ps.execute(token, languageID, formKey, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		if (result instanceof SoapObject) {				
			SoapObject objSOAP = (SoapObject) result;
			
			Question[] list = new Question[objSOAP.getPropertyCount()];
			
			for(int i = 0; i < objSOAP.getPropertyCount(); i++ )
			{
				list[i] = new Question((SoapObject)objSOAP.getProperty(i));
			}		
			return list;
		}
		return null;
	}
	
	/**
	 * Returns the reply text unchanged, so the caller must interpret it; null means the request
	 * failed or produced no reply.
	 */
	public String UserSetFormInstanceQuestion(String token, String formKey, String formInstanceKey, String questionID, String optionID, String answer, String location){
		Log.e("SET", token + " - " + formInstanceKey + " - " + questionID + " - " + optionID + " - " + answer);
		ps = new ProcessSoap("UserSetFormInstanceQuestion");	
		result = null;
		try {
			result = ps.execute(token, formKey, formInstanceKey, questionID, optionID, answer, location, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		// toString is used rather than a cast, so both plain and structured replies give a string
		// here.
		return result == null ? null : result.toString();
	}
	
	
	/**
	 * Unlike the other list methods, the entries are not direct children of the reply but sit
	 * under its "fiv" node; a reply without "fiv" gives null, the same as a failed request.
	 */
	public FormInstanceFeedback[] UserGetFormInstanceFeedback(String token, String formKey, String formInstanceKey, String languageID){
		ps = new ProcessSoap("UserGetFormInstanceFeedback");		
		result = null;
		try {
			result = ps.execute(token, formKey, formInstanceKey, languageID, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		if (result instanceof SoapObject) {				
			SoapObject objSOAP = (SoapObject) result;
			
			// Checked with hasProperty before getProperty, so a reply lacking the node returns
			// null instead of failing on the lookup.
			if(objSOAP.hasProperty("fiv")){
			
				SoapObject feedbackEntries = (SoapObject) objSOAP.getProperty("fiv");
				
				FormInstanceFeedback[] list = new FormInstanceFeedback[feedbackEntries.getPropertyCount()];
				
	
				
				for(int i = 0; i < feedbackEntries.getPropertyCount(); i++ )
				{
					list[i] = new FormInstanceFeedback((SoapObject)feedbackEntries.getProperty(i));
				}		
				return list;
			}
		}
		return null;
	}
	
	/**
	 * mood, note and date are sent as the caller formats them; the method adds no parsing or
	 * checks.
	 */
	public boolean CalendarUpdate(String token, String mood, String note, String date){
		Log.e("CalendarUpdate", token+note+date);
		ps = new ProcessSoap("CalendarUpdate");	
		result = null;
		try {
			result = ps.execute(token, mood, note, date, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		// String.valueOf turns a null result into "null", so a failed request yields false without
		// a null check.
		return String.valueOf(result).equals("true");
		
	}
	
	public boolean UserDeleteMeasure(String token, String eventID){
		ps = new ProcessSoap("UserDeleteMeasure");	
		result = null;
		try {
			result = ps.execute(token, eventID, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return String.valueOf(result).equals("true");
		
	}
	
	/**
	 * Children become Calendar objects in reply order; fromDT and toDT are passed through as
	 * given.
	 */
	public Calendar[] CalendarEnum(String token, String fromDT, String toDT, String languageID){
		ps = new ProcessSoap("CalendarEnum");	
		result = null;
		try {
			result = ps.execute(token, fromDT, toDT, languageID, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		if (result instanceof SoapObject) {				
			SoapObject objSOAP = (SoapObject) result;
			
			Calendar[] list = new Calendar[objSOAP.getPropertyCount()];
			
			for(int i = 0; i < objSOAP.getPropertyCount(); i++ )
			{
				// The only constructor in this class that also receives the stored Context.
				list[i] = new Calendar((SoapObject)objSOAP.getProperty(i), context);
			}		
			return list;
		}
		
		return null;
	}
	
	public ExerciseArea[] ExerciseAreaEnum(String token, String type, String languageID){
		ps = new ProcessSoap("ExerciseAreaEnum");	
		result = null;
		try {
			result = ps.execute(token, type, languageID, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		if (result instanceof SoapObject) {				
			SoapObject objSOAP = (SoapObject) result;
			
			ExerciseArea[] list = new ExerciseArea[objSOAP.getPropertyCount()];
			
			for(int i = 0; i < objSOAP.getPropertyCount(); i++ )
			{
				list[i] = new ExerciseArea((SoapObject)objSOAP.getProperty(i));
			}		
			return list;
		}
		
		return null;
	}
	
	/**
	 * Merges reply rows that share an exercise ID into one ExerciseInfo and leaves out PPTX
	 * variants, so the returned array can be shorter than the reply.
	 */
	public ExerciseInfo[] ExerciseEnum(String token, String exerciseAreaID, String type, String languageID){
		ps = new ProcessSoap("ExerciseEnum");	
		result = null;
		try {
			result = ps.execute(token, exerciseAreaID, type, languageID, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		if (result instanceof SoapObject) {				
			SoapObject objSOAP = (SoapObject) result;
			
			// An ArrayList is used because the final length depends on merging and dropping,
			// unlike the fixed-size arrays elsewhere.
			ArrayList<ExerciseInfo> list = new ArrayList<ExerciseInfo>();
			
			for(int i = 0; i < objSOAP.getPropertyCount(); i++ )
			{
				ExerciseInfo info = new ExerciseInfo((SoapObject)objSOAP.getProperty(i));
				
				boolean isAdded = false;
				
				// Linear scan of what is kept so far; the first kept item with an equal
				// getExerciseID absorbs the new row and the search stops.
				for(ExerciseInfo item : list){
					if(item.getExerciseID() == info.getExerciseID()){
						// Copies the kept variants into a growable list. Example: kept item ID 5
						// with [PDF] and a new row ID 5 with [PPTX, MP4] ends as ID 5 with [PDF,
						// MP4].
						ArrayList<ExerciseVariant> variants = new ArrayList<ExerciseVariant>(Arrays.asList(item.getExerciseVariant()));
						
						ExerciseVariant[] newVariants = info.getExerciseVariant();
						
						// The type is trimmed and upper-cased before comparing, so " pptx " is
						// dropped as well; on this merge path a PPTX variant only skips that
						// variant, not the whole row.
						for(ExerciseVariant newItem : newVariants){
							/***
							 * Remove the PPTX
							 */
							if(!newItem.getExerciseType().trim().toUpperCase().equals("PPTX"))
								variants.add(newItem);
						}
						
						// The merged array replaces the kept item's variants in place; the new
						// info object itself is discarded.
						item.setExerciseVariant(variants.toArray(new ExerciseVariant[variants.size()]));
						isAdded = true;
						break;
					}
				}
				
				// A new row is kept only if it matched nothing, has at least one variant and has
				// no PPTX variant; rows with zero variants are dropped.
				if(!isAdded)
				if(info.getExerciseVariant().length > 0){
					ExerciseVariant[] newVariants = info.getExerciseVariant();
					
					boolean hasPptx = false;
					// Any one PPTX variant excludes the whole row. Example: the first row for ID 7
					// has [PPTX] and is dropped; a later row for ID 7 with [PDF] matches nothing
					// kept and is added as new.
					for(ExerciseVariant newItem : newVariants){
						if(newItem.getExerciseType().trim().toUpperCase().equals("PPTX"))
						{
							hasPptx = true;
						}
					}
					
					/***
					 * Only add the exercise if there is no PPTX type
					 */
					if(!hasPptx){
						list.add(info);
					}
				}
				
			}
			
			// Kept items stay in the order their first accepted row arrived.
			return list.toArray(new ExerciseInfo[list.size()]);
		}
		else
		return null;
	}
	
	/**
	 * Sends the token and exerciseVariantLangID with Constants.EXPIRATION_MINUTES; a SoapObject
	 * reply becomes one ExerciseExecResult, anything else null.
	 */
	public ExerciseExecResult ExerciseExec(String token, String exerciseVariantLangID){
		ps = new ProcessSoap("ExerciseExec");	
		result = null;
		try {
			result = ps.execute(token, exerciseVariantLangID, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		if (result instanceof SoapObject) {				
			SoapObject objSOAP = (SoapObject) result;
			ExerciseExecResult exi = new ExerciseExecResult(objSOAP);
		
			return exi;
		}
		else
		return null;
	}
	
	public NewsEnumResult[] NewsEnum(String lastXdays, String startOffset, String topX, String languageID, String includeEnglishNews, String newsCategoryID){
		ps = new ProcessSoap("NewsEnum");	
		result = null;
		try {
			// No "20" is sent here; newsCategoryID is the last argument.
			result = ps.execute(lastXdays, startOffset, topX, languageID, includeEnglishNews, newsCategoryID).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		if (result instanceof SoapObject) {				
			SoapObject objSOAP = (SoapObject) result;
			
			NewsEnumResult[] list = new NewsEnumResult[objSOAP.getPropertyCount()];
			
			for(int i = 0; i < objSOAP.getPropertyCount(); i++ )
			{
				list[i] = new NewsEnumResult((SoapObject)objSOAP.getProperty(i));
			}		
			return list;
		}
		else
			return null;
	}
	
	public NewsCategory[] NewsCategories(String lastXdays, String languageID, String includeEnglishNews){
		ps = new ProcessSoap("NewsCategories");	
		result = null;
		try {
			// languageID comes second here, not fourth as in NewsEnum, and no "20" is sent.
			result = ps.execute(lastXdays, languageID, includeEnglishNews).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		if (result instanceof SoapObject) {				
			SoapObject objSOAP = (SoapObject) result;
			
			NewsCategory[] list = new NewsCategory[objSOAP.getPropertyCount()];
			
			for(int i = 0; i < objSOAP.getPropertyCount(); i++ )
			{
				list[i] = new NewsCategory((SoapObject)objSOAP.getProperty(i));
			}		
			return list;
		}
		else
			return null;
	}
	
	/**
	 * Takes no token and sends no Constants.EXPIRATION_MINUTES; the single SoapObject reply is
	 * parsed with the same NewsEnumResult type that NewsEnum uses per list entry.
	 */
	public NewsEnumResult NewsDetail(String newsID, String languageID){
		ps = new ProcessSoap("NewsDetail");	
		result = null;
		try {
			result = ps.execute(newsID, languageID).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		if (result instanceof SoapObject) {				
			SoapObject objSOAP = (SoapObject) result;
			
			NewsEnumResult data = new NewsEnumResult(objSOAP);

			return data;
		}
		else
			return null;
	}
	
	/**
	 * Sends languageID and sponsorID only; returns an ArrayList rather than an array, one Question
	 * per reply child in order.
	 */
	public ArrayList<Question> ProfileQuestions(String languageID, String sponsorID){
		ps = new ProcessSoap("ProfileQuestions");	
		result = null;
		try {
			result = ps.execute(languageID, sponsorID).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		if (result instanceof SoapObject) {				
			SoapObject objSOAP = (SoapObject) result;
			
			ArrayList<Question> list = new ArrayList<Question>();
			
			for(int i = 0; i < objSOAP.getPropertyCount(); i++ )
			{
				list.add(new Question((SoapObject)objSOAP.getProperty(i)));
			}		
			
			return list;
		}
		else
			return null;
	}
	
	/**
	 * questionID goes before token here, the reverse of most methods.
	 */
	public String UserGetProfileQuestion(String questionID, String token){
		ps = new ProcessSoap("UserGetProfileQuestion");	
		result = null;
		try {
			result = ps.execute(questionID, token, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		Log.e("UserGetProfileQuestion", String.valueOf(result));
		// An empty reply whose text is "anyType{}" and a failed request both give "", so callers
		// cannot tell no answer from a failed call.
		return result == null || result.toString().equals("anyType{}") ? "" : result.toString();
	}
	
	/**
	 * Sends only the token and Constants.EXPIRATION_MINUTES; a SoapObject reply becomes UserInfo,
	 * otherwise null.
	 */
	public UserInfo UserGetInfo(String token){
		ps = new ProcessSoap("UserGetInfo");
		result = null;
		try {
			result = ps.execute(token, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		
		
		if (result instanceof SoapObject) {
			SoapObject objSOAP = (SoapObject) result;
			UserInfo userdata = new UserInfo(objSOAP);
			return userdata;
		}
		else
			return null;
	}
	
	/**
	 * token goes last among the caller's values here, after username and both email addresses.
	 */
	public boolean UserUpdateInfo(String username, String email, String alternateEmail, String token){
		ps = new ProcessSoap("UserUpdateInfo");
		result = null;
		try {
			result = ps.execute(username, email, alternateEmail, token, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		
		
		return  String.valueOf(result).equals("true");
	}
	
	/**
	 * The first ProfileResult argument is true in every case, including failure; only the second
	 * reflects whether the reply text was "true". Never returns null.
	 */
	public ProfileResult UserSetProfileQuestion(String questionID, String answer, String token){
		ps = new ProcessSoap("UserSetProfileQuestion");
		result = null;
		try {
			result = ps.execute(questionID, answer, token, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		
		
		Log.e("UserSetProfileQuestion", questionID + " " + String.valueOf(result));
		// String.valueOf makes a null result compare as "null", so a failed request gives a
		// ProfileResult with false as its second value.
		return  new ProfileResult(true, String.valueOf(result).equals("true"));
	}
	
	public boolean UserUpdatePassword(String password, String token){
		ps = new ProcessSoap("UserUpdatePassword");
		result = null;
		try {
			result = ps.execute(password, token, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		

		return  String.valueOf(result).equals("true");
	}
	
	public boolean UserUpdateLanguage(String token, String languageID){
		ps = new ProcessSoap("UserUpdateLanguage");
		result = null;
		try {
			result = ps.execute(token, languageID, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		return String.valueOf(result).equals("true");
	}
	
	/**
	 * Sends the token and Constants.EXPIRATION_MINUTES; a SoapObject reply becomes ReminderResult,
	 * otherwise null.
	 */
	public ReminderResult UserGetReminder(String token){
		ps = new ProcessSoap("UserGetReminder");
		result = null;
		try {
			result = ps.execute(token, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		
		
		if (result instanceof SoapObject) {
			SoapObject objSOAP = (SoapObject) result;
			
			ReminderResult reminder = new ReminderResult(objSOAP);
			return reminder;
		}
		else
			return null;
	}
	
	
	/**
	 * All 19 caller values are sent as strings in the declared order, followed by
	 * Constants.EXPIRATION_MINUTES; the method performs no checks on them.
	 */
	public boolean UserSetReminderParameterized(String token, String type, String autoLoginLink, String sendAtHour, String regularity,
								   String regularityDailyMonday, String regularityDailyTuesday, String regularityDailyWednesday, String regularityDailyThursday, String regularityDailyFriday, String regularityDailySaturday, String regularityDailySunday, String regularityWeeklyDay,
								   String regularityWeeklyEvery, String regularityMonthlyWeekNr,String regularityMonthlyDay, String regularityMonthlyEvery, String inactivityCount, String inactivityPeriod){
		ps = new ProcessSoap("UserSetReminderParameterized");
		result = null;
		try {
			// The order here must stay aligned with the parameter list above, since the operation
			// reads them by position.
			result = ps.execute(token, type, autoLoginLink, sendAtHour, regularity, regularityDailyMonday, regularityDailyTuesday, regularityDailyWednesday,
								regularityDailyThursday, regularityDailyFriday, regularityDailySaturday, regularityDailySunday, regularityWeeklyDay,
								regularityWeeklyEvery, regularityMonthlyWeekNr,regularityMonthlyDay, regularityMonthlyEvery, inactivityCount, inactivityPeriod,Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		
		
		return String.valueOf(result).equals("true");
	}
	
	/**
	 * Needs no token; sends only languageID and maps a SoapObject reply to WordsOfWisdom,
	 * otherwise null.
	 */
	public WordsOfWisdom TodaysWordsOfWisdom(String languageID){
		ps = new ProcessSoap("TodaysWordsOfWisdom");
		result = null;
		try {
			result = ps.execute(languageID).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		
		
		if (result instanceof SoapObject) {
			SoapObject objSOAP = (SoapObject) result;
			
			WordsOfWisdom wow = new WordsOfWisdom(objSOAP);
			return wow;
		}
		else
			return null;
	}
	
	/**
	 * True only when the reply text is "true"; a failed request gives false like a refused one.
	 */
	public boolean UserExtendToken(String token){
			
		ps = new ProcessSoap("UserExtendToken");
		result = null;
		try {
			result = ps.execute(token, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		
		
		return  String.valueOf(result).equals("true");		
	}
	
	/**
	 * acceptPolicy is sent as text in fifth place; a SoapObject reply becomes UserCreateResult,
	 * otherwise null.
	 */
	public UserCreateResult UserCreate(String username, String password, String email, String alternateEmail, String acceptPolicy, String languageID)
	{
			
		ps = new ProcessSoap("UserCreate");
		result = null;
		try {
			// The two "0" values go between languageID and "20"; the server reads them by position.
			result = ps.execute(username, password, email, alternateEmail, acceptPolicy, languageID, "0", "0", Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}				
		if (result instanceof SoapObject) {
			SoapObject objSOAP = (SoapObject) result;
			UserCreateResult newUser = new UserCreateResult(objSOAP);
			return newUser;
		}
		return  null;
	}
	
	/**
	 * No token; sends the email and a literal "2", with no Constants.EXPIRATION_MINUTES.
	 */
	public boolean UserResetPassword(String email)
	{
		 
		ps = new ProcessSoap("UserResetPassword");		
		result = null;
		try {
			// The literal "2" is sent unchanged on every call; it does not come from any argument.
			result = ps.execute(email, "2").get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		

		return String.valueOf(result).equals("true");
	}
	
	/**
	 * Children become MeasureCategory objects in reply order; an empty reply gives an empty array,
	 * a failed one null.
	 */
	public MeasureCategory[] MeasureCategoryEnum(String token, String measureTypeID,String languageID)
	{
		 
		ps = new ProcessSoap("MeasureCategoryEnum");		
		result = null;
		try {
			result = ps.execute(token, measureTypeID, languageID, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		
		if (result instanceof SoapObject) {				
			SoapObject objSOAP = (SoapObject) result;
			
			MeasureCategory[] list = new MeasureCategory[objSOAP.getPropertyCount()];
			
			for(int i = 0; i < objSOAP.getPropertyCount(); i++ )
			{
				list[i] = new MeasureCategory((SoapObject)objSOAP.getProperty(i));
			}		
			return list;
		}
		return  null;
	}
	
	/**
	 * Same shape as MeasureCategoryEnum, keyed by measureCategoryID; children become Measure
	 * objects in reply order.
	 */
	public Measure[] MeasureEnum(String token, String measureCategoryID, String languageID)
	{
		 
		ps = new ProcessSoap("MeasureEnum");		
		result = null;
		try {
			result = ps.execute(token, measureCategoryID, languageID, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		
		if (result instanceof SoapObject) {				
			SoapObject objSOAP = (SoapObject) result;
			
			Measure[] list = new Measure[objSOAP.getPropertyCount()];
			
			for(int i = 0; i < objSOAP.getPropertyCount(); i++ )
			{
				list[i] = new Measure((SoapObject)objSOAP.getProperty(i));
			}		
			return list;
		}
		return  null;
	}
	
	/**
	 * Uses ProcessSoapDate instead of ProcessSoap and sends the MeasureTextList object itself as
	 * the only argument.
	 */
	public boolean UserSetMeasure(MeasureTextList obj)
	{
		// A local ps shadows the field, so the field keeps whatever ProcessSoap the previous call
		// left.
		ProcessSoapDate ps = new ProcessSoapDate("UserSetMeasure");		
		result = null;
		try {
			// setComponentsList is called on obj just before obj is passed to execute; it runs
			// inside the try, but only the two caught exception types are handled here.
			obj.setComponentsList();
			result = ps.execute(obj).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		// String.valueOf turns a null result into "null", so a failed request gives false.
		return String.valueOf(result).equals("true");
	}
	
	/**
	 * Children become FormFeedbackTemplate objects in reply order; an empty reply gives an empty
	 * array, a failed one null.
	 */
	public FormFeedbackTemplate[] FormFeedbackTemplateEnum(String token, String formKey,String languageID)
	{
		 
		ps = new ProcessSoap("FormFeedbackTemplateEnum");		
		result = null;
		try {
			result = ps.execute(token, formKey, languageID, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		
		if (result instanceof SoapObject) {				
			SoapObject objSOAP = (SoapObject) result;
			
			FormFeedbackTemplate[] list = new FormFeedbackTemplate[objSOAP.getPropertyCount()];
			
			for(int i = 0; i < objSOAP.getPropertyCount(); i++ )
			{
				list[i] = new FormFeedbackTemplate((SoapObject)objSOAP.getProperty(i));
			}		
			return list;
		}
		return  null;
	}
	
	/**
	 * fromDateTime and toDateTime are passed through unchanged; children become FormFeedback
	 * objects in reply order.
	 */
	public FormFeedback[] UserGetFormFeedback(String token, String formKey,String formFeedbackTemplateID,String fromDateTime,String toDateTime,String languageID)
	{
		 
		ps = new ProcessSoap("UserGetFormFeedback");		
		result = null;
		try {
			result = ps.execute(token, formKey, formFeedbackTemplateID,fromDateTime,toDateTime,languageID, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		
		
		
		if (result instanceof SoapObject) {				
			SoapObject objSOAP = (SoapObject) result;
			
			FormFeedback[] list = new FormFeedback[objSOAP.getPropertyCount()];
			
			for(int i = 0; i < objSOAP.getPropertyCount(); i++ )
			{
				list[i] = new FormFeedback((SoapObject)objSOAP.getProperty(i));
			}		
			return list;
		}
		return  null;
	}
	
	/**
	 * True only when the reply text is "true"; title and description follow
	 * Constants.EXPIRATION_MINUTES.
	 */
	public boolean ReportIssue(String token,String title, String description)
	{
		ps = new ProcessSoap("ReportIssue");		
		result = null;
		try {
			// Here "20" goes second, between token and title, not at the end.
			result = ps.execute(token, Constants.EXPIRATION_MINUTES,title,description).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		

		return String.valueOf(result).equals("true");
	}
	
	/**
	 * The log line runs whether the request succeeded or failed.
	 */
	public boolean UserRemoveRegistrationID(String registrationID, String token)
	{
		ps = new ProcessSoap("UserRemoveRegistrationID");		
		result = null;
		try {
			result = ps.execute(registrationID, token, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}	
		
		Log.e("Service", "UserRemoveRegistrationID");
		
		return String.valueOf(result).equals("true");
	}
	
	/**
	 * Returns the raw reply text; null means the request failed.
	 */
	public String UserRemoveAccount(String token)
	{
		ps = new ProcessSoap("UserRemoveAccount");		
		result = null;
		try {
			result = ps.execute(token, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}	
		
		Log.e("Service", "UserRemoveRegistrationID");
		
		return result == null ? null : result.toString();
	}
	
	/**
	 * registrationID goes before token; a SoapObject reply becomes UserGetRegistrationIDResult,
	 * otherwise null.
	 */
	public UserGetRegistrationIDResult UserGetRegistrationID(String registrationID, String token)
	{
		ps = new ProcessSoap("UserGetRegistrationID");		
		result = null;
		try {
			result = ps.execute(registrationID, token, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}	
		
		Log.e("Service", "UserGetRegistrationID");
		
		
		if (result instanceof SoapObject) {				
			SoapObject objSOAP = (SoapObject) result;
			
			UserGetRegistrationIDResult reg = new UserGetRegistrationIDResult(objSOAP);
			return reg;
		}
		return  null;
	}
	
	/**
	 * inactive is sent as text in third place, before token, then Constants.EXPIRATION_MINUTES.
	 */
	public boolean UserSaveRegistrationID(String registrationID, String phoneName, String inactive, String token)
	{
		ps = new ProcessSoap("UserSaveRegistrationID");		
		result = null;
		try {
			result = ps.execute(registrationID, phoneName, inactive, token, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}	
		
		Log.e("Service", "UserSaveRegistrationID");
		
		return String.valueOf(result).equals("true");
		
	}
	
	/**
	 * Sends only the token, with no Constants.EXPIRATION_MINUTES.
	 */
	public boolean UserLogout(String token)
	{
		ps = new ProcessSoap("UserLogout");		
		result = null;
		try {
			// A false return covers both a refused logout and a failed request.
			result = ps.execute(token).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}	

		return String.valueOf(result).equals("true");
	}
	
	/**
	 * A SoapObject reply becomes UserGet2FAStatusResult; anything else, including a failed
	 * request, gives null.
	 */
	public UserGet2FAStatusResult UserGet2FAStatus(String token)
	{
		ps = new ProcessSoap("UserGet2FAStatus");		
		result = null;
		try {
			result = ps.execute(token, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}	
		
		if (result instanceof SoapObject) {
			SoapObject objSOAP = (SoapObject) result;
			UserGet2FAStatusResult results = new UserGet2FAStatusResult(objSOAP);
			return results;
		}
		else
			return null;
	}
	
	/**
	 * Same arguments as UserLogin but parsed into UserLogin2FAResult instead of UserData.
	 */
	public UserLogin2FAResult UserLogin2FA(String userlogin, String password)
	{
		ps = new ProcessSoap("UserLogin2FA");		
		result = null;
		try {
			result = ps.execute(userlogin, password, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}	

		if (result instanceof SoapObject) {
			
			SoapObject objSOAP = (SoapObject) result;
			UserLogin2FAResult results = new UserLogin2FAResult(objSOAP);
			return results;
		}
		else
			return null;

	}
	
	/**
	 * True only when the reply text is "true"; a failed request gives false.
	 */
	public boolean UserEnable2FA(String token)
	{
		ps = new ProcessSoap("UserEnable2FA");		
		result = null;
		try {
			result = ps.execute(token, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}	

		return String.valueOf(result).equals("true");
	}
	
	public boolean UserDisable2FA(String token)
	{
		ps = new ProcessSoap("UserDisable2FA");		
		result = null;
		try {
			result = ps.execute(token, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}	

		return String.valueOf(result).equals("true");
	}
	
	/**
	 * Sends resourceID and username only, with no token and no Constants.EXPIRATION_MINUTES.
	 */
	public boolean UserCancelLoginAttempt(String resourceID, String username)
	{
		ps = new ProcessSoap("UserCancelLoginAttempt");		
		result = null;
		try {
			result = ps.execute(resourceID, username).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}	

		return String.valueOf(result).equals("true");
	}
	
	/**
	 * Takes the same two arguments as UserCancelLoginAttempt but returns UserData built from a
	 * SoapObject reply, or null.
	 */
	public UserData UserHolding(String resourceID, String username)
	{
		ps = new ProcessSoap("UserHolding");		
		result = null;
		try {
			result = ps.execute(resourceID, username).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}	
		
		if (result instanceof SoapObject) {
			
			SoapObject objSOAP = (SoapObject) result;
			UserData userdata = new UserData(objSOAP);
			return userdata;
		}
		else
			return null;
		
	}
	
	/**
	 * Returns the reply text, or null when the request failed or the reply printed as "anyType{}".
	 */
	public String UserGenerateSecret(String token)
	{
		ps = new ProcessSoap("UserGenerateSecret");		
		result = null;
		try {
			result = ps.execute(token, Constants.EXPIRATION_MINUTES).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}	
		
		// Example: a reply printing as "anyType{}" gives null here, while UserGetProfileQuestion
		// maps the same text to "".
		return result != null && !result.toString().equals("anyType{}") ? result.toString() : null;
	}
	
	/**
	 * Sends only the token, without Constants.EXPIRATION_MINUTES; a SoapObject reply becomes
	 * UserGetLoginAttemptsResult, otherwise null.
	 */
	public UserGetLoginAttemptsResult UserGetLoginAttempts(String token)
	{
		ps = new ProcessSoap("UserGetLoginAttempts");		
		result = null;
		try {
			result = ps.execute(token).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		if (result instanceof SoapObject) 
		{	
			SoapObject objSOAP = (SoapObject) result;
			UserGetLoginAttemptsResult results = new UserGetLoginAttemptsResult(objSOAP);
			return results;
		}
		else
			return null;
	}

	/**
	 * Sends secretKey then username, no token; true only when the reply text is "true".
	 */
	public boolean UserSubmitSecretKey(String secretKey, String username)
	{
		ps = new ProcessSoap("UserSubmitSecretKey");		
		result = null;
		try {
			result = ps.execute(secretKey, username).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return String.valueOf(result).equals("true");
	}
	
	/**
	 * Same arguments and result rule as UserSubmitSecretKey, sent to the UserSubmitSecretKeyWeb
	 * operation.
	 */
	public boolean UserSubmitSecretKeyWeb(String secretKey, String username)
	{
		ps = new ProcessSoap("UserSubmitSecretKeyWeb");		
		result = null;
		try {
			result = ps.execute(secretKey, username).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return String.valueOf(result).equals("true");
	}
	
	
	/**
	 * AgreementID is turned into its decimal text, so 3 is sent as "3".
	 */
	public boolean GetAgreementStatus(String token, int AgreementID)
	{
		ps = new ProcessSoap("GetAgreementStatus");		
		result = null;
		try {
			// The trailing "20", "1" is the same tail GenericSoapRequest builds when
			// versionNumber is 1.
			result = ps.execute(token, String.valueOf(AgreementID), Constants.EXPIRATION_MINUTES, "1").get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		// A null result or a reply that is not a SoapObject makes the cast or the property read
		// throw, and the catch below logs and returns false.
		try {
			SoapObject obj = (SoapObject)result;
			return obj.getProperty("AgreementStatus").toString().equals("true");
		}catch (Exception e){
			Log.e("EXCEPTION", e.getMessage());
			return false;
		}
	}
	
	/**
	 * Sends AgreementID and status as text, then Constants.EXPIRATION_MINUTES and "1". Example:
	 * (token, 3, false) sends token, "3", "false", the expiration value and "1".
	 */
	public boolean SetAgreement(String token, int AgreementID, boolean status)
	{
		ps = new ProcessSoap("SetAgreement");		
		result = null;
		try {
			result = ps.execute(token, String.valueOf(AgreementID), String.valueOf(status), Constants.EXPIRATION_MINUTES, "1").get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		// The return value is the AgreementStatus the reply reports, not whether the call worked;
		// setting false and getting AgreementStatus false back returns false.
		try {
			SoapObject obj = (SoapObject)result;
			return obj.getProperty("AgreementStatus").toString().equals("true");
		}catch (Exception e){
			Log.e("EXCEPTION", e.getMessage());
			return false;
		}
	}

	/**
	 * Reads the reply's "Object" property rather than the reply text; true only when that property
	 * prints as "true".
	 */
	public boolean UserUpdateEmail(String token, String email){
		ps = new ProcessSoap("UserUpdateEmail");
		result = null;
		try {
			result = ps.execute(token, email, Constants.EXPIRATION_MINUTES, "1").get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}		
		
		// A failed request leaves result null, so the property read throws and the catch returns
		// false.
		try {
			SoapObject obj = (SoapObject)result;
			return obj.getProperty("Object").toString().equals("true");
		}catch (Exception e){
			Log.e("EXCEPTION", e.getMessage());
			return false;
		}
	}
	
	/**
	 * Sends rest followed by "20" and versionNumber. For example ("GetAgreementData", 1, token,
	 * language) sends token, language, "20", "1". Returns null when the response is not a
	 * SoapObject; the callers here rely on their catch blocks to absorb the NullPointerException
	 * that follows.
	 */
	private SoapObject GenericSoapRequest(String operationName, int versionNumber, String ...rest)
	{
		// Declared outside the loop so its final value can index the two trailing slots.
		int i;
		
		// the given parameters, followed by "20" and versionNumber
		String[] params = new String[rest.length+2];
		
		// After the loop i equals rest.length, so the two writes below fill the last two slots; an
		// empty rest gives a two-element array holding only the tail.
		for(i=0; i<rest.length; i++)
			params[i] = rest[i];
		params[i++] = Constants.EXPIRATION_MINUTES;
		params[i++] = String.valueOf(versionNumber);
		
		// Assigns the shared ps and result fields like the other methods, so it also must not
		// overlap with another call on the same instance.
		ps = new ProcessSoap(operationName);		
		result = null;
		try {
			result = ps.execute(params).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		// A null result casts to null without throwing; a non-SoapObject reply throws
		// ClassCastException, which is caught, and null is returned below.
		try {
			SoapObject obj = (SoapObject)result;
			return obj;
		}catch (Exception e){
			Log.e("EXCEPTION", e.getMessage());
		}
		return null;
	}
	
	/**
	 * Returns the AgreementText property as text, or null when the request failed or the property
	 * could not be read.
	 */
	public String GetAgreementData(String token, String language)
	{
		SoapObject obj = GenericSoapRequest("GetAgreementData", 1, token, language);
		try {
			return obj.getProperty("AgreementText").toString();
		}catch (Exception e){
			Log.e("EXCEPTION", e.getMessage());
		}
		return null;
	}
	
	/**
	 * Never returns null: a fresh status object is filled only when the reply says HasSponsor is
	 * "true", and is otherwise returned as constructed.
	 */
	public SponsorHidePrivateAgreementStatus GetUserSponsorHidePrivateAgreement(String token)
	{
		SoapObject obj = GenericSoapRequest("GetUserSponsorHidePrivateAgreement", 1, token);
		SponsorHidePrivateAgreementStatus res = new SponsorHidePrivateAgreementStatus();
		try {
			// The agreement flag is read only inside this branch, so without a sponsor it is never
			// set from the reply.
			if (obj.getProperty("HasSponsor").toString().equals("true"))
			{
				res.setHasSponsor(true);
				res.setHidePrivateAgreement(obj.getProperty("AgreementStatus").toString().equals("true"));
			}
		}catch (Exception e){
			Log.e("EXCEPTION", e.getMessage());
		}
		// Reached after success, no-sponsor replies and caught failures alike, so callers cannot
		// tell a failed request from a reply with no sponsor.
		return res;
	}
	
	/**
	 * Same pattern as GetUserSponsorHidePrivateAgreement, reading SamlStatus instead of
	 * AgreementStatus; never returns null.
	 */
	public SamlStatus GetSamlStatus(String token)
	{
		SoapObject obj = GenericSoapRequest("GetSamlStatus", 1, token);
		SamlStatus res = new SamlStatus();
		try {
			// If the request failed, obj is null and this read throws, leaving res as constructed.
			if (obj.getProperty("HasSponsor").toString().equals("true"))
			{
				res.setHasSponsor(true);
				res.setSaml(obj.getProperty("SamlStatus").toString().equals("true"));
			}
		}catch (Exception e){
			Log.e("EXCEPTION", e.getMessage());
		}
		return res;
	}
	
	/**
	 * Returns null when the request failed or UserAppVersionStatus could not be read; otherwise a
	 * UserAppVersion with the status and a possibly empty message.
	 */
	public UserAppVersion UserSetAppVersion(String token, String version)
	{
		SoapObject obj = GenericSoapRequest("UserSetAppVersion", 1, token, version);
		try {
			boolean status = obj.getProperty("UserAppVersionStatus").toString().equals("true");
			// ErrorMessage is optional in the reply; hasProperty is checked first so its absence
			// gives an empty message instead of an exception.
			String message = obj.hasProperty("ErrorMessage") ? obj.getProperty("ErrorMessage").toString() : new String();
			// An empty reply node prints as "anyType{}"; mapping it to an empty string keeps that
			// text from being shown as a message.
			if(message.equals("anyType{}"))
				message = new String();
			return new UserAppVersion(status, message);
		}catch (Exception e){
			Log.e("EXCEPTION", e.getMessage());
		}
		return null;	
	}
}
