// Stand-in for the app's web service (not part of the app): accounts, tokens, two-factor log-in, agreements, profile
// questions and answers, device registrations, reminders, password resets and issue reports, kept in memory;
// questions, agreement texts, the app version check, reminder defaults and a sponsored user come from data/accounts.xml.
package service;

import static service.WebService.arg;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class Accounts {

	/** A removed account keeps its username taken and carries its reference number. */
	private static class Account {
		int id;
		String username, password, email, alternateEmail, languageID, secret, appVersion, removedRef;
		Element sponsor;
		boolean twoFactor;
		final Map<String, String> answers = new HashMap<String, String>();
		/** Agreement ID to the version the user accepted. */
		final Map<String, String> agreed = new HashMap<String, String>();
		/** Registration ID to phone name and inactive flag. */
		final Map<String, String[]> devices = new HashMap<String, String[]>();
		final Map<String, String> reminder = new LinkedHashMap<String, String>();
	}

	private static class Token {
		Account account;
		long expiry;
	}

	/** A log-in waiting for approval from an authorised device: from the app (mobile) or from the web site. */
	private static class Attempt {
		Account account;
		boolean web, approved;
		int minutes;
	}

	private final Element data;
	private final Map<String, Account> users = new LinkedHashMap<String, Account>();
	private final Map<String, Token> tokens = new HashMap<String, Token>();
	private final Map<String, Attempt> attempts = new HashMap<String, Attempt>();
	/** Password reset requests: username, e-mail, language ID. */
	public final List<String[]> passwordResets = new ArrayList<String[]>();
	/** Reported issues: username, title, description. */
	public final List<String[]> issues = new ArrayList<String[]>();
	private int lastID;

	Accounts(Path dataDir) throws Exception {
		data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataDir.resolve("accounts.xml").toFile()).getDocumentElement();
		for (Element user : children(data, "user")) {
			Account account = create(user.getAttribute("username"), user.getAttribute("password"), user.getAttribute("email"), "", user.getAttribute("language"));
			account.sponsor = byId(data, "sponsor", user.getAttribute("sponsor"));
			account.agreed.put("1", user.getAttribute("termsVersion"));
		}
	}

	/** The user ID for a live token, else null; the token is not extended. */
	public synchronized Integer userID(String token) {
		Account account = account(token);
		return account == null ? null : account.id;
	}

	public synchronized String languageID(int userID) {
		for (Account account : users.values())
			if (account.id == userID)
				return account.languageID;
		return null;
	}

	/** Lets the token expire now, as when its minutes have run out. */
	public synchronized void expire(String token) {
		tokens.get(token).expiry = System.currentTimeMillis() - 1;
	}

	/** A log-in on the web site that waits for approval by the user's device; gives its resource ID. */
	public synchronized String openWebLogin(String username) {
		Account account = users.get(username);
		return account == null ? null : attempt(account, true, 20);
	}

	synchronized Object handle(String op, Element request) throws Exception {
		final Account a = account(arg(request, "token"));
		Node n = new Node(op);
		switch (op) {
		case "UserLogin2FA": {
			Account u = users.get(arg(request, "username"));
			if (u == null || u.removedRef != null || !u.password.equals(arg(request, "password")))
				return n;
			int minutes = Integer.parseInt(arg(request, "expirationMinutes"));
			if (!u.twoFactor && !flag(u, "twoFactor"))
				return n.add(userData(new Node("UserData"), u, minutes));
			if (pending(u, false))
				return n.put("activeLoginAttempt", true);
			n.put("resourceID", attempt(u, false, minutes));
			// With no authorised device yet, the device logging in becomes the one
			if (u.secret == null)
				n.put("secretKey", u.secret = UUID.randomUUID().toString().replace("-", ""));
			return n;
		}
		case "UserHolding": {
			String id = arg(request, "resourceID");
			// Waits up to a second for an approval, as the app polls without pause
			if (attempts.containsKey(id) && !attempts.get(id).approved)
				wait(1000);
			Attempt t = attempts.get(id);
			if (t == null || !t.approved || !t.account.username.equals(arg(request, "username")))
				return n;
			attempts.remove(id);
			return userData(n, t.account, t.minutes);
		}
		case "UserSubmitSecretKey":
		case "UserSubmitSecretKeyWeb": {
			Account u = users.get(arg(request, "username"));
			boolean approved = false;
			if (u != null && u.secret != null && u.secret.equals(arg(request, "secretKey")))
				for (Attempt t : attempts.values())
					if (t.account == u && t.web == op.endsWith("Web") && !t.approved)
						approved = t.approved = true;
			notifyAll();
			return approved;
		}
		case "UserCancelLoginAttempt": {
			Attempt t = attempts.get(arg(request, "resourceID"));
			boolean cancelled = t != null && t.account.username.equals(arg(request, "username"));
			if (cancelled)
				attempts.remove(arg(request, "resourceID"));
			notifyAll();
			return cancelled;
		}
		case "UserGetLoginAttempts":
			return n.put("webservice", a != null && pending(a, false)).put("website", a != null && pending(a, true));
		case "UserGet2FAStatus":
			return n.put("user2FAEnabled", a != null && a.twoFactor).put("sponsor2FAEnabled", a != null && flag(a, "twoFactor"));
		case "UserEnable2FA":
		case "UserDisable2FA":
			if (a == null)
				return false;
			a.twoFactor = op.equals("UserEnable2FA");
			if (!a.twoFactor)
				a.secret = null;
			return true;
		case "UserGenerateSecret":
			return a == null ? n : (a.secret = UUID.randomUUID().toString().replace("-", ""));
		case "UserExtendToken":
			if (a != null)
				tokens.get(arg(request, "token")).expiry = expiry(arg(request, "expirationMinutes"));
			return a != null;
		case "UserLogout":
			return a != null && tokens.remove(arg(request, "token")) != null;
		case "UserCreate": {
			String name = arg(request, "username");
			if (name == null || name.isEmpty() || users.containsKey(name))
				return n;
			Account u = create(name, arg(request, "password"), arg(request, "email"), arg(request, "alternateEmail"), arg(request, "languageID"));
			if ("true".equals(arg(request, "acceptPolicy")))
				u.agreed.put("1", byId(data, "agreement", "1").getAttribute("version"));
			return n.put("token", token(u, Integer.parseInt(arg(request, "expirationMinutes")))).put("languageID", u.languageID)
					.put("dateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
		}
		case "UserGetInfo":
			return a == null ? n : n.put("username", a.username).put("email", a.email).put("alternateEmail", a.alternateEmail)
					.put("languageID", a.languageID).put("userID", a.id);
		case "UserUpdateInfo": {
			String name = arg(request, "username");
			if (a == null || name.isEmpty() || users.containsKey(name) && users.get(name) != a)
				return false;
			users.remove(a.username);
			users.put(a.username = name, a);
			a.email = arg(request, "email");
			a.alternateEmail = arg(request, "alternateEmail");
			return true;
		}
		case "UserUpdateEmail":
			if (a == null)
				return n;
			a.email = arg(request, "email");
			return n.put("Object", true);
		case "UserUpdateLanguage":
			if (a != null)
				a.languageID = arg(request, "languageID");
			return a != null;
		case "UserUpdatePassword":
			if (a == null || arg(request, "password").isEmpty())
				return false;
			a.password = arg(request, "password");
			return true;
		case "UserRemoveAccount":
			if (a == null)
				return n;
			a.removedRef = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) * 100000 + a.id);
			tokens.values().removeIf(t -> t.account == a);
			return a.removedRef;
		case "UserResetPassword":
			for (Account u : users.values())
				if (u.removedRef == null && u.email.equalsIgnoreCase(arg(request, "email"))) {
					passwordResets.add(new String[] { u.username, u.email, arg(request, "languageID") });
					return true;
				}
			return false;
		case "UserSetAppVersion": {
			if (a == null)
				return n.put("UserAppVersionStatus", false);
			Element check = children(data, "appVersion").get(0);
			a.appVersion = arg(request, "version");
			boolean current = compareVersions(a.appVersion.replaceAll("[^0-9.]", ""), check.getAttribute("minimum")) >= 0;
			n.put("UserAppVersionStatus", current);
			return current ? n : n.put("ErrorMessage", "FORCE UPDATE" + text(check, a.languageID));
		}
		case "GetAgreementStatus":
			return a == null ? n : n.put("AgreementStatus", accepted(a, arg(request, "agreementID")));
		case "SetAgreement": {
			if (a == null)
				return n;
			String id = arg(request, "agreementID");
			if ("true".equals(arg(request, "accept")))
				a.agreed.put(id, byId(data, "agreement", id).getAttribute("version"));
			else
				a.agreed.remove(id);
			return n.put("AgreementStatus", accepted(a, id));
		}
		case "GetAgreementData": {
			if (a == null)
				return n;
			String html = text(byId(data, "agreement", "1"), arg(request, "langID"));
			// A sponsored user who is offered the personal data agreement reads it too
			if (a.sponsor != null && !flag(a, "hidePrivateAgreement"))
				html += text(byId(data, "agreement", "2"), arg(request, "langID"));
			return n.put("AgreementText", html);
		}
		case "GetUserSponsorHidePrivateAgreement":
			return a == null ? n : n.put("HasSponsor", a.sponsor != null).put("AgreementStatus", flag(a, "hidePrivateAgreement"));
		case "GetSamlStatus":
			return a == null ? n : n.put("HasSponsor", a.sponsor != null).put("SamlStatus", flag(a, "saml"));
		case "UserGetRegistrationID": {
			String[] device = a == null ? null : a.devices.get(arg(request, "registrationID"));
			return device == null ? n : n.put("registrationID", arg(request, "registrationID")).put("phoneName", device[0]).put("inactive", device[1]);
		}
		case "UserSaveRegistrationID":
			if (a != null)
				a.devices.put(arg(request, "registrationID"), new String[] { arg(request, "phoneName"), arg(request, "inactive") });
			return a != null;
		case "UserRemoveRegistrationID":
			if (a != null)
				a.devices.remove(arg(request, "registrationID"));
			return a != null;
		case "ProfileQuestions":
			for (Element q : children(data, "question")) {
				Node question = new Node("Question").put("QuestionID", q.getAttribute("id")).put("QuestionText", text(q, arg(request, "languageID")))
						.put("QuestionType", q.getAttribute("type")).put("Mandatory", q.getAttribute("mandatory"));
				if (q.hasAttribute("unit"))
					question.put("MeasurementUnit", q.getAttribute("unit"));
				Node options = new Node("AnswerOptions");
				for (Element o : children(q, "option"))
					options.add(new Node("Answer").put("AnswerID", o.getAttribute("id")).put("SortOrder", o.getAttribute("value"))
							.put("AnswerText", text(o, arg(request, "languageID"))).put("AnswerValue", o.getAttribute("value")));
				Node conditions = new Node("VisibilityConditions");
				for (Element v : children(q, "visibleIf"))
					conditions.add(new Node("VisibilityConditionOr").put("QuestionID", v.getAttribute("question")).put("AnswerID", v.getAttribute("answer")));
				n.add(question.add(options).add(conditions));
			}
			return n;
		case "UserSetProfileQuestion":
			if (a == null || byId(data, "question", arg(request, "questionID")) == null)
				return false;
			a.answers.put(arg(request, "questionID"), arg(request, "answer"));
			return true;
		case "UserGetProfileQuestion":
			return a == null ? n : a.answers.getOrDefault(arg(request, "questionID"), "");
		case "UserGetReminder":
			if (a != null)
				for (Map.Entry<String, String> e : a.reminder.entrySet())
					n.put(e.getKey(), e.getValue());
			return n;
		case "UserSetReminderParameterized":
			if (a == null)
				return false;
			for (org.w3c.dom.Node e = request.getFirstChild(); e != null; e = e.getNextSibling())
				if (e instanceof Element && !e.getLocalName().equals("token") && !e.getLocalName().equals("expirationMinutes"))
					a.reminder.put(e.getLocalName(), e.getTextContent());
			return true;
		case "ReportIssue":
			if (a != null)
				issues.add(new String[] { a.username, arg(request, "title"), arg(request, "description") });
			return a != null;
		default:
			return null;
		}
	}

	private Account create(String username, String password, String email, String alternateEmail, String languageID) {
		Account account = new Account();
		account.id = ++lastID;
		account.username = username;
		account.password = password;
		account.email = email;
		account.alternateEmail = alternateEmail;
		account.languageID = languageID;
		Element reminder = children(data, "reminder").get(0);
		for (int i = 0; i < reminder.getAttributes().getLength(); i++)
			account.reminder.put(reminder.getAttributes().item(i).getNodeName(), reminder.getAttributes().item(i).getNodeValue());
		users.put(username, account);
		return account;
	}

	private Account account(String token) {
		Token t = token == null ? null : tokens.get(token);
		return t == null || t.expiry < System.currentTimeMillis() ? null : t.account;
	}

	private String token(Account account, int minutes) {
		Token t = new Token();
		t.account = account;
		t.expiry = expiry(String.valueOf(minutes));
		String token = UUID.randomUUID().toString();
		tokens.put(token, t);
		return token;
	}

	private static long expiry(String minutes) {
		return System.currentTimeMillis() + Long.parseLong(minutes) * 60000;
	}

	private Node userData(Node node, Account account, int minutes) {
		return node.put("token", token(account, minutes)).put("languageID", account.languageID);
	}

	private String attempt(Account account, boolean web, int minutes) {
		Attempt t = new Attempt();
		t.account = account;
		t.web = web;
		t.minutes = minutes;
		String id = UUID.randomUUID().toString();
		attempts.put(id, t);
		return id;
	}

	private boolean pending(Account account, boolean web) {
		for (Attempt t : attempts.values())
			if (t.account == account && t.web == web && !t.approved)
				return true;
		return false;
	}

	/** Whether the user accepted the agreement's current version. */
	private boolean accepted(Account account, String agreementID) {
		return byId(data, "agreement", agreementID).getAttribute("version").equals(account.agreed.get(agreementID));
	}

	/** A setting of the user's sponsor; false without one. */
	private static boolean flag(Account account, String name) {
		return account.sponsor != null && account.sponsor.getAttribute(name).equals("true");
	}

	private static int compareVersions(String version, String other) {
		String[] v = version.split("\\."), o = other.split("\\.");
		for (int i = 0; i < Math.max(v.length, o.length); i++) {
			int c = Integer.compare(i < v.length ? Integer.parseInt(v[i]) : 0, i < o.length ? Integer.parseInt(o[i]) : 0);
			if (c != 0)
				return c;
		}
		return 0;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (org.w3c.dom.Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element && child.getNodeName().equals(name))
				list.add((Element) child);
		return list;
	}

	private static Element byId(Element parent, String name, String id) {
		for (Element e : children(parent, name))
			if (e.getAttribute("id").equals(id))
				return e;
		return null;
	}

	/** The element's text in that language, else in English (language 2). */
	private static String text(Element e, String languageID) {
		String english = "";
		for (Element t : children(e, "text")) {
			if (t.getAttribute("lang").equals(languageID))
				return t.getTextContent();
			if (t.getAttribute("lang").equals("2"))
				english = t.getTextContent();
		}
		return english;
	}
}
