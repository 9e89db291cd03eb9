/*
 * Shows the More menu and opens the page for the entry tapped. onCreate reads the token and
 * language from the session, using the activity saved in onAttach as its context. onStart refills
 * the list with five localized entries, plus a sixth for reporting an issue when a token is
 * present. onItemClick maps list positions to targets, so the order of entries in onStart must
 * match its switch.
 */
package fragments;

import activity.TabBarWithCustomStack;

import adapters.MoreAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helper.Helper;
import helper.Language;
import helper.Session;

import java.util.ArrayList;

import se.healthwatch.nativeapp.HealthWatch.R;

public class More extends Fragment implements AdapterView.OnItemClickListener {
    private Context context;
    private Session s;
    private String languageID;
    private String token;
    private Language language;

    /**
     * Set in onAttach, which runs before onCreate, so onCreate can use it as the context.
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

    private TextView text_header;
    private ListView lv;
    private MoreAdapter adapter;
    private ArrayList<String> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = activity;
        s = new Session(activity);
        token = s.pref.getString("token", "");
        languageID = s.pref.getString("languageID", "2");
        language = new Language(languageID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more, container, false);

        text_header = (TextView) view.findViewById(R.id.text_more_title);
        list = new ArrayList<String>();
        // The adapter is handed this same list, which onStart fills afterwards.
        adapter = new MoreAdapter(context, list);
        lv = (ListView) view.findViewById(R.id.listView1);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing first keeps repeated starts from appending the entries again.
        list.clear();
        list.add(language.get("more.about"));
        list.add(language.get("faq.title"));
        list.add(language.get("contact.title"));
        list.add(language.get("more.tell"));
        list.add(language.get("more.like"));
        // The report entry is only offered to logged-in users
        if(!token.equals("") && list.size() <= 5)
            list.add(language.get("dashboard.reportIssue"));
        else if(token.equals("") && list.size() > 5)
            list.remove(5);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions follow the order used in onStart; position 5 exists only when a token is
        // present, and any other position does nothing.
        switch (position) {
            case 0:
                Helper.replaceMyHealth(getFragmentManager(), new MoreAbout());
                break;
            case 1:
                Helper.replaceMyHealth(getFragmentManager(), new MoreFaq());
                break;
            case 2:
                Helper.replaceMyHealth(getFragmentManager(), new MoreContact());
                break;
            case 3:
                Helper.gotoMail(getActivity(), "", "Check out the HealthWatch app");
                break;
            case 4:
                // The page opens in whichever app handles web links; startActivity throws
                // ActivityNotFoundException if no such app exists.
                Intent fb = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/pages/ExamplePage/000000000000000"));
                startActivity(fb);
                break;
            case 5:
                Helper.replaceMyHealth(getFragmentManager(), new MoreIssue());
                break;
            default:
                break;
        }

    }

}
