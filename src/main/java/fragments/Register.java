/*
 * Shows a registration form that gathers account details, a terms consent and a set of profile
 * questions fetched from the service in the chosen language, then creates the account and stores
 * each answer. Choosing a language drops the question list and its rows, reloads the questions on
 * a worker thread, and builds one table row per question on the UI thread, keeping each question
 * paired with its field in profileQuestions. Spinner and radio selections re-run setHiddenFields
 * so that rows gated by visibility conditions appear or hide. Saving first validates on the UI
 * thread, then on a worker thread creates the user, posts every answer with the returned token and
 * sends the agreement; only when all of these succeed does it write login data to the session and
 * leave the screen. The activity reference is cleared on detach, so background work checks it
 * before posting back.
 */
package fragments;

import activity.TabBarWithCustomStack;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.kyleduo.switchbutton.SwitchButton;

import helper.Helper;
import helper.Language;
import helper.NativeService;
import helper.Session;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import objects.Answer;
import objects.Question;
import objects.UserCreateResult;
import objects.VisibilityConditionOr;
import objects.profile.DateField;
import objects.profile.NumberField;
import objects.profile.ProfileField;
import objects.profile.ProfileQuestionField;
import objects.profile.RadioField;
import objects.profile.SpinnerField;

import se.healthwatch.nativeapp.HealthWatch.R;

/**
 * Acts as its own listener for buttons, spinners and radio groups, routing each callback by view
 * id or by comparing the source view with the stored fields by identity.
 */
