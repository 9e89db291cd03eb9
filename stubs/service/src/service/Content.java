// Stand-in for the app's web service: forms and their feedback, diary, measurements, exercises and
// news. Content comes from data/content.xml; what each user enters is kept in memory.
package service;

import static service.WebService.arg;

import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handles the form, calendar, measure, exercise and news operations. Operations with a token
 * refuse an unknown or expired one: lists come back empty, everything else as false.
 */
public class Content {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final List<String> LISTS = List.of("FormEnum", "FormQuestionEnum", "FormFeedbackTemplateEnum",
			"UserGetFormFeedback", "ExerciseAreaEnum", "ExerciseEnum", "MeasureCategoryEnum", "MeasureEnum");
	private static final List<String> OTHERS = List.of("UserSetFormInstanceQuestion", "UserGetFormInstanceFeedback",
			"CalendarUpdate", "CalendarEnum", "UserDeleteMeasure", "UserSetMeasure", "ExerciseExec");

	/** A filled form (with its answers), a measurement (with its values) or an exercise run: one event of a day. */
	static class Entry {
		int id;
		String type, key, variant, location;
		Element item;
		LocalDateTime time;
		Map<String, String> values = new LinkedHashMap<String, String>();
	}

	static class User {
		List<Entry> entries = new ArrayList<Entry>();
		/** Per day: mood and note. */
		Map<LocalDate, String[]> days = new HashMap<LocalDate, String[]>();
	}

	private final Accounts accounts;
	private final Element data;
	private final String httpBase, httpsBase;
	private final Map<Integer, User> users = new HashMap<Integer, User>();
	private int lastEntryID;

