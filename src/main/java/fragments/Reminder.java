/*
 * Shows and edits the signed-in user's reminder settings, which are read from and written back
 * through NativeService. onCreate loads the session token, the language and the stored reminder
 * before any view exists. onCreateView binds the widgets, and onStart fills the spinners with
 * localized labels and selects the stored reminder type, so that onItemSelected shows the matching
 * panel and preselects each value from the loaded reminder. A save click turns the spinner
 * positions back into the numeric codes the service uses and posts them on a background thread,
 * then leaves the screen by a back press. The push switch is enabled only when notifications are
 * allowed and a registration id is stored.
 */
package fragments;

import activity.TabBarWithCustomStack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.kyleduo.switchbutton.SwitchButton;

import helper.Language;
import helper.NativeService;
import helper.Session;

import java.util.ArrayList;

import objects.ReminderResult;
import objects.UserGetRegistrationIDResult;

import se.healthwatch.nativeapp.HealthWatch.R;

/**
 * One instance serves as both the spinner listener and the click listener, and each callback tells
 * its sources apart by comparing view ids.
 */
public class Reminder extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener{

    /**
     * Set in onAttach and cleared in onDetach; the background threads test it for null before
     * posting work to the UI thread.
     */
    private TabBarWithCustomStack activity;

    /**
     * Panels shown or hidden by onItemSelected according to the reminder type and the schedule
     * kind.
     */
    LinearLayout lnr_regularly, lnr_regular_daily, lnr_regular_monthly, lnr_regular_weekly, lnr_inactivity, linear_push;
    /**
     * Positions in spnr_reminder (0, 1, 2) are also the type codes sent on save; the two time
     * spinners use position = hour - 6 in both directions.
     */
    Spinner spnr_reminder, spnr_sched, spnr_inactivity_count, spnr_inactivity_time, spnr_inactivity_period, spnr_regular_time;
    Spinner spnr_weekly_day, spnr_weekly_every;
    Spinner spnr_monthly_week_no, spnr_monthly_day, spnr_monthly_every;

    CheckBox cb_daily_monday, cb_daily_tuesday, cb_daily_wednesday, cb_daily_thursday, cb_daily_friday, cb_daily_saturday, cb_daily_sunday;

    /**
     * Checked means the device registration is active; on save its inverse is sent as the inactive
     * flag.
     */
    private SwitchButton cb_push_notification;

    /**
     * Loaded in onCreate; it supplies the preselected values and the auto-login link that is sent
     * back unchanged on save.
     */
    ReminderResult reminder;

    Button btn_save, btn_back;

    NativeService service;

    private Context context;

    private Session s;
    private String languageID;

    private TextView
            text_header,
            text_schedule,
            text_no_push,
            text_at,
            text_every,
            text_every2,
            text_every3,
            text_for_every,
            text_of_every,
            text_push_notification;

    private Language language;

    private String username;

    /**
     * Session token read from preferences, defaulting to an empty string; it is passed to every
     * service call.
     */
    String token;

    @Override
    public void onAttach (Activity a) {
        super.onAttach(a);
        // The host must be a TabBarWithCustomStack, since any other activity makes this cast throw
        // ClassCastException.
        activity = (TabBarWithCustomStack) a;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference lets threads that finish after detach see null and return without
        // touching the UI.
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.reminder, container, false);

        // Must run first, because setViewTexts and the listener setup below use the fields it
        // assigns.
        viewDeclarations(v);

        setViewTexts();

        btn_save.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        // Only these two spinners drive panel changes; the other spinners are read only when Save
        // is pressed.
        spnr_reminder.setOnItemSelectedListener(this);
        spnr_sched.setOnItemSelectedListener(this);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.e("Reminders", "onStart");

        // Adapters are rebuilt on each start. The entry order fixes the positions, and these
        // positions are the type codes: never 0, regularly 1, inactivity 2.
        ArrayList<String> data_app = new ArrayList<String>();
        data_app.add(language.get("reminder.never"));
        data_app.add(language.get("reminder.regularly"));
        data_app.add(language.get("reminder.inactivity"));