public class Register extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Set in onAttach and cleared in onDetach; worker threads test it for null before posting
     * results to the UI.
     */
    private TabBarWithCustomStack activity;
    private Button btn_back, btn_save;
    private ScrollView scrollView;
    private EditText edit_username, edit_password, edit_email, edit_alteremail;
    private TextView text_error, text_header, text_account, text_personal, text_required, text_language, text_username,
            text_password, text_email, text_alternate_email, text_terms;
    private Spinner spnr_language;
    private NativeService service;
    private UserCreateResult user;
    /**
     * One entry per fetched question, in service order; null means the rows must be rebuilt from
     * scratch on the next load.
     */
    private ArrayList<ProfileQuestionField> profileQuestions;
    private TableLayout tableLayout;
    private Session s;
    private Language l;
    private SwitchButton switch_terms;

    /**
     * Current language ID, sent to the service and used for label lookup; it changes only from the
     * language spinner, through getLanguageIdFromSpinner.
     */
    String languageID = "2";

    /**
     * Red asterisk markup appended to the labels of required inputs; it renders only because each
     * such label passes through Html.fromHtml.
     */
    private final String REQUIRED = "<font color='red'>*</font>";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to TabBarWithCustomStack; any other host activity fails here
        // with a ClassCastException.
        activity = (TabBarWithCustomStack)getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("REGISTER", "ON CREATE");
        // onAttach runs before onCreate, so activity is already set when the session, language
        // table and service are built from it.
        s = new Session(activity);
        l = new Language(languageID);
        service = new NativeService(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("REGISTER", "ON CREATE VIEW");
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        // Views must be bound before languageTexts runs, because it writes into them.
        viewDeclarations(view);

        // Tapping empty space in the form dismisses the soft keyboard.
        view.findViewById(R.id.parentLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("CLICK", "parent click");
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        languageTexts();
        return view;
    }

    @Override
    public void onStart() {
        Log.e("REGISTER", "ON START");
        super.onStart();
    }

    public void loadProfileQuestions() {
        // The loading indicator stays up until addQuestionComponents or setComponentsText hides it
        // on the UI thread.
        activity.showLoading();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The service call blocks, so it runs off the UI thread; the second argument is
                // passed to the service unchanged.
                ArrayList<Question> questions = service.ProfileQuestions(languageID, "0");

                boolean firstLoad = false;
                int i;
                // A null list means the rows were cleared, so new fields are created; otherwise
                // the fetched questions replace the stored ones by position, the i-th question
                // going to the i-th entry, and the existing rows are only relabelled.
                if (profileQuestions == null) {
                    firstLoad = true;
                    profileQuestions = new ArrayList<>();
                }
                // A fetch that returns null leaves the list empty on a first load, so no question
                // rows are drawn.
                if (questions != null) {
                    for (i = 0; i < questions.size(); i++) {
                        Question q = questions.get(i);
                        if (firstLoad) {
                            profileQuestions.add(new ProfileQuestionField(q));
                        } else {
                            profileQuestions.get(i).setQuestion(q);
                        }
                    }
                }
                // Copied into a final local so the UI runnable can read it.
                final boolean finalFirstLoad = firstLoad;

                // Skips posting to the UI when the fragment detached during the fetch.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalFirstLoad) {
                            addQuestionComponents();
                        } else {
                            setComponentsText();
                        }
                    }
                });
            }
        }).start();
    }

    public void addQuestionComponents() {
        // Builds one row per question according to its type, appends it to tableLayout in list
        // order, and stores the field wrapper on its ProfileQuestionField so later lookups can
        // start from the field.
        LayoutInflater inflater = activity.getLayoutInflater();
        for (ProfileQuestionField p : profileQuestions) {
            Question q = p.getQuestion();
            if (q.getQuestionType() == Question.QuestionTypes.Date) {
                View dateRow = inflater.inflate(R.layout.profile_date, null);
                final TableRow profile_date_row = dateRow.findViewById(R.id.table_row_date);
                TextView profile_date_text = dateRow.findViewById(R.id.text_date);
                TextView profile_date_value = dateRow.findViewById(R.id.text_date_value);
                // A fresh calendar holds the current moment; the dialog and its listener share it,
                // so the picker opens on today.
                Calendar cal_date_value = Calendar.getInstance();

                DatePickerDialog dialog = createDatePickerDialog(profile_date_value, cal_date_value);
                DatePicker datePicker = dialog.getDatePicker();
                // The label reads month/day/year, with the month shifted up from the picker's
                // zero-based index, so index 0 shows as 1.
                String date = (datePicker.getMonth()+1) + "/" + datePicker.getDayOfMonth() + "/" + datePicker.getYear();
                profile_date_value.setText(date);
                // Clicks reach onClick, which finds the matching DateField by comparing this label
                // by identity.
                profile_date_value.setOnClickListener(this);

                profile_date_text.setText(Html.fromHtml(
                        q.getQuestionText() + (q.isMandatory() ? REQUIRED : "")));

                tableLayout.addView(profile_date_row);
                p.setField(new DateField(profile_date_text, profile_date_row, profile_date_value, dialog));
            } else if (q.getQuestionType() == Question.QuestionTypes.SingleChoiceManyOptions || q.getQuestionType() == Question.QuestionTypes.SingleChoiceFewOptions) {
                View spinnerRow = inflater.inflate(R.layout.profile_spinner, null);
                final TableRow profile_spinner_row = spinnerRow.findViewById(R.id.table_row_spinner);
                TextView profile_spinner_text = spinnerRow.findViewById(R.id.text_spinner_profile);
                Spinner profile_spinner_options = spinnerRow.findViewById(R.id.spinner_profile);

                ArrayList<String> options = new ArrayList<>();
                // Position 0 is a localised placeholder, so answer option i sits at spinner
                // position i + 1; getProfileQuestionAnswer and validate both rely on this offset.
                options.add(l.get("options.choose"));
                if (q.getAnswerOptions() != null) {
                    for (Answer a : q.getAnswerOptions()) {
                        options.add(a.getAnswerText());
                    }
                }

                // The closed spinner uses the app's dropdown layout, while the open list uses the
                // platform one-line layout.
                ArrayAdapter<String> array_spinner = new ArrayAdapter<>(activity, R.layout.register_dropdown, options);
                array_spinner.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                profile_spinner_options.setAdapter(array_spinner);
                profile_spinner_text.setText(Html.fromHtml(q.getQuestionText() + (q.isMandatory() ? REQUIRED : "")));

                tableLayout.addView(spinnerRow);
                // Selections go to onItemSelected, which re-evaluates the rows that depend on this
                // question.
                profile_spinner_options.setOnItemSelectedListener(this);
                p.setField(new SpinnerField(profile_spinner_text, profile_spinner_row, profile_spinner_options, options));
            } else if (q.getQuestionType() == Question.QuestionTypes.Numeric) {
                View numberRow = inflater.inflate(R.layout.profile_number, null);
                final TableRow profile_number_row = numberRow.findViewById(R.id.table_row_number);
                TextView profile_number_text = numberRow.findViewById(R.id.text_number);
                TextView profile_number_measurement = numberRow.findViewById(R.id.text_number_measurement);
                EditText profile_number_edit = numberRow.findViewById(R.id.edit_number);

                profile_number_text.setText(Html.fromHtml(q.getQuestionText() + (q.isMandatory() ? REQUIRED : "")));
                // Unit label shown beside the numeric input.
                profile_number_measurement.setText(q.getMeasurementUnit());

                tableLayout.addView(numberRow);
                p.setField(new NumberField(profile_number_text, profile_number_row, profile_number_edit, profile_number_measurement));
            }

            //Questions with visibility conditions start hidden until a matching answer is chosen
            if (p.getQuestion().getVisibilityConditions() != null && p.getQuestion().getVisibilityConditions().length > 0) {
                p.getField().getTableRow().setVisibility(View.GONE);
            }
        }

        // The loading indicator is removed only after every row has been built.
        activity.hideLoading();
    }

    // A refused registration: the error shows and the loading hides, unless the screen has left.
    private void showInvalidUser() {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                text_error.setText(l.get("user.invalidUser"));
                activity.hideLoading();
            }
        });
    }

    //Save whole form to api
    public void saveForm() {
        // Validation runs on the UI thread before any service call; when it fails, nothing is
        // sent.
        if (validate()) {
            activity.showLoading();

            new Thread(new Runnable() {
                public void run() {
                    // The terms switch is sent as the string true or false, and the result is kept
                    // in user so its token can be reused for every later call.
                    user = service.UserCreate(
                            edit_username.getText().toString(),
                            edit_password.getText().toString(),
                            edit_email.getText().toString(),
                            edit_alteremail.getText().toString(),
                            switch_terms.isChecked() ? "true" : "false",
                            languageID);

                    // A missing result or an empty token counts as a refused registration.
                    if (user != null && user.getToken().length() > 0) {
                        // Counts accepted answers; with five questions and four accepted,
                        // savedCount ends at 4, the totals differ, and the agreement is never
                        // sent.
                        int savedCount = 0;
                        for (ProfileQuestionField p : profileQuestions) {
                            Question q = p.getQuestion();
                            // Every question is sent, including those whose rows are hidden, with
                            // whatever their fields currently hold.
                            String answers = getProfileQuestionAnswer(p);
                            boolean success = service.UserSetProfileQuestion("" + q.getQuestionID(),
                                    answers, user.getToken()).isFlagCompletion();

                            Log.e("Questions Saved", q.getQuestionText() + " " + answers + " " + success);
                            if (success) {
                                savedCount++;
                            }
                        }
                        if (savedCount == profileQuestions.size()) {
                            // The agreement goes out only after every profile answer was accepted,
                            // carrying the switch state, which validate has already required to be
                            // on.
                            boolean sentAgreement = service.SetAgreement(user.getToken(), 1, switch_terms.isChecked());
                            Log.e("REGISTER", sentAgreement + "");
                            if (sentAgreement) {
                                // Credentials, the auto-login flag keyed by this username and the
                                // session keys are staged together and written by a single commit.
                                s.editor.putString("userCredentialsUsername", edit_username.getText().toString());
                                s.editor.putString("userCredentialsPassword", edit_password.getText().toString());
                                s.editor.putBoolean("autoLogin_" + edit_username.getText().toString(), true);

                                s.editor.putBoolean("welcome_page", true);
                                // The token from account creation is stored as the session token
                                // alongside loggedOut set to false.
                                s.editor.putString("token", user.getToken());
                                s.editor.putString("languageID", languageID);
                                s.editor.putBoolean("loggedOut", false);
                                // commit writes synchronously, so the values are stored before the
                                // screen is left.
                                s.editor.commit();

                                Log.e("REGISTER", s.pref.getBoolean("welcome_page", false) + "");

                                if (activity == null) return;
                                activity.hideLoading();
                                // Back navigation closes the registration screen once the account
                                // data is stored.
                                activity.onBackPressed();
                            } else {
                                showInvalidUser();
                            }
                        } else {
                            showInvalidUser();
                        }
                    } else {
                        showInvalidUser();
                    }
                }
            }).start();
        } else {
            //Scroll to top where any errors may be
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }

    //Validate that all required values have been set, and prompt user if they haven't
    private boolean validate() {
        // Collects the label of every missing or invalid input, one per line, and shows them all
        // at once in text_error.
        String errorMsg = "";
        if (edit_username.getText().toString().equals("")) {
            errorMsg += l.get("user.name") + "\n";
        }
        if (edit_password.getText().toString().equals("")) {
            errorMsg += l.get("user.password") + "\n";
        }
        // An empty email is rejected before Helper.isValidEmail is consulted.
        if (edit_email.getText().toString().equals("") || !Helper.isValidEmail(edit_email.getText().toString())) {
            errorMsg += l.get("user.email") + "\n";
        }
        if (!switch_terms.isChecked()) {
            errorMsg += l.get("terms.error") + "\n";
        }

        for (ProfileQuestionField p : profileQuestions) {
            Question q = p.getQuestion();
            ProfileField field = p.getField();
            // Only mandatory questions whose rows are not GONE are checked, so questions hidden by
            // visibility conditions never block saving.
            if (q.isMandatory() && field.getTableRow().getVisibility() != View.GONE) {
                if (field instanceof DateField) {
                    DateField dField = (DateField) field;
                    DatePicker datePicker = dField.getDatePickerDialog().getDatePicker();
                    Calendar selectedDate = Calendar.getInstance();
                    // The start of the day after the picked one: before now only for a day before today
                    selectedDate.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth() + 1, 0, 0, 0);
                    Date date = selectedDate.getTime();
                    Date today = new Date();
                    // Leaving the picker on today gives the start of tomorrow, which is not before
                    // now, so a mandatory date has to be moved to an earlier day to pass.
                    if (!date.before(today)) {
                        errorMsg += q.getQuestionText() + "\n";
                    }
                } else if (field instanceof RadioField) {
                    RadioField rField = (RadioField) field;
                    boolean selected = false;
                    ArrayList<RadioButton> radioBtns = rField.getRadioButtons();
                    for (int i = 0; i < radioBtns.size(); i++) {
                        if (radioBtns.get(i).isChecked()) {
                            selected = true;
                            break;
                        }
                    }
                    if (!selected) {
                        errorMsg += q.getQuestionText() + "\n";
                    }
                } else if (field instanceof SpinnerField) {
                    SpinnerField sField = (SpinnerField) field;
                    // Position 0 is the placeholder and a negative position means nothing is
                    // selected; both count as unanswered.
                    if (sField.getSpinner().getSelectedItemPosition() <= 0) {
                        errorMsg += q.getQuestionText() + "\n";
                    }
                } else if (field instanceof NumberField) {
                    NumberField nField = (NumberField) field;
                    // Only emptiness is checked; the text is not parsed as a number here.
                    if (nField.getEditText().getText().toString().equals("")) {
                        errorMsg += q.getQuestionText() + "\n";
                    }
                }
            }
        }

        if (errorMsg.length() > 0) {
            text_error.setText(errorMsg);
            return false;
        } else {
            return true;
        }
    }

    //Function for creating DatePicker dialog box
    public DatePickerDialog createDatePickerDialog(final TextView textDateValue, final Calendar calendar) {
        // date picker dialog
        DatePickerDialog.OnDateSetListener datePickerListener
                = new DatePickerDialog.OnDateSetListener() {
            // when dialog box is closed, below method will be called.
            @Override
            public void onDateSet(DatePicker view, int selectedYear,
                                  int selectedMonth, int selectedDay) {
                // The picked values go into the calendar that was passed in, and the label is
                // rewritten in month/day/year form from it.
                calendar.set(Calendar.YEAR, selectedYear);
                calendar.set(Calendar.MONTH, selectedMonth);
                calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                textDateValue.setText((calendar.get(Calendar.MONTH) + 1) + "/" +
                        calendar.get(Calendar.DAY_OF_MONTH) + "/" + calendar.get(Calendar.YEAR));
            }
        };
        // The dialog opens on the calendar's current year, month and day.
        DatePickerDialog dialog = new DatePickerDialog(
                activity, datePickerListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Dates after the current moment cannot be picked.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        return dialog;
    }

    //Get date in yyyy-mm-dd from datePicker
    public String getDateStringFromPicker(DatePicker datePicker) {
        int year = datePicker.getYear();
        int month = datePicker.getMonth() + 1; //Month start from 0, so we add 1
        int day = datePicker.getDayOfMonth();

        String monthS = month + "";
        String dayS = day + "";
        // Month and day are zero-padded to two digits, so month index 2 and day 7 give 03 and 07.
        if (month < 10) {
            monthS = "0" + monthS;
        }
        if (day < 10) {
            dayS = "0" + dayS;
        }

        return year + "-" + monthS + "-" + dayS;
    }

    //Get answer from question as a string that can be sent to API
    public String getProfileQuestionAnswer(ProfileQuestionField p) {
        Question q = p.getQuestion();
        if (p.getField() instanceof DateField) {
            // Dates are read from the dialog's picker, not from the label text.
            return getDateStringFromPicker(((DateField) p.getField()).getDatePickerDialog().getDatePicker());
        } else if (p.getField() instanceof RadioField) {
            // Radio buttons are matched to answer options by index; the first checked one yields
            // its answer ID, and when none is checked the loop ends and the method returns null.
            for (int i = 0; i < q.getAnswerOptions().length; i++) {
                if (((RadioField) p.getField()).getRadioButtons().get(i).isChecked()) {
                    return "" + q.getAnswerOptions()[i].getAnswerID();
                }
            }
        } else if (p.getField() instanceof SpinnerField) {
            int selectedPos = ((SpinnerField) p.getField()).getSpinner().getSelectedItemPosition();
            if (selectedPos > 0) {
                // Subtracting one undoes the placeholder offset, so position 3 maps to answer
                // option index 2.
                return "" + q.getAnswerOptions()[selectedPos - 1].getAnswerID();
            } else {
                // The placeholder, or no selection at all, is sent as 0.
                return "0";
            }
        } else if (p.getField() instanceof NumberField) {
            // Numeric answers are sent as the raw text.
            return ((NumberField) p.getField()).getEditText().getText().toString();
        }
        // Any other field type yields null.
        return null;
    }

    //Check what fields needs to be shown or hidden
    public void setHiddenFields(ProfileQuestionField ifField) {
        // Walks every question that has visibility conditions and re-evaluates only the conditions
        // that name ifField's question; any single matching condition is enough to show the row.
        for (ProfileQuestionField qs : profileQuestions) {
            if (qs.getQuestion().getVisibilityConditions() != null && qs.getQuestion().getVisibilityConditions().length > 0) {
                VisibilityConditionOr[] or_conditions = qs.getQuestion().getVisibilityConditions();
                for (VisibilityConditionOr condition : or_conditions) {
                    if (condition.getQuestionID() == ifField.getQuestion().getQuestionID()) {
                        // A hidden trigger question always hides its dependants, whatever answer
                        // its field still holds.
                        if (ifField.getField().getTableRow().getVisibility() == View.GONE) {
                            qs.getField().getTableRow().setVisibility(View.GONE);
                        } else {
                            int selectedAns = 0;
                            try {
                                // A null or non-numeric answer makes parseInt throw, which leaves
                                // selectedAns at 0; a spinner left on its placeholder also yields
                                // 0.
                                selectedAns = Integer.parseInt(getProfileQuestionAnswer(ifField));
                            } catch (NumberFormatException n) {
                                //In case the question has not been answered, we hide the question but the answerID will be nonexistent
                            }
                            //If the answer contained in the visibility condition is the same as the currently selected value, show the question
                            if (condition.getAnswerID() == selectedAns) {
                                qs.getField().getTableRow().setVisibility(View.VISIBLE);
                                // Stops at the first match, so a later non-matching condition
                                // cannot hide the row again.
                                break;
                            } else {
                                // A miss hides the row for now; a later condition in the same list
                                // may still show it.
                                qs.getField().getTableRow().setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    public void setComponentsText() {
        // Relabels the existing rows in place after the questions were replaced by position,
        // keeping the current selections.
        for (ProfileQuestionField p : profileQuestions) {
            Question q = p.getQuestion();
            p.getField().getTextLabel().setText(
                    Html.fromHtml(q.getQuestionText() + (q.isMandatory() ? REQUIRED : "")));
            if (p.getField() instanceof SpinnerField) {
                ArrayList<String> options = new ArrayList<String>();
                options.add(l.get("options.choose")); //Default value
                if (q.getAnswerOptions() != null) {
                    for (Answer a : q.getAnswerOptions()) {
                        options.add(a.getAnswerText());
                    }
                }
                Spinner profile_spinner_options = ((SpinnerField) p.getField()).getSpinner();
                // Replacing the adapter resets the selection, so the old position is read first
                // and restored afterwards; it points to the same answer only if the option order
                // is unchanged.
                int oldPos = profile_spinner_options.getSelectedItemPosition();
                ArrayAdapter<String> array_spinner = new ArrayAdapter<String>(activity, R.layout.register_dropdown, options);
                array_spinner.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                profile_spinner_options.setAdapter(array_spinner);
                profile_spinner_options.setSelection(oldPos, true);
            } else if (p.getField() instanceof RadioField) {
                // Radio labels take the answer texts by index.
                for (int i = 0; i < ((RadioField) p.getField()).getRadioButtons().size(); i++) {
                    ((RadioField) p.getField()).getRadioButtons().get(i).setText(q.getAnswerOptions()[i].getAnswerText());
                }
            }
        }
        activity.hideLoading();
    }

    @Override
    public void onClick(View v) {
        Log.e("CLICK", "parent click");
        // Every click first dismisses the soft keyboard.
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

        // Views are dispatched by id; any other clicked view is checked against the date labels.
        if (v.getId() == btn_save.getId()) {
            saveForm();
        } else if (v.getId() == btn_back.getId()) {
            getActivity().onBackPressed();
        } else if (v.getId() == text_terms.getId()) {
            // Opens the terms page in a browser, with the current language ID as a query
            // parameter.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/policy.aspx?LID=" + languageID)));
        } else {
            // Each DateField's value label is compared by identity, and the matching dialog is
            // shown.
            for (ProfileQuestionField p : profileQuestions) {
                if (p.getField() instanceof DateField) {
                    DateField dField = (DateField) p.getField();
                    if (dField.getTextDateValue() == v) {
                        dField.getDatePickerDialog().show();
                    }
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //Hide keyboard on spinner click
        if (view != null) {
            // Attaches a touch listener to the selected item view so that touching it later hides
            // the keyboard; returning false lets the touch still be handled normally.
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        return false;
                    }
                });
            }
        }

        // The language spinner triggers a full rebuild; any other spinner belongs to a profile
        // question.
        if (parent.getId() == spnr_language.getId()) {
            //On selection of new language, redraw questions and change labels
            languageID = getLanguageIdFromSpinner(position);
            l.setLanguageID(languageID);
            languageTexts();
            // Nulling the list before reloading makes loadProfileQuestions take its first-load
            // path, creating new fields in the emptied table instead of relabelling rows that were
            // just removed.
            profileQuestions = null;
            tableLayout.removeAllViews();
            loadProfileQuestions();
            // Clears any validation message left from the previous language.
            text_error.setText("");
        } else {
            // Finds the profile question that owns this spinner by identity and re-evaluates its
            // dependants.
            for (ProfileQuestionField p : profileQuestions) {
                if (p.getField() instanceof SpinnerField) {
                    if (parent == ((SpinnerField) p.getField()).getSpinner()) {
                        setHiddenFields(p);
                    }
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void languageTexts() {
        // Reads every fixed label from the Language table for the current languageID; called when
        // the view is created and after each language change.
        btn_back.setText(l.get("button.cancel"));
        btn_save.setText(l.get("register.create"));
        text_header.setText(l.get("register.title"));
        text_account.setText(l.get("user.account"));
        text_personal.setText(l.get("user.info"));
        text_required.setText(Html.fromHtml(l.get("label.required")));
        text_language.setText(l.get("user.language"));

        text_username.setText(Html.fromHtml(l.get("user.name") + REQUIRED));
        text_password.setText(Html.fromHtml(l.get("user.password") + REQUIRED));
        text_email.setText(Html.fromHtml(l.get("user.email") + REQUIRED));
        text_alternate_email.setText(l.get("user.alternateEmail"));
        text_terms.setTextColor(ResourcesCompat.getColor(getResources(), R.color.hw_blue, null));
        // The terms label is both the consent text and the link that onClick opens.
        text_terms.setText(Html.fromHtml(l.get("terms.consent.condition") + REQUIRED));

        if (languageID.equals("4")) {
            btn_back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            btn_save.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
    }

    public void viewDeclarations(View view) {
        // Binds every form view; this must run before languageTexts or any listener reads these
        // fields.
        btn_back = view.findViewById(R.id.btn_back);
        btn_save = view.findViewById(R.id.btn_profile_save);
        edit_username = view.findViewById(R.id.edit_username);
        edit_password = view.findViewById(R.id.edit_profile_password);
        edit_email = view.findViewById(R.id.edit_profile_email);
        edit_alteremail = view.findViewById(R.id.edit_profile_alternate_email);
        spnr_language = view.findViewById(R.id.spnr_language);
        text_error = view.findViewById(R.id.text_error);
        text_header = view.findViewById(R.id.text_header);
        text_account = view.findViewById(R.id.text_account);
        text_personal = view.findViewById(R.id.text_personal);
        text_required = view.findViewById(R.id.text_required);
        text_language = view.findViewById(R.id.text_language);
        text_username = view.findViewById(R.id.text_username);
        text_password = view.findViewById(R.id.text_password);
        text_email = view.findViewById(R.id.text_email);
        text_alternate_email = view.findViewById(R.id.text_alternate_email);
        scrollView = view.findViewById(R.id.scrollView1);
        tableLayout = view.findViewById(R.id.tableFields);
        text_terms = view.findViewById(R.id.text_terms);

        switch_terms = view.findViewById(R.id.switch_terms);
        // Consent starts off, so validate rejects saving until the user turns it on.
        switch_terms.setChecked(false);

        //hide options not available on registration
        View personalLinearLayout = view.findViewById(R.id.linear_personal);
        // The personal sections of the shared layout are hidden on this screen.
        personalLinearLayout.setVisibility(View.GONE);
        View emailLinearLayout = view.findViewById(R.id.linear_personal_email);
        emailLinearLayout.setVisibility(View.GONE);

        btn_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        text_terms.setOnClickListener(this);
        // This fragment receives the language spinner's selections.
        spnr_language.setOnItemSelectedListener(this);

        // Language names come from the string array resource; their order must match the positions
        // in getLanguageIdFromSpinner.
        ArrayAdapter<String> array_languages = new ArrayAdapter<>(
                activity, R.layout.register_dropdown,
                getResources().getStringArray(R.array.language));

        array_languages.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        // Once it has an adapter, the spinner reports its first selection to onItemSelected, which
        // is where the questions are first loaded.
        spnr_language.setAdapter(array_languages);
    }

    /**
     * Maps spinner positions 1, 2 and 3 to IDs 1, 4 and 5; position 0 and any other position fall
     * back to 2, the initial languageID.
     */
    public String getLanguageIdFromSpinner(int pos) {
        if (pos == 1) {
            return "1";
        } else if (pos == 2) {
            return "4";
        }else if (pos == 3){
            return "5";
        }else {
            return "2";
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioID) {
        // Radio changes also dismiss the keyboard before dependants are re-evaluated.
        Log.e("CLICK", "parent click");
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(radioGroup.getWindowToken(), 0);

        // The group is matched to its RadioField by identity, and that question's dependants are
        // re-evaluated.
        for (ProfileQuestionField p : profileQuestions) {
            if (p.getField() instanceof RadioField) {
                if (((RadioField) p.getField()).getRadioGroup() == radioGroup) {
                    setHiddenFields(p);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    }
}
