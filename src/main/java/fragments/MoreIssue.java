/*
 * Shows a form for reporting an issue with a title and a description, and sends it through
 * NativeService with the session token. onCreate reads the language and token from the shared
 * preferences in Session before onCreateView labels the views, since every label comes from the
 * Language built there. onClick sends only when both fields hold text, and clears them after a
 * send that succeeds.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helper.Language;
import helper.NativeService;
import helper.Session;

import se.healthwatch.nativeapp.HealthWatch.R;

public class MoreIssue extends Fragment implements View.OnClickListener{

    private Button btn_back, btn_save;
    private TextView text_title, text_error, text_title_lbl, text_desc_lbl;
    private EditText edit_title, edit_desc;
    private Language language;

    private NativeService service;
    private String languageID, token;

    private Session session;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity().getApplicationContext();

        session = new Session(context);
        // Language "2" is used when no language has been stored yet; the token defaults to an
        // empty string, which the check below treats as not logged in.
        languageID = session.pref.getString("languageID", "2");
        token = session.pref.getString("token", "");

        // Without a token the session is marked expired and the screen backs out; the rest of
        // onCreate still runs, so language and service are set either way.
        if(token.length() <= 0){
            session.editor.putBoolean("expired", true);
            session.editor.commit();

            if(getActivity() != null)
            {
                getActivity().onBackPressed();
            }
        }


        language = new Language(languageID);
        service = new NativeService(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_issue, container, false);

        btn_back = (Button) view.findViewById(R.id.btn_back);
        btn_save = (Button) view.findViewById(R.id.btn_save);

        text_title = (TextView) view.findViewById(R.id.text_page_title);
        text_title_lbl = (TextView) view.findViewById(R.id.text_title_lbl);
        text_desc_lbl = (TextView) view.findViewById(R.id.text_desc_lbl);
        text_error = (TextView) view.findViewById(R.id.text_error);

        edit_title = (EditText) view.findViewById(R.id.edit_title);
        edit_desc = (EditText) view.findViewById(R.id.edit_desc);

        text_title.setText(language.get("dashboard.reportIssue"));

        btn_back.setText(language.get("button.cancel"));
        btn_save.setText(language.get("button.send"));

        text_title_lbl.setText(language.get("issue.title"));
        text_desc_lbl.setText(language.get("issue.description"));

        btn_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == btn_back.getId()){
            getActivity().onBackPressed();
        }else if(view.getId() == btn_save.getId()){

            // Both fields must be non-empty, and whitespace-only text still counts as filled; if
            // either is empty, the issue.empty message shows and nothing is sent.
            if(!edit_title.getText().toString().equals("") && !edit_desc.getText().toString().equals("")){
                // ReportIssue runs inside the click handler, and its boolean decides the outcome:
                // on true the success message shows and both fields are cleared, on false the form
                // and the message stay as they were.
                if(service.ReportIssue(token,edit_title.getText().toString(),edit_desc.getText().toString()))
                {
                    text_error.setText(language.get("issue.success"));
                    edit_desc.setText("");
                    edit_title.setText("");
                }
            }else{
                 text_error.setText(language.get("issue.empty"));
            }

        }
    }
}