        ArrayAdapter<String> dataAdapter_app = new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item, data_app);
        dataAdapter_app.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnr_reminder.setAdapter(dataAdapter_app);

        // Position + 1 gives the regularity code, so daily is 1, weekly is 2 and monthly is 3.
        ArrayList<String> data_sch = new ArrayList<String>();
        data_sch.add(language.get("reminder.daily"));
        data_sch.add(language.get("reminder.weekly"));
        data_sch.add(language.get("reminder.monthly"));

        ArrayAdapter<String> dataAdapter_sch = new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item, data_sch);
        dataAdapter_sch.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnr_sched.setAdapter(dataAdapter_sch);

        cb_daily_monday.setText(language.get("week.1"));
        cb_daily_tuesday.setText(language.get("week.2"));
        cb_daily_wednesday.setText(language.get("week.3"));
        cb_daily_thursday.setText(language.get("week.4"));
        cb_daily_friday.setText(language.get("week.5"));
        cb_daily_saturday.setText(language.get("week.6"));
        cb_daily_sunday.setText(language.get("week.7"));

        // Weekday positions 0 to 6 map to day codes 1 to 7 on load and on save.
        ArrayList<String> week_app = new ArrayList<String>();
        week_app.add(language.get("week.1"));
        week_app.add(language.get("week.2"));
        week_app.add(language.get("week.3"));
        week_app.add(language.get("week.4"));
        week_app.add(language.get("week.5"));
        week_app.add(language.get("week.6"));
        week_app.add(language.get("week.7"));

        ArrayAdapter<String> weekAdapter_app = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, week_app);
        weekAdapter_app.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnr_weekly_day.setAdapter(weekAdapter_app);

        // Three entries for the weekly interval; position + 1 gives the code 1, 2 or 3.
        ArrayList<String> weekW_app = new ArrayList<String>();
        weekW_app.add(language.get("week"));
        weekW_app.add(language.get("week.other"));
        weekW_app.add(language.get("week.third"));

        ArrayAdapter<String> weekWAdapter_app = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, weekW_app);
        weekWAdapter_app.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnr_weekly_every.setAdapter(weekWAdapter_app);

        // Week-of-month ordinals; position + 1 gives week number 1 to 4.
        ArrayList<String> month_app = new ArrayList<String>();
        month_app.add(language.get("first"));
        month_app.add(language.get("second"));
        month_app.add(language.get("third"));
        month_app.add(language.get("fourth"));

        ArrayAdapter<String> monthAdapter_app = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, month_app);
        monthAdapter_app.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnr_monthly_week_no.setAdapter(monthAdapter_app);

        ArrayList<String> monthD_app = new ArrayList<String>();
        monthD_app.add(language.get("week.1"));
        monthD_app.add(language.get("week.2"));
        monthD_app.add(language.get("week.3"));
        monthD_app.add(language.get("week.4"));
        monthD_app.add(language.get("week.5"));
        monthD_app.add(language.get("week.6"));
        monthD_app.add(language.get("week.7"));

        ArrayAdapter<String> monthAdapterD_app = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, monthD_app);
        monthAdapterD_app.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnr_monthly_day.setAdapter(monthAdapterD_app);

        // Four entries whose codes are 1, 2, 3 and 6, so the last one does not follow the position
        // + 1 rule; see the switch in onClick.
        ArrayList<String> monthOf_app = new ArrayList<String>();
        monthOf_app.add(language.get("week"));
        monthOf_app.add(language.get("week.other"));
        monthOf_app.add(language.get("week.third"));
        monthOf_app.add(language.get("week.sixth"));

        ArrayAdapter<String> monthAdapterOf_app = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, monthOf_app);
        monthAdapterOf_app.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnr_monthly_every.setAdapter(monthAdapterOf_app);

        // Positions 0, 1, 2 stand for periods of 1, 7 and 30 days in both onItemSelected and
        // onClick.
        ArrayList<String> data = new ArrayList<String>();
        data.add(language.get("reminder.days"));
        data.add(language.get("reminder.weeks"));
        data.add(language.get("reminder.months"));

        ArrayAdapter<String> p_adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, data);
        p_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnr_inactivity_period.setAdapter(p_adapter);

        // Selecting the stored type makes onItemSelected show the matching panel. For type 1 it
        // also selects spnr_sched, which calls back again to fill the schedule sub-panel.
        spnr_reminder.setSelection(reminder.getType());

        // For language id "4" both buttons shrink to 10sp.
        if (languageID.equals("4")) {
            btn_back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            btn_save.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        // Push controls are enabled only when the system allows notifications for the app and a
        // registration id has been stored.
        boolean areNotificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        final String id = s.pref.getString("GCMRegistrationID", null);

        if (areNotificationsEnabled && id != null) {
            text_no_push.setVisibility(View.INVISIBLE);
            linear_push.setEnabled(true);
            cb_push_notification.setClickable(true);

            // The registration state is fetched off the UI thread. The switch changes only if the
            // result has both a phone name and a registration id, and only while the fragment is
            // still attached.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String id = s.pref.getString("GCMRegistrationID", null);
                    final UserGetRegistrationIDResult result = service.UserGetRegistrationID(id, token);
                    if (activity == null) return;

                    if (result.getPhoneName() != null && result.getRegistrationID() != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An inactive registration shows as off, and an active one shows
                                // as on.
                                cb_push_notification.setChecked(!result.isInactive());
                            }
                        });
                    }
                }
            }).start();
        } else {
            // Without permission or a registration id, the switch is frozen and the hint text
            // becomes clickable; onClick then opens the app's system settings.
            linear_push.setEnabled(false);
            text_no_push.setVisibility(View.VISIBLE);
            text_no_push.setOnClickListener(this);
            cb_push_notification.setClickable(false);
        }
    }

    /**
     * Fills the fixed labels from the Language table; the three "every" labels share a single key.
     */
    private void setViewTexts() {
        btn_back.setText(language.get("button.cancel"));
        btn_save.setText(language.get("button.save"));
        text_header.setText(language.get("settings.reminders"));
        text_schedule.setText(language.get("reminder.schedule"));
        text_at.setText(language.get("reminder.at"));
        text_every.setText(language.get("every"));
        text_every2.setText(language.get("every"));
        text_every3.setText(language.get("every"));
        text_for_every.setText(language.get("every.for"));
        text_of_every.setText(language.get("every.of"));
        text_push_notification.setText(language.get("reminder.push"));
        text_no_push.setText(language.get("reminder.push.disabled"));
    }

    /**
     * Several fields bind to generic ids (checkBox to checkBox7 for Monday to Sunday, checkBox1
     * for the push switch, numbered textViews for labels), so the field names, not the ids, tell
     * what each view is.
     */
    private void viewDeclarations (View v){

        lnr_regularly = (LinearLayout) v.findViewById(R.id.linear_regularly);
        lnr_regular_daily = (LinearLayout) v.findViewById(R.id.linear_regular_daily);
        lnr_regular_monthly = (LinearLayout) v.findViewById(R.id.linear_regular_monthly);
        lnr_regular_weekly = (LinearLayout) v.findViewById(R.id.linear_regular_weekly);

        lnr_inactivity = (LinearLayout) v.findViewById(R.id.linear_inactivity);

        spnr_sched = (Spinner) v.findViewById(R.id.spnr_regular_schedule);
        spnr_reminder = (Spinner) v.findViewById(R.id.spnr_reminder);

        spnr_inactivity_count = (Spinner) v.findViewById(R.id.spnr_inactivity_count);
        spnr_inactivity_time = (Spinner) v.findViewById(R.id.spnr_inactivity_time);
        spnr_inactivity_period = (Spinner) v.findViewById(R.id.spnr_inactivity_dayweekmonth);
        spnr_regular_time = (Spinner) v.findViewById(R.id.spnr_regular_time);

        cb_daily_monday =  (CheckBox) v.findViewById(R.id.checkBox);
        cb_daily_tuesday =  (CheckBox) v.findViewById(R.id.checkBox2);
        cb_daily_wednesday =  (CheckBox) v.findViewById(R.id.checkBox3);
        cb_daily_thursday =  (CheckBox) v.findViewById(R.id.checkBox4);
        cb_daily_friday =  (CheckBox) v.findViewById(R.id.checkBox5);
        cb_daily_saturday =  (CheckBox) v.findViewById(R.id.checkBox6);
        cb_daily_sunday =  (CheckBox) v.findViewById(R.id.checkBox7);
        cb_push_notification =  (SwitchButton) v.findViewById(R.id.checkBox1);


        spnr_weekly_day = (Spinner) v.findViewById(R.id.spnr_weekly_day);
        spnr_weekly_every = (Spinner) v.findViewById(R.id.spnr_weekly_week);

        spnr_monthly_week_no = (Spinner) v.findViewById(R.id.spnr_week_no);
        spnr_monthly_day = (Spinner) v.findViewById(R.id.spnr_month_day);
        spnr_monthly_every = (Spinner) v.findViewById(R.id.spnr_monthly_week);

        btn_save = (Button) v.findViewById(R.id.btn_profile_save);
        btn_back = (Button) v.findViewById(R.id.btn_back);

        text_header = (TextView) v.findViewById(R.id.text_header);
        text_schedule = (TextView) v.findViewById(R.id.textView);
        text_at = (TextView) v.findViewById(R.id.textView9);
        text_every = (TextView) v.findViewById(R.id.textView10);
        text_every2 = (TextView) v.findViewById(R.id.textView11);
        text_every3 = (TextView) v.findViewById(R.id.textView14);
        text_for_every = (TextView) v.findViewById(R.id.textView13);
        text_of_every = (TextView) v.findViewById(R.id.textView15);
        text_push_notification = (TextView) v.findViewById(R.id.text_cb);
        text_no_push = (TextView) v.findViewById(R.id.text_no_push);

        linear_push = (LinearLayout) v.findViewById(R.id.linear_switch);
    }

    /**
     * Runs before onCreateView, so the session, language and reminder are ready by the time the
     * views are built and filled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        s = new Session(context);
        token = s.pref.getString("token", "");

        languageID = s.pref.getString("languageID", "2");

        language = new Language(languageID);

        service = new NativeService(context);
        // The reminder is fetched on the calling thread, so the fragment does not continue until
        // the service call returns.
        reminder = service.UserGetReminder(token);

        // A send hour of 0 is taken as a sign that the token was rejected: the flag is stored and
        // the screen closes through the host's back handling.
        if (reminder.getSendAtHour() == 0) {
            s.editor.putBoolean("invalidToken", true);
            s.editor.commit();

            activity.onBackPressed();
        }
    }

    /**
     * Handles two spinners. The type spinner switches between panels, and the schedule spinner
     * switches among the daily, weekly and monthly sub-panels; both copy stored values into the
     * visible controls.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        Spinner spinner = (Spinner) parent;

        Log.e("selected", spinner.getSelectedItem().toString());

        if (parent.getId() == spnr_sched.getId()){

            // Hour-to-position mapping: a stored hour of 8 gives position 2, and a stored hour of
            // 0 keeps position 0.
            int h = 0;

            if (reminder.getSendAtHour() > 0) {
                h = reminder.getSendAtHour() - 6;
            }

            spnr_regular_time.setSelection(h);

            // Daily: each weekday checkbox takes its stored flag.
            if (position == 0) {
                lnr_regular_weekly.setVisibility(View.GONE);
                lnr_regular_monthly.setVisibility(View.GONE);
                lnr_regular_daily.setVisibility(View.VISIBLE);

                cb_daily_monday.setChecked(reminder.isRegularityDailyMonday());
                cb_daily_tuesday.setChecked(reminder.isRegularityDailyTuesday());
                cb_daily_wednesday.setChecked(reminder.isRegularityDailyWednesday());
                cb_daily_thursday.setChecked(reminder.isRegularityDailyThursday());
                cb_daily_friday.setChecked(reminder.isRegularityDailyFriday());
                cb_daily_saturday.setChecked(reminder.isRegularityDailySaturday());
                cb_daily_sunday.setChecked(reminder.isRegularityDailySunday());

            } else if (position == 1) {
                lnr_regular_daily.setVisibility(View.GONE);
                lnr_regular_monthly.setVisibility(View.GONE);
                lnr_regular_weekly.setVisibility(View.VISIBLE);

                // Stored day codes 1 to 7 become positions 0 to 6, so 3 gives 2. Codes of 0 or
                // below fall back to the first entry.
                int w = 0;

                if (reminder.getRegularityWeeklyDay() > 0) {
                    w = reminder.getRegularityWeeklyDay() - 1;
                }

                spnr_weekly_day.setSelection(w);

                // Reset before reuse so a missing interval does not inherit the weekday index.
                w = 0;

                if (reminder.getRegularityWeeklyEvery() > 0) {
                    w = reminder.getRegularityWeeklyEvery() - 1;
                }

                spnr_weekly_every.setSelection(w);
            } else if (position == 2) {
                lnr_regular_daily.setVisibility(View.GONE);
                lnr_regular_weekly.setVisibility(View.GONE);
                lnr_regular_monthly.setVisibility(View.VISIBLE);

                // Week number 1 to 4 becomes position 0 to 3, and the month day uses the same
                // minus-one rule.
                int index = 0;

                if (reminder.getRegularityMonthlyWeekNr() > 0) {
                    index = reminder.getRegularityMonthlyWeekNr() - 1;
                }

                spnr_monthly_week_no.setSelection(index);

                index = 0;

                if (reminder.getRegularityMonthlyDay() > 0) {
                    index = reminder.getRegularityMonthlyDay() - 1;
                }

                spnr_monthly_day.setSelection(index);

                // The interval 6 sits at position 3, which mirrors the save mapping. Any other
                // positive value n goes to n - 1, so 2 gives position 1.
                if (reminder.getRegularityMonthlyEvery() == 6) {
                    spnr_monthly_every.setSelection(3);
                } else {
                    index = 0;

                    if (reminder.getRegularityMonthlyEvery() > 0) {
                        index = reminder.getRegularityMonthlyEvery() - 1;
                    }

                    spnr_monthly_every.setSelection(index);
                }
            }

        } else  if (parent.getId() == spnr_reminder.getId()){

            // Type "never" hides both panels.
            if (position == 0) {
                lnr_regularly.setVisibility(View.GONE);
                lnr_inactivity.setVisibility(View.GONE);
            } else if (position == 1) {
                lnr_regularly.setVisibility(View.VISIBLE);
                lnr_inactivity.setVisibility(View.GONE);

                // Regularity 1 to 3 becomes the schedule position 0 to 2. Setting it makes
                // onItemSelected run again for spnr_sched, which fills the sub-panel.
                int index = 0;

                if (reminder.getRegularity() > 0) {
                    index = reminder.getRegularity() - 1;
                }

                spnr_sched.setSelection(index);
            } else if (position == 2) {
                lnr_regularly.setVisibility(View.GONE);
                lnr_inactivity.setVisibility(View.VISIBLE);

                // The inactivity send time uses the same hour - 6 mapping as the regular time.
                int h = 0;

                if (reminder.getSendAtHour() > 0) {
                    h = reminder.getSendAtHour() - 6;
                }

                int index = 0;
                // Only counts from 1 to 6 are applied, so 4 gives position 3; anything else
                // selects the first entry.
                if (reminder.getInactivityCount() > 0 && reminder.getInactivityCount() < 7) {
                    index = reminder.getInactivityCount()-1;
                }

                spnr_inactivity_time.setSelection(h);
                spnr_inactivity_count.setSelection(index);

                // Periods 1, 7 and 30 select positions 0, 1 and 2; any other stored period leaves
                // the spinner where it is.
                if (reminder.getInactivityPeriod() == 1) {
                    spnr_inactivity_period.setSelection(0);
                } else if (reminder.getInactivityPeriod() == 7) {
                    spnr_inactivity_period.setSelection(1);
                } else if (reminder.getInactivityPeriod() == 30) {
                    spnr_inactivity_period.setSelection(2);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Save collects every control into strings and posts them. Back leaves without saving. The
     * no-push hint opens the system settings for this app.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == btn_save.getId()){

            // Paired with hideLoading in the UI runnable that runs after the post completes.
            activity.showLoading();

            // The type code is the spinner position as text: "0", "1" or "2".
            final String type = ""+spnr_reminder.getSelectedItemPosition();

            final String inactivityCount = "" + (spnr_inactivity_count.getSelectedItemPosition() + 1);
            String period = "";
            // Turns the period position into a day count. With no selection the position is
            // AdapterView.INVALID_POSITION, and the default case sends "0".
            switch (spnr_inactivity_period.getSelectedItemPosition()) {
                case 0:
                    //Dag
                    period = "1";
                    break;
                case 1:
                    //V
                    period = "7";
                    break;
                case 2:
                    //M
                    period = "30";
                    break;
                default:
                    period = "0";
                    break;
            }

            final String inactivityPeriod = period;

            // The hour comes from whichever time spinner belongs to the chosen type, plus 6, so
            // position 3 on the regular time gives "9". For type "0" it is fixed at "6".
            final String sendAtHour = type.equals("2") ? "" + (spnr_inactivity_time.getSelectedItemPosition() + 6) : type.equals("1") ?  "" + (spnr_regular_time.getSelectedItemPosition() + 6): "6";
            final String regularity = "" + (spnr_sched.getSelectedItemPosition() + 1);
            // Checkbox states travel as the strings "true" or "false".
            final String regularityDailyMonday = "" + cb_daily_monday.isChecked();
            final String regularityDailyTuesday = "" + cb_daily_tuesday.isChecked();
            final String regularityDailyWednesday = "" + cb_daily_wednesday.isChecked();
            final String regularityDailyThursday = "" + cb_daily_thursday.isChecked();
            final String regularityDailyFriday = "" + cb_daily_friday.isChecked();
            final String regularityDailySaturday = "" + cb_daily_saturday.isChecked();
            final String regularityDailySunday = "" + cb_daily_sunday.isChecked();
            final String regularityWeeklyDay = "" + (spnr_weekly_day.getSelectedItemPosition() + 1);
            final String regularityWeeklyEvery = "" + (spnr_weekly_every.getSelectedItemPosition() + 1);
            final String regularityMonthlyWeekNr = "" + (spnr_monthly_week_no.getSelectedItemPosition() + 1);
            final String regularityMonthlyDay = "" + (spnr_monthly_day.getSelectedItemPosition() + 1);

            // Stays empty if the monthly interval spinner has no selection, because the switch has
            // no default case.
            String e = "";

            // Inverse of the monthly mapping in onItemSelected: positions 0 to 3 give 1, 2, 3 and
            // 6.
            switch (spnr_monthly_every.getSelectedItemPosition()) {
                case 0:
                    e = "1";
                    break;
                case 1:
                    e = "2";
                    break;
                case 2:
                    e = "3";
                    break;
                case 3:
                    e = "6";
                    break;
            }

            final String regularityMonthlyEvery = e;

            // Values are copied into finals on the UI thread before the thread starts; only the
            // push switch is read from inside the thread.
            Thread postThread = new Thread(new Runnable() {
                public void run() {
                    // Every field is sent whatever the type, so values in hidden panels are saved
                    // as well. The auto-login link is passed back exactly as it was loaded.
                    final boolean saved = service.UserSetReminderParameterized(
                            token,
                            type,
                            ""+reminder.getAutoLoginLink(),
                            sendAtHour,
                            regularity,
                            regularityDailyMonday,
                            regularityDailyTuesday,
                            regularityDailyWednesday,
                            regularityDailyThursday,
                            regularityDailyFriday,
                            regularityDailySaturday,
                            regularityDailySunday,
                            regularityWeeklyDay,
                            regularityWeeklyEvery,
                            regularityMonthlyWeekNr,
                            regularityMonthlyDay,
                            regularityMonthlyEvery,
                            inactivityCount,
                            inactivityPeriod);

                    // The registration is updated under the same two conditions that enable the
                    // switch in onStart. The third argument is the inactive flag, which is the
                    // inverse of the switch.
                    boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
                    String id = s.pref.getString("GCMRegistrationID", null);

                    if (areNotificationsEnabled && id != null)
                        service.UserSaveRegistrationID(id, Build.MODEL, ""+!cb_push_notification.isChecked(), token);

                    // If the fragment detached during the post, the UI step is skipped.
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.hideLoading();

                            // A failed save raises the same invalid-token flag that onCreate sets.
                            // Both outcomes then leave the screen.
                            if (!saved) {
                                s.editor.putBoolean("invalidToken", true);
                                s.editor.commit();
                            }

                            getActivity().onBackPressed();
                        }
                    });
                }
            });

            postThread.start();

        } else if (btn_back.getId() == v.getId()) {
            // Cancel leaves the screen and sends nothing to the service.
            getActivity().onBackPressed();
        } else if (text_no_push.getId() == v.getId()) {
            // Opens the system details screen for this app's package, where notifications can be
            // turned on.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);

            intent.setData(uri);

            startActivity(intent);
        }

    }

}
