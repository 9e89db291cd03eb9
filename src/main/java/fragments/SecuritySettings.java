/*
 * Loads the username and language from the shared Session preferences in onCreate, then builds
 * translated labels and fills the two switches from stored flags in onCreateView. Listeners are
 * attached only after that, so each later toggle writes its own key through session.editor. The
 * back button hands off to the activity's back handling, which pops this screen from the current
 * tab's stack.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.kyleduo.switchbutton.SwitchButton;

import helper.Language;
import helper.Session;

import se.healthwatch.nativeapp.HealthWatch.R;

/**
 * Log in settings: stay logged in (the "autoLogin_" + username flag that Login's auto login reads)
 * and show the welcome page (the "welcome_page" flag). Each change is stored at once.
 */
public class SecuritySettings extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Session session;
    private Context context;
    private String username;
    private String languageID;
    private Language language;
    private SwitchButton cb_login, cb_welcome;
    private TextView text_login, text_welcome, text_header;
    private Button btn_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from getActivity at creation and used for the Session and for the gray text colour.
        context = getActivity();
        session = new Session(context);
        // An empty default means no stored credentials; onCreateView then locks the stay-logged-in
        // switch off.
        username = session.pref.getString("userCredentialsUsername", new String());
        // "2" is the fallback language when none is stored, the same fallback the tab bar uses for
        // its titles.
        languageID = session.pref.getString("languageID", "2");
        language = new Language(languageID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.security_settings, container, false);
        cb_login = (SwitchButton) view.findViewById(R.id.cb_login);
        cb_welcome = (SwitchButton) view.findViewById(R.id.cb_welcome);
        text_login = (TextView) view.findViewById(R.id.text_login);
        text_welcome = (TextView) view.findViewById(R.id.text_welcome);
        text_header = (TextView) view.findViewById(R.id.text_header);
        btn_back = (Button) view.findViewById(R.id.btn_back);

        btn_back.setText(language.get("button.back"));
        text_header.setText(language.get("settings.security.title"));
        text_login.setText(language.get("settings.security.login"));
        text_welcome.setText(language.get("settings.security.welcome"));

        // Set before the listeners, so loading the stored values writes nothing back.
        if(username.isEmpty()){
            // Without stored credentials there is nothing to log in with.
            cb_login.setChecked(false);
            cb_login.setEnabled(false);
            text_login.setTextColor(ContextCompat.getColor(context, R.color.gray));
        }else{
            // The key is per user, so with username "u1" the flag read and written is
            // "autoLogin_u1" and each user keeps a separate choice.
            cb_login.setChecked(session.pref.getBoolean("autoLogin_" + username, false));
        }
        cb_welcome.setChecked(session.pref.getBoolean("welcome_page", false));

        btn_back.setOnClickListener(this);
        cb_login.setOnCheckedChangeListener(this);
        cb_welcome.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == btn_back.getId()){
            // Goes through TabBarWithCustomStack.onBackPressed, which pops this screen and shows
            // the one below it in the current tab.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches are told apart by view ID, and a toggle only writes the one key it owns.
        if(buttonView.getId() == cb_login.getId()){
            // commit writes synchronously before returning, so the new flag is already stored when
            // Login next reads it.
            session.editor.putBoolean("autoLogin_" + username, isChecked).commit();
        }else if(buttonView.getId() == cb_welcome.getId()){
            session.editor.putBoolean("welcome_page", isChecked).commit();
        }
    }
}
