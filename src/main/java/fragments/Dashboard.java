/*
 * Runs the dashboard screen. Four tiles (form, diary, statistics, exercises) and a settings button
 * each replace the current screen through Helper.replaceMyHealth, and a two-factor authorization
 * panel sits alongside them. onCreate reads the session preferences, and onCreateView binds the
 * views and may redirect straight to Statistics or Welcome. onResume checks the 2FA status on a
 * worker thread and, when it is enabled and a secret key is stored, shows the panel and starts
 * checkForAttempts. That method polls pending login attempts, redraws the panel on the UI thread
 * and repeats every second while dashVisible stays true. Tapping a web or mobile icon submits the
 * stored key in the background.
 */
package fragments;

import activity.TabBarWithCustomStack;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import helper.Helper;
import helper.Language;
import helper.NativeService;
import helper.Session;

import objects.UserGet2FAStatusResult;
import objects.UserGetLoginAttemptsResult;

import se.healthwatch.nativeapp.HealthWatch.R;

public class Dashboard extends Fragment implements View.OnClickListener {

	/**
	 * The token is read once in onCreate and is an empty string when none is saved, in which case
	 * onResume skips the 2FA check entirely.
	 */
	private String token, languageID;
	private Context context;
	private Session s;
	private Language language;
	private NativeService service;
	private LinearLayout linear_form, linear_diary, linear_stats, linear_exercise, linear_web_mobile, linear_web,
			linear_mobile;
	private TextView text_diary, text_form, text_stat, text_exer, text_auth, text_auth_web, text_auth_mobile,
			text_auth_web_mobile;
	private ImageButton btn_settings;
	private ImageView img_auth_mobile, img_auth_web, img_auth_web_mobile;
	private RelativeLayout relative_auth;
	/**
	 * Gates the polling loop: onResume sets it true and onPause sets it false, so the next
	 * scheduled checkForAttempts after a pause does nothing and the chain ends.
	 */
	private boolean dashVisible = true;
	/**
	 * Holds the latest poll result. It is written on a worker thread in checkForAttempts, read by
	 * onClick for the combined icon, and null until the first poll finishes.
	 */
	private UserGetLoginAttemptsResult currentAttemptsResult;
	/**
	 * Captured once so that worker threads have an activity to post UI updates to.
	 */
	private FragmentActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("Dashboard", "onCreate");
		super.onCreate(savedInstanceState);
		context = getActivity();
		s = new Session(context);
		service = new NativeService(context);
		// Falls back to language ID "2" when no language has been saved.
		languageID = s.pref.getString("languageID", "2");
		language = new Language(languageID);
		token = s.pref.getString("token", new String());
		activity = getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.e("DASHBOARD", "ON RESUME");

		dashVisible = true;

