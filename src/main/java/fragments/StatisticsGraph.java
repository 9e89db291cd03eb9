/*
 * Shows a statistics line chart in a WebView and lets the user choose what it plots. onCreateView
 * binds the views and reads the token, language and the saved timeframe and compare settings.
 * onStart fetches the user info and calls loadData, which fetches the forms and feedback
 * templates, fills four template spinners and draws the first chart through loadChart and
 * getGraphUrl. Choosing a spinner item stores its text in a selectedRP or selectedLocation field,
 * then rebuilds the option lists so that no choice appears in two spinners at once, and then
 * redraws. The location switch swaps the template spinners for three location spinners, which
 * changes the chart URL.
 */
package fragments;

import activity.TabBarWithCustomStack;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helper.Helper;
import helper.Language;
import helper.NativeService;
import helper.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Stack;

import objects.FormFeedback;
import objects.FormFeedbackTemplate;
import objects.UserInfo;

import se.healthwatch.nativeapp.HealthWatch.R;

public class StatisticsGraph extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Saved comparison choice, 0 to 2 per viewLanguageTexts; getGraphUrl sends it as C=compare+1.
	 */
	private int compare;
	private String languageID;
	private String token;
	private UserInfo info;
	private NativeService service;
	private Session s;
	private Language language;
	private Context context;

	private TextView text_header, text_select, text_result, text_compare;
	private WebView webView;
	private Button btn_back, btn_view;
	private Spinner spnr_first, spnr_second, spnr_third, spnr_fourth, spnr_location1, spnr_location2, spnr_location3;

	private Bitmap mIcon_val;

	/**
	 * Saved timeframe, 0 to 4 per viewLanguageTexts; getGraphUrl builds a date range for 1 to 4
	 * only.
	 */
	private int timeframe;

	/**
	 * Counts reloadListItems calls after loadData; that method redraws the chart only once this
	 * reaches 4, so the first spinner callbacks don't each reload the page.
	 */
	private int itemLoadCount;
	/**
	 * True from loadData until the next reloadListItems call, which then attaches the adapters
	 * instead of notifying them.
	 */
	private boolean firstLoad;
	private FormFeedback[] feedbacks;
	private FormFeedbackTemplate[] formFeedbackTemplates;
	/**
	 * Key of the last form returned by FormEnum; the template and feedback queries use it.
	 */
	private String formKey;
	private objects.Form[] forms;
	private int loadingDrawable;
	private boolean fragmentRemoved;

	/**
	 * The three localized location names; an entry's position plus one is the code
	 * valueForLocationString sends.
	 */
	private ArrayList<String> locationList;
	/**
	 * Backing lists of the location adapters; lists 2 and 3 also start with a "none" entry, list 1
	 * does not.
	 */
	private ArrayList<String> list_location1;
	private ArrayList<String> list_location2;
	private ArrayList<String> list_location3;

	private ArrayAdapter adapter_location1;
	private ArrayAdapter adapter_location2;
	private ArrayAdapter adapter_location3;

	private LinearLayout linearSelect3_4;
	private LinearLayout linearSelectLocation;
	private LinearLayout linearLocation1_2;
	private LinearLayout linearLocation3;

	private TextView locationSelect;


	private TextView location;
	private TextView locationShow;

	private Switch switchLocation;

	/**
	 * Text last chosen in each location spinner, empty until a selection; reloadLocationItems uses
	 * these to keep one location out of two spinners.
	 */
	String selectedLocation1 = "";
	String selectedLocation2 = "";
	String selectedLocation3 = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.statistics_graph,
				container, false);
		// The context comes from the container, so this needs a non-null container.
		context = container.getContext();

		s = new Session(context);
		service = new NativeService(context);

		// An empty token makes onStart skip loadData; a missing language falls back to "2".
		token = s.pref.getString("token", "");
		languageID = s.pref.getString("languageID", "2");

		language = new Language(languageID);


		compare = s.pref.getInt("compare", 0);
		timeframe = s.pref.getInt("timeframe", 0);

		// Must run first, because it assigns the view fields the next lines use.
		viewDeclarations(view);

		btn_back.setOnClickListener(this);
		btn_view.setOnClickListener(this);
		switchLocation.setOnCheckedChangeListener(this);

		// The location panels start hidden; onCheckedChanged shows them when the switch turns on.
		linearSelectLocation.setVisibility(View.GONE);
		linearLocation1_2.setVisibility(View.GONE);
		linearLocation3.setVisibility(View.GONE);




		return view;
	}


	@Override
	public void onStart() {
		super.onStart();

		// Fetched on every start; getGraphUrl reads the user ID from it for each chart URL.
		info = service.UserGetInfo(token);

		// IDs "2", "4" and "5" get the English drawable and "1" the Swedish one; any other ID
		// leaves the field at 0.
		if (languageID.equals("2") || languageID.equals("4") || languageID.equals("5")) {
			loadingDrawable = R.drawable.loading_eng;
		} else if (languageID.equals("1")) {
			loadingDrawable = R.drawable.loading_swe;
		}

		viewLanguageTexts();

		if (!token.equals(""))
			loadData();
	}
	
	/**
	 * Builds the chart URL. The end date is tomorrow in yyMMdd form, and the start date is that
	 * day minus a week, month or year for timeframe 1, 2 or 3.
	 */
	private String getGraphUrl() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String endDate = sdf.format(cal.getTime());

		String startDate = "";

		Log.e("graph", "timeframe " + timeframe);

		// Timeframe 0, or any value not listed, leaves startDate empty, so FDT is sent blank.
		switch (timeframe) {
		// Queries feedback for the first template over a 100-year span in M/dd/yyyy form, then
		// replaces both dates with the first and last returned entries' dates in yyMMdd form. With
		// no entries, both take cal's value, which is 100 years back at this point.
		case 4:
			Log.e("GRAPH DATE", "SINCE FIRST");
			SimpleDateFormat formatDate = new SimpleDateFormat("M/dd/yyyy");
			endDate = formatDate.format(cal.getTime());
			cal.add(Calendar.YEAR, -100);
			startDate = formatDate.format(cal.getTime());
			Log.e("GRAPH DATE", startDate);

			if (formFeedbackTemplates.length > 0) {
				FormFeedbackTemplate fft = formFeedbackTemplates[0];
				
				Log.e("FFT ", formKey + " " +  fft.getFeedbackTemplateID() + " " + startDate + " " + endDate);
				feedbacks = service.UserGetFormFeedback(token, formKey, fft.getFeedbackTemplateID() + "", startDate, endDate, languageID);
			}
				
			if(feedbacks != null && feedbacks.length > 0) {
				FormFeedback fb = feedbacks[0];
				startDate = sdf.format(fb.getDateTime());
				
				fb = feedbacks[feedbacks.length -1];
				endDate =  sdf.format(fb.getDateTime());
			} else {
				startDate = endDate = sdf.format(cal.getTime());
			}
						
			break;
		case 3:
			cal.add(Calendar.YEAR, -1);
			startDate = sdf.format(cal.getTime());
			break;

		case 2:
			cal.add(Calendar.MONTH, -1);
			startDate = sdf.format(cal.getTime());
			break;
		case 1:
			cal.add(Calendar.DAY_OF_YEAR, -7);
			startDate = sdf.format(cal.getTime());
			break;
		}

		// Each template ID defaults to "0". A header counts only for the first slot it matches in
		// this else-if chain, so it can never fill two slots.
		String rp0 = "0", rp1 = "0", rp2 = "0", rp3 = "0";
		
		for(FormFeedbackTemplate fft : formFeedbackTemplates) {
			if(selectedRP0.equals(fft.getHeader())) {
				rp0 = fft.getFeedbackTemplateID() + "";
			} else if(selectedRP1.equals(fft.getHeader())) {
				rp1 = fft.getFeedbackTemplateID() + "";
			} else if(selectedRP2.equals(fft.getHeader())) {
				rp2 = fft.getFeedbackTemplateID() + "";
			} else if(selectedRP3.equals(fft.getHeader())) {
				rp3 = fft.getFeedbackTemplateID() + "";
			}
		}

		// With the switch on, RP1 to RP3 are replaced by EL=1 and location codes, while RP0 is
		// still sent. For example, choosing the second location in spinner 1 gives LC0=2, and a
		// "none" entry gives "0".
		String addr = "&RP1=" + rp1 + "&RP2=" + rp2 + "&RP3=" + rp3;
		if (switchLocation.isChecked()){
			addr = "&EL=1" + "&LC0=" + valueForLocationString(spnr_location1.getSelectedItem().toString())
                    + (spnr_location2 != null && spnr_location2.getSelectedItem() != null ? ("&LC1=" + valueForLocationString(spnr_location2.getSelectedItem().toString())) : "")
                    + (spnr_location3 != null && spnr_location3.getSelectedItem() != null ? ("&LC2=" + valueForLocationString(spnr_location3.getSelectedItem().toString())) : "");
		}
		// Compare is shifted by one here, so a stored 0 is sent as C=1.
		String urlReturn = "https://charts.example/lineamchart.aspx?TDT=" + endDate + "&FDT=" + startDate + "&SID=0&LID=" + languageID + "&UID=" + info.getUserID() + "&C=" + (compare + 1) + "&RP0=" + rp0
				+ addr;
		Log.e("URL", "URL PRINT " + urlReturn);
		return urlReturn;
	}


	/**
	 * Returns the location's 1-based position in locationList as text, or "0" when the text is not
	 * in that list, as with the "none" entry.
	 */
	public String valueForLocationString(String location){
		int index = locationList.indexOf(location);
		if (index >= 0)
			return String.valueOf(index + 1);
		return "0";
	}

	/**
	 * Fetches forms, then the templates of the last form. With templates present, it fills the
	 * template spinners and draws the first chart.
	 */
	private void loadData() {
		forms = service.FormEnum(token, languageID);

        for (objects.Form f : forms) {
            formKey = f.getFormKey();
        }
        
        formFeedbackTemplates = (service.FormFeedbackTemplateEnum(token, formKey, languageID));
        
        // With no templates the expired flag is committed and the back button fires, and nothing
        // more is loaded.
        if(formFeedbackTemplates.length <= 0) {
            s.editor.putBoolean("expired", true);
            s.editor.commit();
        	this.btn_back.performClick();
        	return;
        }
        
        // Makes the coming reloadListItems call attach the adapters to the spinners.
        firstLoad = true;

        // Holds every template header in the order the service returned them; reloadListItems
        // filters it into the four spinner lists.
        list = new ArrayList<String>();

        for (FormFeedbackTemplate feedback : formFeedbackTemplates) {
        	list.add(feedback.getHeader());
        }
	
		// Each adapter wraps one of the list fields. reloadListItems clears and refills those same
		// list objects, so notifyDataSetChanged is enough to show the changes later.
		adapter_first = new ArrayAdapter(
				context,
                R.layout.spinner, list_first);
		adapter_second = new ArrayAdapter(
				context,
                R.layout.spinner, list_second);
		adapter_third = new ArrayAdapter(
				context,
                R.layout.spinner, list_third);
		adapter_fourth = new ArrayAdapter(
				context,
                R.layout.spinner, list_fourth);

		adapter_first
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_second
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_third
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_fourth
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Cleared so that the first rebuild offers every header in all four spinners.
		selectedRP0 = "";
		selectedRP1 = "";
		selectedRP2 = "";
		selectedRP3 = "";

		reloadListItems();

		// Reset after the first rebuild. The next three spinner callbacks raise it to 4, and only
		// after that does a selection redraw the chart.
		itemLoadCount = 1;

		// Position 0 is the "none" entry, so this preselects the first header in spinners 1 and 2;
		// the resulting callbacks fill selectedRP0 and selectedRP1.
		spnr_first.setSelection(1);
		spnr_second.setSelection(1);

		// Draws the first chart straight away instead of waiting for the callback gate.
		loadChart();
	}

	/**
	 * Runs every time the switch turns on and rebuilds the lists and adapters from scratch. The
	 * selectedLocation strings from earlier choices are kept.
	 */
	private void loadLocations(){

		locationList = new ArrayList<String>();

		locationList.add(language.get("home"));
		locationList.add(language.get("office"));
		locationList.add(language.get("other"));

		list_location1 = new ArrayList<String>();
		list_location2 = new ArrayList<String>();
		list_location3 = new ArrayList<String>();

		list_location2.add(language.get("options.compare.none"));
		list_location3.add(language.get("options.compare.none"));

		for (String item : locationList) {
			list_location1.add(item);
			list_location2.add(item);
			list_location3.add(item);
		}

		adapter_location1 = new ArrayAdapter(
				context,
				R.layout.spinner, list_location1);
		adapter_location2 = new ArrayAdapter(
				context,
				R.layout.spinner, list_location2);
		adapter_location3 = new ArrayAdapter(
				context,
				R.layout.spinner, list_location3);

		adapter_location1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_location2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_location3
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spnr_location1.setAdapter(adapter_location1);
		spnr_location2.setAdapter(adapter_location2);
		spnr_location3.setAdapter(adapter_location3);

		// Spinner 1 has no "none" entry, so LC0 always carries a real location.
		spnr_location1.setSelection(0);

	}
		
	/**
	 * Header text chosen in each template spinner, read by getGraphUrl and used in reloadListItems
	 * to exclude duplicates.
	 */
	private String selectedRP0;
	private String selectedRP1;
	private String selectedRP2;
	private String selectedRP3;

	/**
	 * Each list gets "none" plus every header not chosen in the other three spinners. For example,
	 * if spinner 1 holds "A", lists 2 to 4 omit "A" while list 1 keeps it.
	 */
	private void reloadListItems() {
		
		TabBarWithCustomStack a = (TabBarWithCustomStack) getActivity();
		// The loading indicator shown here is hidden by the WebView client's onPageFinished.
		if(a != null) a.showLoading();
						
		list_first.clear();
		list_second.clear();
		list_third.clear();
		list_fourth.clear();

		list_first.add(language.get("options.compare.none"));
		list_second.add(language.get("options.compare.none"));
		list_third.add(language.get("options.compare.none"));
		list_fourth.add(language.get("options.compare.none"));

		for (String item : list) {
			if (!selectedRP1.equals(item)
					&& !selectedRP2.equals(item)
					&& !selectedRP3.equals(item)) {
				list_first.add(item);
			}
			if (!selectedRP0.equals(item)
					&& !selectedRP2.equals(item)
					&& !selectedRP3.equals(item)) {
				list_second.add(item);
			}
			if (!selectedRP0.equals(item)
					&& !selectedRP1.equals(item)
					&& !selectedRP3.equals(item)) {
				list_third.add(item);
			}
			if (!selectedRP0.equals(item)
					&& !selectedRP1.equals(item)
					&& !selectedRP2.equals(item)) {
				list_fourth.add(item);
			}
		}

		// Removing items shifts positions, so later rebuilds notify the adapters and move each
		// spinner to its stored choice's new index.
		if (firstLoad) {
			spnr_first.setAdapter(adapter_first);
			spnr_second.setAdapter(adapter_second);
			spnr_third.setAdapter(adapter_third);
			spnr_fourth.setAdapter(adapter_fourth);

			firstLoad = false;
		} else {

			adapter_first.notifyDataSetChanged();
			adapter_second.notifyDataSetChanged();
			adapter_third.notifyDataSetChanged();
			adapter_fourth.notifyDataSetChanged();

			spnr_first.setSelection(list_first.indexOf(selectedRP0));
			spnr_second.setSelection(list_second.indexOf(selectedRP1));
			spnr_third.setSelection(list_third.indexOf(selectedRP2));
			spnr_fourth.setSelection(list_fourth.indexOf(selectedRP3));
		}
		
		
		Log.e("reload","" + itemLoadCount);

		// Redraws only once the callback count has reached 4; below that it just counts this call.
		if (itemLoadCount >= 4)
			loadChart();
		else
			itemLoadCount++;
	}

	/**
	 * Posts to the UI thread, because the WebView must be used there; getActivity must be non-null
	 * when this is called.
	 */
	public void loadChart() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TabBarWithCustomStack a = (TabBarWithCustomStack) getActivity();
				if(a != null) a.showLoading();

				final String url = getGraphUrl();

				webView.loadUrl(url);
			}
		});
	}

	/**
	 * Sets all labels in the current language. The result and compare lines map the stored
	 * timeframe and compare numbers to text keys, and unknown numbers keep the default key.
	 */
	private void viewLanguageTexts() {
		btn_back.setText(language.get("home.myHealth"));
		
		// Language "4" gets a narrower back button with a smaller style; below API 23 (M)
		// setTextAppearance needs the context overload.
		if(languageID.equals("4")) {
			this.btn_back.setMaxWidth(Helper.dpToPx(getResources(), 100));
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				this.btn_back.setTextAppearance(getContext(), R.style.btn_left_with_img_smaller);
			}
			else {
				this.btn_back.setTextAppearance(R.style.btn_left_with_img_smaller);
			}
		}

		locationSelect.setText(language.get("statistics.view.location"));

		location.setText(language.get("location.registration"));
		locationShow.setText(language.get("show"));

		btn_view.setText(language.get("view.title"));
		text_header.setText(language.get("statistics.title"));
		text_select.setText(language.get("view.select"));

		String compareRes = "options.timeframe.latest";

		switch (timeframe) {
		case 0:
			compareRes = "options.timeframe.latest";
			break;
		case 1:
			compareRes = "options.timeframe.pastWeek";
			break;
		case 2:
			compareRes = "options.timeframe.pastMonth";
			break;
		case 3:
			compareRes = "options.timeframe.pastYear";
			break;
		case 4:
			compareRes = "options.timeframe.sinceFirstMeasure";
			break;
		}

		String compareStr = "options.compare.none";

		switch (compare) {
		case 0:
			compareStr = "options.compare.none";
			break;
		case 1:
			compareStr = "options.compare.database";
			break;
		case 2:
			compareStr = "options.compare.profile";
			break;
		}

		text_compare.setText(language.get("statistics.compare") + ": "
				+ language.get(compareStr));
		text_result.setText(language.get("statistics.result") + ": "
				+ language.get(compareRes));
	}
	
	/**
	 * Binds every view field and makes this fragment the listener of all seven spinners, so
	 * onItemSelected tells them apart by view ID.
	 */
	private void viewDeclarations(View view) {
		webView = (WebView) view.findViewById(R.id.webView);
		btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_view = (Button) view.findViewById(R.id.btn_view);
		text_header = (TextView) view.findViewById(R.id.form_question);
		text_select = (TextView) view.findViewById(R.id.text_select);
		text_result = (TextView) view.findViewById(R.id.text_result);
		text_compare = (TextView) view.findViewById(R.id.text_compare);
		spnr_first = (Spinner) view.findViewById(R.id.spnr_1);
		spnr_second = (Spinner) view.findViewById(R.id.spnr_2);
		spnr_third = (Spinner) view.findViewById(R.id.spnr_3);
		spnr_fourth = (Spinner) view.findViewById(R.id.spnr_4);
		linearSelect3_4 = (LinearLayout) view.findViewById(R.id.linear_select3_4);

		spnr_location1 = (Spinner) view.findViewById(R.id.spnr_location_1);
		spnr_location2 = (Spinner) view.findViewById(R.id.spnr_location_2);
		spnr_location3 = (Spinner) view.findViewById(R.id.spnr_location_3);

		linearLocation1_2 = (LinearLayout) view.findViewById(R.id.linear_location_1_2);
		linearLocation3 = (LinearLayout) view.findViewById(R.id.linear_location_3);

		linearSelectLocation = (LinearLayout) view.findViewById(R.id.linear_select_location);

		location = (TextView) view.findViewById(R.id.text_location);
		locationShow = (TextView) view.findViewById(R.id.text_location_show);
		locationSelect = (TextView) view.findViewById(R.id.text_select_location);

		switchLocation = (Switch) view.findViewById(R.id.switch_location_show);

		spnr_first.setOnItemSelectedListener(this);
		spnr_second.setOnItemSelectedListener(this);
		spnr_third.setOnItemSelectedListener(this);
		spnr_fourth.setOnItemSelectedListener(this);

		spnr_location1.setOnItemSelectedListener(this);
		spnr_location2.setOnItemSelectedListener(this);
		spnr_location3.setOnItemSelectedListener(this);


		// Hides the loading indicator that loadChart and reloadListItems show, once the chart page
		// finishes loading.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
						TabBarWithCustomStack a = (TabBarWithCustomStack) getActivity();
				if(a != null) a.hideLoading();

			}
		});

		// Scale 1 with a wide viewport and overview mode fits the chart page to the view width;
		// JavaScript and DOM storage let the page's chart script run.
		webView.setInitialScale(1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);

		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	public void onPause() {
		super.onPause();

		fragmentRemoved = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Template headers from loadData, plus the four backing lists of the template spinner
	 * adapters.
	 */
	private ArrayList<String> list = new ArrayList<String>();

	private ArrayList<String> list_first = new ArrayList<String>();
	private ArrayList<String> list_second = new ArrayList<String>();
	private ArrayList<String> list_third = new ArrayList<String>();
	private ArrayList<String> list_fourth = new ArrayList<String>();

	private ArrayAdapter adapter_first;
	private ArrayAdapter adapter_second;
	private ArrayAdapter adapter_third;
	private ArrayAdapter adapter_fourth;

	@Override
	public void onClick(View v) {
		if(v.getId() == btn_back.getId()) {
            // drop three fragments from the My Health stack before going back
            Stack<Fragment> myHealthStack = TabBarWithCustomStack.customBackStack.get("My Health");
            // Each pop throws EmptyStackException on an empty stack, so the stack must hold at
            // least three fragments here.
            myHealthStack.pop();
            myHealthStack.pop();
            myHealthStack.pop();
            getActivity().onBackPressed();

            return;
		} else if(v.getId() == btn_view.getId()) {
			// The view button goes back without popping the custom stack.
			getActivity().onBackPressed();
		}
	}

	/**
	 * Stores the chosen item's text in the field that belongs to the spinner that fired, then
	 * rebuilds that spinner group's lists.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == spnr_first.getId()) {

			selectedRP0 = spnr_first.getSelectedItem().toString();

			reloadListItems();

		} else if (parent.getId() == spnr_second.getId()) {

			selectedRP1 = spnr_second.getSelectedItem().toString();

			reloadListItems();

		} else if (parent.getId() == spnr_third.getId()) {

			selectedRP2 = spnr_third.getSelectedItem().toString();

			reloadListItems();

		} else if (parent.getId() == spnr_fourth.getId()) {

			selectedRP3 = spnr_fourth.getSelectedItem().toString();

			reloadListItems();
		} else if (spnr_location1.getId() == parent.getId()) {
			selectedLocation1 = spnr_location1.getSelectedItem().toString();
			reloadLocationItems();
		} else if (spnr_location2.getId() == parent.getId()) {
			selectedLocation2 = spnr_location2.getSelectedItem().toString();
			reloadLocationItems();
		} else if (spnr_location3.getId() == parent.getId()) {
			selectedLocation3 = spnr_location3.getSelectedItem().toString();
			reloadLocationItems();
		}

	}

	/**
	 * Uses the same exclusion as reloadListItems but for locations, then restores each spinner's
	 * choice by its new index. It redraws the chart on every call, with no callback gate.
	 */
	public void reloadLocationItems(){

		list_location1.clear();
		list_location2.clear();
		list_location3.clear();

		list_location2.add(0, language.get("options.compare.none"));
		list_location3.add(0, language.get("options.compare.none"));


		// A stored "none" text is not in locationList, so it excludes nothing.
		for (String item : locationList) {

			// if different from 2nd and 3rd select list, add to 1st list
			if (!item.equals(selectedLocation2) && !item.equals(selectedLocation3)) {
				list_location1.add(item);
			}
			// if different from 1st and 3rd select list, add to 2nd list
			if (!item.equals(selectedLocation1) && !item.equals(selectedLocation3)) {
				list_location2.add(item);
			}
			// if different from 1st and 2nd select list, add to 3rd list
			if (!item.equals(selectedLocation2) && !item.equals(selectedLocation1)) {
				list_location3.add(item);
			}
		}

		adapter_location1.notifyDataSetChanged();
		adapter_location2.notifyDataSetChanged();
		adapter_location3.notifyDataSetChanged();

		spnr_location1.setSelection(list_location1.indexOf(selectedLocation1));
		spnr_location2.setSelection(list_location2.indexOf(selectedLocation2));
		spnr_location3.setSelection(list_location3.indexOf(selectedLocation3));


		loadChart();
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Switching on hides the row with spinners 3 and 4 and makes spinner 2 invisible but still
	 * space-taking, then shows and fills the location panels. Switching off restores the template
	 * spinners and rebuilds their lists, which redraws once the count has reached 4.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

		linearSelectLocation.setVisibility(b ? View.VISIBLE : View.GONE);
		linearLocation1_2.setVisibility(b ? View.VISIBLE : View.GONE);
		linearLocation3.setVisibility(b ? View.VISIBLE : View.GONE);

		linearSelect3_4.setVisibility(b ?  View.GONE : View.VISIBLE);

		spnr_second.setVisibility(b ? View.INVISIBLE : View.VISIBLE);


		if (b){
			loadLocations();
		}else {

			reloadListItems();
		}
	}
}
