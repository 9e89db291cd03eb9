/*
 * Lets the user view and edit the diary entry for a single date, made of a free-text note and one
 * of four moods. It loads the entry from NativeService and saves it back with CalendarUpdate. The
 * selected day lives in the calendar field: getSetDate turns it into the M/d/yyyy string sent to
 * the service, and setTextTime shows it in words. Before leaving for Activities or DiaryCalendar,
 * saveToSession stores the date, note and mood in Session preferences, and onResume restores them
 * through setFromSession, which consumes those keys; without them it loads the entry for the
 * current date from the service.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helper.Helper;
import helper.Language;
import helper.NativeService;
import helper.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import se.healthwatch.nativeapp.HealthWatch.R;

public class Diary extends Fragment implements View.OnClickListener{
	Button btn_back, btn_add_activities;
	Button btn_save;
	TextView text_time;
	EditText edit_note;
	RadioButton rdb_dontknow, rdb_happy, rdb_neutral, rdb_unhappy;
	NativeService service;
	ImageButton btn_calendar;
	private SimpleDateFormat sdf;
	/**
	 * Read from Session; "1" switches the date text to a Swedish locale and "4" triggers narrower
	 * buttons and smaller text.
	 */
	private String languageID;
	private TextView text_date_lbl, text_measurement_lbl, text_note_lbl, text_mood_lbl, text_header;
	private Context context;
	private Session s;
	/**
	 * Session token passed to every NativeService call; an empty string when none is stored.
	 */
	String token;
	private RadioGroup rg_mood;
	/**
	 * Holds the selected day; it is created as the current time in initializeViews, so every
	 * method that reads it must run after onCreateView.
	 */
	Calendar calendar;

    private Language language;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = getActivity();
        s = new Session(context);
        service = new NativeService(context);

        token =s.pref.getString("token","");
        // Defaults to "2" when no language is stored; the same ID selects both the Language
        // strings and the language passed to the service.
        languageID =s.pref.getString("languageID", "2");
        language = new Language(languageID);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ){
        View diaryView = inflater.inflate(R.layout.diary, container, false);

        // Must run first: it creates calendar and binds every view that setLanguageTexts and
        // setTextTime touch.
        initializeViews(diaryView);
        setLanguageTexts();
        setTextTime();

        return diaryView;
    }
	
	@Override
	public void onResume(){
		super.onResume();

		// Either flag asks this screen to pass a back press on instead of staying open.
		if(s.pref.getBoolean("toStatistics", false) || s.pref.getBoolean("loggedOut", false)){
			getActivity().onBackPressed();
		}

		// A stored diary_date means the user left through saveToSession, so the draft is restored;
		// reloading from the service instead would discard unsaved edits.
		if(s.pref.getString("diary_date", null) != null){
			setFromSession();
		}else{
			setDefaultMood();
			setFieldFromDate();
		}

		// Applied last so a note typed before the instance state was saved overrides the note from
		// the session or service; the key is removed so it is used once.
		String resumeNote = s.pref.getString("diary_note_resume", null);
		if(resumeNote != null){
			edit_note.setText(resumeNote);
			s.editor.remove("diary_note_resume");
			s.editor.apply();
		}
	}

	/**
	 * Restores the draft written by saveToSession and removes each key after reading it, so a
	 * later resume without a new save falls back to the service.
	 */
	private void setFromSession(){
		String date = s.pref.getString("diary_date", null);

		if(date != null){
			// An empty or unparsable date leaves calendar unchanged, still set to today by
			// initializeViews.
			Date datetag = stringToDate(date);
			if(datetag != null){
				calendar.setTime(datetag);
				setTextTime();
			}

			s.editor.remove("diary_date");
			s.editor.commit();
		}

		String note = s.pref.getString("diary_note", null);
		if(note != null){
			edit_note.setText(note);

			s.editor.remove("diary_note");
			s.editor.commit();
		}else{
			edit_note.setText("");
		}

		// Session moods use the lower-camel names written by saveToSession, not the service's
		// names; an unknown value checks nothing but is still removed.
		String diarymood = s.pref.getString("diary_mood", null);
		if(diarymood != null) {
			if (diarymood.equals("dontKnow")) {
				rdb_dontknow.setChecked(true);
			} else if (diarymood.equals("unhappy")) {
				rdb_unhappy.setChecked(true);
			} else if (diarymood.equals("neutral")) {
				rdb_neutral.setChecked(true);
			} else if (diarymood.equals("happy")) {
				rdb_happy.setChecked(true);
			}

			s.editor.remove("diary_mood");
			s.editor.commit();
		}else{
			setDefaultMood();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);

		// onResume reads this key back and deletes it.
		s.editor.putString("diary_note_resume", edit_note.getText().toString());
		s.editor.apply();
	}

	/**
	 * Fetches entries for a one-day range, with the same from and to date, and shows the first
	 * one; with no entry it clears the note and mood so values from a previously shown day don't
	 * remain.
	 */
	private void setFieldFromDate(){
		String date = getSetDate();
		objects.Calendar[] diaries = service.CalendarEnum(token, date, date, languageID);

		if(diaries== null || diaries.length <=0){
				edit_note.setText("");
			setDefaultMood();
				return;
		}

		if(diaries.length > 0){
			objects.Calendar diary = diaries[0];
			Log.e("Diary Calendar", diary.getMood().toString());

			edit_note.setText(diary.getNote());
            if (diary.getMood()== objects.Calendar.Mood.DontKnow){
                rdb_dontknow.setChecked(true);
                Log.e("Diary Calendar", "dk");
            }else if (diary.getMood()== objects.Calendar.Mood.Happy){
                rdb_happy.setChecked(true);
                Log.e("Diary Calendar", "h");
            }else if (diary.getMood()== objects.Calendar.Mood.Neutral){
                rdb_neutral.setChecked(true);
                Log.e("Diary Calendar", "n");
            }else if (diary.getMood()== objects.Calendar.Mood.Unhappy){
                rdb_unhappy.setChecked(true);
                Log.e("Diary Calendar", "u");
            }else if (diary.getMood() == objects.Calendar.Mood.NotSet || diary.getMood().toString().equals("anyType{}")){
                // an empty mood from the service shows up as "anyType{}"
                Log.e("Diary Calendar", "def");
				setDefaultMood();
            }
		}
	}

	private void setDefaultMood(){
		Log.e("Diary", "defaultmood");
		// With nothing checked, the save path sends "NotSet" as the mood.
		rg_mood.clearCheck();
	}

	@SuppressLint("SimpleDateFormat")
	public Date stringToDate(String aDate){
		if(aDate == null) return null;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		if(aDate.length() > 0) {
			try {
				return sdf.parse(aDate);
			} catch (ParseException pe) {
				return null;
			}
		}
		return null;
	}
	 /**
	  * DatePicker months are zero-based like Calendar.MONTH, so they are stored unchanged; the
	  * label and the loaded entry are then refreshed for the new day.
	  */
	 DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
	        @Override
	        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	            calendar.set(Calendar.YEAR, year);
	            calendar.set(Calendar.MONTH, monthOfYear);
	            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				setTextTime();
				setFieldFromDate();
	        }

	    };
	@Override
	public void onClick(View v) {
	if(v.getId() == text_time.getId()){
		// The picker opens on the currently selected day.
		new DatePickerDialog(context, date, calendar
		.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
			calendar.get(Calendar.DAY_OF_MONTH)).show();
		}else if(v.getId() == btn_add_activities.getId()){
			// Saving first lets onResume restore this unsaved draft when the user comes back from
			// Activities.
			saveToSession();
			Helper.replaceMyHealth(getFragmentManager(),new Activities());
		}else if (v.getId() == btn_save.getId()){
		    Log.e("Save", "Flag 0");
			String note = edit_note.getText().toString();
			String date = getSetDate();
			// Service mood names; "NotSet" is sent when no radio button is checked.
			String mood = "NotSet";
			if(rdb_dontknow.isChecked()){
				mood = "DontKnow";
			}else if(rdb_unhappy.isChecked()){
				mood = "Unhappy";
			}else if(rdb_neutral.isChecked()){
				mood = "Neutral";
			}else if(rdb_happy.isChecked()){
				mood = "Happy";
			}
            Log.e("Save", "Flag 1");
			// A false result is treated as an expired session: the expired flag is set and the
			// screen is left without storing the draft.
			if(service.CalendarUpdate(token, mood, note, date)){
				 InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(edit_note.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Log.e("Save", "Flag 2");
				// Stores the just-saved values so returning to this screen shows them instead of
				// reloading.
				saveToSession();
				Helper.replaceMyHealth(getFragmentManager(),new DiaryCalendar());
			}else{
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_note.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Log.e("Save", "Flag 3");
				s.editor.putBoolean("expired", true);
				s.editor.commit();
				if (getActivity() != null) {
					getActivity().onBackPressed();
				}
			}
            Log.e("Save", "Flag 4");
		}else if (v.getId() == btn_calendar.getId()){
			saveToSession();
			Helper.replaceMyHealth(getFragmentManager(),new DiaryCalendar());
		}else if(v.getId() == btn_back.getId()){
			getActivity().onBackPressed();
		}
	}

	/**
	 * Leaves diary_mood untouched when no mood is checked; setFromSession clears the group when
	 * that key is absent.
	 */
	private void saveToSession(){
		Log.e("LOG", "SAVE TO SESSION");
		String date = getSetDate();
		s.editor.putString("diary_date", date);

		s.editor.putString("diary_note", edit_note.getText().toString());

		if(rdb_dontknow.isChecked()){
			s.editor.putString("diary_mood","dontKnow");
		}else if(rdb_unhappy.isChecked()){
			s.editor.putString("diary_mood","unhappy");
		}else if(rdb_neutral.isChecked()){
			s.editor.putString("diary_mood","neutral");
		}else if(rdb_happy.isChecked()){
			s.editor.putString("diary_mood","happy");
		}

		// commit writes synchronously, so the values are stored before the replacement fragment is
		// shown.
		s.editor.commit();
	}
	
	public void initializeViews(View v){
		text_date_lbl = (TextView) v.findViewById(R.id.text_date_lbl);
		text_note_lbl = (TextView) v.findViewById(R.id.text_note_lbl);
		text_mood_lbl = (TextView) v.findViewById(R.id.text_mood_lbl);
		text_measurement_lbl = (TextView) v.findViewById(R.id.text_measurement_lbl);
		text_header = (TextView) v.findViewById(R.id.text_header);
		btn_back = (Button) v.findViewById(R.id.btn_back);
		btn_save = (Button) v.findViewById(R.id.btn_diary_save);
		btn_calendar = (ImageButton) v.findViewById(R.id.btn_calendar);
		calendar = Calendar.getInstance();
		edit_note = (EditText)v.findViewById(R.id.edit_notes);
		btn_add_activities = (Button)v.findViewById(R.id.btn_add_activities);
		text_time = (TextView) v.findViewById(R.id.text_msg);
		// Every clickable view routes to onClick, which tells them apart by view ID.
		text_time.setOnClickListener(this);
		btn_add_activities.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_calendar.setOnClickListener(this);
        rg_mood = (RadioGroup) v.findViewById(R.id.radioGroup1);
		// The radio IDs do not follow display order: radio0 is don't-know, radio1 unhappy, radio2
		// neutral, radio3 happy.
		rdb_dontknow = (RadioButton) v.findViewById(R.id.radio0);
		rdb_happy = (RadioButton) v.findViewById(R.id.radio3);
		rdb_neutral = (RadioButton) v.findViewById(R.id.radio2);
		rdb_unhappy = (RadioButton) v.findViewById(R.id.radio1);
		
	}
	
	private void setLanguageTexts(){
        btn_back.setText(language.get("home.myHealth"));
        btn_save.setText(language.get("button.save"));

		// Language "4" gets a 35 dp minimum calendar button width and, further down, a capped back
		// button and smaller text sizes.
		if(languageID.equals("4")){
			btn_calendar.setMinimumWidth(Helper.dpToPx(getResources(), 35));
		}

        btn_add_activities.setText(language.get("measurement.viewAdd"));
        text_header.setText(language.get("dashboard.diary"));
        text_date_lbl.setText(language.get("diary.date"));
        text_note_lbl.setText(language.get("diary.notes"));
        text_mood_lbl.setText(language.get("diary.mood"));
        text_measurement_lbl.setText(language.get("measurement.text"));

        rdb_dontknow.setText(language.get("diary.mood.dontknow"));
        rdb_dontknow.setText(language.get("diary.mood.dontknow"));
        rdb_happy.setText(language.get("diary.mood.happy"));
        rdb_neutral.setText(language.get("diary.mood.neutral"));
        rdb_unhappy.setText(language.get("diary.mood.unhappy"));
        edit_note.setHint(language.get("diary.notes.default"));

		if(languageID.equals("4")) {
			btn_back.setMaxWidth(Helper.dpToPx(getResources(), 100));
			btn_save.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			text_header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

			// The single-argument setTextAppearance exists only from API 23 (M); older devices
			// need the Context form.
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				btn_back.setTextAppearance(getContext(), R.style.btn_left_with_img_smaller);
			} else {
				btn_back.setTextAppearance(R.style.btn_left_with_img_smaller);
			}
		}
	}
	
	/**
	 * Formats as two-digit day, full month name and four-digit year, so day 5 of March shows as
	 * "05 March" followed by the year; the locale is Swedish for language "1" and US otherwise.
	 */
	private void setTextTime(){
		Calendar c = Calendar.getInstance(); 
		c.setTime(calendar.getTime()); 
		Locale locale = Locale.US;
		if(languageID.equals("1")){
			locale = new Locale("sv", "SE");
		}
		sdf = new SimpleDateFormat("dd MMMM yyyy",locale);
		text_time.setText(sdf.format(c.getTime()));
		Log.e("Diary", "textTimeset");
	}
	
	/**
	 * Calendar.MONTH is zero-based, hence the +1; there is no zero padding, so MONTH 2 and day 5
	 * give "3/5/" followed by the year.
	 */
	private String getSetDate(){
		return (calendar.get(Calendar.MONTH) + 1) +"/"+
				calendar.get(Calendar.DAY_OF_MONTH)+"/"+
				 calendar.get(Calendar.YEAR);
	}
}