		// A logged-out or expired session leaves the dashboard by simulating a back press, and no
		// 2FA check is started in that case.
		if (s.pref.getBoolean("loggedOut", false) || s.pref.getBoolean("expired", false)) {
			if (getActivity() != null)
				getActivity().onBackPressed();
		} else {

			if (!token.isEmpty()) {

				// The network call runs off the UI thread, and views are only touched inside
				// runOnUiThread.
				new Thread(new Runnable() {

					@Override
					public void run() {

						// 2FA counts as enabled if either the sponsor-level or the user-level flag
						// is set. A null result counts as disabled.
						boolean is2FAEnabled = false;
						UserGet2FAStatusResult result = service.UserGet2FAStatus(token);

						if (result != null && result.isSponsor2FAEnabled())
							is2FAEnabled = true;
						else
							is2FAEnabled = result != null && result.isUser2FAEnabled();

						String username = getUsername();
						String secretKey = getSecretKey(username);

						// The panel is hidden when 2FA is off, when no secret key is stored for
						// the current username, or when the fragment is detached. The captured
						// activity is used here because getActivity may already be null.
						if (!is2FAEnabled || secretKey.isEmpty() || getActivity() == null) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {

									relative_auth.setVisibility(View.GONE);
								}
							});
						} else {

							if (getActivity() != null) {

								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {

										// Starting state: both icons are gray and disabled until
										// the first poll decides which to enable. checkForAttempts
										// is called here on the UI thread and starts its own
										// worker thread.
										relative_auth.setVisibility(View.VISIBLE);
										linear_web_mobile.setVisibility(View.GONE);
										linear_mobile.setVisibility(View.VISIBLE);
										linear_web.setVisibility(View.VISIBLE);
										img_auth_web.setImageResource(R.drawable.dash_web_gray);
										text_auth_web.setTextColor(ContextCompat.getColor(context, R.color.icongray));
										img_auth_mobile.setImageResource(R.drawable.dash_mobile_gray);
										text_auth_mobile
												.setTextColor(ContextCompat.getColor(context, R.color.icongray));
										img_auth_mobile.setEnabled(false);
										img_auth_web.setEnabled(false);

										checkForAttempts();
									}
								});
							}
						}
					}
				}).start();
			}
		}

		// Runs on every resume regardless of the login branch above, for as long as the stored
		// flag stays true, since it is not cleared here.
		if (s.pref.contains("toUpdatedTerms") && s.pref.getBoolean("toUpdatedTerms", false)) {

			Helper.replaceMyHealth(getFragmentManager(), new TermsUpdated());
		}

	}

	/**
	 * Performs one polling round: it fetches login attempts, builds the panel from the two flags,
	 * then schedules the next round 1000 ms later. Rounds only reschedule themselves, so the chain
	 * lives until dashVisible turns false or the activity is null.
	 */
	public void checkForAttempts() {

		Log.e("DASHBOARD", "CHECK ATTEMPTS");

		if (dashVisible) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					// The two flags are copied into a local final object, so the UI runnable draws
					// this round's values even if a later round replaces currentAttemptsResult.
					final UserGetLoginAttemptsResult finalResult = new UserGetLoginAttemptsResult();
					currentAttemptsResult = service.UserGetLoginAttempts(token);
					finalResult.setWebservice(currentAttemptsResult.isWebservice());
					finalResult.setWebsite(currentAttemptsResult.isWebsite());

					if (activity != null) {
						// Case table: webservice only shows the combined icon with the mobile
						// image and "2fa.mobile"; website only shows it with the web image.
						// Neither flag shows both icons gray and disabled, and both flags enable
						// both icons in blue under "2fa.auth.multiple".
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// If not both web and mobile attempts
								if (!finalResult.isWebservice() || !finalResult.isWebsite()) {
									linear_mobile.setVisibility(View.GONE);
									linear_web.setVisibility(View.GONE);
									text_auth.setVisibility(View.VISIBLE);
									text_auth.setText(language.get("2fa.auth"));

									// If attempts mobile
									if (finalResult.isWebservice()) {

										linear_web_mobile.setVisibility(View.VISIBLE);
										img_auth_web_mobile.setImageResource(R.drawable.dash_mobile);
										text_auth_web_mobile
												.setTextColor(ContextCompat.getColor(context, R.color.hw_blue_bar));
										text_auth_web_mobile.setText(language.get("2fa.mobile"));
									} else if (finalResult.isWebsite()) {

										linear_web_mobile.setVisibility(View.VISIBLE);
										img_auth_web_mobile.setImageResource(R.drawable.dash_web);
										text_auth_web_mobile
												.setTextColor(ContextCompat.getColor(context, R.color.hw_blue_bar));
										text_auth_web_mobile.setText(language.get("2fa.web"));
									} else {

										// No attempt is pending, so the single-channel view and
										// the header text are hidden and both icons are shown gray
										// and unclickable.
										linear_web_mobile.setVisibility(View.GONE);
										text_auth.setVisibility(View.GONE);
										linear_web.setVisibility(View.VISIBLE);
										img_auth_web.setEnabled(false);
										img_auth_web.setImageResource(R.drawable.dash_web_gray);
										text_auth_web.setTextColor(ContextCompat.getColor(context, R.color.icongray));
										linear_mobile.setVisibility(View.VISIBLE);
										img_auth_mobile.setEnabled(false);
										img_auth_mobile.setImageResource(R.drawable.dash_mobile_gray);
										text_auth_mobile
												.setTextColor(ContextCompat.getColor(context, R.color.icongray));
										text_auth_web.setText(language.get("2fa.web"));
										text_auth_mobile.setText(language.get("2fa.mobile"));
									}
								} else {

									// Attempts are pending on both channels, so the user picks one
									// and both icons become enabled.
									text_auth.setVisibility(View.VISIBLE);
									text_auth.setText(language.get("2fa.auth.multiple"));
									linear_web_mobile.setVisibility(View.GONE);
									linear_web.setVisibility(View.VISIBLE);
									img_auth_web.setEnabled(true);
									img_auth_web.setImageResource(R.drawable.dash_web);
									text_auth_web.setTextColor(ContextCompat.getColor(context, R.color.hw_blue_bar));
									linear_mobile.setVisibility(View.VISIBLE);
									img_auth_mobile.setEnabled(true);
									img_auth_mobile.setImageResource(R.drawable.dash_mobile);
									text_auth_mobile
											.setTextColor(ContextCompat.getColor(context, R.color.hw_blue_bar));

									text_auth_web.setText(language.get("2fa.web"));
									text_auth_mobile.setText(language.get("2fa.mobile"));
								}

								// update info every second
								Handler h = new Handler();
								// The Handler is created inside runOnUiThread, so the delayed
								// rerun fires on the main thread, and checkForAttempts then starts
								// a fresh worker thread.
								h.postDelayed(new Runnable() {

									@Override
									public void run() {

										checkForAttempts();
									}
								}, 1000);
							}
						});
					}
				}
			}).start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops the polling chain at its next scheduled round.
		dashVisible = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dashboard, container, false);

		Log.e("DASH", "CREATEVIEW");

		// This is a one-shot flag: it is cleared and committed before redirecting to Statistics,
		// so the redirect does not repeat when the view is rebuilt.
		if (s.pref.getBoolean("toStatistics", false)) {

			s.editor.putBoolean("toStatistics", false);
			s.editor.commit();
			Helper.replaceMyHealth(getFragmentManager(), new Statistics());
		}
		// welcome_page is not cleared here, so this redirect happens every time the view is
		// created while the flag is set.
		if (s.pref.getBoolean("welcome_page", false)) {
			Helper.replaceMyHealth(getFragmentManager(), new Welcome());

		}
		// The views must be bound before the texts are set and before the panel is hidden. The
		// panel stays hidden until the check in onResume reveals it.
		viewDeclarations(view);
		setLanguageTexts();
		relative_auth.setVisibility(View.GONE);
		return view;

	}

	/**
	 * Also asks the host activity to rename its tabs. The cast requires the host to be a
	 * TabBarWithCustomStack, otherwise it throws ClassCastException.
	 */
	public void setLanguageTexts() {

		text_diary.setText(language.get("dashboard.diary"));
		text_form.setText(language.get("dashboard.form"));
		text_stat.setText(language.get("statistics.title"));
		text_exer.setText(language.get("dashboard.exercises"));
		// Refresh the tab bar items
		( ( TabBarWithCustomStack ) getActivity() ).renameTabs();
	}

	/**
	 * Binds the layout views to the fields and registers this fragment as their click listener, so
	 * onClick receives every tap.
	 */
	public void viewDeclarations(View view) {

		linear_form = (LinearLayout) view.findViewById(R.id.linear_form);
		linear_diary = (LinearLayout) view.findViewById(R.id.linear_diary);
		linear_stats = (LinearLayout) view.findViewById(R.id.linear_stat);
		linear_exercise = (LinearLayout) view.findViewById(R.id.linear_exercise);
		btn_settings = (ImageButton) view.findViewById(R.id.btn_settings);
		text_diary = (TextView) view.findViewById(R.id.text_diary);
		text_form = (TextView) view.findViewById(R.id.text_form);
		text_stat = (TextView) view.findViewById(R.id.text_stat);
		text_exer = (TextView) view.findViewById(R.id.text_exercise);

		linear_web = (LinearLayout) view.findViewById(R.id.linear_web);
		linear_web_mobile = (LinearLayout) view.findViewById(R.id.linear_web_mobile);
		linear_mobile = (LinearLayout) view.findViewById(R.id.linear_mobile);
		relative_auth = (RelativeLayout) view.findViewById(R.id.linear_auth);
		text_auth = (TextView) view.findViewById(R.id.text_dash_authorize);

		img_auth_mobile = (ImageView) view.findViewById(R.id.imageView11);
		img_auth_web = (ImageView) view.findViewById(R.id.imageView10);
		img_auth_web_mobile = (ImageView) view.findViewById(R.id.imageView12);

		text_auth_mobile = (TextView) view.findViewById(R.id.text_mobile);
		text_auth_web = (TextView) view.findViewById(R.id.text_web);
		text_auth_web_mobile = (TextView) view.findViewById(R.id.text_web_mobile);

		linear_form.setOnClickListener(this);
		linear_diary.setOnClickListener(this);
		linear_stats.setOnClickListener(this);
		linear_exercise.setOnClickListener(this);
		btn_settings.setOnClickListener(this);
		img_auth_mobile.setOnClickListener(this);
		img_auth_web.setOnClickListener(this);
		img_auth_web_mobile.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Dispatches by comparing the clicked view's id with each bound view's id.
		if (v.getId() == linear_form.getId()) {

			Helper.replaceMyHealth(getFragmentManager(), new Form());
		} else if (v.getId() == linear_diary.getId()) {

			Helper.replaceMyHealth(getFragmentManager(), new Diary());
		} else if (v.getId() == linear_stats.getId()) {

			Helper.replaceMyHealth(getFragmentManager(), new Statistics());
		} else if (v.getId() == linear_exercise.getId()) {

			Helper.replaceMyHealth(getFragmentManager(), new Exercise());
		} else if (v.getId() == btn_settings.getId()) {

			Helper.replaceMyHealth(getFragmentManager(), new Settings());
		} else if (v.getId() == img_auth_mobile.getId()) {

			Log.e("DASHBOARD", "BUTTON MOBILE CLICK");

			// Submits the stored secret key in the background. Nothing is sent when no key is
			// stored, and the result is only logged, so the panel changes on the next poll.
			new Thread(new Runnable() {

				@Override
				public void run() {

					String username = getUsername();
					String secretKey = getSecretKey(username);

					Log.e("DASHBOARD", "USERNAME " + username);

					if (!secretKey.isEmpty()) {

						boolean authResult = service.UserSubmitSecretKey(secretKey, username);

						if (authResult) {
							Log.e("DASHBOARD", "AUTHORIZED Mobile");
						}
					}
				}
			}).start();
		} else if (v.getId() == img_auth_web.getId()) {

			Log.e("DASHBOARD", "BUTTON WEB CLICK");

			new Thread(new Runnable() {

				@Override
				public void run() {

					String username = getUsername();
					String secretKey = getSecretKey(username);

					if (!secretKey.isEmpty()) {

						// Same flow as the mobile branch, but it calls the web submission service.
						boolean authResult = service.UserSubmitSecretKeyWeb(secretKey, username);

						if (authResult) {
							Log.e("DASHBOARD", "AUTHORIZED WEB");
						}
					}
				}
			}).start();
		} else if (v.getId() == img_auth_web_mobile.getId()) {

			// The combined icon forwards to whichever single channel the last poll reported,
			// reusing the handlers above through performClick. When both flags or neither flag is
			// set, nothing happens.
			if (currentAttemptsResult != null) {
				if (!currentAttemptsResult.isWebservice()
						|| !currentAttemptsResult.isWebsite()) {

					if (currentAttemptsResult.isWebservice()) {
						// authorize mobile
						img_auth_mobile.performClick();
					} else if (currentAttemptsResult.isWebsite()) {
						// authorize web
						img_auth_web.performClick();
					}
				}
			}
		}
	}

	/**
	 * Looks up the key stored under the username plus "_secretKey", for example "user1_secretKey".
	 * It returns an empty string when nothing is stored.
	 */
	public String getSecretKey(String username) {
		return s.pref.getString(username + "_secretKey", new String());
	}

	/**
	 * Returns an empty string when no username is saved, and getSecretKey then looks up plain
	 * "_secretKey".
	 */
	public String getUsername() {
		return s.pref.getString("userCredentialsUsername", new String());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("CONFIG", "ORIENTATION");
		// Detaching then attaching rebuilds the view, so onCreateView runs again and rebinds the
		// views for the new configuration.
		activity.getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
	}
}