	public Content(Accounts accounts, Path dataDir, String httpBase, String httpsBase) {
		this.accounts = accounts;
		this.httpBase = httpBase;
		this.httpsBase = httpsBase;
		try {
			data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataDir.resolve("content.xml").toFile()).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized Object handle(String op, Element r) throws Exception {
		String lang = arg(r, "languageID");
		Node out = new Node("result");
		switch (op) {
		case "NewsCategories":
			for (Element c : all(data, "newsCategory"))
				if (!newsItems(r, c.getAttribute("id")).isEmpty())
					out.add(new Node("NewsCategory").put("newsCategoryID", c.getAttribute("id")).put("newsCategory", text(c, "name", lang))
							.put("newsCategoryImage", httpBase + "/files/" + c.getAttribute("image")));
			return out;
		case "NewsEnum": {
			List<Element> items = newsItems(r, arg(r, "newsCategoryID"));
			int start = Math.min(Integer.parseInt(arg(r, "startOffset")), items.size()), top = Integer.parseInt(arg(r, "topX"));
			for (Element n : items.subList(start, top > 0 ? Math.min(start + top, items.size()) : items.size()))
				out.add(newsItem(n, lang));
			return out;
		}
		case "NewsDetail": {
			Element n = find(data, "news", arg(r, "newsID"));
			return n == null ? false : newsItem(n, lang).put("body", n.getAttribute("body")).put("link", n.getAttribute("link"));
		}
		}
		if (!LISTS.contains(op) && !OTHERS.contains(op))
			return null;
		Integer userID = accounts.userID(arg(r, "token"));
		if (userID == null)
			return LISTS.contains(op) ? out : false;
		User user = users.computeIfAbsent(userID, id -> new User());
		switch (op) {
		case "FormEnum":
			for (Element f : all(data, "form"))
				out.add(new Node("Form").put("formKey", f.getAttribute("id")).put("form", text(f, "name", lang)).put("enableLocation", f.getAttribute("location")));
			return out;
		case "FormQuestionEnum":
			for (Element q : all(find(data, "form", arg(r, "formKey")), "question")) {
				Node options = new Node("AnswerOptions");
				String[] answers = text(q, "answers", lang).split("\\|");
				for (int i = 0; i < answers.length; i++)
					options.add(new Node("Answer").put("AnswerID", i + 1).put("SortOrder", i + 1).put("AnswerText", answers[i])
							.put("AnswerValue", i * 100 / (answers.length - 1)));
				out.add(new Node("Question").put("QuestionID", q.getAttribute("id")).put("QuestionText", text(q, "text", lang)).add(options));
			}
			return out;
		case "UserSetFormInstanceQuestion": {
			Element form = find(data, "form", arg(r, "formKey")), question = find(form, "question", arg(r, "questionID"));
			if (question == null)
				return false;
			Entry e = instance(user, arg(r, "formInstanceKey"));
			if (e == null || e.item != form) {
				e = entry(user, "Form", form, LocalDateTime.now());
				e.key = UUID.randomUUID().toString();
			}
			e.values.put(question.getAttribute("id"), String.valueOf(Integer.parseInt(arg(r, "answer"))));
			e.location = arg(r, "location");
			return e.key;
		}
		case "UserGetFormInstanceFeedback": {
			Entry e = instance(user, arg(r, "formInstanceKey"));
			if (e == null)
				for (Entry f : user.entries)
					if (f.item == find(data, "form", arg(r, "formKey")))
						e = f;
			Node list = new Node("fiv");
			for (Element a : e == null ? List.<Element>of() : all(e.item, "area")) {
				Integer value = value(e, a);
				if (value == null)
					continue;
				String[] green = a.getAttribute("green").split(" "), yellow = a.getAttribute("yellow").split(" ");
				String rating = value >= Integer.parseInt(green[0]) && value <= Integer.parseInt(green[1]) ? "Healthy"
						: value >= Integer.parseInt(yellow[0]) && value <= Integer.parseInt(yellow[1]) ? "Warning" : "Unhealthy";
				Element level = find(a, "level", rating);
				list.add(new Node("FormInstanceFeedback").put("feedbackTemplateID", a.getAttribute("id")).put("header", text(a, "header", lang))
						.put("value", value).put("analysis", text(a, "analysis", lang).replace("{value}", value.toString()))
						.put("feedback", text(level, "feedback", lang)).put("actionPlan", text(level, "plan", lang))
						.put("yellowLow", yellow[0]).put("greenLow", green[0]).put("greenHigh", green[1]).put("yellowHigh", yellow[1]).put("rating", rating));
			}
			return out.add(list);
		}
		case "FormFeedbackTemplateEnum":
			for (Element a : all(find(data, "form", arg(r, "formKey")), "area"))
				out.add(new Node("FormFeedbackTemplate").put("feedbackTemplateID", a.getAttribute("id")).put("header", text(a, "header", lang)));
			return out;
		case "UserGetFormFeedback": {
			Element form = find(data, "form", arg(r, "formKey")), a = find(form, "area", arg(r, "formFeedbackTemplateID"));
			LocalDateTime from = day(arg(r, "fromDateTime")).atStartOfDay(), to = day(arg(r, "toDateTime")).plusDays(1).atStartOfDay();
			for (Entry e : a == null ? List.<Entry>of() : user.entries)
				if (e.item == form && value(e, a) != null && !e.time.isBefore(from) && e.time.isBefore(to))
					out.add(new Node("FormFeedback").put("feedbackTemplateID", a.getAttribute("id")).put("header", text(a, "header", lang))
							.put("formInstanceKey", e.key).put("value", value(e, a)).put("profileValue", mean(a, from, to, accounts.languageID(userID)))
							.put("databaseValue", mean(a, from, to, null)).put("dateTime", TIME.format(e.time)));
			return out;
		}
		case "CalendarUpdate":
			user.days.put(day(arg(r, "date")), new String[] { arg(r, "mood"), arg(r, "note") });
			return true;
		case "CalendarEnum": {
			LocalDate from = day(arg(r, "fromDT"));
			List<Entry> entries = new ArrayList<Entry>(user.entries);
			entries.sort(Comparator.comparing((Entry e) -> e.time));
			// Every day of the span, newest first
			for (LocalDate d = day(arg(r, "toDT")); !d.isBefore(from); d = d.minusDays(1)) {
				String[] diary = user.days.getOrDefault(d, new String[] { "NotSet", "" });
				Node events = new Node("events");
				for (Entry e : entries)
					if (e.time.toLocalDate().equals(d)) {
						Node event = new Node("Event").put("time", TIME.format(e.time)).put("description", text(e.item, "name", lang));
						optional(event, "result", result(e, lang));
						optional(event, "formInstanceKey", e.type.equals("Form") ? e.key : "");
						events.add(event.put("type", e.type).put("eventID", e.id));
					}
				out.add(optional(new Node("Calendar").put("date", d + "T00:00:00").put("mood", diary[0]), "note", diary[1]).add(events));
			}
			return out;
		}
		case "UserDeleteMeasure":
			return user.entries.removeIf(e -> e.type.equals("Measurement") && String.valueOf(e.id).equals(arg(r, "eventID")));
		case "MeasureCategoryEnum":
			for (Element c : all(data, "measureCategory"))
				out.add(new Node("MeasureCategory").put("measureCategoryID", c.getAttribute("id")).put("measureCategory", text(c, "name", lang)));
			return out;
		case "MeasureEnum": {
			Element c = find(data, "measureCategory", arg(r, "measureCategoryID"));
			for (Element m : all(c, "measure")) {
				Node components = new Node("measureComponents");
				for (Element mc : all(m, "component"))
					components.add(optional(new Node("MeasureComponent").put("measureComponentID", mc.getAttribute("id")).put("measureComponent", text(mc, "name", lang)),
							"unit", mc.getAttribute("unit")).put("autoCalculated", mc.hasAttribute("auto")).put("hasAutoCalculatedChildren", mc.hasAttribute("feeds")));
				out.add(new Node("Measure").put("measureID", m.getAttribute("id")).put("measure", text(m, "name", lang)).put("measureCategory", text(c, "name", lang))
						.put("measureCategoryID", c.getAttribute("id")).put("moreInfo", m.getAttribute("moreInfo")).put("componentCount", all(m, "component").size()).add(components));
			}
			return out;
		}
		case "UserSetMeasure": {
			Element m = find(data, "measure", arg(r, "measureID"));
			if (m == null)
				return false;
			Map<String, String> values = new LinkedHashMap<String, String>();
			NodeList components = r.getElementsByTagNameNS("*", "UserMeasureComponent");
			for (int i = 0; i < components.getLength(); i++) {
				Element c = (Element) components.item(i);
				if (find(m, "component", arg(c, "MeasureComponentID")) == null)
					return false;
				values.put(arg(c, "MeasureComponentID"), arg(c, "value"));
			}
			// The app sends its wall-clock time as if it were UTC.
			entry(user, "Measurement", m, OffsetDateTime.parse(arg(r, "dateTime")).withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime()).values = values;
			return true;
		}
		case "ExerciseAreaEnum":
			for (Element a : all(data, "exerciseArea"))
				out.add(new Node("ExerciseArea").put("exerciseAreaID", a.getAttribute("id")).put("exerciseArea", text(a, "name", lang)));
			return out;
		case "ExerciseEnum":
			for (Element x : all(data, "exercise"))
				if (arg(r, "exerciseAreaID").equals("0") || x.getAttribute("area").equals(arg(r, "exerciseAreaID"))) {
					Node variants = new Node("exerciseVariant");
					for (Element v : all(x, "variant"))
						variants.add(new Node("ExerciseVariant").put("exerciseVariantLangID", v.getAttribute("id")).put("exerciseType", v.getAttribute("type")));
					Node exercise = exercise(x, lang, new Node("ExerciseInfo").put("exercise", text(x, "name", lang)).put("exerciseID", x.getAttribute("id")))
							.put("exerciseTeaser", x.getAttribute("teaser")).put("popularity", user.entries.stream().filter(e -> e.item == x).count());
					out.add(optional(exercise, "exerciseImage", x.hasAttribute("image") ? httpBase + "/files/" + x.getAttribute("image") : "").add(variants));
				}
			return out;
		case "ExerciseExec": {
			Element v = find(data, "variant", arg(r, "exerciseVariantLangID"));
			if (v == null)
				return false;
			Element x = (Element) v.getParentNode();
			String type = v.getAttribute("type"), file = v.getAttribute("file");
			entry(user, "Exercise", x, LocalDateTime.now()).variant = type;
			Node result = exercise(x, lang, new Node("ExerciseExecResult").put("exerciseHeader", text(x, "name", lang))
					.put("exerciseContent", x.getElementsByTagName("content").item(0).getTextContent()));
			// Video and audio pages get more parameters appended by the app; the PDF is fetched over HTTPS.
			return file.isEmpty() ? result : result.put(type.equals("Audio") ? "exerciseFile2" : "exerciseFile",
					type.equals("PDF") ? httpsBase + "/files/" + file : httpBase + "/files/" + file + "?variant=" + v.getAttribute("id"));
		}
		}
		return null;
	}

	/** The location sent with each form the token's user filled, oldest first. */
	public synchronized List<String> formLocations(String token) {
		List<String> list = new ArrayList<String>();
		for (Entry e : users.getOrDefault(accounts.userID(token), new User()).entries)
			if (e.type.equals("Form"))
				list.add(e.location);
		return list;
	}

	/** News of the request's language (and English ones, when asked), of one category or all ("0"), of the last lastXdays days or all (0); newest first. */
	private List<Element> newsItems(Element r, String categoryID) {
		int days = Integer.parseInt(arg(r, "lastXdays"));
		List<Element> list = new ArrayList<Element>();
		for (Element n : all(data, "news"))
			if ((n.getAttribute("lang").equals(arg(r, "languageID")) || n.getAttribute("lang").equals("2") && "true".equals(arg(r, "includeEnglishNews")))
					&& (categoryID.equals("0") || n.getAttribute("category").equals(categoryID)) && (days <= 0 || Integer.parseInt(n.getAttribute("daysAgo")) <= days))
				list.add(n);
		list.sort(Comparator.comparingInt((Element n) -> Integer.parseInt(n.getAttribute("daysAgo"))));
		return list;
	}

	private Node newsItem(Element n, String lang) {
		Element c = find(data, "newsCategory", n.getAttribute("category"));
		return new Node("NewsEnumResult").put("newsID", n.getAttribute("id")).put("headline", n.getAttribute("headline")).put("newsCategory", text(c, "name", lang))
				.put("newsCategoryImage", httpBase + "/files/" + c.getAttribute("image"))
				.put("DT", LocalDate.now().minusDays(Integer.parseInt(n.getAttribute("daysAgo"))) + "T08:00:00");
	}

	private Node exercise(Element x, String lang, Node node) {
		Element area = find(data, "exerciseArea", x.getAttribute("area"));
		return node.put("exerciseTime", x.getAttribute("time")).put("exerciseArea", text(area, "name", lang)).put("exerciseAreaID", area.getAttribute("id"));
	}

	/** What a day's event shows after its name: a measurement's values, an exercise's variant. */
	private String result(Entry e, String lang) {
		if (!e.type.equals("Measurement"))
			return e.variant == null ? "" : e.variant;
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> v : e.values.entrySet()) {
			Element c = find(e.item, "component", v.getKey());
			if (!v.getValue().isEmpty())
				text.append(text.length() > 0 ? ", " : "").append(text(c, "name", lang)).append(' ').append(v.getValue()).append(' ').append(c.getAttribute("unit"));
		}
		return text.toString().trim();
	}

