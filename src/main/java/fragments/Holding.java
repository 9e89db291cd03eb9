/*
 * Runs a waiting screen for a login attempt that must be approved elsewhere. It reads a stored
 * resource ID and username, then polls `NativeService.UserHolding` on a background thread until a
 * token comes back, while a main-thread `Handler` spins an image and counts down to a timeout. On
 * success it reports the app version, saves the token and credentials, refreshes the
 * terms-agreement flag and push registration, and then opens `Dashboard`. The cancel button, the
 * back key, the timeout and a forced update all end in `onClick`, which stops the attempt and
 * leaves the screen. `cancelTriggered`, `activity` and `userData` are shared between the UI thread
 * and the worker threads.
 */
package fragments;

import activity.TabBarWithCustomStack;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import helper.Helper;
import helper.Language;
import helper.NativeService;
import helper.Session;

import objects.UserAppVersion;
import objects.UserData;
import objects.UserGetRegistrationIDResult;

import se.healthwatch.nativeapp.HealthWatch.R;

public class Holding extends Fragment implements View.OnClickListener{

    /**
     * Bound in `onCreateView`. `btn_cancel` is also clicked from code, so every exit path goes
     * through `onClick`.
     */
    private Button btn_cancel;
    private ImageView img_circle;
    private TextView text_authorize;

    /**
     * Set in `onAttach` and set to null in `onDetach` and `onDestroy`. Worker threads check it for
     * null to stop polling or to skip UI work.
     */
    private TabBarWithCustomStack activity;
    private Handler handler;
    private Runnable runnable;
    private Language language;
    private Session session;

    /**
     * Set to true only by `onClick`. The polling loop and `invokeUserHolding` read it to stop or
     * to never start.
     */
    private boolean cancelTriggered;
    private NativeService service;
    private String resourceID;
    private String username;
    private String password;
    /**
     * Written by the polling thread and later read by other threads for the token.
     */
    private UserData userData;
    private String token;
    /**
     * Set to true inside the polling thread, so a later `onStart` does not start a second poller.
     */
    private boolean isInvoked = false;
    /**
     * Degrees added per tick. `rotation()` takes an absolute angle, so `angle` accumulates: 180,
     * 360, 540, and so on.
     */
    private int angleRotation = 180;
    private int angle;
    /**
     * Ticks left. It starts at 120 and the animation runs while it is at least 0, so there are 121
     * one-second ticks before the timeout cancels.
     */
    private int counter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws `ClassCastException` if the host is not a `TabBarWithCustomStack`.
        this.activity = (TabBarWithCustomStack) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.activity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here because `onAttach` has already set `activity`.
        service = new NativeService(this.activity);
        session = new Session(this.activity);
        // Falls back to language ID "2" when none is stored.
        String languageID = session.pref.getString("languageID", "2");
        language = new Language(languageID);

