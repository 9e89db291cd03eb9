/*
 * Builds a form for one measure category and posts the values the user types. onCreateView reads
 * the token, language and chosen category from the session and fetches that category's measures.
 * It then adds one table row per measure component, holding a label, a numeric field and a unit.
 * Fields marked as having auto-calculated children feed afterTextChanged, which refills the
 * disabled auto-calculated fields from the length and weight values. The time picker writes into
 * the shared calendar, and the save button sends each measure on a background thread with the
 * diary date and that time, then flags success in the session for Measurements.
 */
package fragments;

import activity.TabBarWithCustomStack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import helper.Language;
import helper.NativeService;
import helper.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import objects.Measure;
import objects.MeasureComponent;
import objects.MeasureTextList;

import se.healthwatch.nativeapp.HealthWatch.R;

public class MeasurementForm extends Fragment implements View.OnClickListener, TextWatcher {
    /**
     * Host activity, set in onAttach and cleared in onDetach; the save thread checks it for null
     * before using it.
     */
    private TabBarWithCustomStack activity;

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        activity = (TabBarWithCustomStack) a;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    private Context context;
    private NativeService service;
    /**
     * Measures of the chosen category as returned by the service; an empty array builds no rows,
     * and a save then sends nothing.
     */
    private Measure[] measure;
    private Button btn_back, btn_save;
    /**
     * Holds one entry per component row, and every entry for a measure is the same MeasureTextList
     * object, which collects all of that measure's fields.
     */
    private ArrayList<MeasureTextList> measureTextList;
    private SimpleDateFormat sdf;
    private Session s;
    private String token;
    private String languageID;
    private Language language;
    /**
     * Time of day chosen for the measurement; it starts at the current time, the picker changes
     * it, and getDateTime reads only its hour and minute.
     */
    private Calendar calendar;
    private TextView text_header, text_time, edit_time;
    private TimePickerDialog timePicker;
    private boolean is24hour;
    private TableLayout tableLayout;
    /**
     * Fields that trigger a recalculation, and the disabled fields that receive computed values;
     * both kinds are told apart by their integer tag, which is the component ID.
     */
    private ArrayList<EditText> hasAutoCalculatedChildren, autoCalculate;
    /**
     * Last length and weight read from the watched fields; they persist between changes, so
     * editing one field still uses the other's last value, and both start at 0.
     */
    private double length, weight;