	/** Mean answer of the area's questions, 0 to 100, reverse questions turned around; null when none is answered. */
	private static Integer value(Entry e, Element area) {
		int sum = 0, count = 0;
		for (String id : area.getAttribute("questions").split(" ")) {
			if (e.values.containsKey(id)) {
				int answer = Integer.parseInt(e.values.get(id));
				sum += find(e.item, "question", id).hasAttribute("reverse") ? 100 - answer : answer;
				count++;
			}
		}
		return count == 0 ? null : Math.round((float) sum / count);
	}

	/** The area's mean value over every user's forms in the time span, or over the users of one language. */
	private int mean(Element area, LocalDateTime from, LocalDateTime to, String languageID) {
		int sum = 0, count = 0;
		for (Map.Entry<Integer, User> u : users.entrySet())
			if (languageID == null || languageID.equals(accounts.languageID(u.getKey())))
				for (Entry e : u.getValue().entries)
					if (e.item == area.getParentNode() && value(e, area) != null && !e.time.isBefore(from) && e.time.isBefore(to)) {
						sum += value(e, area);
						count++;
					}
		return count == 0 ? 0 : Math.round((float) sum / count);
	}

	private Entry instance(User user, String key) {
		for (Entry e : user.entries)
			if (e.type.equals("Form") && e.key.equals(key))
				return e;
		return null;
	}

