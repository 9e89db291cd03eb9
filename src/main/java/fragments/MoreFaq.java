/*
 * Shows the FAQ as an expandable list of four localized headings, each with one localized
 * description. onCreate builds the two lists in step, so index i of subList holds the description
 * key that goes with heading i. onCreateView hands both lists to MoreFaqAdapter, hides the default
 * group indicator and sets up the title and back button.
 */
package fragments;

import adapters.MoreFaqAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helper.Language;
import helper.Session;

import java.util.ArrayList;

import se.healthwatch.nativeapp.HealthWatch.R;

public class MoreFaq extends Fragment implements View.OnClickListener {
    private Context context;
    private Session s;
    private String languageID;
    private Language language;
    private Button btn_back;
    private TextView text_title;
    private ExpandableListView elv;
    private MoreFaqAdapter adapter;
    private ArrayList<String> list;
    private ArrayList<String> subList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        s = new Session(context);
        languageID = s.pref.getString("languageID", "2");
        language = new Language(languageID);

        // Both lists must keep the same length and order, because each description is added at the
        // same index as its heading.
        list = new ArrayList<String>();
        subList = new ArrayList<String>();
        list.add(language.get("support.healthTrack"));
        list.add(language.get("support.changeEmail"));
        list.add(language.get("support.calendar"));
        list.add(language.get("support.faq"));
        subList.add(language.get("support.healthTrack.description"));
        subList.add(language.get("support.changeEmail.description"));
        subList.add(language.get("support.calendar.description"));
        subList.add(language.get("support.faq.description"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.more_faq, container, false);
        btn_back = (Button) view.findViewById(R.id.btn_back);
        text_title = (TextView) view.findViewById(R.id.text_page_title);
        elv = (ExpandableListView) view
                .findViewById(R.id.expandableListView1);
        // Passing null removes the default expand arrow.
        elv.setGroupIndicator(null);
        adapter = new MoreFaqAdapter(list, subList, context);
        elv.setAdapter(adapter);

        text_title.setText(language.get("faq.title"));
        // Smaller title for language 4
        if (languageID.equals("4"))
            text_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        btn_back.setText(language.get("button.back"));
        btn_back.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view with this listener, so any click goes back.
        getActivity().onBackPressed();
    }

}
