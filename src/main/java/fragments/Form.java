/*
 * Shows the questions of one form as score inputs and saves the user's answers. onStart calls
 * loadTable(0), which on a background thread fetches the forms, picks a form key and fetches its
 * questions. It then refills three index-aligned lists and builds a FormAdapter on the UI thread.
 * Save reads the current values and flags back from the adapter on another thread and sends each
 * entered answer, reusing the instance key returned by the first call. The host activity shows a
 * loading indicator around both and is cleared on detach, and neither thread posts to it once it
 * is null.
 */
package fragments;

import activity.TabBarWithCustomStack;

import adapters.FormAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helper.Helper;
import helper.Language;
import helper.NativeService;
import helper.Session;

import java.util.ArrayList;

import objects.Question;

import se.healthwatch.nativeapp.HealthWatch.R;

public class Form extends Fragment implements View.OnClickListener {

	private Context context;
	private TabBarWithCustomStack activity;
	private FormAdapter adapter;
	public boolean isShowDescription;
	public boolean isLocationOptionsShown;
	/**
	 * Sent with each saved answer; see how the save loop maps it.
	 */
	public int selectedLocation = 0;

	/**
	 * Will load the question form depending on the the given index
	 * 
	 * @param selectedIndex
	 *            value
	 */
	public void loadTable(final int selectedIndex) {

		this.activity.showLoading();
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				// Loads all the forms in this object collection
				Log.e("FORM", languageID);
				// Network calls run on this thread; only the UI work is posted to the activity.
				forms = service.FormEnum(token, languageID);
				// Since our forms object was not empty
				// We used its the query key for fetching question
				if (forms.length > 0) {
					// Get the query key for the selected index
					if (formKey.length() < 1) {
						// An empty formKey means no form has been chosen yet, so the first form is
						// used whatever selectedIndex is. Once formKey is set, later loads use
						// forms[selectedIndex]: the first loadTable(0) takes forms[0], and a later
						// loadTable(2) takes forms[2].
						formKey = forms[0].getFormKey();
					} else {
						formKey = forms[selectedIndex].getFormKey();
					} // else
				} else {

					// An empty form list is treated as a stale token: the token is extended and
					// the forms fetched once more. If none come back, formKey keeps its earlier
					// value, and if that is empty the expired branch below runs.
					boolean sessionAlive = service.UserExtendToken(token);
					if (sessionAlive) {
						forms = service.FormEnum(token, languageID);
						// Since our forms object was not empty
						// We used its the query key for fetching question
						if (forms.length > 0) {
							// Get the query key for the selected index
							if (formKey.length() < 1) {
								formKey = forms[0].getFormKey();
							} else {
								formKey = forms[selectedIndex].getFormKey();
							} // else
						}

					}

				}// else

				if (!formKey.equals("")) {
					// Fetches all the questions on the selected form
					formQuestions = service.FormQuestionEnum(token, languageID,
							formKey);

					// The three lists stay index-aligned, one entry per non-null question, and are
					// cleared so a reload replaces entries instead of appending. Each answer
					// starts at 0 and marked as not entered.
					list.clear();
					seekBarInputted.clear();
					seekBarValue.clear();

					if (formQuestions != null) {
						for (int i = 0; i < formQuestions.length; i++) {
							if (formQuestions[i] != null) {
								list.add(formQuestions[i]);
								seekBarValue.add(0);
								seekBarInputted.add(false);
							}// if
						}// for
					}// if

					if (activity != null) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Checks if form table is empty
								if (list.size() <= 0) {
									// An empty question list marks the session expired and goes
									// back; the adapter is still built below.
									session.editor.putBoolean("expired", true);
									session.editor.commit();
									if (getActivity() != null) {
										getActivity().onBackPressed();
									}

								}

								adapter = new FormAdapter(list, seekBarValue,
										seekBarInputted, context, forms,
										Form.this, language, selectedIndex);

								questions.setAdapter(adapter);
								// Records which form index is shown; it is -99 before any load.
								lastSelectedIndex = selectedIndex;

								activity.hideLoading();
							}// run
						});

					} // if

				} else {
					// With no form key at all, the session is marked expired and, if still
					// attached, the loading indicator is hidden and the screen goes back.
					session.editor.putBoolean("expired", true);
					session.editor.commit();
					if (activity != null) {
						activity.hideLoading();
						getActivity().onBackPressed();
					}

				}// else

			}// run
		});// Thread

		t.start();

	}// loadTable

	private Language language;

	private ArrayList<Question> list = new ArrayList<Question>();

	// Will hold the inputted data in the seekbar of the adapter
	private ArrayList<Integer> seekBarValue = new ArrayList<Integer>();

	private objects.Form[] forms;
	private Session session;
	private String languageID;
	private Button btn_back;
	private ListView questions;
	private NativeService service;
	private Button btn_form_save;
	private TextView text_header;

	private String token = "";
	private String formKey = "";
	private ArrayList<Boolean> seekBarInputted = new ArrayList<Boolean>();
	private int lastSelectedIndex = -99;
	private Question[] formQuestions;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TabBarWithCustomStack; the cast fails for any other activity.
		this.activity = (TabBarWithCustomStack) activity;

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.activity = (TabBarWithCustomStack) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The background threads check this field before posting to the UI, so work that finishes
		// after detach leaves the screen alone.
		this.activity = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
		this.session = new Session(context);
		service = new NativeService(context);
		token = this.session.pref.getString("token", "");

		languageID = this.session.pref.getString("languageID", "2");

		language = new Language(languageID);

		Log.e(Form.class.getSimpleName(), "onCreate");

	}// onCreate

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View rootView = inflater.inflate(R.layout.form, container,
		 false);
		 viewDeclarations(rootView);
		 setLanguageText();
		 Log.e(Form.class.getSimpleName(), "onCreateView");
		 return rootView;

	}// onCreateView

	@Override
	public void onStart() {
		super.onStart();
		loadTable(0);
		Log.e(Form.class.getSimpleName(), "onStart");
	}

	public void setLanguageText() {

		this.btn_back.setText(language.get("home.myHealth"));
		// Language "4" gets a back button capped at 100dp with a smaller text style; below API
		// level M only the two-argument setTextAppearance exists.
		if (this.languageID.equals("4")) {
			btn_back.setMaxWidth(Helper.dpToPx(getResources(), 100));

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				this.btn_back.setTextAppearance(getContext(), R.style.btn_left_with_img_smaller);
			} else {
				this.btn_back.setTextAppearance(R.style.btn_left_with_img_smaller);
			}
		}
		this.btn_form_save.setText(language.get("button.save"));
		this.text_header.setText(language.get("dashboard.form"));

	}// setLanguageText

	public void viewDeclarations(View view) {

		this.questions = (ListView) view.findViewById(R.id.list_news);
		this.btn_back = (Button) view.findViewById(R.id.btn_back);

		this.btn_form_save = (Button) view.findViewById(R.id.btn_form_save);

		this.text_header = (TextView) view.findViewById(R.id.form_header);

		this.btn_back.setOnClickListener(this);
		this.btn_form_save.setOnClickListener(this);

	}// viewDeclarations

	@Override
	public void onClick(View v) {
		if (v.getId() == this.btn_back.getId()) {

			getActivity().onBackPressed();

		} else if (v.getId() == this.btn_form_save.getId()) {

			// Iterating through the collection of questions of our form
			this.activity.showLoading();
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					// Read back from the adapter at save time; index i is paired with
					// formQuestions[i] below.
					final ArrayList<Integer> currentSeekBarValue = adapter
							.getCurrentSeekBarValues();
					final ArrayList<Boolean> currentSeekBarInputted = adapter
							.getCurrentInputtedFlags();
					String instanceKey = "";
					boolean answered = false;
					for (int i = 0; i < currentSeekBarInputted.size(); i++) {
						
						// Only entered answers are sent, each with its seekbar value as a string
						// score.
						if (currentSeekBarInputted.get(i)) {
							
							String score = "" + currentSeekBarValue.get(i);
							
							// With location options shown, a location of 0 or less is sent as
							// "-1"; otherwise the value is sent as is. For example, shown and 0
							// gives "-1", shown and 3 gives "3", and not shown and 0 gives "0".
							String selectedAffectedSite = isLocationOptionsShown ? 
									(selectedLocation > 0) ? selectedLocation+"" : "-1"
									: selectedLocation+"";
							
							// A reference comparison with the "" literal: true only until
							// instanceKey holds the service's return value. The first answer is
							// sent with an empty instance ID, and the returned ID is reused for
							// the rest.
							if (instanceKey == "") {
								instanceKey = Form.this.service
										.UserSetFormInstanceQuestion(token,
												formKey,
												instanceKey,
												""
														+ formQuestions[i]
																.getQuestionID(),
												"" + formQuestions[i].getOptionID(), score, selectedAffectedSite);

							} else {
								Form.this.service
										.UserSetFormInstanceQuestion(token,
												formKey,
												instanceKey,
												""
														+ formQuestions[i]
																.getQuestionID(),
												"" + formQuestions[i].getOptionID(), score, selectedAffectedSite);

							}
							answered = true;

						}// if

					}// for

					final boolean finalAnswered = answered;
					final String formInstanceKey = instanceKey;

					// The answers have already been sent; once detached, nothing more happens on
					// screen.
					if (Form.this.activity == null) return;
					Form.this.activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// If at least one answer was sent, the session stores toStatistics and
							// the instance key and the screen goes back; otherwise only the
							// loading indicator is hidden.
							if (finalAnswered) {
								Form.this.session.editor.putBoolean(
										"toStatistics", true);
								Form.this.session.editor.putString(
										"formInstanceKey", formInstanceKey);
								Form.this.session.editor.commit();
								Form.this.activity.hideLoading();
								Form.this.activity.onBackPressed();

							} else {
								Form.this.activity.hideLoading();
							}

						}
					});

				}// run
			});

			t.start();

		}// else if

	}// onClick

}// class Form