	private Entry entry(User user, String type, Element item, LocalDateTime time) {
		Entry e = new Entry();
		e.id = ++lastEntryID;
		e.type = type;
		e.item = item;
		e.time = time;
		user.entries.add(e);
		return e;
	}

	/** An element left empty would read as "anyType{}" in the app, so empty texts are left out. */
	private static Node optional(Node node, String name, String value) {
		return value == null || value.isEmpty() ? node : node.put(name, value);
	}

	/** The day of an xsd:dateTime, which the app sends as midnight UTC. */
	private static LocalDate day(String dateTime) {
		return OffsetDateTime.parse(dateTime).withOffsetSameInstant(ZoneOffset.UTC).toLocalDate();
	}

	/** The attribute in the language asked for, else in English. */
	private static String text(Element e, String name, String languageID) {
		String text = e.getAttribute(name + "_" + languageID);
		return text.isEmpty() ? e.getAttribute(name) : text;
	}

	private static List<Element> all(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent == null ? null : parent.getElementsByTagName(tag);
		for (int i = 0; nodes != null && i < nodes.getLength(); i++)
			list.add((Element) nodes.item(i));
		return list;
	}

	private static Element find(Element parent, String tag, String id) {
		for (Element e : all(parent, tag))
			if (e.getAttribute("id").equals(id))
				return e;
		return null;
	}
}
