/*
 * Holds four in-memory tables of interface text, in English, Swedish, German and Norwegian, and
 * returns the entry for the selected language. Each table is a HashMap from a flat dotted key to a
 * display string. The constructor fills all four maps and only then stores the language ID it was
 * given, so each instance carries every language's text whichever one is in use. get picks one map
 * by comparing the stored ID with "1", "4" and "5" and uses English for anything else;
 * setLanguageID changes that choice without rebuilding the maps. A key is looked up only in the
 * chosen map, never falling back to English.
 */
package helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance owns its own four maps and its own selected ID; nothing is static, so two
 * instances built with different IDs answer independently, and changing one with setLanguageID
 * leaves the other untouched. Within this class the maps are written only by the constructor, but
 * the fields are package-private, so code in package helper can also reach them.
 */
public class Language {
	/**
	 * Chooses which map get reads. The initial "2" is seen only while the constructor runs, since
	 * the constructor's last statement replaces it with the caller's value; "2" matches no branch
	 * in get, so it would select English. It has to be non-null whenever get runs, because get
	 * calls equals on it.
	 */
	String languageID = "2";
	
	/**
	 * Read by get for every ID other than "1", "4" and "5": the default "2", any unknown ID, and
	 * near misses such as " 1" or "01", because the match is an exact String.equals. Field
	 * initialisers run before the constructor body, so each map already exists, empty, when the
	 * puts begin.
	 */
	Map<String,String> english = new HashMap<String,String>();
	/**
	 * Selected only when the ID equals "1" exactly.
	 */
	Map<String,String> swedish = new HashMap<String,String>();
	/**
	 * Selected only when the ID equals "4" exactly.
	 */
	Map<String,String> german = new HashMap<String,String>();
	/**
	 * Selected only when the ID equals "5" exactly. No map is tied to "3"; that ID, like any other
	 * unmatched one, reaches the English map.
	 */
	Map<String,String> norwegian = new HashMap<String,String>();

