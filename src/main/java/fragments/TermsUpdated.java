/*
 * Shows updated terms the user must accept, along with an optional personal-data agreement, before
 * returning to the previous screen. onStart fetches agreement states, the terms HTML, sponsor
 * settings and SAML status on a worker thread, then fills the WebView and decides on the UI thread
 * whether to show the personal-data switch. On save, the terms agreement (type 1) is sent first.
 * Only if it succeeds is the personal-data agreement (type 2) sent, together with an email update
 * for SAML users. A failed save checks whether the token can be extended, and expires the session
 * if not.
 */
package fragments;

import activity.TabBarWithCustomStack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.kyleduo.switchbutton.SwitchButton;

import helper.Helper;
import helper.Language;
import helper.NativeService;
import helper.Session;

import objects.SamlStatus;
import objects.SponsorHidePrivateAgreementStatus;

import se.healthwatch.nativeapp.HealthWatch.R;

public class TermsUpdated extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    //Nativeservice variable class
    NativeService service;
    /**
     * Set in onAttach and cleared in onDetach; worker threads check it for null before posting to
     * the UI.
     */
    private TabBarWithCustomStack activity;
    //Session
    Session session;
    Language language;
    // Language ID
    String languageID;
    EditText editEmail;
    //**FRAGMENT**
    private String token;
    /**
     * Written by the onStart worker thread and read later by the switch listener and the save
     * handler.
     */
    private boolean isSaml;
    private TextView txtPersonal,txtPersonalEmail,txtTerms;
    WebView webView;
    SwitchButton switchTerms,switchPersonal;
    Button btnSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Login", "OnCreate");
        //NativeService instantiation
        service = new NativeService(activity);
        session = new Session(activity);
        //Shared preference
        SharedPreferences prefs = session.pref;
        languageID = prefs.getString("languageID","2");
        language = new Language(languageID);
        token = session.pref.getString("token",new String());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.terms_updated,container, false);
        Log.e("Login", "OnCreateView");
        //Initialize views
        webView = (WebView) view.findViewById(R.id.webview_terms);
        switchTerms = view.findViewById(R.id.switch_terms);
        switchPersonal = view.findViewById(R.id.switch_personal);
        btnSave = view.findViewById(R.id.btn_save);
        editEmail = view.findViewById(R.id.edit_personal_email);
        txtPersonal = view.findViewById(R.id.text_personal);
        txtTerms = view.findViewById(R.id.text_terms);
        txtPersonalEmail = view.findViewById(R.id.text_personal_email);
        //Language conditions
        txtTerms.setText(language.get("terms.consent.condition"));
        btnSave.setText(language.get("button.save"));
        txtPersonalEmail.setText(language.get("user.email"));
        txtPersonal.setText(language.get("personal.condition"));
        txtPersonal.setTextColor(ResourcesCompat.getColor(getResources(), R.color.hw_blue, null));
        txtPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the personal-data agreement page in an external browser, passing the
                // current language id.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-portal.example/privateAgreement.aspx?LID="+languageID));
                startActivity(browserIntent);
            }
        });
        //Set switch listener
        switchPersonal.setOnCheckedChangeListener(this);
        //Hide elements
        editEmail.setVisibility(View.GONE);
        txtPersonalEmail.setVisibility(View.GONE);
        switchPersonal.setVisibility(View.GONE);
        txtPersonal.setVisibility(View.GONE);

        //Set onclick
        btnSave.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loading indicator is hidden again only after the UI-thread step that loads the
        // WebView has run.
        activity.showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Type 2 is the personal-data agreement, and a true result means the user has
                // already agreed to it.
                final boolean privateValue = service.GetAgreementStatus(token, 2);
                String data = service.GetAgreementData(token, languageID);
                String html ="";
                // A null response leaves the HTML empty. Empty paragraphs containing only a
                // non-breaking space are stripped to remove blank gaps.
                if(data!=null) {
                  html = data.replace("<p>&nbsp;</p>", "");
                }
                final SponsorHidePrivateAgreementStatus privateAgreementStatus = service.GetUserSponsorHidePrivateAgreement(token);
                final SamlStatus samlStatus = service.GetSamlStatus(token);
                isSaml = samlStatus.isSaml();
                final String finalData = html;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("TERMS", samlStatus.isHasSponsor()+" "+!privateValue+" "+!privateAgreementStatus.isHidePrivateAgreement());
                            if(samlStatus.isHasSponsor()){
                                txtTerms.setText(language.get("terms.consent.condition"));

                                // The personal-data switch is shown only to users with a sponsor
                                // who have not agreed yet and whose sponsor does not hide that
                                // agreement.
                                if((!privateValue)&&(!privateAgreementStatus.isHidePrivateAgreement())){
                                    switchPersonal.setVisibility(View.VISIBLE);
                                    txtPersonal.setVisibility(View.VISIBLE);
                                }
                            }

                            // JavaScript is enabled so that the script block prepended to the
                            // agreement HTML can run inside the WebView.
                            webView.getSettings().setJavaScriptEnabled(true);
                            String text = "<script>" +
                                    "function ds(cds,s){var ns=cds.split(' ');var n=ns[0];var dk=ns[1];ns[0]=\"\";ns[1]=\"\";cds=ns.join(\" \").substr(2);var dds='';var ccs=cds.split(' ');" +
                                    "for(var i in ccs){var cc=ccs[i];var ddc=em(cc,n,dk);if(s&&i<7)continue;if(s&&ddc==63)break;dds+=String.fromCharCode(ddc)}return dds}" +
                                    "function dm(cds){parent.location=ds(cds,false)}function de(cds,n,dk){document.write(ds(cds,true));return true}" +
                                    "function em(b,ex,y){if(y%2==0){ar=1;for(var i=1;i<=y/2;i++){t=(b*b)%ex;ar=(t*ar)%ex}}else{ar=b;for(var i=1;i<=y/2;i++){t=(b*b)%ex;ar=(t*ar)%ex}}return ar}" +
                                    "</script>" + finalData;

                            webView.loadDataWithBaseURL(null,text, "text/html", "utf-8", null);
                            webView.getSettings().setDefaultFontSize(15);
                            activity.hideLoading();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a TabBarWithCustomStack; any other activity makes this cast
        // fail.
        this.activity =(TabBarWithCustomStack) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == btnSave.getId()){
            // Terms acceptance is mandatory. If its switch is off, only the "terms.error" dialog
            // is shown.
            final boolean termsValue = switchTerms.isChecked();
            final boolean privateValue = switchPersonal.isChecked();
            if(termsValue) {
                boolean changeUserEmail = false;
                // The personal agreement is sent only when its switch is both visible and checked.
                if ((switchPersonal.getVisibility() == View.VISIBLE) && (switchPersonal.isChecked())) {
                    changeUserEmail = true;
                }
                final boolean finalChangeUserEmail = changeUserEmail;
                // The save proceeds unless personal data is checked for a SAML user with an empty
                // or invalid email. For example, checked plus SAML plus an empty field shows
                // "terms.email.error", while a non-SAML user passes without any email.
                if(((privateValue) && (((isSaml) && (!editEmail.getText().toString().isEmpty()) && Helper.isValidEmail(editEmail.getText().toString()))||(!isSaml)))||(!privateValue)) {
                     new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The result of the type 1 call decides everything that follows. The
                            // personal agreement and email update are sent only after it succeeds,
                            // and their results are not checked.
                            boolean saved = service.SetAgreement(token, 1, termsValue);
                            if (saved) {
                                // user has agreed to personal data terms
                                if (finalChangeUserEmail) {
                                    service.SetAgreement(token, 2, privateValue);
                                    if (isSaml){
                                        service.UserUpdateEmail(token,editEmail.getText().toString().trim());
                                    }
                                }
                                if (saved) {
                                    if (activity == null) return;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Removing "toUpdatedTerms" records that the user no
                                            // longer needs to see this screen.
                                            session.editor.remove("toUpdatedTerms");
                                            session.editor.commit();
                                            activity.onBackPressed();
                                        }
                                    });
                                }
                            } else {
                                // Check if token still active, if it is not, logout
                                boolean tokenExtend = service.UserExtendToken(token);
                                if (!tokenExtend) {
                                    session.editor.remove("token");
                                    session.editor.putBoolean("expired", true);
                                    session.editor.remove("toUpdatedTerms");
                                    session.editor.commit();
                                    if (activity != null) {
                                        activity.onBackPressed();
                                    }
                                }
                            }
                        }
                    }).start();
                }else{
                    showAlertDialog(language.get("terms.email.error"));
                }
            }else{
                showAlertDialog(language.get("terms.error"));
            }
        }
    }

    public void showAlertDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Clears the logged-out flag and replaces the current fragment with the Dashboard, posting
     * both steps to the UI thread.
     */
    public void goToDashboard(){
        Log.e("LOGIN", "TO DASHBOARD");
        if(activity!=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("Login", "UI THREAD");
                    session.editor.putBoolean("loggedOut", false);
                    session.editor.commit();
                    Helper.replaceMyHealth(getFragmentManager(), new Dashboard());
                }
            });

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == switchPersonal.getId()){
            // Only SAML users are asked for an email, and the email field follows the personal
            // switch.
            if(isSaml) {
                if (isChecked) {
                    editEmail.setVisibility(View.VISIBLE);
                    txtPersonalEmail.setVisibility(View.VISIBLE);
                } else {
                    editEmail.setVisibility(View.GONE);
                    txtPersonalEmail.setVisibility(View.GONE);
                }
            }
        }
    }
}