    @SuppressLint("SimpleDateFormat")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_measurement_form,
                container, false);
        // The context comes from the container, so the fragment must be inflated into a non-null
        // parent.
        context = container.getContext();
        service = new NativeService(context);
        s = new Session(context);
        token = s.pref.getString("token", "");
        languageID = s.pref.getString("languageID", "2");
        language = new Language(languageID);
        is24hour = false;
        calendar = GregorianCalendar.getInstance();
        // The display format follows the device clock setting, and is24hour is handed to the time
        // picker so its dial matches.
        if(DateFormat.is24HourFormat(context)) {
            sdf = new SimpleDateFormat("HH:mm");
            is24hour = true;
        } else
            sdf = new SimpleDateFormat("hh:mm a");
        // Measurements stores this ID before opening the form; "0" is used if none is stored.
        String categoryID = s.pref.getString("measureCategoryID", "0");
        measure = service.MeasureEnum(token, categoryID, languageID);

        btn_back = (Button) view.findViewById(R.id.btn_back);
        btn_save = (Button) view.findViewById(R.id.btn_save);
        text_header = (TextView) view.findViewById(R.id.text_title);
        text_time = (TextView) view.findViewById(R.id.text_time);
        edit_time = (TextView) view.findViewById(R.id.edit_time);
        tableLayout = (TableLayout) view.findViewById(R.id.tableLayout);

        btn_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        edit_time.setOnClickListener(this);

        btn_back.setText(language.get("button.back"));
        btn_save.setText(language.get("button.save"));
        text_time.setText(language.get("measurement.time"));

        edit_time.setGravity(Gravity.CENTER);
        edit_time.setText(sdf.format(calendar.getTime()));
        // The header comes from the first measure. With no measures (an expired token) it stays empty.
        text_header.setText(measure.length > 0 ? measure[0].getMeasureCategory() : "");

        ArrayList<TableRow> rowList = new ArrayList<TableRow>();
        ArrayList<TextView> textList = new ArrayList<TextView>();
        ArrayList<TextView> unitList = new ArrayList<TextView>();
        autoCalculate = new ArrayList<EditText>();
        hasAutoCalculatedChildren = new ArrayList<EditText>();
        measureTextList = new ArrayList<MeasureTextList>();
        // For each measure, one MeasureTextList gathers the EditTexts of all its components in
        // component order, so they are sent together.
        for (Measure m : measure) {
            // The date-time set here is replaced on save, when the time picked by then is known.
            MeasureTextList mtl = new MeasureTextList(m.getMeasureID(), token, getDateTime());
            for(MeasureComponent mc : m.getMeasureComponents()) {
                TableRow tr = new TableRow(context);
                TextView tv = new TextView(context);
                TextView ut = new TextView(context);
                EditText et = new EditText(context);

                tv.setGravity(Gravity.RIGHT);
                tv.setTextColor(Color.BLACK);
                ut.setTextColor(Color.BLACK);

                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                // afterTextChanged reads this tag to tell the length, the weight and the computed
                // fields apart.
                et.setTag(Integer.valueOf(mc.getMeasureComponentID()));
                // Auto-calculated fields cannot be typed into; only afterTextChanged fills them.
                if (mc.isAutoCalculated()) {
                    et.setEnabled(false);
                    et.setMaxWidth(et.getWidth());
                    autoCalculate.add(et);
                }

                tv.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT,
                        1f));
                ut.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT,
                        1f));
                et.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT,
                        1f));

                tv.setText(mc.getMeasureComponent());
                // A unit equal to the text anyType{} is shown as blank.
                ut.setText(mc.getUnit().equals("anyType{}")?"":mc.getUnit());

                tr.setGravity(Gravity.CENTER_VERTICAL);
                // Column order in every row: label, input, unit.
                tr.addView(tv);
                tr.addView(et);
                tr.addView(ut);

                textList.add(tv);
                unitList.add(ut);
                mtl.getTextList().add(et);
                rowList.add(tr);
                tableLayout.addView(tr);

                // Only these fields get this fragment as their TextWatcher, so typing in any other
                // field never triggers a recalculation.
                if (mc.isHasAutoCalculatedChildren()) {
                    et.addTextChangedListener(this);
                    hasAutoCalculatedChildren.add(et);
                }

                // A measure with no components never reaches the list, so a save does not send it.
                measureTextList.add(mtl);
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == btn_back.getId()) {
            getActivity().onBackPressed();
        } else if (view.getId() == edit_time.getId()) {
            // The picker opens at the hour and minute last chosen, and the listener time writes
            // the result back into calendar.
            timePicker = new TimePickerDialog(context, time,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    is24hour);
            timePicker.show();
        } else if (view.getId() == btn_save.getId()) {
            // The loading indicator appears before the service calls, which run on a separate
            // thread.
            activity.showLoading();

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Each measure is sent only once, even though it is listed once per component
                    ArrayList<Integer> idList = new ArrayList<Integer>();
                    boolean saved = true;
                    for (MeasureTextList temp : measureTextList) {
                        if (!idList.contains(temp.getMeasureID())) {
                            idList.add(temp.getMeasureID());
                            temp.setDateTime(getDateTime());
                            boolean result = service.UserSetMeasure(temp);
                            Log.e(temp.getMeasureID() + "", result + "");
                            // One refused measure marks the whole save as failed, but the loop
                            // still sends the remaining measures.
                            saved = saved && result;
                        }
                    }

                    // Measurements.onStart reads this flag. It then removes it and pops back once
                    // more, so the user lands before the category list. A measure the service
                    // refused keeps the form open with its values, to be saved again.
                    if (saved) {
                        s.editor.putBoolean("measurementSaved", true);
                        s.editor.commit();
                    }

                    // If the fragment was detached during the save, nothing more is done, although
                    // the session flag may already be set.
                    if (activity == null) return;
                    activity.hideLoading();
                    if (saved)
                        activity.onBackPressed();

                    Log.e("count", measureTextList.size() + "");
                }
            }).start();
        }

    }

    // Combines the stored diary date with the selected time as yyyy-MM-ddTHH:mm:00
    public String getDateTime() {
        String date = s.pref.getString("diary_date", "00/00/0000");
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        // Parsing and formatting both use GMT, so the stored day does not shift across midnight in
        // the device time zone.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar c = Calendar.getInstance();
        // If the stored date cannot be parsed, the error is printed and c keeps the current
        // instant, so the current GMT date is sent.
        try {
            c.setTime(formatter.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String formatDate = df.format(c.getTime());

        String timeFormat = "";
        if(DateFormat.is24HourFormat(context))
            timeFormat = "HH:mm";
        else
            timeFormat = "HH:mm";

        // The time part uses the device time zone and 24-hour digits; for example, a diary day
        // with 2:05 PM picked yields that day followed by T14:05:00.
        date = formatDate + "T" + new SimpleDateFormat(timeFormat).format(calendar.getTime()) + ":00";
        Log.e("Date", date);

        return date;
    }

    /**
     * Picker callback: it stores the hour and minute in calendar, which getDateTime reads on save,
     * and refreshes the shown time.
     */
    TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            Log.e("TimePicker", calendar.getTime()+ " " + sdf.format(calendar.getTime()));
            edit_time.setText(sdf.format(calendar.getTime()));
        }
    };

    @Override
    public void afterTextChanged(Editable s) {
        // Finds the watched field whose text changed. Tag 5 is the length and tag 6 the weight,
        // and empty text counts as 0.
        for (EditText et : hasAutoCalculatedChildren) {
            // The field is matched by the identity of its Editable, since the callback does not
            // say which field changed.
            if(s == et.getEditableText()) {
                double value = 0.0;
                if(s.length() > 0)
                    value = Double.parseDouble(s.toString());
                if (Integer.parseInt(et.getTag().toString()) == 5)
                    length = value;
                else if (Integer.parseInt(et.getTag().toString()) == 6)
                    weight = value;
            }
        }

        // Tag 8 gets getLengthSquared(length) and tag 7 gets weight divided by it. For length 180 and weight
        // 81 this gives 3.24000 and 25.00000. The decimal separator is a point in every locale, as
        // the values are sent, and length 0 makes tag 7 show Infinity.
        for (EditText et : autoCalculate) {
            if (Integer.parseInt(et.getTag().toString()) == 8)
                et.setText(String.format(Locale.US, "%.5f", getLengthSquared(length)));
            else if (Integer.parseInt(et.getTag().toString()) == 7)
                et.setText(String.format(Locale.US, "%.5f", weight / getLengthSquared(length)));

        }

    }

    // Square of the length converted from centimeters to meters
    private double getLengthSquared(double length) {
        // For example, 150 cm gives 1.5 m, which squares to 2.25.
        double meters = length/100;
        double squared = meters * meters;

        return squared;
    }

    /**
     * Required by TextWatcher; nothing happens before or during a change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