        cancelTriggered = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view must be focusable and hold focus to receive key events, so that back presses
        // are turned into a cancel.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    btn_cancel.performClick();
                    return true;
                }
                return false;
            }
        });

        // If the key is missing, `hasProceededToDashboard` defaults to true, so this cancels
        // immediately. It also cancels after a logout or after a previous move to the dashboard.
        if(session.pref.getBoolean("loggedOut", false) || session.pref.getBoolean("hasProceededToDashboard", true)){
            btn_cancel.performClick();
        }

        // Missing values become empty strings, and these are what get sent to the service.
        resourceID = session.pref.getString("holding_resourceID", new String());
        username = session.pref.getString("holding_username", new String());
        password = session.pref.getString("holding_password", new String());
        Log.e("HOLDING", (username) + " USERNAME");
        // Reset on every `onStart`, so the first tick always rotates to 180.
        angle = angleRotation;
        runnable = new Runnable() {
            @Override
            public void run() {
                // With `counter` at 0 one more tick still runs. At -1 the timeout triggers a
                // cancel.
                if(counter >= 0) {
                    img_circle.animate()
                            .setDuration(1000)
                            .setInterpolator(new LinearInterpolator())
                            .rotation(angle)
                            .start();

                    angle += angleRotation;
                    --counter;
                    // Reschedules itself once a second until the counter runs out or the callbacks
                    // are removed.
                    handler.postDelayed(this, 1000);

                } else {
                    btn_cancel.performClick();
                }
            }
        };
        // Created in `onStart` on the main thread, so the runnable touches views on the main
        // looper.
        handler = new Handler();
        counter = 120;
        // The first tick runs almost at once, after 1 ms.
        handler.postDelayed(runnable, 1);
        if(!isInvoked)
            invokeUserHolding();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the portrait lock applied in `onCreateView`.
        getActivity()
                .setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                );
    }

    public void invokeUserHolding(){
        if(!cancelTriggered) {
            new Thread(new Runnable() {public void run() {
                isInvoked = true;
                boolean isAuthenticated = false;
                // Poll until a token arrives, the attempt is cancelled or the fragment is detached
                while (!cancelTriggered && !isAuthenticated && activity != null) {
                    // The posted one-second callback below only logs on the main thread and does
                    // not pause this loop, so `UserHolding` is called again right after each empty
                    // result.
                    userData = service.UserHolding(resourceID, username);
                    // Only a non-null, non-empty token counts as approval.
                    if (userData != null && (userData.getToken() != null && !userData.getToken().equals(""))) {
                        isAuthenticated = true;
                    } else if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("TIMER", "recall!");
                                    }
                                }, 1000);
                            }
                        });
                    }
                }

                if (isAuthenticated) {
                    // Runs on this worker thread, so the network calls at the start of
                    // `loginSuccess` stay off the main thread.
                    loginSuccess();
                }
            }}).start();
        }
    }

    public void loginSuccess() {
        Log.e("APPVERSION", "1.5.3");
        Log.e("APPVERSION", "1.5.3");
        UserAppVersion userAppVersion = service.UserSetAppVersion(userData.getToken(), "Android 1.5.3");
        // A forced update is detected by the text "FORCE UPDATE" inside the version call's error
        // message.
        boolean forceUpdate = (!userAppVersion.getErrorMessage().isEmpty()
                && userAppVersion.getErrorMessage().contains("FORCE UPDATE"));

        // The token, the language and the credentials are saved only when no update is forced.
        // `autoLogin_<username>` is set for this user.
        if(!forceUpdate) {
            session.editor.putString("token", userData.getToken());
            session.editor.putString("languageID", ""+userData.getLanguage());
            session.editor.commit();

            session.editor.putString("userCredentialsUsername", username);
            session.editor.putString("userCredentialsPassword", password);
            session.editor.putBoolean("autoLogin_" + username, true);
            session.editor.commit();
        }
        if(activity != null) {
            if(forceUpdate) {
                // Logs the new token out again. The error is kept under `loginError` with the
                // marker text stripped.
                service.UserLogout(userData.getToken());
                session.editor.putString("loginError", userAppVersion.getErrorMessage().replace("FORCE UPDATE", ""));
                session.editor.commit();
                if (activity == null) return;
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideLoading();
                        // Leaves through `onClick`, which cancels the attempt on the server and
                        // clears the holding keys.
                        btn_cancel.performClick();
                    }
                });
            }
            else {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideLoading();
                        // This network call runs on its own thread. It sets `toUpdatedTerms` when
                        // the terms are not agreed and removes it otherwise.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean agreed = new NativeService(activity).GetAgreementStatus(userData.getToken(), 1);
                                if(!agreed){
                                    session.editor.putBoolean("toUpdatedTerms", true);
                                    session.editor.commit();
                                } else {
                                    session.editor.remove("toUpdatedTerms");
                                    session.editor.commit();
                                }
                            }
                        }).start();

                        // Push registration is checked only when notifications are enabled and a
                        // registration ID is stored. Otherwise it goes straight to the dashboard.
                        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                            final String storedDeviceID = session.pref.getString("GCMRegistrationID", null);
                            Log.e("Login", "DeviceID  " + storedDeviceID);
                            if (storedDeviceID != null) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UserGetRegistrationIDResult getResult = service.UserGetRegistrationID(storedDeviceID, userData.getToken());
                                        Log.e("Login", "UserGetRegistration " + getResult.getPhoneName() + " " + getResult.getRegistrationID());

                                        // Both fields null means the server has no record for this
                                        // ID. It is then removed and saved again with the device
                                        // model before continuing.
                                        if (getResult.getPhoneName() == null && getResult.getRegistrationID() == null) {
                                            Log.e("Login", "UserRemoveRegistration " + service.UserRemoveRegistrationID(storedDeviceID, userData.getToken()));
                                            Log.e("Login", "UserSaveRegistration " + service.UserSaveRegistrationID(storedDeviceID, Build.MODEL, "false", userData.getToken()));
                                            goToDashboard();
                                        } else {
                                            goToDashboard();
                                        }
                                    }
                                }).start();

                            } else {
                                goToDashboard();
                            }
                        } else {
                            goToDashboard();
                        }
                    }});
            }
        }

    }

    /**
     * Called from worker threads and the UI thread. It hops to the UI thread and then to a new
     * thread for the network call, sets `toUpdatedTerms` again, and writes `loggedOut` false and
     * `hasProceededToDashboard` true. It then stops the spinner and swaps in `Dashboard`.
     */
    public void goToDashboard(){
        Log.e("LOGIN", "TO DASHBOARD");
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean agreed = service.GetAgreementStatus(userData.getToken(), 1);
                            Log.e("AGREEMENT", ((agreed) ? "AGREED" : "NOT AGREED"));
                            session.editor.putBoolean("toUpdatedTerms", !agreed);
                            Log.e("Login", "UI THREAD");
                            session.editor.putBoolean("loggedOut", false);
                            session.editor.putBoolean("hasProceededToDashboard", true);
                            session.editor.commit();
                            // Stops the countdown, so it cannot fire a cancel after success.
                            handler.removeCallbacks(runnable);
                            // Skips the fragment swap if the fragment was detached while the
                            // agreement call ran.
                            if (activity == null) return;
                            Helper.replaceMyHealth(getFragmentManager(), new Dashboard());
                        }
                    }).start();
                }});
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Portrait is locked while this screen exists. `onStop` releases it.
        View view = inflater.inflate(R.layout.holding, container, false);
        getActivity()
                .setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                );

        btn_cancel = (Button) view.findViewById(R.id.btn_holding_cancel);
        img_circle = (ImageView) view.findViewById(R.id.img_holding_circle);
        text_authorize = (TextView) view.findViewById(R.id.text_authorize);
        // The label text comes from the `Language` table for the stored language ID.
        text_authorize.setText(language.get("2fa.holding.auth"));

        btn_cancel.setOnClickListener(this);
        Log.e("HOLDING", "UI COMPONENTS LOADED");
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing this ends the polling loop at its next check.
        this.activity = null;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == btn_cancel.getId()){
            // Must be set before anything else so the polling thread stops and `invokeUserHolding`
            // will not restart it.
            this.cancelTriggered = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Tells the server the attempt is cancelled, off the UI thread because it is a
                    // network call.
                    service.UserCancelLoginAttempt(resourceID, username);
                }
            }).start();

            // Clears the pending attempt data so a later holding screen starts with empty values.
            session.editor.remove("holding_resourceID");
            session.editor.remove("holding_username");
            session.editor.remove("holding_password");
            session.editor.commit();

            // Only stops the spinner and navigates back while still attached.
            if(activity != null) {
                handler.removeCallbacks(runnable);
                this.activity.onBackPressed();
            }


        }
    }

}