	/**
	 * Fills all four maps, then adopts languageID as given. No check is made: null is stored and
	 * makes the first get throw NullPointerException, and any string other than "1", "4" or "5"
	 * means English. Every call rebuilds several hundred entries across the four maps, so
	 * switching language on an existing object with setLanguageID does less work than constructing
	 * a new one.
	 */
	public Language(String languageID) {
		// Initiate language maps
		english.put("about.copyright",
				"2022 Copyright vendor.example. All the content in this application is protected by copyright law. This content may not be distributed, altered or reproduced without written permission from the authors. The content also constitutes a trade secret and is protected by the Swedish Act on the Protection of Trade Secrets (1990:409). Queries are referred to info@vendor.example.");
		// Only the caption is stored; this class keeps no version value of its own.
		english.put("about.version", "Version number");
		// The line break before .put is layout only: receiver and call form one statement, as in
		// the other split puts in this constructor.
		english
				.put("about.text",
						"HealthWatch provides tools for individuals and organisations to preserve and increase health and quality of life, as well as reduce stress-related problems.");
		english.put("about.title", "About");
		// Prefixes such as button. carry no structure: HashMap treats each key as one opaque
		// string, so a group cannot be fetched or listed at once, and every lookup needs the full
		// key.
		english.put("button.back", "Back");
		english.put("button.backToLogin", "Back to Login Page");
		english.put("button.cancel", "Cancel");
		english.put("button.done", "Done");
		english.put("button.emailUs", "Email Us");
		english.put("button.getStarted", "Get started!");
		english.put("button.save", "Save");
		english.put("button.send", "Send");
		english.put("calendar.title", "Calendar");
		english.put("contact.publisher", "Publisher");
		english.put("contact.relations", "Public Relations");
		english.put("contact.title", "Contact Us");
		english.put("dashboard.diary", "Diary");
		english.put("dashboard.exercises", "Exercises");
		english.put("dashboard.form", "Form");
		english.put("dashboard.reportIssue", "Report an Issue");
		english.put("default.start", "Always show on start");
		english.put("diary.date", "Date");
		english.put("diary.mood", "Mood");
		// The key spells dontknow without an apostrophe while the value has one. Lookups compare
		// keys with String.equals, so the key must be written exactly this way, case included;
		// "diary.mood.dontKnow" would return null.
		english.put("diary.mood.dontknow", "Don't Know");
		english.put("diary.mood.happy", "Happy");
		english.put("diary.mood.neutral", "Neutral");
		english.put("diary.mood.unhappy", "Unhappy");
		english.put("diary.notes", "Notes");
		english.put("diary.notes.default", "Write here...");
		// Three separate keys, every, every.for and every.of, let each language word the phrase
		// differently in different positions; none is derived from another, and in the German map
		// two of them hold the same text.
		english.put("every", "Every");
		english.put("every.for", "For Every");
		english.put("every.of", "Of Every");
		english.put("exercise.alphabetical", "Alphabetical");
		english.put("exercise.popular", "Popular");
		english.put("exercise.random", "Random");
		english.put("exercise.viewAll", "View all exercises");
		english.put("faq.title", "FAQ");
		// The ordinals first to fourth are separate keys, not built from a number. Their form
		// differs by map: abbreviations here, "1,a"-style forms in Swedish and whole words in
		// German and Norwegian, so code placing them beside other text cannot assume a fixed
		// length or style.
		english.put("first", "1st");
		english.put("fourth", "4th");
		english.put("home.logout", "Logout");
		english.put("home.more", "More");
		english.put("home.myHealth", "My Health");
		english.put("home.news", "News");
		english.put("home.tap", "Start");
		english.put("issue.description", "Description");
		// Only the message is supplied; the emptiness check it describes is not performed in this
		// class.
		english.put("issue.empty", "Title and Description should not be empty.");
		english.put("issue.title", "Title");
		english
				.put("issue.success",
						"Thank you for your valuable feedback that can help us improve the service!");
		// The value carries an HTML font tag with an inline colour, and the same markup is
		// repeated in all four maps. It appears as intended only where the string is rendered as
		// HTML; a plain-text view would show the tag characters literally.
		english.put("label.required",
				"Fields with <font color='red'>*</font> are required");
		english
				.put("link.message",
						"Thank you! The link to create a new password has been sent. Kindly check your email.");
		english.put("link.sent", "Link sent");
		english.put("login.message", "Login to a better life.");
		english.put("measurement.none", "No activities and measurements");
		english.put("measurement.text", "Activities & Measurements");
		english.put("measurement.viewAdd", "View/Add Activities and Measurements");
		// Month keys use the month number without a leading zero, 1 to 12: for month 10 the key is
		// "months.10" and get returns "Oct", while "months.01" is absent and yields null. The puts
		// run in string order (1, 10, 11, 12, 2, and so on), which changes nothing because a
		// HashMap keeps no insertion order.
		english.put("months.1", "Jan");
		english.put("months.10", "Oct");
		english.put("months.11", "Nov");
		english.put("months.12", "Dec");
		english.put("months.2", "Feb");
		english.put("months.3", "Mar");
		english.put("months.4", "Apr");
		english.put("months.5", "May");
		english.put("months.6", "Jun");
		english.put("months.7", "Jul");
		english.put("months.8", "Aug");
		english.put("months.9", "Sep");
		english.put("more.about", "About HealthWatch");
		english.put("more.like", "Like us on Facebook");
		english.put("more.tell", "Tell a Friend");
		english.put("news.all", "View all news");
		english.put("news.categories", "Categories");
		english.put("news.categories.empty", "Category is empty");
		// The international and swedish entries here name news categories; they have no connection
		// to the swedish map field or to languageID.
		english.put("news.categories.international", "International");
		english.put("news.categories.select", "Select a category to view");
		english.put("news.categories.swedish", "Swedish");
		english.put("news.summary", "Summary");
		english.put("news.text", "All News");
		english.put("news.toArticle", "To the article");
		english.put("options.choose", "Choose one...");
		// These are labels only; which comparison each one stands for is not decided anywhere in
		// this class.
		english.put("options.compare.database", "Database");
		english.put("options.compare.profile", "My profile");
		english.put("options.compare.none", "None");
		// Five timeframe labels, from latest through sinceFirstMeasure; as with the other option
		// labels, the periods they name are not computed here.
		english.put("options.timeframe.latest", "Latest");
		english.put("options.timeframe.pastMonth", "Past month");
		english.put("options.timeframe.pastWeek", "Past week");
		english.put("options.timeframe.pastYear", "Past year");
		english.put("options.timeframe.sinceFirstMeasure", "Since first measure");
		// Here register.accept has no trailing space and register.terms no leading one, while the
		// German and Norwegian maps put a trailing space on the first and a leading space on the
		// second. Code that joins the two strings therefore gets different spacing depending on
		// the selected language.
		english.put("register.accept", "I accept");
		english.put("register.create", "Create");
		// register.terms holds a bare "&", while user.terms below holds the entity "&amp;". The
		// two keys are not interchangeable: the entity form reads right only where the text is
		// parsed as HTML.
		english.put("register.terms", "Terms & Conditions of the Service");
		english.put("register.title", "Register");
		english.put("register.passwordMatch", "Passwords do not match!");
		// The reminder entries supply frequency words (daily, weekly, monthly, regularly, never,
		// inactivity) and unit words (days, weeks, months) as separate keys. Nothing here
		// assembles them into a sentence; combining a frequency, a unit, an ordinal or a weekday
		// is left to the caller.
		english.put("reminder.at", "At");
		english.put("reminder.daily", "Daily");
		english.put("reminder.days", "Days");
		english.put("reminder.inactivity", "Inactivity");
		english.put("reminder.monthly", "Monthly");
		english.put("reminder.months", "Months");
		english.put("reminder.never", "Never");
		english.put("reminder.regularly", "Regularly");
		english.put("reminder.schedule", "Schedule");
		english.put("reminder.title", "Reminders");
		english.put("reminder.weekly", "Weekly");
		english.put("reminder.weeks", "Weeks");
		english.put("reminder.push", "Push Notifications");
		english.put("reminder.push.disabled",
				"Push Notifications are disabled for HealthWatch on this device. Please tap this message to Allow Notifications from HealthWatch.");
		english.put("second", "2nd");
		// Each settings entry has a short caption and, under the same key plus .description, a
		// longer subtitle; the pairing is only a naming convention, since the map itself links
		// nothing.
		english.put("settings.changeProfile", "Change Profile");
		english.put("settings.changeProfile.description",
				"Language, email address and personal information");
		english.put("settings.reminders", "Reminders");
		english.put("settings.reminders.description", "Frequency and Push Notifications");
		english.put("settings.security.description", "Options for automatic login");
		english.put("settings.security.login", "Stay logged in");
		english.put("settings.security.title", "Log in settings");
		english.put("settings.security.welcome", "Show welcome page");
		english.put("settings.title", "Settings");
		// statistics.healthy, statistics.improvement and statistics.unhealthy label three levels
		// of a result; the thresholds between those levels are not held in this class.
		english.put("statistics.action", "Action Plan");
		english.put("statistics.compare", "Compare with");
		english.put("statistics.healthy", "Healthy level");
		english.put("statistics.improvement", "Improvement needed");
		english.put("statistics.interpretation", "Interpretation");
		english.put("statistics.result", "Result");
		english.put("statistics.title", "Statistics");
		english.put("statistics.unhealthy", "Unhealthy level");
		// Support items come in pairs: a question under a key and its answer under the same key
		// plus .description. Adding an item means adding both keys to each of the four maps, or
		// get returns null for whichever is missing in the selected language.
		english.put("support.calendar", "What can the diary be used for?");
		// The + pieces are joined at compile time into a single constant; concatenation inserts
		// nothing between them, so any space between words must sit at the end or start of a
		// piece.
		english
				.put("support.calendar.description",
						"The diary can be used to write down your thoughts and feelings,"
								+ "which has been shown to efficently reduce anxiety and stress."
								+ " There is both a typing mode and a read mode in the diary and "
								+ "you can also add other activities and measurements, such as "
								+ "physical activity, blood pressure and BMI for example. "
								+ "You can also see which exercises you have done and how you have "
								+ "responded to your forms at certain days.");
		english.put("support.changeEmail", "How do I change my Email Address?");
		// The quoted names here repeat the values of other keys, settings.title,
		// settings.changeProfile and button.save, so renaming one of those captions leaves this
		// help text out of step with the screen it describes.
		english
				.put("support.changeEmail.description",
						"You can change your email address by tapping the icon for ‘Settings’ which "
								+ "is placed on the top corner of ‘My Health’. Tap ‘Change Profile’ and "
								+ "fill in your new email address. Thereafter tap ‘Save’.");
		english.put("support.faq", "More FAQs");
		english.put("support.faq.description",
						"More frequently asked questions will be displayed here shortly. " +
						"Thank you for your patience.");
				
		english.put("support.healthTrack", "How do I track my health?");
		// The text states that the form has 11 questions, and all four language versions repeat
		// that number; the count is fixed text, not read from any form, so a change to the form
		// means editing four strings.
		english
				.put("support.healthTrack.description",
						"Track your health development over time by responding to the 11 "
								+ "questions in the Form. Once you save, you get immediate individual "
								+ "feedback and an action plan. When clicking the exercises in the action plan "
								+ "you will be directed to Exercises. You may also view your development over time "
								+ "by clicking ‘View’. You can choose to view one question at a time or several "
								+ "in the same graph.");
		english.put("support.title", "Support");
		english.put("third", "3rd");
		english.put("user.account", "Account Details");
		english.put("user.alternateEmail", "Alternate Email");
		english.put("user.confirmPassword", "Confirm New Password");
		english.put("user.createAccount", "Create account");
		english.put("user.email", "Email");
		english.put("user.forgot.message",
				"Enter your email address below, and we will send you a link that can be used to create a new password.");
		english.put("user.forgot.wrong", "Something is wrong");
		english
				.put("user.forgot.wrongMessage",
						"There is no such user with that email address. "
								+ "Please enter the email address that is connected to your account");
		english.put("user.forgotPassword", "Forgot password");
		// One message covers both a wrong name and a wrong password; the class offers no separate
		// text for either case.
		english.put("user.incorrectLogin", "Sorry, incorrect login details.");
		english.put("user.info", "Personal Information");
		english.put("user.language", "Language");
		english.put("user.login", "Login");
		english.put("user.name", "Username");
		english.put("user.password", "Password");
		// Uses the HTML entity "&amp;" where register.terms uses a bare "&". See the note on
		// register.terms.
		english.put("user.terms", "Terms &amp; Conditions of the Service");
		// Message only; which of the two causes it names applies is not determined here.
		english.put("user.invalidUser", "The user may already be taken , or invalid email address");
		// Holds a bare "&" too, so the HTML concern noted for register.terms applies to this value
		// if it is ever shown as HTML.
		english.put("view.select", "Select results to view & compare");
		english.put("view.timeframe", "Timeframe");
		english.put("view.title", "View...");
		// The single word week is its own key, separate from week.1 to week.7; looking up "week."
		// with a trailing dot finds nothing and returns null.
		english.put("week", "Week");
		// Weekdays are numbered from Monday as 1 to Sunday as 7, the same numbering as
		// java.time.DayOfWeek.getValue(). java.util.Calendar numbers Sunday as 1, so a
		// Calendar.DAY_OF_WEEK value used as the suffix would land one day off, and 0 or 8 would
		// give null.
		english.put("week.1", "Monday");
		english.put("week.2", "Tuesday");
		english.put("week.3", "Wednesday");
		english.put("week.4", "Thursday");
		english.put("week.5", "Friday");
		english.put("week.6", "Saturday");
		english.put("week.7", "Sunday");
		// Despite the week prefix, these three values name month intervals; the suffixes other,
		// sixth and third are not numbers and do not continue the week.1 to week.7 sequence.
		english.put("week.other", "Other Month");
		english.put("week.sixth", "Sixth Month");
		english.put("week.third", "Third Month");
		english.put("welcome.diary.description",
				"View daily activities and log your thoughts and feelings.");
		english.put("welcome.exercise.description",
				"Learn exercises that help improve your overall health.");
		english
				.put("welcome.form.description",
						"Monitor your health and stress levels by filling out the "
								+ "form on a regular basis.");
		english
				.put("welcome.message",
						"Thank you for creating an account with us! "
								+ "Here are a few things that you need to know in order to "
								+ "get started on or continue with a healthier and happier life:");
		english
				.put("welcome.statistics.description",
						"Monitor your progress over time and do the recommended exercises.");
		english.put("welcome.title", "Welcome to HealthWatch!");
		// Like every, show, week and the location words, this key has no prefix, so it shares one
		// flat namespace with them; a new unprefixed key must not reuse any of these names or its
		// put would overwrite the entry.
		english.put("loading", "Loading...");
		english.put("measurement.time", "Time");
		// measurement.delete asks for confirmation and measurement.delete.button labels the
		// action; one key can be the start of another without conflict, since the map compares
		// whole strings.
		english.put("measurement.delete", "Are you sure you want to remove this value?");
		english.put("measurement.delete.button", "Delete");
		english.put("start.wisdom", "Today's Words of Wisdom");
		english.put("start.stressManagement","Efficient Stress Management. More Energy. Enjoy Life.");
		english.put("form.formType", "Select form");
		// The terms entries are independent strings; the consent text, the update notice and the
		// error are not checked against each other, so a wording change in one has to be carried
		// into the others by hand.
		english.put("terms.consent.condition","I consent to the Terms of use and Privacy policy of the service.");
		english.put("terms.update","Updated Terms of use and Privacy policy of the service");
		english.put("terms.error","You need to consent to the Terms of use and Privacy policy of the service of the service before you can continue.");
		english.put("terms.email.error","Enter your email address");

		// personal is another unprefixed key; personal.condition holds the longer agreement text
		// that goes with it.
		english.put("personal","Personal agreement");
		english.put("personal.condition","Yes, I want to enter into a personal agreement about access to HealthWatch. By checking this box you confirm that you want to enter into a personal agreement about access to HealthWatch so that you have access to the service indefinitely.");

		// Keys may start with a digit: 2fa is just the leading characters of an ordinary string
		// key, with no special handling in HashMap or in get.
		english.put("2fa.holding.auth", "Approve your login by opening a device that has permission to do so, or reset your password.");
		english.put("2fa.attempt", "A previous login attempt is blocking this one. Please try again later.");
		english.put("2fa.web", "Website");
		english.put("2fa.mobile", "Mobile");
		// Single and multiple device prompts are separate keys instead of one text with a count,
		// so choosing between 2fa.auth and 2fa.auth.multiple is the caller's job.
		english.put("2fa.auth", "A device is attempting to login. Tap the button to approve the login attempt");
		english.put("2fa.auth.multiple", "Several devices are attempting to login. Tap a corresponding button to approve a login attempt.");
		english.put("2fa.settings", "Two-factor authentication settings");
		english.put("2fa.settings.desc", "Authorize device and enable stronger security");
		english.put("2fa.enable", "Enable two factor authentication");
		english.put("2fa.authorize", "Let this device approve logins");
		english.put("2fa.warning", "When you enable two-factor authentication, you will be logged out for security reasons. Please log in again using your username and password.");
		// Placed among the location entries although it carries the statistics prefix; the order
		// of puts in this constructor has no meaning to the map.
		english.put("statistics.view.location", "Select location to view and compare");
		english.put("location.description", "Please register your location each time you fill out the form to view your responses over time based on location.");
		english.put("location.hide", "Hide");
		// show has no prefix, unlike its counterpart location.hide; a lookup for "location.show"
		// returns null.
		english.put("show", "Show");
		english.put("location.registration", "Location");

		// home, office and other are bare keys that look like the start of home.logout, home.more
		// and so on, but HashMap sees unrelated strings, so adding or changing a home.* entry
		// never affects this one.
		english.put("home","Home");
		english.put("office","Office");
		english.put("other","Other");

		english.put("profile.delete.account","Are you sure you want to delete your account?");
		english.put("profile.delete.click","Click here to remove your account");

		// [REFNO] is stored literally; get returns it untouched, so substituting the reference is
		// up to the caller, and each language version carries the marker at its own position in
		// the sentence.
		english.put("closed.message","Your account is now closed and will be deleted within 30 days. If you wish to reverse this action before then, please send an email to recall@vendor.example. State reference X[REFNO] in the subject.");
		// Ends with the same X that precedes [REFNO] in closed.message and has nothing after it,
		// so any reference to be shown must be appended by the caller.
		english.put("closed.message.subject","Cancel account deletion. Reference X");




		// Swedish
		swedish.put("about.copyright",
		"2022 Copyright vendor.example. "
		+ "Allt material i denna applikation är skyddat enligt lagen om upphovsrätt. Detta material får "
		+ "inte spridas, ändras eller reproduceras utan skriftligt medgivande från upphovsmännen. Materialet "
		+ "utgör också en företagshemlighet och skyddas av Lag (1990:409) om skydd för företagshemligheter. "
		+ "Frågor hänvisas till info@vendor.example.");
		swedish.put("about.version", "Versionsnummer");
		swedish
		.put("about.text",
						"HealthWatch erbjuder verktyg för individer och organisationer för att "
								+ "bevara och öka hälsa och livskvalitet samt motverka "
								+ "stressrelaterade problem.");
		swedish.put("about.title", "Om HealthWatch");
		swedish.put("button.back", "Tillbaka");
		swedish.put("button.backToLogin", "Tillbaka till inloggningssidan");
		swedish.put("button.cancel", "Avbryt");
		swedish.put("button.done", "Klar");
		swedish.put("button.emailUs", "Maila oss");
		swedish.put("button.getStarted", "Kom igång!");
		swedish.put("button.save", "Spara");
		swedish.put("button.send", "Skicka");
		swedish.put("calendar.title", "Kalender");
		swedish.put("contact.publisher", "Ansvarig utgivare");
		swedish.put("contact.relations", "Media och övriga frågor");
		swedish.put("contact.title", "Kontakta oss");
		swedish.put("dashboard.diary", "Dagbok");
		swedish.put("dashboard.exercises", "Övningar");
		swedish.put("dashboard.form", "Formulär");
		swedish.put("dashboard.reportIssue", "Anmäl problem");
		swedish.put("default.start", "Visa alltid vid start");
		swedish.put("diary.date", "Datum");
		swedish.put("diary.mood", "Humör");
		swedish.put("diary.mood.dontknow", "Vet inte");
		swedish.put("diary.mood.happy", "Glad");
		swedish.put("diary.mood.neutral", "Neutral");
		swedish.put("diary.mood.unhappy", "Missnöjd");
		swedish.put("diary.notes", "Anteckningar");
		swedish.put("diary.notes.default", "Skriv här...");
		swedish.put("every", "Varje");
		swedish.put("every.for", "För varje");
		swedish.put("every.of", "Av varje");
		swedish.put("exercise.alphabetical", "Bokstavsordning");
		swedish.put("exercise.popular", "Populär");
		swedish.put("exercise.random", "Slumpmässig");
		swedish.put("exercise.viewAll", "Se alla övningar");
		swedish.put("faq.title", "FAQ");
		// The Swedish ordinals keep a numeral followed by a comma and an ending, in contrast to
		// the whole words used in the German and Norwegian maps.
		swedish.put("first", "1,a");
		swedish.put("fourth", "4,e");
		swedish.put("home.logout", "Logga ut");
		swedish.put("home.more", "Mer");
		swedish.put("home.myHealth", "Min Hälsa");
		swedish.put("home.news", "Nyheter");
		swedish.put("home.tap", "Starta");
		swedish.put("issue.description", "Beskrivning");
		swedish.put("issue.empty",
				"Rubrikraden och beskrivningsfältet bör inte vara tomma.");
		swedish.put("issue.title", "Rubrik");
		swedish
				.put("issue.success",
						"Tack så mycket för din värdefulla återkoppling som kan hjälpa oss förbättra tjänsten.");
		// The same font markup as the English entry; the four copies have to change together if
		// the styling of the marker changes.
		swedish.put("label.required",
				"Fält med <font color='red'>*</font> är obligatoriska");
		swedish
				.put("link.message",
						"Tack så mycket! Länken för att skapa ett nytt lösenord har skickats. "
								+ "Var vänlig och sök av din e-post.");
		swedish.put("link.sent", "Länken skickas");
		swedish.put("login.message",
				"Logga in för ett bättre liv");
		swedish.put("measurement.none", "Inga aktiviteter och mätningar");
		swedish.put("measurement.text", "Aktiviteter och mätningar");
		swedish.put("measurement.viewAdd", "Visa/Lägga till aktiviteter och mätningar");
		// Swedish month abbreviations differ from the English ones only where the words differ,
		// such as months.5 and months.10; lookup works the same way, by month number without a
		// leading zero.
		swedish.put("months.1", "Jan");
		swedish.put("months.10", "Okt");
		swedish.put("months.11", "Nov");
		swedish.put("months.12", "Dec");
		swedish.put("months.2", "Feb");
		swedish.put("months.3", "Mar");
		swedish.put("months.4", "Apr");
		swedish.put("months.5", "Maj");
		swedish.put("months.6", "Jun");
		swedish.put("months.7", "Jul");
		swedish.put("months.8", "Aug");
		swedish.put("months.9", "Sep");
		swedish.put("more.about", "Om HealthWatch");
		swedish.put("more.like", "Gilla oss på Facebook");
		swedish.put("more.tell", "Berätta för en vän");
		swedish.put("news.all", "Visa nyheter");
		swedish.put("news.categories", "Kategorier");
		swedish.put("news.categories.empty", "Kategorin är tom");
		swedish.put("news.categories.international", "Internationell");
		swedish.put("news.categories.select", "Välj kategori");
		swedish.put("news.categories.swedish", "Svenska");
		swedish.put("news.summary", "Översikt");
		swedish.put("news.text", "Alla nyheter");
		swedish.put("news.toArticle", "Till artikeln");
		swedish.put("options.choose", "Välj en...");
		swedish.put("options.compare.database", "Databasen");
		swedish.put("options.compare.profile", "Min profil");
		swedish.put("options.compare.none", "Ingen");
		swedish.put("options.timeframe.latest", "Senaste");
		swedish.put("options.timeframe.pastMonth", "Senaste månaden");
		swedish.put("options.timeframe.pastWeek", "Senaste veckan");
		swedish.put("options.timeframe.pastYear", "Senaste året");
		swedish.put("options.timeframe.sinceFirstMeasure", "Sedan första mätningen");
		swedish.put("register.accept", "Jag accepterar");
		swedish.put("register.create", "Skapa");
		// The same split as the English pair: register.terms here holds a bare "&" and user.terms
		// further down the entity "&amp;".
		swedish.put("register.terms", "Integritetspolicy & användarvillkor");
		swedish.put("register.title", "Registrera");
		swedish.put("register.passwordMatch", "Lösenorden matchar inte!");
		swedish.put("reminder.at", "Kl");
		swedish.put("reminder.daily", "Veckodagsbasis");
		swedish.put("reminder.days", "Dagar");
		swedish.put("reminder.inactivity", "Inaktivitet");
		swedish.put("reminder.monthly", "Månadsbasis");
		swedish.put("reminder.months", "Månader");
		swedish.put("reminder.never", "Aldrig");
		swedish.put("reminder.regularly", "Regelbundet");
		swedish.put("reminder.schedule", "Schema");
		swedish.put("reminder.title", "Påminnelser");
		swedish.put("reminder.weekly", "Veckobasis");
		swedish.put("reminder.weeks", "Veckor");
		swedish.put("reminder.push", "Pushnotiser");
		swedish.put("reminder.push.disabled", "Pushnotiser är inaktiverade för HealthWatch på den här enheten. Vänligen klicka på denna text för att Tillåta notiser från HealthWatch.");
		swedish.put("second", "2,a");
		swedish.put("settings.changeProfile", "Ändra Profil");
		swedish.put("settings.changeProfile.description",
				"Språk, e-postadress och personlig information");
		swedish.put("settings.reminders", "Påminnelser");
		swedish.put("settings.reminders.description", "Antal och Pushnotiser");
		swedish.put("settings.security.description",
				"Alternativ för automatisk inloggning");
		swedish.put("settings.security.login", "Håll mig inloggad");
		swedish.put("settings.security.title", "Inloggningsinställningar");
		swedish.put("settings.security.welcome", "Visa välkomstsidan");
		swedish.put("settings.title", "Inställningar");
		swedish.put("statistics.action", "Handlingsplan");
		swedish.put("statistics.compare", "Jämför med");
		swedish.put("statistics.healthy", "Hälsosam nivå");
		swedish.put("statistics.improvement", "Förbättringsbehov");
		swedish.put("statistics.interpretation", "Tolkning");
		swedish.put("statistics.result", "Resultat");
		swedish.put("statistics.title", "Statistik");
		swedish.put("statistics.unhealthy", "Ohälsosam nivå");
		swedish.put("support.calendar", "Vad kan dagboken användas till?");
		swedish
				.put("support.calendar.description",
						"Dagboken kan användas för att skriva ner tankar och känslor vilket "
								+ "är ett dokumenterat effektivt sätt att reducera oro och stress. "
								+ "Det finns både ett läsläge och ett skrivläge i dagboken och du kan lägga till "
								+ "andra aktiviteter och mått såsom exempelvis "
								+ "fysisk aktivitet, blodtryck och BMI. Du kan också se vilka"
								+ " övningar du genomfört och dina enkätsvar vid olika dagar.");
		swedish.put("support.changeEmail", "Hur ändrar jag min e-postadress?");
		// This version uses straight single quotes, the English one typographic quotes and the
		// German one escaped double quotes; inside a Java string literal only the ASCII double
		// quote needs a backslash, so all three forms compile.
		swedish
				.put("support.changeEmail.description",
						"Du kan ändra din e-postadress genom att klicka på ikonen för "
								+ "'Inställningar' som ligger längst upp till höger "
								+ "under 'Min hälsa'. Klicka på 'Ändra profil' och fyll i din nya e-postadress. "
								+ "Klicka därefter på 'Spara'.");
		swedish.put("support.faq", "Fler frågor och svar");
		swedish.put("support.faq.description",
		"Inom kort kommer fler frågor och svar visas här. Tack för ditt tålamod.");
				
		swedish.put("support.healthTrack", "Hur följer jag min hälsa?");
		// As in the other maps, the count of 11 questions is written into the text rather than
		// taken from the form.
		swedish
				.put("support.healthTrack.description",
						"Följ din hälsoutveckling genom att besvara de 11 frågorna i enkäten. "
								+ "Så fort du sparat får "
								+ "du omedelbar återkoppling och förslag på handlingsplan. När du "
								+ "klickar på övningarna i handlingsplanen kopplas du till avsnittet "
								+ "Övningar. Du kan också följa din utveckling över tid genom att klicka "
								+ "på 'Visa'. Du kan välja om du vill se resultatet för en fråga i taget "
								+ "eller fler frågor i samma graf.");
		swedish.put("support.title", "Support");
		swedish.put("third", "3,e");
		swedish.put("user.account", "Kontouppgifter");
		swedish.put("user.alternateEmail", "Alternativ e-postadress");
		swedish.put("user.confirmPassword", "Bekräfta lösenordet");
		swedish.put("user.createAccount", "Skapa ett konto");
		swedish.put("user.email", "E-postadress");
		swedish
				.put("user.forgot.message",
						"Ange din e-postadress nedan så skickar vi dig en länk som kan "
								+ "användas för att skapa ett nytt lösenord.");
		swedish.put("user.forgot.wrong", "Något har blivit fel");
		swedish.put("user.forgot.wrongMessage",
		"Det angivna e-postadress stämmer inte."
		+ "Försök igen.");

		swedish.put("user.forgotPassword", "Glömt lösenord");
		swedish.put("user.incorrectLogin", "Felaktiga inloggningsuppgifter");
		swedish.put("user.info", "Personlig information");
		swedish.put("user.language", "Språk");
		swedish.put("user.login", "Logga in");
		swedish.put("user.name", "Användarnamn");
		swedish.put("user.password", "Lösenord");
		swedish.put("user.terms", "Integritetspolicy &amp; användarvillkor");
		swedish.put("user.invalidUser", "Användarnamnet kan redan vara taget eller ogiltig e-postadress");
		swedish.put("view.select", "Välj resultat att visa och jämföra");
		swedish.put("view.timeframe", "Tidsram");
		swedish.put("view.title", "Visa...");
		swedish.put("week", "Vecka");
		// Same Monday-first numbering as the English weekdays, so one day number gives the
		// matching day in every map.
		swedish.put("week.1", "Måndag");
		swedish.put("week.2", "Tisdag");
		swedish.put("week.3", "Onsdag");
		swedish.put("week.4", "Torsdag");
		swedish.put("week.5", "Fredag");
		swedish.put("week.6", "Lördag");
		swedish.put("week.7", "Söndag");
		swedish.put("week.other", "Varannan månad");
		swedish.put("week.sixth", "Sjätte månad");
		swedish.put("week.third", "Var tredje månad");
		swedish.put("welcome.diary.description",
				"Visa dagliga aktiviteter och skriv ner dina tankar och känslor.");
		swedish.put("welcome.exercise.description",
				"Lär dig övningar som hjälper till att förbättra din hälsa.");
		swedish.put("welcome.form.description",
		"Mät och följ din hälsa och stressnivå genom att fylla i enkäten regelbundet.");

		swedish
				.put("welcome.message",
						"Tack för att du skapat ett konto hos oss! "
								+ "Nedan följer några saker som du behöver veta för att börja "
								+ "eller fortsätta med ett hälsosammare och gladare liv.");
		swedish
				.put("welcome.statistics.description",
		"Följ din utveckling över tid och genomför de rekommenderade övningarna.");

		swedish.put("welcome.title", "Välkommen till HealthWatch!");
		swedish.put("loading", "Laddar...");
		swedish.put("measurement.time", "Klockslag");
		swedish.put("measurement.delete", "Är du säker på att du vill ta bort detta värde?");
		swedish.put("measurement.delete.button", "Radera");
		swedish.put("start.wisdom", "Dagens Visdomsord");
		swedish.put("start.stressManagement","Stressa rätt. Orka mer. Njut av livet.");
		swedish.put("form.formType", "Välj formulär");
		swedish.put("terms.consent.condition","Jag samtycker till tjänstens Användarvillkor och Integritetspolicy");
		swedish.put("terms.update","Uppdaterade Användarvillkor och Integritetspolicy");
		swedish.put("terms.error","Du behöver samtycka till Användarvillkoren och Integritetspolicyn innan du kan fortsätta");
		swedish.put("terms.email.error","Ange e-postadress");

		swedish.put("personal","Eget avtal");
		swedish.put("personal.condition","Ja, jag vill ingå i ett eget avtal om tillgång till HealthWatch. Genom att kryssa I denna ruta bekräftar du att du vill ingå I ett avtal om tillgång till HealthWatch så att du har tillgång till tjänsten på obestämd tid.");

		// Each 2fa entry has to exist in this map itself: with ID "1", a 2fa key missing here
		// makes get return null rather than the English text.
		swedish.put("2fa.holding.auth","Godkänn din inloggning genom att öppna en enhet med behörighet att göra det, eller återställ ditt lösenord.");
		swedish.put("2fa.attempt", "Ett tidigare inloggningsförsök blockerar din inloggning. Försök igen senare.");
		swedish.put("2fa.web", "Hemsida");
		swedish.put("2fa.mobile", "Mobil");
		swedish.put("2fa.auth", "En enhet försöker logga in. Tryck på knappen för att godkänna inloggningsförsöket");
		swedish.put("2fa.auth.multiple", "Flera enheter försöker logga in. Tryck på motsvarande knapp för att godkänna ett inloggningsförsök. ");
		swedish.put("2fa.settings", "Inställningar för tvåstegsverifiering");
		swedish.put("2fa.settings.desc","Verifiera enheten och aktivera ökad säkerhet");
		swedish.put("2fa.enable", "Aktivera tvåstegsverifiering");
		swedish.put("2fa.authorize", "Låt denna enhet godkänna inloggningar");
		swedish.put("2fa.warning", "När du aktiverar tvåstegsverifiering kommer du loggas ut av säkerhetsskäl. Vänligen logga in igen med ditt användarnamn och lösenord.");
		swedish.put("statistics.view.location", "Välj Plats att se och jämföra");
		swedish.put("location.description", "Registrera din plats varje gång du fyller i formuläret för att kunna följa dina svar över tid baserat på plats.");
		swedish.put("location.hide", "Dölj");
		swedish.put("show", "Visa");
		swedish.put("location.registration", "Plats");

		// The location choices use the same bare keys as in English, so the three words are looked
		// up without any prefix.
		swedish.put("home","Hemma");
		swedish.put("office","Kontoret");
		swedish.put("other","Annat");

		swedish.put("profile.delete.account","Är du säker på att du vill ta bort ditt konto?");
		swedish.put("profile.delete.click","Klicka här för att avsluta ditt konto");

		// As in the English entry, the [REFNO] marker is kept literally for the caller to replace;
		// the 30-day period stated is plain text, repeated in each map, with no value in code
		// behind it.
		swedish.put("closed.message","Ditt konto är nu avstängt och kommer att tas bort om 30 dagar. Om du vill ångra denna åtgärd innan dess, skicka ett e-postmeddelande till recall@vendor.example. Ange referens X[REFNO] i ämnesraden");
		swedish.put("closed.message.subject","Avbryt borttagning och aktivering av konto. Referens X");




		// German
		german.put("about.copyright", "2022 Copyright vendor.example."
		+ "All the content in this application is protected by copyright law. This"
		+ " content may not be distributed, altered or reproduced without written "
		+ "permission from the authors. The content also constitutes a trade secret "
		+ "and is protected by the Swedish Act on the Protection of Trade Secrets (1990:409). "
		+ "Queries are referred to info@vendor.example.");
		german.put("about.version", "Version number");
		german
				.put("about.text",
								"Ziel von HealthWatch ist es, Einzelpersonen, Organisationen und Unternehmen mit konkreten praktischen Instrumenten bei der Erhaltung und Verbesserung von Gesundheit und Lebensqualität zu unterstützen "
								+ "sowie stressbedingten Gesundheitsproblemen entgegenzuwirken.");
		german.put("about.title", "Über uns");
		german.put("button.back", "Zurück");
		german.put("button.backToLogin", "Zurück zur Login-Seite");
		german.put("button.cancel", "Abbrechen");
		german.put("button.done", "Erledigt");
		german.put("button.emailUs", "Senden Sie uns eine E-Mail");
		german.put("button.getStarted", "Starten");
		german.put("button.save", "Speichern");
		german.put("button.send", "Senden");
		german.put("calendar.title", "Tagebuch");
		german.put("contact.publisher", "Verantwortlicher Herausgeber");
		german.put("contact.relations",
				"Medien, Sponsoring, Anzeigen, Service für Unternehmen");
		german.put("contact.title", "Kontakt");
		german.put("dashboard.diary", "Tagebuch");
		german.put("dashboard.exercises", "Übungen");
		german.put("dashboard.form", "Formular");
		german.put("dashboard.reportIssue", "Ein Problem melden");
		german.put("default.start", "Immer beim Start zeigen");
		german.put("diary.date", "Datum");
		german.put("diary.mood", "Tagesform");
		german.put("diary.mood.dontknow", "Weiß nicht");
		german.put("diary.mood.happy", "Fröhlich");
		german.put("diary.mood.neutral", "Neutral");
		german.put("diary.mood.unhappy", "Unzufrieden");
		german.put("diary.notes", "Notizen");
		german.put("diary.notes.default", "Schreiben Sie hier...");
		// In this map every and every.for both hold "Jeden", so the two cannot be told apart by
		// their text; they remain distinct keys all the same.
		german.put("every", "Jeden");
		german.put("every.for", "Jeden");
		german.put("every.of", "Jede");
		german.put("exercise.alphabetical", "Alphabetisch");
		german.put("exercise.popular", "Beliebtheit");
		german.put("exercise.random", "Zufällig");
		german.put("exercise.viewAll", "Alle Übungen anzeigen");
		german.put("faq.title", "Fragen und Antworten");
		// German ordinals are whole words with their own endings, so the same key returns a
		// numeral form in English or Swedish and a word here, and the lengths differ accordingly.
		german.put("first", "Erster");
		german.put("fourth", "Vierter");
		german.put("home.logout", "Abmelden");
		german.put("home.more", "Mehr");
		german.put("home.myHealth", "Meine Gesundheit");
		german.put("home.news", "Neuigkeiten");
		german.put("home.tap", "Starten");
		german.put("issue.description", "Beschreibung");
		german.put("issue.empty", "Titel und Beschreibung sollten nicht leer sein");
		german.put("issue.title", "Titel");
		german
				.put("issue.success",
						"Vielen Dank für Ihr wertvolles Feedback, das uns den "
								+ "Service zu verbessern helfen können!");
		german.put("label.required",
				"Felder mit <font color='red'>*</font> sind erforderlich");

		german
				.put("link.message",
						"Vielen Dank! Der Link ein neues Passwort zu erstellen wurde gesendet. "
								+ "Bitte überprüfen Sie Ihre E-Mail");
		german.put("link.sent", "Link gesandt");
		german.put("login.message", "Zum besseren Leben einloggen");
		german.put("measurement.none", "Keine Aktivitäten oder Messungen");
		german.put("measurement.text", "Aktivitäten/Messungen");
		german.put("measurement.viewAdd", "Aktivitäten/Messungen anzeigen/hinzufügen");
		german.put("months.1", "Jan");
		german.put("months.10", "Okt");
		german.put("months.11", "Nov");
		german.put("months.12", "Dez");
		german.put("months.2", "Feb");
		german.put("months.3", "Mär");
		german.put("months.4", "Apr");
		german.put("months.5", "Mai");
		german.put("months.6", "Jun");
		german.put("months.7", "Jul");
		german.put("months.8", "Aug");
		german.put("months.9", "Sep");
		german.put("more.about", "Über HealthWatch");
		german.put("more.like", "Like us on Facebook");
		german.put("more.tell", "Einem Freund empfehlen");
		german.put("news.all", "Alle Neuigkeiten anzeigen");
		german.put("news.categories", "Kategorien");
		german.put("news.categories.empty", "Kategorie ist leer");
		german.put("news.categories.international", "International");
		german.put("news.categories.select", "Wählen Sie eine Kategorie");
		german.put("news.categories.swedish", "Schwedisch");
		german.put("news.summary", "Überblick");
		german.put("news.text", "Alle Neuigkeiten");
		german.put("news.toArticle", "Zum Artikel");
		german.put("options.choose", "Auswahl...");
		german.put("options.compare.database", "Datenbank");
		german.put("options.compare.profile", "Mein Profil");
		german.put("options.compare.none", "Keine");
		german.put("options.timeframe.latest", "Latest");
		german.put("options.timeframe.pastMonth", "Letzter Monat");
		german.put("options.timeframe.pastWeek", "Letzte Woche");
		german.put("options.timeframe.pastYear", "Letztes Jahr");
		german.put("options.timeframe.sinceFirstMeasure", "Seit der ersten Messung");
		// The trailing space here and the leading space in register.terms give the German pair its
		// spacing when joined; see the note on the English register.accept for how this differs by
		// language.
		german.put("register.accept", "Ich akzeptiere ");
		german.put("register.create", "Konto erstellen");
		german.put("register.terms",
				" Datenschutz- und Nutzungsbestimmungen von HealthWatch");
		german.put("register.title", "Registrieren");
		german.put("register.passwordMatch", "Passwörte stimmen nicht überein");
		german.put("reminder.at", "Um");
		german.put("reminder.daily", "Täglich");
		german.put("reminder.days", "Tage");
		german.put("reminder.inactivity", "Inaktivität");
		german.put("reminder.monthly", "Monatlich");
		german.put("reminder.months", "Monate");
		german.put("reminder.never", "Nie");
		german.put("reminder.regularly", "Regelmäßig");
		german.put("reminder.schedule", "Schema");
		german.put("reminder.title", "Erinnerungen");
		german.put("reminder.weekly", "Wöchentlich");
		german.put("reminder.weeks", "Wochen");
		german.put("reminder.push", "Push-Benachrichtigungen");
		german.put("reminder.push.disabled", "Push-Mitteilungen für HealthWatch sind auf diesem Gerät deaktiviert. Bitte klicken Sie auf diesem Text um Mitteilungen von HealthWatch zu erlauben.");
		german.put("second", "Zweite");
		german.put("settings.changeProfile", "Profil ändern");
		german.put("settings.changeProfile.description",
				"Sprache, E-Mail-Adresse und persönliche Daten");
		german.put("settings.reminders", "Regelmäßig");
		german.put("settings.reminders.description", "Frequenz und Push-Benachrichtigungen");
		german.put("settings.security.description",
				"Optionen zur automatischen Anmeldenung");
		german.put("settings.security.login", "Angemeldet bleiben");
		german.put("settings.security.title", "Login-Einstellungen");
		german.put("settings.security.welcome", "Begrüßungsseite zeigen");
		german.put("settings.title", "Einstellungen");
		german.put("statistics.action", "Aktionsplan");
		german.put("statistics.compare", "Vergleichen mit");
		german.put("statistics.healthy", "Gesundes Niveau");
		german.put("statistics.improvement", "Verbesserungsbedarf");
		german.put("statistics.interpretation", "Interpretation");
		german.put("statistics.result", "Ergebnis");
		german.put("statistics.title", "Statistik");
		german.put("statistics.unhealthy", "Ungesundes Niveau");
		german.put("support.calendar",
				"Wie kann das Tagebuch benutzt werden?");
		german
				.put("support.calendar.description",
						"Das Tagebuch kann dazu verwendet werden, Ihre Gedanken und Gefühle"
								+ " aufzuschreiben. Dies könnte Angst und Stress reduzieren. Es "
								+ "gibt sowohl einen Eingabemodus wie einen Lesemodus. "
								+ "Sie können auch andere Aktivitäten und Messungen, wie körperliche Aktivität, Blutdruck "
								+ "und BMI zum Beispiel hinzufügen. Sie können weiter sehen, welche Übungen Sie getan haben,"
								+ " und wie Sie in Ihren Formularen an bestimmten Tagen geantwortet haben.");
		german
				.put("support.changeEmail",
						"Wie kann ich meine E-mailadresse ändern?");
		// The escaped \" pairs put literal ASCII double quotes into the text; the other quote
		// marks in this sentence are typographic characters and need no escape.
		german.put("support.changeEmail.description",
						"Gehen Sie zu \"Einstellungen\" auf der oberen Ecke 'Meine Gesundheit”. "
						+ "Klicken Sie auf ‘Profil Ändern’ und füllen Sie Ihre neue E-mailadresse ein. Danach auf \"Speichern\" klicken.");
		german.put("support.faq", "Mehr FAQ");
		german.put("support.faq.description",
		"Häufig gestellte Fragen werden kurz dargestellt. Danke für ihre Geduld.");
		german.put("support.healthTrack",
				"Wie kann ich meine Gesundheit folgen?");
		german
				.put("support.healthTrack.description",
						"Verfolgen Sie Ihre gesundheitliche Entwicklung im Laufe der Zeit von "
								+ "der Formular mit 11 Fragen. Sobald Sie speichern, erhalten Sie sofort ein individuelles "
								+ "Feedback und einen Aktionsplan . Wenn Sie die Übungen in der Aktion klicken, werden Sie zu den "
								+ "Übungen anlingen. Sie können auch Ihre Entwicklung im Laufe der Zeit verfolgen, indem Sie auf "
								+ "\"Anzeigen\" klicken. Sie können wählen, eine Frage auf einmal oder mehrere in "
								+ "der gleichen Grafik anzuzeigen.");
		german.put("support.title", "Hilfe für Nutzer");
		german.put("third", "Dritte");
		german.put("user.account", "Kontodetails");
		german
				.put("user.alternateEmail", "Alternative E-Mail-Adresse");
		german.put("user.confirmPassword",
				"neues Passwort bestätigen");
		german.put("user.createAccount", "Konto anlegen");
		german.put("user.email", "E-Mail-Adresse");
		german.put("user.forgot.message",
						"Geben Sie Ihre E-Mail-Adresse unten an. Wir senden Ihnen dann einen Link zu, "
								+ "mit dem Sie ein neues Passwort anlegen können.");
		german.put("user.forgot.wrong", "Entschuldigung. Etwas ist falsch gegangen.");
		german.put("user.forgot.wrongMessage", "Es gibt keiner Benutzer mit dieser E-Mail-Adresse. Bitte geben Sie die E-Mail-Adresse an, die Ihrem Konto verbunden ist");
		german.put("user.forgotPassword", "Passwort vergessen");
		german.put("user.incorrectLogin", "Falsche Login-Daten");
		german.put("user.info", "Persönliche Angaben");
		german.put("user.language", "Sprache");
		german.put("user.login", "Login");
		german.put("user.name", "Benutzername");
		german.put("user.password", "Passwort");
		// Unlike the English and Swedish user.terms, this value has no ampersand, so the
		// bare-versus-entity distinction does not arise for German.
		german.put("user.terms",
				"Datenschutz- und Nutzungsbestimmungen von HealthWatch.");
		german.put("user.invalidUser", "Der Benutzername kann bereits eingenommen werden, oder ungültige E-Mail-Adresse");
		german.put("view.select", "Ergebnis wählen & vergleichen");
		german.put("view.timeframe", "Zeitraum");
		german.put("view.title", "Anzeigen...");
		german.put("week", "Woche");
		// Same Monday-first numbering as the other weekday sets.
		german.put("week.1", "Montag");
		german.put("week.2", "Dienstag");
		german.put("week.3", "Mittwoch");
		german.put("week.4", "Donnerstag");
		german.put("week.5", "Freitag");
		german.put("week.6", "Samstag");
		german.put("week.7", "Sonntag");
		german.put("week.other", "Anderen Monat");
		german.put("week.sixth", "Sechsten Monat");
		german.put("week.third", "Thrid Monat");
		german.put("welcome.diary.description",
				"Sehen Sie täglichen Aktivitäten und melden Sie Ihre Gedanken und Gefühle.");
		german
				.put("welcome.exercise.description",
						"Erfahren Sie Übungen, die Ihre allgemeine Gesundheit verbessern kann.");
		german
				.put("welcome.form.description",
						"Verfolgen Sie Ihre Gesundheit und Stress durch Ausfüllen des Formulars "
								+ "auf einer regelmäßigen Basis");
		german
				.put("welcome.message",
						"Vielen Dank für Ihre Anmeldung bei uns! "
								+ "Hier sind ein paar Empfehlungen, um auf den ersten Schritten "
								+ "zu einem gesünderen und glücklicheren Leben zugelangen.");
		german
				.put("welcome.statistics.description",
						"Überwachen Sie Ihre Fortschritte im Laufe der Zeit und machen "
								+ "die empfohlenen Übungen");
		german.put("welcome.title", "Willkommen zu HealthWatch!");
		german.put("loading", "Loading...");
		german.put("measurement.time", "Ziet");
		german.put("measurement.delete", "Sind Sie sicher, das Sie diese Daten löschen wollen?");
		german.put("measurement.delete.button", "Löschen");
		german.put("start.wisdom", "Weisheit des Tages");
		german.put("start.stressManagement","Efficient Stress Management. More Energy. Enjoy Life.");
		german.put("form.formType", "Formular auswählen");
		german.put("terms.consent.condition","Ich stimme den Nutzungsbedingungen und der Datenschutzrichtlinie des Service zu.\u00a0");
		german.put("terms.update","Aktualisierte Nutzungsbedingungen und Datenschutzrichtlinie des Dienstes");
		german.put("terms.error","Bevor Sie weitermachen können, müssen Sie Nutzungsbedingungen und Datenschutzerklärung des Dienstes genehmigen");
		german.put("terms.email.error","Geben Sie Ihre E-Mail-Adresse ein");

		german.put("personal","Persönliche Vereinbarun");
		german.put("personal.condition","Ja, ich möchte eine separate Vereinbarung für den Zugang zu HealthWatch unterzeichnen. Durch Ausfüllen dieser Box bestätigen Sie, dass Sie eine persönliche Vereinbarung über den Zugriff auf HealthWatch abschließen möchten, damit Sie unbegrenzt den Dienst benutzen können.");

		german.put("2fa.holding.auth","Akzeptieren Sie Ihr Einloggen, indem Sie ein Gerät mit der entsprechenden Berechtigung öffnen, oder setzen Sie Ihr Passwort zurück.");
		german.put("2fa.attempt", "Ein vorheriger Versuch zu einloggen blockiert Ihr Login. Versuchen Sie bitte später.");
		german.put("2fa.web", "Website");
		german.put("2fa.mobile", "Handy");
		german.put("2fa.auth", "Ein Gerät versucht sich einzuloggen. Drücken Sie die Taste zu genehmigen");
		german.put("2fa.auth.multiple","Mehrere Geräte versuchen sich einzuloggenen. Drücken Sie die entsprechende Taste um Login zu genehmigen.");
		german.put("2fa.settings", "Zwei-Faktor-Authentifierungseinstellung");
		german.put("2fa.settings.desc","Authentifizieren des Gerätes um mehr Sicherheit zu ermöglichen");
		german.put("2fa.enable", "Zwei-Faktor-Authentifierung aktivieren");
		german.put("2fa.authorize", "Erlaubt dieses Gerät Logins zu genehmigen");
		german.put("2fa.warning", "Wenn Sie die Zwei-Faktor-Autentifierung aktivieren, werden Sie aus Sicherheitsgründen ausgeloggt. Bitte loggen Sie sich erneut mit Ihrem Benutzernamen und Passwort ein.");
		german.put("statistics.view.location", "Select location to view and compare");
		german.put("location.description", "Bitte registrieren Sie Ihren Standort jedes Mal, wenn Sie das Formular ausfüllen, um Ihre Antworten im Zeitverlauf basierend auf dem Standort anzuzeigen.");
		german.put("location.hide", "Löshen");
		german.put("show", "Anzeigen");
		german.put("location.registration", "Standort");

		german.put("home","Zuhause");
		german.put("office","Das Büro");
		german.put("other","Übriges");

		german.put("profile.delete.account","Sind Sie sicher, dass Sie Ihr Konto löschen wollen?");
		german.put("profile.delete.click","Klicken Sie hier, um Ihr Konto zu schließen");

		// As in the other maps, [REFNO] stays in the text for the caller to fill in.
		german.put("closed.message","Ihr Konto is jetzt geschlossen und wird in 30 Tagen gelöscht. Falls Sie diese Aktion rückgängig machen möchten, bitte senden Sie dann ein E-mail an recall@vendor.example. Referenz X[REFNO] angeben.");
		german.put("closed.message.subject","Kontolöschung abbrechen. Referenz X");


		// Norwegian
		norwegian.put("about.copyright",
		"2022 Copyright vendor.example. "
		+ "Alt innhold i denne applikasjonen er beskyttet av lov om opphavsrett. "
		+ "Dette innholdet kan ikke distribueres, endres eller reproduseres uten "
		+ "skriftlig tillatelse fra forfatterne. Innholdet utgjør også en "
		+ "forretningshemmelighet og er beskyttet av svensk lov om beskyttelse av "
		+ "forretningshemmeligheter (1990:409). "
		+ "Spørsmål kan sendes til info@vendor.example.");
		norwegian.put("about.version", "Versjonsnummer");
		norwegian
				.put("about.text",
						"HealthWatch har verktøy som kan brukes av enkeltpersoner og "
								+ "organisasjoner for å bevare og bedre helse og "
								+ "livskvalitet samt redusere stressrelaterte problemer.");
		norwegian.put("about.title", "Om tjenesten");
		norwegian.put("button.back", "Tilbake");
		norwegian.put("button.backToLogin", "Tilbake til påloggingsside");
		norwegian.put("button.cancel", "Avbryt");
		norwegian.put("button.done", "Ferdig");
		norwegian.put("button.emailUs", "Send oss en e-post");
		norwegian.put("button.getStarted", "Kom i gang!");
		norwegian.put("button.save", "Lagre");
		norwegian.put("button.send", "Send");
		norwegian.put("calendar.title", "Dagbok");
		norwegian.put("contact.publisher", "Ansvarlig utgiver");
		norwegian.put("contact.relations",
				"Media, sponsing, annonser & foretakstjenester");
		norwegian.put("contact.title", "Kontakt oss");
		norwegian.put("dashboard.diary", "Dagbok");
		norwegian.put("dashboard.exercises", "Øvelser");
		norwegian.put("dashboard.form", "Skjema");
		norwegian.put("dashboard.reportIssue", "Rapporter et problem");
		norwegian.put("default.start", "Vis alltid ved oppstart");
		norwegian.put("diary.date", "Dato");
		norwegian.put("diary.mood", "Humør");
		norwegian.put("diary.mood.dontknow", "Vet ikke");
		norwegian.put("diary.mood.happy", "Glad");
		norwegian.put("diary.mood.neutral", "Nøytral");
		norwegian.put("diary.mood.unhappy", "Misfornøyd");
		norwegian.put("diary.notes", "Oppføringer");
		norwegian.put("diary.notes.default", "Skriv her...");
		norwegian.put("every", "Hver");
		norwegian.put("every.for", "For hver");
		norwegian.put("every.of", "Av hver");
		norwegian.put("exercise.alphabetical", "Alfabetisk");
		norwegian.put("exercise.popular", "Populære");
		norwegian.put("exercise.random", "Tilfeldig");
		norwegian.put("exercise.viewAll", "Vis alle øvelser");
		norwegian.put("faq.title", "Vanlige spørsmål");
		// Norwegian ordinals are lower-case words, unlike the capitalised German ones, so placing
		// one at the start of a sentence gives a lower-case initial.
		norwegian.put("first", "første");
		norwegian.put("fourth", "fjerde");
		norwegian.put("home.logout", "Logg av");
		norwegian.put("home.more", "Mer");
		norwegian.put("home.myHealth", "Min helse");
		norwegian.put("home.news", "Nyheter");
		norwegian.put("home.tap", "Start");
		norwegian.put("issue.description", "Beskrivelse");
		norwegian.put("issue.empty", "Tittel og Beskrivelse kan ikke være "
				+ "tom.");
		norwegian.put("issue.title", "Tittel");
		norwegian
				.put("issue.success",
						"Takk for tilbakemeldingen, den kan hjelpe oss å gjøre "
								+ "tjenesten bedre.");
		norwegian.put("label.required",
				"Felter merket med <font color='red'>*</font> er obligatoriske.");
		norwegian
				.put("link.message",
						"Takk! Vi har sendt deg en kobling for oppretting av et nytt "
								+ "passord. Sjekk innboksen din.");
		norwegian.put("link.sent", "Kobling sendt");
		norwegian.put("login.message", "Logg på til et bedre liv.");
		norwegian.put("measurement.none",
				"Ingen aktiviteter eller målinger");
		norwegian.put("measurement.text", "Aktiviteter og målinger");
		norwegian
				.put("measurement.viewAdd", "Vis/Legg til aktiviteter og målinger");
		norwegian.put("months.1", "Jan");
		norwegian.put("months.10", "Okt");
		norwegian.put("months.11", "Nov");
		norwegian.put("months.12", "Des");
		norwegian.put("months.2", "Feb");
		norwegian.put("months.3", "Mar");
		norwegian.put("months.4", "Apr");
		norwegian.put("months.5", "Mai");
		norwegian.put("months.6", "Jun");
		norwegian.put("months.7", "Jul");
		norwegian.put("months.8", "Aug");
		norwegian.put("months.9", "Sep");
		norwegian.put("more.about", "Om HealthWatch");
		norwegian.put("more.like", "Lik oss på Facebook");
		norwegian.put("more.tell", "Fortell en venn");
		norwegian.put("news.all", "Vis alle nyheter");
		norwegian.put("news.categories", "Kategorier");
		norwegian.put("news.categories.empty", "Kategorien er tom");
		norwegian.put("news.categories.international", "Internasjonal");
		norwegian.put("news.categories.select", "Velg kategori som skal vises");
		norwegian.put("news.categories.swedish", "Svenska");
		norwegian.put("news.summary", "Sammendrag");
		norwegian.put("news.text", "Alle nyheter");
		norwegian.put("news.toArticle", "Til artikkelen");
		norwegian.put("options.choose", "Velg én...");
		norwegian.put("options.compare.database", "Databasen");
		norwegian.put("options.compare.profile", "Min profil");
		norwegian.put("options.compare.none", "Ingen");
		norwegian.put("options.timeframe.latest", "Siste");
		norwegian.put("options.timeframe.pastMonth", "Siste måneden");
		norwegian.put("options.timeframe.pastWeek", "Siste uken");
		norwegian.put("options.timeframe.pastYear", "Siste året");
		norwegian.put("options.timeframe.sinceFirstMeasure", "Siden første måling");
		// As in German, the trailing space on register.accept and the leading space on
		// register.terms supply the gap when the two are joined.
		norwegian.put("register.accept", "Jeg godtar ");
		norwegian.put("register.create", "Opprett");
		norwegian.put("register.terms", " Vilkår og betingelser for tjenesten");
		norwegian.put("register.title", "Registrer deg");
		norwegian.put("register.passwordMatch", "Passordene samsvarer ikke");
		norwegian.put("reminder.at", "Kl");
		norwegian.put("reminder.daily", "Ukedagsbasis");
		norwegian.put("reminder.days", "Dager");
		norwegian.put("reminder.inactivity", "Inaktivitet");
		norwegian.put("reminder.monthly", "Månedlig");
		norwegian.put("reminder.months", "Måneder");
		norwegian.put("reminder.never", "Aldri");
		norwegian.put("reminder.regularly", "Regelmessig");
		norwegian.put("reminder.schedule", "Plan");
		norwegian.put("reminder.title", "Påminnelser");
		norwegian.put("reminder.weekly", "Ukesbasis");
		norwegian.put("reminder.weeks", "uker");
		norwegian.put("reminder.push", "Push-varsler");
		norwegian.put("reminder.push.disabled", "Push-varsler er deaktivert for HealthWatch på denne enheten. "
				+ "Trykk på denne meldingen for å tillate varsler fra HealthWatch.");
		norwegian.put("second", "andre");
		norwegian.put("settings.changeProfile", "Endre profil");
		norwegian.put("settings.changeProfile.description",
				"Språk, e-postadresse og personlige opplysninger");
		norwegian.put("settings.reminders", "Påminnelser");
		norwegian.put("settings.reminders.description", "Frekvens og push-varsler");
		norwegian.put("settings.security.description",
				"Alternativer for automatisk pålogging");
		norwegian.put("settings.security.login", "Hold meg pålogget");
		norwegian.put("settings.security.title", "Innstillinger for pålogging");
		norwegian.put("settings.security.welcome", "Vis velkomstside");
		norwegian.put("settings.title", "Innstillinger");
		norwegian.put("statistics.action", "Handlingsplan");
		norwegian.put("statistics.compare", "Sammenlign med");
		norwegian.put("statistics.healthy", "Sunt nivå");
		norwegian.put("statistics.improvement", "Forbedringsbehov");
		norwegian.put("statistics.interpretation", "Tolkning");
		norwegian.put("statistics.result", "Resultat");
		norwegian.put("statistics.title", "Statistikk");
		norwegian.put("statistics.unhealthy", "Usunt nivå");
		norwegian.put("support.calendar",
				"Hva kan dagboken brukes til?");
		norwegian
				.put("support.calendar.description",
						"Du kan bruke dagboken til å skrive ned tanker og følelser. Dette "
								+ "er en effektiv metode for å redusere angst og stress. "
								+ "Dagboken har både en skrivemodus og en lesemodus, og du kan "
								+ "også legge til andre aktiviteter og målinger, som "
								+ "f.eks. fysisk aktivitet, blodtrykk og BMI. "
								+ "Du kan også se hvilke øvelser du har gjort og hvordan du "
								+ "har svart vedrørende formen din på bestemte dager.");
		norwegian.put("support.changeEmail",
				"Hvordan bytter jeg e-postadresse?");
		// The “ ” quotes here are typographic characters, not the ASCII double quote, so they sit
		// inside the literal without escaping.
		norwegian
				.put("support.changeEmail.description",
						"Du kan bytte e-postadresse ved å trykke på “Innstillinger”-ikonet "
								+ "øverst i hjørnet i “Min helse”. Trykk på “Endre profil”, "
								+ "og skriv inn den nye e-postadressen. Deretter trykker du på “Lagre”.");
		norwegian.put("support.faq", "Flere vanlige spørsmål");
		norwegian.put("support.faq.description",
		"Om kort tid vil du finne flere vanlige spørsmål her. "
		+ "Takk for tålmodigheten.");
		norwegian.put("support.healthTrack",
				"Hvordan sporer jeg helsen min?");
		norwegian
				.put("support.healthTrack.description",
						"Du kan spore helseutviklingen din over tid ved å svare på de "
								+ "11 spørsmålene på skjemaet. Når du lagrer, får du umiddelbart individuell "
								+ "tilbakemelding og en handlingsplan. Når du klikker "
								+ "på øvelsene i handlingsplanen, videresendes du til Øvelser. Du kan også vise "
								+ "utviklingen din over tid ved å klikke på “Vis”. Du kan velge å vise ett "
								+ "spørsmål om gangen eller vise flere spørsmål i den samme grafen.");
		norwegian.put("support.title", "Hjelp til tjenesten");
		norwegian.put("third", "tredje");
		norwegian.put("user.account", "Kontoinformasjon");
		norwegian.put("user.alternateEmail",
				"Alternativ e-postadresse");
		norwegian.put("user.confirmPassword", "Bekreft nytt passord");
		norwegian.put("user.createAccount", "Opprett konto");
		norwegian.put("user.email", "E-Mail-Adresse");
		norwegian
				.put("user.forgot.message",
						"Skriv inn e-postadressen din under, så sender vi deg en kobling "
								+ "du kan bruke for å opprette et nytt passord.");
		norwegian.put("user.forgot.wrong", "Noe gikk galt");
		norwegian
				.put("user.forgot.wrongMessage",
						"Det finnes ingen bruker med denne e-postadressen. Skriv inn "
								+ "e-postadressen som er knyttet til kontoen din.");
		norwegian.put("user.forgotPassword", "Glemt passord");
		norwegian.put("user.incorrectLogin",
				"Beklager, påloggingsinformasjonen er ikke riktig.");
		norwegian.put("user.info", "Personlige opplysninger");
		norwegian.put("user.language", "Språk");
		norwegian.put("user.login", "Logg på");
		norwegian.put("user.name", "Brukernavn");
		norwegian.put("user.password", "Passord");
		norwegian.put("user.terms", "Vilkår og betingelser for tjenesten");
		norwegian.put("user.invalidUser", "Brukernavnet kan være opptatt, eller e-postadressen er ugyldig.");
		norwegian.put("view.select",
				"Velg resultater som skal vises og sammenlignes");
		norwegian.put("view.timeframe", "Tidsperiode");
		norwegian.put("view.title", "Vis...");
		norwegian.put("week", "Uke");
		// Same Monday-first numbering as the other maps.
		norwegian.put("week.1", "Mandag");
		norwegian.put("week.2", "Tirsdag");
		norwegian.put("week.3", "Onsdag");
		norwegian.put("week.4", "Torsdag");
		norwegian.put("week.5", "Fredag");
		norwegian.put("week.6", "Lørdag");
		norwegian.put("week.7", "Søndag");
		norwegian.put("week.other", "Annen måned");
		norwegian.put("week.sixth", "Seks måneder");
		norwegian.put("week.third", "Tredje måned");
		norwegian.put("welcome.diary.description",
				"Vis daglige aktiviteter og loggfør tanker og følelser.");
		norwegian
				.put("welcome.exercise.description",
						"Lær øvelser som hjelper deg å forbedre den generelle helsetilstanden din.");
		norwegian
				.put("welcome.form.description",
						"Overvåk helsetilstanden og stressnivået ved å fylle ut skjemaet regelmessig.");
		norwegian
				.put("welcome.message",
						"Takk for at du opprettet en konto hos oss. Her er ett par ting du trenger "
								+ "å vite for å komme i gang eller fortsette med å gjøre livet ditt sunnere og bedre:");
		norwegian
				.put("welcome.statistics.description",
						"Følg med fremgangen din over tid, og gjør de anbefalte øvelsene.");
		norwegian.put("welcome.title", "Velkommen til HealthWatch!");
		norwegian.put("loading", "Lader...");
		norwegian.put("measurement.time", "Klokkeslett");
		norwegian.put("measurement.delete", "Er du sikker på at du vil fjerne denne verdien?");
		norwegian.put("measurement.delete.button", "Slett");
		norwegian.put("start.wisdom", "Dagens visdomsord");
		norwegian.put("start.stressManagement","Effektiv stresshåndtering Mer energi Nyt livet");
		norwegian.put("form.formType", "Velg skjema");
		norwegian.put("terms.consent.condition","Jeg samtykker til tjenestens brukervilkår og personvernerklæring");
		norwegian.put("terms.update","Oppdaterte brukervilkår og personvernerklæring");
		norwegian.put("terms.error","Du må samtykke til brukervilkårene og personvernerklæringen før du kan fortsette.");
		norwegian.put("terms.email.error","Skriv inn e-postadressen din");


		norwegian.put("personal","Personlig avtale");
		norwegian.put("personal.condition","Ja, jeg vil inngå en egen avtale om tilgang til HealthWatch. Når du merker av i denne ruten bekrefter du at du vil inngå en avtale om tilgang til HealthWatch slik at du har tilgang til tjenesten på ubestemt tid.");

		norwegian.put("2fa.holding.auth","Godkjenn påloggingen din ved å åpne en enhet som har tillatelse til dette, eller tilbakestill passordet ditt.");
		norwegian.put("2fa.attempt", "Et tidligere påloggingsforsøk blokkerer dette forsøket. Prøv igjen senere.");
		norwegian.put("2fa.web", "Nettsted");
		norwegian.put("2fa.mobile", "Mobil");
		norwegian.put("2fa.auth", "En enhet prøver å logge på. Trykk på knappen for å godkjenne påloggingsforsøket.");
		norwegian.put("2fa.auth.multiple", "Flere enheter prøver å logge på. Trykk en tilsvarende knapp for å godkjenne et påloggingsforsøk.");
		norwegian.put("2fa.settings", "Innstillinger for totrinns autentisering");
		norwegian.put("2fa.settings.desc", "Autoriser enhet og få økt sikkerhet");
		norwegian.put("2fa.enable", "Aktiver totrinns autentisering");
		norwegian.put("2fa.authorize", "La denne enheten godkjenne pålogginger");
		norwegian.put("2fa.warning", "Av sikkerhetsårsaker logges du ut når du aktiverer totrinns autentisering. Logg på på nytt med brukernavnet og passordet ditt.");
		norwegian.put("statistics.view.location", "Select location to view and compare");
		norwegian.put("location.description", "Registrer stedet ditt hver gang du fyller ut skjemaet for å kunne følge svarene dine over tid "
				+ "basert på plass.");
		norwegian.put("location.hide", "Skjul");
		norwegian.put("show", "Vis");
		norwegian.put("location.registration", "Plass");

		// The same bare location keys as in the other three maps.
		norwegian.put("home","Hjemme");
		norwegian.put("office","Kontoret");
		norwegian.put("other","Annen");

		norwegian.put("profile.delete.account","Er du sikker på at du vil fjerne kontoen?");
		norwegian.put("profile.delete.click","Klikk her for å avslutte ditt konto");

		// [REFNO] stays literal here too; get hands it back unchanged.
		norwegian.put("closed.message","Kontoen din er nå suspendert og vil bli slettet om 30 dager. Hvis du vil angre på denne handlingen før da, send en epost til recall@vendor.example. Referens X[REFNO] i emnelinjen.");
		norwegian.put("closed.message.subject","Avbryt sletting av konto. Referanse X");

		// Stores the caller's ID as the last step, replacing the field's initial "2". The value is
		// not checked; its effect is decided only when get runs.
		this.languageID = languageID;
	}

	/**
	 * Changes which map every later get reads; the maps themselves stay as the constructor built
	 * them. The value is stored unchecked: "4" then "1" simply switches German to Swedish, an
	 * unknown ID selects English, and null makes the next get throw NullPointerException.
	 */
	public void setLanguageID(String languageID) {
		this.languageID = languageID;
	}

	/**
	 * Returns the text for key in the selected language, or null when that map lacks the key. The
	 * ID is tested against "1", "4" and "5" in turn and anything else falls to English; for
	 * example, with ID "1" get("button.save") gives "Spara", and with ID "3" it gives "Save". A
	 * null key also returns null, since HashMap accepts it and no entry has a null key.
	 */
	public String get(String key) {
		// equals is called on languageID, not on the literal, so a null ID throws
		// NullPointerException here; the comparison is exact, so " 1" or "01" misses every branch.
		if (languageID.equals("1"))
			return swedish.get(key);
		else if (languageID.equals("4"))
			return german.get(key);
		else if (languageID.equals("5"))
			return norwegian.get(key);
		// Reached for every unmatched ID. Only the map falls back, not the key: a key missing from
		// the Swedish, German or Norwegian map yields null there rather than the English text, and
		// a key missing here yields null as well.
		return english.get(key);
	}
}
