/*
 * Login screen fragment for the host tab activity. On start it reads session preferences to show a
 * pending error, silently extend a stored token, or fall back to an automatic login with saved
 * credentials; the form buttons start a manual login or open the register and forgot-password
 * screens. Both login paths call the remote service on worker threads and follow the same
 * two-factor branching: submit a server-sent or cached secret key and then call UserHolding, or
 * hand off to the Holding screen. Both end in loginSuccess, which reports the app version, checks
 * agreement status, syncs push registration and replaces this fragment with Dashboard. Shared
 * preference keys (token, saved credentials, per-user secret key and autoLogin flag, loggedOut)
 * carry state between launches and screens.
 */
package fragments;

import activity.TabBarWithCustomStack;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import objects.UserInfo;
import objects.UserLogin2FAResult;

import se.healthwatch.nativeapp.HealthWatch.R;

public class Login extends Fragment implements View.OnClickListener{

	NativeService service;
	Session s;
	private String languageID;
	private Language language;
	/**
	 * Cached copy of the "token" preference. onStart and autoLogin reload it, setUserData replaces
	 * it, and loginSuccess and goToDashboard send it with their service calls.
	 */
	private String token;
	public EditText edit_username, edit_password;
	TextView text_msg;
	Button btn_login, btn_create, btn_forgot;
	/**
	 * Host activity, cast in onAttach and cleared in onDetach. Worker threads test it for null
	 * before touching the UI because the fragment may detach while a network call is running.
	 */
	private TabBarWithCustomStack activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Login", "OnCreate");
		// onAttach runs before onCreate, so activity is already set when the service and session
		// are built from it.
		service = new NativeService(activity);
		s = new Session(activity);
		// Without a stored language the ID defaults to "2".
		languageID = s.pref.getString("languageID", "2");
		language = new Language(languageID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.login, container, false);
		Log.e("Login", "OnCreateView");
		btn_login = (Button) v.findViewById(R.id.btn_login);
		btn_create = (Button) v.findViewById(R.id.btn_create);
		btn_forgot = (Button) v.findViewById(R.id.btn_forgot);
		edit_username = (EditText) v.findViewById(R.id.edit_username);
		edit_password = (EditText) v.findViewById(R.id.edit_password);
		text_msg = (TextView) v.findViewById(R.id.text_msg);
		btn_login.setOnClickListener(this);
		btn_create.setOnClickListener(this);
		btn_forgot.setOnClickListener(this);

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// A stored loginError takes priority and is shown once, because it is removed right away.
		// Only when there is none does a non-empty token trigger background validation.
		String loginError = s.pref.getString("loginError", null);
		token = s.pref.getString("token", new String());
		boolean expired = s.pref.getBoolean("expired", false);
		final boolean loggedOut = s.pref.getBoolean("loggedOut", false);
		final boolean welcome = s.pref.getBoolean("welcome_page", false); 
		if(loginError != null) {
			s.editor.remove("loginError");
			s.editor.commit();
			text_msg.setText(loginError);
			text_msg.setTextColor(Color.RED);
		} else if (!token.isEmpty()){
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean isTokenValid = service.UserExtendToken(token);
					if (activity == null) return;
					// && binds tighter than ||, so a valid token reaches the dashboard when the
					// user is not logged out or the welcome_page flag is set. Example: valid
					// token, loggedOut true, welcome false matches neither branch, and the login
					// form stays visible.
					if(isTokenValid && !loggedOut || isTokenValid && welcome) {
						goToDashboard();
					} else if(!isTokenValid && !loggedOut) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								autoLogin();
							}
						});
					}
				}
			}).start();
		}
		if(expired) {
			s.editor.remove("expired");
			s.editor.commit();
		}
		// Runs on every start, whichever branch above was taken.
		showDeletedAccountDialog();
	}

	private void showDeletedAccountDialog() {
		final String deletedRefNo = s.pref.getString("deletedRefNo", null);
		// The reference key and saved credentials are removed before the dialog is built, so the
		// notice appears only once.
		if(deletedRefNo != null){
			s.editor.remove("languageID");
			s.editor.remove("deletedRefNo");
			s.editor.remove("userCredentialsUsername");
			s.editor.remove("userCredentialsPassword");
			s.editor.commit();
			AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
			// The localized message carries a [REFNO] placeholder that is replaced with the stored
			// reference. The mail subject below appends the same reference.
			alert.setMessage(language.get("closed.message").replace("[REFNO]", deletedRefNo));
			alert.setPositiveButton("Send mail", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					String subject = language.get("closed.message.subject") + deletedRefNo;
					Uri uri = Uri.parse("mailto:recall@vendor.example");
					Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
					startActivity(sendIntent);
				}
			});
			alert.setNegativeButton("OK", null);
			alert.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (TabBarWithCustomStack) context;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	/**
	 * Drops only the saved username and password. The token, the per-user secret key and the
	 * autoLogin flag stay in place.
	 */
	private void removeCredentials(){
		s.editor.remove("userCredentialsUsername");
		s.editor.remove("userCredentialsPassword");
		s.editor.commit();
	}

	/**
	 * Persists the session from a successful login and clears loggedOut. The integer language
	 * becomes a string through "" +. The token field is updated too, so the following loginSuccess
	 * uses the new token.
	 */
	private void setUserData(UserData userData, String username){
		Log.e("LOGIN", "SET USER DATA");
		s.editor.putString("token", userData.getToken());
		s.editor.putString("languageID", "" + userData.getLanguage());
		s.editor.putString("username", username);
		s.editor.putBoolean("loggedOut", false);
		s.editor.commit();
		token = userData.getToken();
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click before the dispatch on the button ID.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		if(v.getId() == btn_login.getId()) {
			manualLogin();
		} else if(v.getId() == btn_create.getId()) {
			Helper.replaceMyHealth(getFragmentManager(), new Register());
		} else if(v.getId() == btn_forgot.getId()) {
			Helper.replaceMyHealth(getFragmentManager(), new ForgotPassword());
		}
	}

	/**
	 * Runs in three stages on a worker thread. First, a stored token is accepted only if the saved
	 * user's autoLogin flag is on and UserGetInfo returns a non-zero user ID; otherwise the token
	 * is deleted. Second, the saved credentials repeat the manual two-factor flow without any UI,
	 * and each dead end cancels the server attempt through loginFailedAutoLogin. Third, missing
	 * credentials or a disabled flag remove the credentials and hide loading.
	 */
	public void autoLogin(){
		Log.e("LOGIN", "AUTO LOGIN");
		activity.showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				token = s.pref.getString("token", new String());
				String username = s.pref.getString("userCredentialsUsername", new String());
				String password = s.pref.getString("userCredentialsPassword", new String());
				// The flag is stored per user, for example "autoLogin_user1" for the username
				// user1.
				boolean autoLogin = s.pref.getBoolean("autoLogin_" + username, false);
				if(!token.isEmpty() && autoLogin){
					UserInfo userInfo = service.UserGetInfo(token);
					if(!token.isEmpty() && userInfo != null && userInfo.getUserID() != 0){
						loginSuccess();
						return;
					} else {
						s.editor.remove("token");
						s.editor.commit();
					}
				}
				Log.e("AUTO LOGIN", username);
				if(!username.isEmpty() && !password.isEmpty()) {
					if(autoLogin){
						Log.e("AUTO LOGIN", "flag 1");
						UserLogin2FAResult loginResult = service.UserLogin2FA(username, password);
						Log.e("UserLogin", loginResult.toString());
						UserData userData = loginResult.getUserData();
						if(userData != null && !userData.getToken().isEmpty()){
							Log.e("AUTO LOGIN", "flag 2");
							setUserData(userData, username);
							loginSuccess();
						} else if (!loginResult.getResourceID().isEmpty()) {
							Log.e("AUTO LOGIN", "flag 3");
							// Automatic login can only finish with a secret key cached on the
							// device under username + "_secretKey". When the server sends a key
							// itself, or no key is cached, the attempt is cancelled.
							if(loginResult.getSecretKey().isEmpty()) {
								Log.e("AUTO LOGIN", "flag 4");
								String secretKey = s.pref.getString(username + "_secretKey", new String());

								if(secretKey.isEmpty()){
									Log.e("AUTO LOGIN", "flag 5");
									loginFailedAutoLogin(loginResult.getResourceID(), username);
								} else {
									Log.e("AUTO LOGIN", "flag 6");
									boolean secretAccepted = service.UserSubmitSecretKey(secretKey, username);
									if(secretAccepted){
										Log.e("AUTO LOGIN", "flag 7");
										UserData userDataResult = service.UserHolding(loginResult.getResourceID(), username);
										// The UserHolding result counts as a login only with a
										// non-empty token and a non-zero language.
										if(!userDataResult.getToken().isEmpty() && userDataResult.getLanguage() != 0){
											Log.e("AUTO LOGIN", "flag 8");
											setUserData(userDataResult, username);
											loginSuccess();
										} else {
											loginFailedAutoLogin(loginResult.getResourceID(), username);
										}
									} else {
										loginFailedAutoLogin(loginResult.getResourceID(), username);
									}
								}
							} else {
								loginFailedAutoLogin(loginResult.getResourceID(), username);
							}
						} else {
							Log.e("AUTO LOGIN", "flag 7");
							removeCredentials();
							if (activity == null) return;
							activity.hideLoading();
						}
					} else {
						removeCredentials();
						activity.hideLoading();
					}
				} else {
					removeCredentials();
					activity.hideLoading();
				}
				if(token == null && !username.isEmpty() && !password.isEmpty()) {
					activity.hideLoading();
				}
			}
		}).start();
	}

	/**
	 * The field values are read on the UI thread into finals before the worker thread starts. The
	 * thread only uses those copies for the first service call.
	 */
	public void manualLogin() {
		Log.e("LOGIN", "MANUAL LOGIN");
		final String username = edit_username.getText().toString();
		final String password = edit_password.getText().toString();
		activity.showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserLogin2FAResult loginResult = service.UserLogin2FA(username, password);

				UserData userData = loginResult.getUserData();
				Log.e("AUTOLOGIN", "" + userData);
				if(userData != null && !userData.getToken().isEmpty()) {
					// Defaults to true, so a first-time user is opted into automatic login while
					// an existing choice for this username is kept.
					Boolean autoLogin = s.pref.getBoolean("autoLogin_" + username, true);
					s.editor.putString("userCredentialsUsername", username);
					s.editor.putString("userCredentialsPassword", password);
					s.editor.putBoolean("autoLogin_" + username, autoLogin);
					s.editor.commit();
					setUserData(userData, username);
					loginSuccess();
				} else if (!loginResult.getResourceID().isEmpty()){
					Log.e("LOGIN", "HAS RESOURCEID " + loginResult.getResourceID());
					if (activity == null) return;
					activity.hideLoading();
					String secretKey = loginResult.getSecretKey();
					// The order of preference is the key sent by the server, then the key cached
					// for this username, and finally the Holding screen when neither exists.
					if(secretKey.isEmpty()){
						Log.e("LOGIN", "NO SECRET");
						String cachedSecretKey = s.pref.getString(username + "_secretKey", "");
						if(cachedSecretKey.isEmpty()){
							Log.e("LOGIN", "NO LOCAL SECRET");
							goToHolding(loginResult.getResourceID());
						} else {
							boolean secretAccepted = service.UserSubmitSecretKey(cachedSecretKey, username);
							submitSecretResultEvaluation(secretAccepted, cachedSecretKey, loginResult.getResourceID(), username);
						}
					} else {
						boolean secretAccepted = service.UserSubmitSecretKey(loginResult.getSecretKey(), username);
						submitSecretResultEvaluation(secretAccepted, loginResult.getSecretKey(), loginResult.getResourceID(), username);
					}
				} else if(loginResult.hasActiveLoginAttempt()) {
					Log.e("LOGIN", "HAS LOGIN ATTEMPT");
					loginFailed(language.get("2fa.attempt"));
				} else {
					removeCredentials();
					loginFailed(language.get("user.incorrectLogin"));
				}
			}
		}).start();
	}

	/**
	 * Stores the resource ID and the form's username and password under holding_ keys for the
	 * Holding screen, and resets loggedOut and hasProceededToDashboard. The commit happens before
	 * the activity check, so the values are saved even if the fragment has detached.
	 */
	public void goToHolding(String resourceID) {
		s.editor.putString("holding_resourceID", resourceID);
		s.editor.putString("holding_username", edit_username.getText().toString());
		s.editor.putString("holding_password", edit_password.getText().toString());
		s.editor.putBoolean("loggedOut", false);
		s.editor.putBoolean("hasProceededToDashboard", false);
		s.editor.commit();
		if (activity == null) return;
		activity.hideLoading();
		Helper.replaceMyHealth(getFragmentManager(), new Holding());
	}

	/**
	 * When the key is accepted it is cached so the next login can reuse it, then UserHolding
	 * finishes the login and the credentials and autoLogin flag are saved as in manualLogin. When
	 * it is rejected the cached key is removed and the Holding screen takes over. Preference keys
	 * are built from the form's username field, while the service calls use the username argument.
	 */
	public void submitSecretResultEvaluation(boolean secretAccepted, String secretKey, String resourceID, String username){
		if(secretAccepted){
			s.editor.putString(edit_username.getText().toString() + "_secretKey", secretKey);
			s.editor.commit();

			UserData userDataResult = service.UserHolding(resourceID, username);
			if(!userDataResult.getToken().isEmpty() && userDataResult.getLanguage() != 0){
				// Concatenating the Editable uses its toString, so this is the same key as
				// "autoLogin_" plus the typed username.
				Boolean autoLogin = s.pref.getBoolean("autoLogin_" + edit_username.getText(), true);
				s.editor.putString("userCredentialsUsername", edit_username.getText().toString());
				s.editor.putString("userCredentialsPassword", edit_password.getText().toString());
				s.editor.putBoolean("autoLogin_" + edit_username.getText(), autoLogin);
				s.editor.commit();
				setUserData(userDataResult, username);
				loginSuccess();
			} else {
				if (activity == null) return;
				activity.hideLoading();
			}
		} else {
			s.editor.remove(edit_username.getText().toString() + "_secretKey");
			s.editor.commit();
			goToHolding(resourceID);
		}
	}

	public void loginSuccess() {
		Log.e("LOGIN", "SUCCESS");
		final String appVersion = "1.5.3";
		Log.e("APPVERSION", appVersion);
		final UserAppVersion appVersionResult = service.UserSetAppVersion(token, "Android " + appVersion);
		// A force update requires an error message containing the marker. Example: "FORCE UPDATE
		// Please update" logs the session out and shows " Please update" in red.
		final boolean forceUpdate = (!appVersionResult.getErrorMessage().isEmpty() && appVersionResult.getErrorMessage().contains("FORCE UPDATE"));
		if (activity != null) {
			if(forceUpdate) {
				service.UserLogout(token);
				if (activity == null) return;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.hideLoading();
						text_msg.setText(appVersionResult.getErrorMessage().replace("FORCE UPDATE", ""));
						text_msg.setTextColor(Color.RED);
					}
				});
			} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new Thread(new Runnable() {
							@Override
							public void run() {
								// Runs in parallel with the navigation below. It only sets
								// toUpdatedTerms when the agreement is outdated and never clears
								// it.
								boolean isAgreementUpToDate = new NativeService(activity).GetAgreementStatus(token, 1);
								if(!isAgreementUpToDate){
									s.editor.putBoolean("toUpdatedTerms", true);
									s.editor.commit();
								}
							}
						}).start();
						activity.hideLoading();
						// With notifications disabled, or no stored GCMRegistrationID, the flow
						// goes straight to the dashboard.
						if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
							final String storedDeviceID = s.pref.getString("GCMRegistrationID", null);
							Log.e("Login", "DeviceID " + " " + storedDeviceID);
							if (storedDeviceID != null) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										UserGetRegistrationIDResult result = service.UserGetRegistrationID(storedDeviceID, token);
										Log.e("Login", "UserGetRegistration " + result.getPhoneName() + " " + result.getRegistrationID());
										// Both fields null means the server returned no record for
										// this device ID under this token. The ID is then removed
										// and saved again with the device model and "false". The
										// dashboard follows whatever those calls return.
										if (result.getPhoneName() == null && result.getRegistrationID() == null) {
											boolean remove = service.UserRemoveRegistrationID(storedDeviceID, token);
											Log.e("Login", "UserRemoveRegistration " + remove);
											boolean add = service.UserSaveRegistrationID(storedDeviceID,
													Build.MODEL,
													"false",
													token);
											Log.e("Login", "UserSaveRegistration " + add);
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
					}
				});
			}
		}
	}

	/**
	 * Credentials are removed and loading is hidden only when UserCancelLoginAttempt returns true.
	 */
	public void loginFailedAutoLogin(String resourceID, String username) {
		if(service.UserCancelLoginAttempt(resourceID, username)){
			removeCredentials();
			if (activity != null) {
				activity.hideLoading();
			}
		}
	}

	/**
	 * Posts to the UI thread, since callers run on worker threads, and shows the error in red.
	 */
	public void loginFailed(final String error) {
		Log.e("LOGIN", "FAILED");
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.hideLoading();
					text_msg.setText(error);
					text_msg.setTextColor(Color.RED);
				}
			});
		}
	}

	/**
	 * Hops to the UI thread and then starts a new worker thread for the agreement check. Unlike
	 * the check in loginSuccess, it writes toUpdatedTerms as either true or false, and it also
	 * resets loggedOut before replacing this fragment with Dashboard.
	 */
	public void goToDashboard() {
		Log.e("LOGIN", "TO DASHBOARD");
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean isAgreementUpToDate = service.GetAgreementStatus(token, 1);
							s.editor.putBoolean("toUpdatedTerms", !isAgreementUpToDate);
							Log.e("Login", "UI THREAD");
							s.editor.putBoolean("loggedOut", false);
							s.editor.commit();
							if (activity == null) return;
							Helper.replaceMyHealth(getFragmentManager(), new Dashboard());
						}
					}).start();
				}
			});
		}
	}
}
