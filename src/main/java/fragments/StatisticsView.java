/*
 * Shows a statistics options form where the user picks a timeframe and a comparison mode from two
 * spinners, with every label and option taken from the language stored in the session preferences.
 * onCreateView binds the views first and then fills texts and adapters, since the second step
 * writes into the bound widgets. When the user confirms, the two chosen spinner positions are
 * saved to preferences as integers. The screen then either opens the graph fragment or just goes
 * back, depending on the timeframe.
 */
package fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helper.Helper;
import helper.Language;
import helper.Session;

import java.util.ArrayList;

import se.healthwatch.nativeapp.HealthWatch.R;

public class StatisticsView extends Fragment implements View.OnClickListener {
    private Session session;
    private Context context;
    private String languageID;
    private Language language;
    //**Fragment-specific**
    private TextView text_header,text_select,text_timeframe,text_compare;
    private Button btn_back,btn_done;
    private Spinner spnr_timeframe,spnr_compare;
    private ArrayList<String> list_timeframe,list_compare;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.statistics_view, container, false);

        context = inflater.getContext();
        session = new Session(context);

        SharedPreferences prefs = session.pref;
        // Falls back to language "2" when no language has been saved yet.
        languageID = prefs.getString("languageID","2");
        language = new Language(languageID);
        // Must run before languageTexts, which uses the button, text and spinner fields that this
        // call assigns.
        viewDeclarations(view);
        languageTexts();

        return view;
    }

    /**
     * Builds fresh option lists on each call and attaches new adapters, so the spinners always
     * show the current language's strings.
     */
    private void languageTexts(){
        btn_back.setText(language.get("button.cancel"));
        btn_done.setText(language.get("button.done"));
        text_select.setText(language.get("view.select"));
        text_header.setText(language.get("view.title"));

        text_timeframe.setText(language.get("view.timeframe"));
        text_compare.setText(language.get("statistics.compare"));

        list_timeframe = new ArrayList<>();
        list_compare = new ArrayList<>();

        // The order of these adds fixes each option's spinner position, and that position is what
        // gets saved. Reordering them changes the meaning of values already stored under
        // "timeframe" and "compare".
        list_timeframe.add(language.get("options.timeframe.latest"));
        list_timeframe.add(language.get("options.timeframe.pastWeek"));
        list_timeframe.add(language.get("options.timeframe.pastMonth"));
        list_timeframe.add(language.get("options.timeframe.pastYear"));
        list_timeframe.add(language.get("options.timeframe.sinceFirstMeasure"));

        list_compare.add(language.get("options.compare.none"));
        list_compare.add(language.get("options.compare.database"));
        list_compare.add(language.get("options.compare.profile"));

        // The closed spinner uses the app's right-aligned layout, while the open list uses the
        // platform's standard dropdown row.
        ArrayAdapter<String> compareadapter = new ArrayAdapter<String>(context, R.layout.spnr_aligned_right, list_compare);
        ArrayAdapter<String> timeframeadapter = new ArrayAdapter<String>(context, R.layout.spnr_aligned_right, list_timeframe);

        compareadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeframeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnr_compare.setAdapter(compareadapter);
        spnr_timeframe.setAdapter(timeframeadapter);
    }

    private void viewDeclarations(View view){
        btn_back = view.findViewById(R.id.btn_back);
        btn_done = view.findViewById(R.id.btn_stat_view);
        text_header = view.findViewById(R.id.form_question);
        text_select = view.findViewById(R.id.textView1);
        text_timeframe = view.findViewById(R.id.textView17);
        text_compare = view.findViewById(R.id.textView18);
        spnr_timeframe = view.findViewById(R.id.spinner);
        spnr_compare = view.findViewById(R.id.spinner3);

        // Both buttons send clicks to this fragment's onClick, which tells them apart by view id.
        btn_back.setOnClickListener(this);
        btn_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == btn_back.getId()){
            getActivity().onBackPressed();
        }else if(v.getId() == btn_done.getId()){
            // Saves positions, not labels, so the stored values do not depend on the language. For
            // example, choosing "past month" stores timeframe 2.
            session.editor.putInt("timeframe", spnr_timeframe.getSelectedItemPosition()).commit();
            session.editor.putInt("compare", spnr_compare.getSelectedItemPosition()).commit();
            // Position 0 is the "latest" option, which only goes back. Any later option, such as
            // past week at position 1, opens StatisticsGraph in place of this fragment.
            if(spnr_timeframe.getSelectedItemPosition()>0) {
                Helper.replaceMyHealth(getFragmentManager(), new StatisticsGraph());
            }else{
                getActivity().onBackPressed();
            }
        }
    }
}
