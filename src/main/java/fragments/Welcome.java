/*
 * Shows a one-time welcome screen that introduces the form, statistics, diary and exercise
 * sections in the user's chosen language, driven by the welcome_page flag in Session preferences.
 * onCreateView inflates the layout, builds NativeService and Session from the container's context,
 * binds the views and fills their texts from a Language built for the stored languageID. Pressing
 * the start button clears the flag and goes back, so a later visit pops itself from the back
 * stack. The host activity must be a TabBarWithCustomStack, whose loading indicator is hidden once
 * the fragment starts.
 */
package fragments;

import activity.TabBarWithCustomStack;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helper.Language;
import helper.NativeService;
import helper.Session;

import se.healthwatch.nativeapp.HealthWatch.R;

public class Welcome extends Fragment implements View.OnClickListener{

    private Session s;
    private Language l;
    private NativeService service;
    private String languageID;
    private Context context;

    private TextView text_msg, text_form, text_stat, text_diary, text_exer,
            text_form_desc, text_stat_desc, text_diary_desc, text_exer_desc,text_header;
    private Button         btn_start;

    /**
     * Held only between onAttach and onDetach; onStart relies on it being set.
     */
    private TabBarWithCustomStack activity;

    @Override
    public void onAttach(Activity act)
    {
        super.onAttach(act);
        // The cast throws if the fragment is attached to any other activity type.
        activity = (TabBarWithCustomStack)act;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_welcome, container, false);


        // Requires a non-null container; this context is shared by the service and the session.
        context = container.getContext();
        service = new NativeService(context);
        s = new Session(context);

        //Fragment kills/hides itself if welcome_page session is false
        if(!s.pref.getBoolean("welcome_page", false))
        {
            // Popping does not end this method, so the view is still built and returned.
            getFragmentManager().popBackStack();
        }

        // Falls back to language ID "2" when none is stored.
        languageID = s.pref.getString("languageID", "2");

        Log.e("welcome", languageID);

        l = new Language(languageID);

        // Views must be bound before setLanguageTexts, which writes into those fields.
        viewDeclarations(v);
        setLanguageTexts();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.hideLoading();
    }

    public void setLanguageTexts()
    {
        text_msg.setText(l.get("welcome.message"));
        text_form.setText(l.get("dashboard.form"));
        text_stat.setText(l.get("statistics.title"));
        text_diary.setText(l.get("dashboard.diary"));
        text_exer.setText(l.get("dashboard.exercises"));
        text_form_desc.setText(l.get("welcome.form.description"));
        text_stat_desc.setText(l.get("welcome.statistics.description"));
        text_diary_desc.setText(l.get("welcome.diary.description"));
        text_exer_desc.setText(l.get("welcome.exercise.description"));
        text_header.setText(l.get("welcome.title"));
        btn_start.setText(l.get("button.getStarted"));

    }

    public void viewDeclarations(View v)
    {
        text_msg = (TextView) v.findViewById(R.id.text_msg);
        text_form = (TextView) v.findViewById(R.id.text_form);
        text_stat = (TextView) v.findViewById(R.id.text_statistics);
        text_diary = (TextView) v.findViewById(R.id.text_diary);
        text_exer = (TextView) v.findViewById(R.id.text_exercise);
        text_form_desc = (TextView) v.findViewById(R.id.text_form_desc);
        text_stat_desc = (TextView) v.findViewById(R.id.text_statistics_desc);
        text_diary_desc = (TextView) v.findViewById(R.id.text_diary_desc);
        text_exer_desc = (TextView) v.findViewById(R.id.text_exercise_desc);
        text_header = (TextView) v.findViewById(R.id.text_header);
        btn_start = (Button) v.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        if(v.getId() == btn_start.getId())
        {
            // Clearing the flag makes the next onCreateView pop this fragment; commit writes it
            // synchronously before navigating back.
            s.editor.putBoolean("welcome_page", false);
            s.editor.commit();
            getActivity().onBackPressed();
        }
    }
}
