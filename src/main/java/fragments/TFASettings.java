/*
 * Manages two-factor authentication with two switches: one turns 2FA on or off for the account,
 * the other keeps an authorized secret on this device. onStart asks the server for the current 2FA
 * status on a worker thread and then sets the switches on the UI thread. Saving first enables or
 * disables 2FA on the server, and then saveAuth creates or removes the local secret, stored in
 * preferences under the username plus "_secretKey". When 2FA was off at load time and has just
 * been turned on, the user is logged out; otherwise the screen goes back.
 */
package fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.kyleduo.switchbutton.SwitchButton;

import helper.Language;
import helper.NativeService;
import helper.Session;

import objects.UserGet2FAStatusResult;

import se.healthwatch.nativeapp.HealthWatch.R;

public class TFASettings extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener  {
    //**Session**
    private Session session;
    private Context context;
    private NativeService service;
    private String token;
    private String username;
    private String languageID;
    private Language language;
    /**
     * Stays true only while get2FAResultEval sets the switches in code, so onCheckedChanged can
     * skip the warning dialog for those changes.
     */
    private boolean initialAssignmentTo2FA;
    /**
     * Holds the 2FA state as it was when the screen loaded. It is true if the sponsor enforces
     * 2FA, and otherwise follows the user's own setting; saveAuth uses it to decide between
     * logging out and going back.
     */
    private boolean isInitial2FAEnabled = false;
    //**Fragment**
    private SwitchButton cb_auth,cb_tfaenabled;
    private TextView text_auth,text_tfa,text_header;
    private Button btn_save,btn_back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.tfa_settings, container, false);
        //**VIEW DECLARATIONS**
        cb_tfaenabled = (SwitchButton) view.findViewById(R.id.cb_tfaenabled);
        cb_auth = (SwitchButton) view.findViewById(R.id.cb_deviceauthed);
        text_auth = (TextView) view.findViewById(R.id.text_deviceauthed);
        text_tfa = (TextView) view.findViewById(R.id.text_tfaenabled);
        btn_save = (Button) view.findViewById(R.id.btn_profile_save);
        btn_back = (Button) view.findViewById(R.id.btn_back);
        text_header = (TextView) view.findViewById(R.id.text_header);
        //**END OF VIEW DECLARATIONS**

        //**LANGUAGE SETTINGS**
        btn_save.setText(language.get("button.save"));
        btn_back.setText(language.get("button.back"));
        // Language "1" gets a smaller header text size of 15sp.
        if(languageID.equals("1")){
            text_header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        text_header.setText(language.get("2fa.settings"));
        text_tfa.setText(language.get("2fa.enable"));
        text_auth.setText(language.get("2fa.authorize"));
        //**END OF LANGUAGE SETTINGS**

        //**onCLICK ASSOCIATION**
        btn_save.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        // The labels are clickable and forward their clicks to their switches in onClick.
        text_auth.setOnClickListener(this);
        text_tfa.setOnClickListener(this);
        // Only the 2FA switch has a change listener; the device switch's state is read only when
        // saving.
        cb_tfaenabled.setOnCheckedChangeListener(this);
        //**END OF onCLICK ASSOCIATION**

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        session = new Session(context);
        service = new NativeService(context);
        // A missing token or username becomes an empty string, so later key building and service
        // calls get a non-null value.
        token = session.pref.getString("token", new String());
        username = session.pref.getString("userCredentialsUsername", new String());
        languageID = session.pref.getString("languageID", "2");
        language = new Language(languageID);
    }

    @Override
    public void onClick(View v) {
        if(btn_back.getId() == v.getId()){
            getActivity().onBackPressed();
        }else if(btn_save.getId() == v.getId()){
            // The server call runs off the UI thread. saveAuth is then posted back to the UI
            // thread because it reads switches and may navigate.
            if(cb_tfaenabled.isChecked()){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        service.UserEnable2FA(token);
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                saveAuth();
                            }
                        }));
                    }
                }).start();
            }else{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        service.UserDisable2FA(token);
                        // Turning 2FA off also drops this device's stored secret, since it no
                        // longer has any use.
                        session.editor.remove(username+"_secretKey").commit();
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                saveAuth();
                            }
                        }));
                    }
                }).start();
            }
        }else if(text_tfa.getId() == v.getId()){
            cb_tfaenabled.performClick();
        }else if(text_auth.getId() == v.getId()){
            cb_auth.performClick();
        }
    }

    /**
     * Finishes a save after the server-side 2FA change. A checked device switch fetches a new
     * secret from the server and stores it; an unchecked one deletes the stored secret.
     */
    public void saveAuth(){
        if(cb_auth.isChecked()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The server generates the secret, and it is kept per username so several
                    // accounts on one device do not overwrite each other.
                    String secret = service.UserGenerateSecret(token);
                    session.editor.putString(username+"_secretKey", secret).commit();
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // When 2FA was off at load, the new secret only takes effect after a
                            // fresh login, so the user is logged out.
                            if(!isInitial2FAEnabled) {
                                logout();
                            }else{
                                getActivity().onBackPressed();
                            }
                        }
                    }));

                }
            }).start();
        }else{
            session.editor.remove(username+"_secretKey").commit();

            // Turning 2FA on without authorizing the device still forces a logout when 2FA was off
            // at load. Saving with 2FA off just goes back.
            if(cb_tfaenabled.isChecked()){
                if(!isInitial2FAEnabled) {
                    logout();
                }else{
                    getActivity().onBackPressed();
                }
            }else{
                getActivity().onBackPressed();
            }
        }
    }

    public void logout(){
        // The token and push registration id are read before the preference keys are removed,
        // because the server calls below still need them.
        final String token = session.pref.getString("token", null);
        final String pushID_registered = session.pref.getString("GCMRegistrationID", null);
        // Marks the session as logged out and removes the stored login keys in one commit before
        // any network call starts.
        session.editor.putBoolean("loggedOut", true);
        session.editor.remove("token");
        session.editor.remove("username");
        session.editor.remove("languageID");
        session.editor.remove("welcome_page");
        session.editor.remove("userCredentialsUsername");
        session.editor.remove("userCredentialsPassword");
        session.editor.commit();
        // The notification check runs on the calling thread while the activity is available; its
        // result is captured for the worker thread.
        final boolean isPushNotificationEnabled =  NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
        new Thread(new Runnable() {
            public void run() {
                // The push id is unregistered only when notifications are enabled and an id was
                // saved, and this happens before the logout call invalidates the token.
                if(isPushNotificationEnabled && pushID_registered != null) {
                    service.UserRemoveRegistrationID(pushID_registered, token);
                }

                service.UserLogout(token);
                if (getActivity() == null) return;
                getActivity().onBackPressed();
            }

        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UserGet2FAStatusResult TFAstatus = service.UserGet2FAStatus(token);
                // A sponsor-enforced 2FA counts as enabled whatever the user's own flag says.
                isInitial2FAEnabled = TFAstatus.isSponsor2FAEnabled() ? true : TFAstatus.isUser2FAEnabled();

                // The fragment may have been detached while the request ran, and in that case the
                // result is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        get2FAResultEval(TFAstatus);
                    }
                });
            }
        }).start();
    }

    public void get2FAResultEval(UserGet2FAStatusResult TFAstatus) {
        // A non-empty stored secret means this device is already authorized, so its switch starts
        // checked.
        if (!session.pref.getString(username+"_secretKey", new String()).isEmpty()) {
            cb_auth.setChecked(true);
        }

        // Everything between this flag being set and cleared is programmatic switch changes that
        // must not show the warning.
        initialAssignmentTo2FA = true;
        // When the sponsor enforces 2FA, the 2FA switch is forced on and locked, and its label is
        // disabled, so the user cannot turn it off.
        if (TFAstatus.isSponsor2FAEnabled()) {
            cb_tfaenabled.setChecked(true);
            cb_tfaenabled.setEnabled(false);
            text_tfa.setEnabled(false);
            text_auth.setTextColor(ContextCompat.getColor(getContext(), R.color.hw_blue_bar));
        } else {
            if (TFAstatus.isUser2FAEnabled()) {
                cb_tfaenabled.setChecked(true);
            } else {
                // With 2FA off for the account, any leftover local secret is deleted, and the
                // device switch is unchecked and locked because it requires 2FA.
                session.editor.remove(username+"_secretKey").commit();
                cb_auth.setChecked(false);
                cb_auth.setEnabled(false);
                text_auth.setEnabled(false);
                text_auth.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
            }
        }

        initialAssignmentTo2FA = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.e("CLICK_CHANGE", "CLICKED");
        if(buttonView.getId() == cb_tfaenabled.getId()){
            // Unchecking 2FA also unchecks device authorization, since a device secret is only
            // kept while 2FA is on.
            if(!isChecked){
                cb_auth.setChecked(false);
            }else{
                // The warning appears only when the user turns 2FA on, not during the initial
                // load.
                if(!initialAssignmentTo2FA){
                    showAlertDialog(language.get("2fa.warning"));
                }
            }
        }
    }

    /**
     * Shows a modal message that can only be closed with its OK button, whose handler does nothing
     * else.
     */
    public void showAlertDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
