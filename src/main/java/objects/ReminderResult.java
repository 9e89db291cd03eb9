/*
 * Turns one SOAP reply object into reminder settings fixed at construction: each field is looked
 * up by property name, integers are parsed and flags compared with "true". The fields are private
 * with getters only, so nothing changes after the constructor and nothing is read from the SOAP
 * object again. Fields group into the reminder type and send hour, a regularity choice, seven
 * per-weekday daily flags, weekly day and interval, monthly week number, day and interval, and an
 * inactivity count and period.
 */
package objects;

import org.ksoap2.serialization.SoapObject;

/**
 * The user's reminder settings, one value per UserSetReminderParameterized argument.
 */
public class ReminderResult {

	/**
	 * Kept as the integer sent, with no range check, so any value passes through to the getter
	 * unchanged.
	 */
	private int type;
	/**
	 * An int rather than a boolean, so every value sent is preserved as it arrived.
	 */
	private int autoLoginLink;
	private int sendAtHour;
	private int regularity;
	/**
	 * Seven independent flags, so any subset of weekdays can be set, including none or all.
	 */
	private boolean regularityDailyMonday;
	private boolean regularityDailyTuesday;
	private boolean regularityDailyWednesday;
	private boolean regularityDailyThursday;
	private boolean regularityDailyFriday;
	private boolean regularityDailySaturday;
	private boolean regularityDailySunday;
	/**
	 * Weekly and monthly fields are stored side by side whatever regularity holds; nothing here
	 * clears the ones that do not apply.
	 */
	private int regularityWeeklyDay;
	private int regularityWeeklyEvery;
	private int regularityMonthlyWeekNr;
	private int regularityMonthlyDay;
	private int regularityMonthlyEvery;
	private int inactivityCount;
	private int inactivityPeriod;

	/**
	 * Missing numbers default to 0 and non-numeric text throws NumberFormatException. Each day
	 * flag is true only for the exact text "true".
	 */
	public ReminderResult(SoapObject soap) {
		// hasProperty guards each lookup so a missing property takes "0" instead of failing, but a
		// property that is present and empty still throws, since Integer.parseInt("") fails; "-1"
		// parses to -1 while " 1" or "1.0" throws.
		this.type = Integer.parseInt(soap.hasProperty("type") ? soap.getProperty("type").toString() : "0");
		this.autoLoginLink = Integer.parseInt(soap.hasProperty("autoLoginLink") ? soap.getProperty("autoLoginLink").toString() : "0");
		this.sendAtHour = Integer.parseInt(soap.hasProperty("sendAtHour") ? soap.getProperty("sendAtHour").toString() : "0");
		this.regularity = Integer.parseInt(soap.hasProperty("regularity") ? soap.getProperty("regularity").toString() : "0");
		// && short-circuits, so getProperty runs only when the property exists; "True" or "1"
		// gives false because the match is exact and case-sensitive.
		this.regularityDailyMonday = soap.hasProperty("regularityDailyMonday") && soap.getProperty("regularityDailyMonday").toString().equals("true");
		this.regularityDailyTuesday = soap.hasProperty("regularityDailyTuesday") && soap.getProperty("regularityDailyTuesday").toString().equals("true");
		this.regularityDailyWednesday = soap.hasProperty("regularityDailyWednesday") && soap.getProperty("regularityDailyWednesday").toString().equals("true");
		this.regularityDailyThursday = soap.hasProperty("regularityDailyThursday") && soap.getProperty("regularityDailyThursday").toString().equals("true");
		this.regularityDailyFriday = soap.hasProperty("regularityDailyFriday") && soap.getProperty("regularityDailyFriday").toString().equals("true");
		this.regularityDailySaturday = soap.hasProperty("regularityDailySaturday") && soap.getProperty("regularityDailySaturday").toString().equals("true");
		this.regularityDailySunday = soap.hasProperty("regularityDailySunday") && soap.getProperty("regularityDailySunday").toString().equals("true");
		// The same default-then-parse pattern as above, so one bad number anywhere aborts the
		// whole object with NumberFormatException.
		this.regularityWeeklyDay = Integer.parseInt(soap.hasProperty("regularityWeeklyDay") ? soap.getProperty("regularityWeeklyDay").toString() : "0");
		this.regularityWeeklyEvery = Integer.parseInt(soap.hasProperty("regularityWeeklyEvery") ? soap.getProperty("regularityWeeklyEvery").toString() : "0");
		this.regularityMonthlyWeekNr = Integer.parseInt(soap.hasProperty("regularityMonthlyWeekNr") ? soap.getProperty("regularityMonthlyWeekNr").toString() : "0");
		this.regularityMonthlyDay = Integer.parseInt(soap.hasProperty("regularityMonthlyDay") ? soap.getProperty("regularityMonthlyDay").toString() : "0");
		this.regularityMonthlyEvery = Integer.parseInt(soap.hasProperty("regularityMonthlyEvery") ? soap.getProperty("regularityMonthlyEvery").toString() : "0");
		this.inactivityCount = Integer.parseInt(soap.hasProperty("inactivityCount") ? soap.getProperty("inactivityCount").toString() : "0");
		this.inactivityPeriod = Integer.parseInt(soap.hasProperty("inactivityPeriod") ? soap.getProperty("inactivityPeriod").toString() : "0");
	}

	/**
	 * Each getter returns the value parsed in the constructor.
	 */
	public int getType() {
		return type;
	}

	public int getAutoLoginLink() {
		return autoLoginLink;
	}

	public int getSendAtHour() {
		return sendAtHour;
	}

	public int getRegularity() {
		return regularity;
	}

	public boolean isRegularityDailyMonday() {
		return regularityDailyMonday;
	}

	public boolean isRegularityDailyTuesday() {
		return regularityDailyTuesday;
	}

	public boolean isRegularityDailyWednesday() {
		return regularityDailyWednesday;
	}

	public boolean isRegularityDailyThursday() {
		return regularityDailyThursday;
	}

	public boolean isRegularityDailyFriday() {
		return regularityDailyFriday;
	}

	public boolean isRegularityDailySaturday() {
		return regularityDailySaturday;
	}

	public boolean isRegularityDailySunday() {
		return regularityDailySunday;
	}

	public int getRegularityWeeklyDay() {
		return regularityWeeklyDay;
	}

	public int getRegularityWeeklyEvery() {
		return regularityWeeklyEvery;
	}

	public int getRegularityMonthlyWeekNr() {
		return regularityMonthlyWeekNr;
	}

	public int getRegularityMonthlyDay() {
		return regularityMonthlyDay;
	}

	public int getRegularityMonthlyEvery() {
		return regularityMonthlyEvery;
	}

	public int getInactivityCount() {
		return inactivityCount;
	}

	public int getInactivityPeriod() {
		return inactivityPeriod;
	}
}
