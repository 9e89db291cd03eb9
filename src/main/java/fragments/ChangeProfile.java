/*
 * Profile editing screen: it loads the signed-in user's account data, server-defined profile
 * questions and agreement states, shows them in a form, and saves them back through NativeService.
 * Loading starts when onStart selects the stored language in the language spinner, and that
 * selection reaches onItemSelected, which calls loadProfileQuestions. Its UI step builds or
 * relabels the question rows and chains through answerQuestions to loadTermsData, which hides the
 * loading indicator. Network calls run on plain worker threads and post results with
 * runOnUiThread, first checking the activity field, which onDetach clears. Saving runs validate,
 * then saveForm pushes the account, language, password and answers, and saveTerms stores the
 * agreements before closing the screen.
 */
package fragments;

import activity.TabBarWithCustomStack;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.kyleduo.switchbutton.SwitchButton;

import helper.Helper;
import helper.Language;
import helper.NativeService;
import helper.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import objects.Answer;
import objects.Question;
import objects.Question.QuestionTypes;
import objects.SamlStatus;
import objects.SponsorHidePrivateAgreementStatus;
import objects.UserInfo;
import objects.VisibilityConditionOr;
import objects.profile.DateField;
import objects.profile.NumberField;
import objects.profile.ProfileField;
import objects.profile.ProfileQuestionField;
import objects.profile.RadioField;
import objects.profile.SpinnerField;

import se.healthwatch.nativeapp.HealthWatch.R;

/**
 * One instance serves as the listener for the buttons and date labels, for every spinner including
 * the language one, for the personal agreement switch and for radio groups, so each callback tells
 * its sources apart by view id or by identity.
 */
public class ChangeProfile extends Fragment implements OnClickListener, OnItemSelectedListener, CompoundButton.OnCheckedChangeListener,RadioGroup.OnCheckedChangeListener {

    private Button btn_back, btn_save, btn_delete_account;
    private EditText edit_username, edit_password, edit_email,edit_alteremail;
    private Spinner spnr_language;
    private Session session;
    private NativeService service;
    private TextView text_error;
    /**
     * Language ID used for text lookup, for the language spinner position and for the policy
     * links, and sent on save; it is written to preferences only after a fully successful save, so
     * changing the spinner alone does not persist it.
     */
    String languageID = "2";
    private TextView text_header, text_account, text_personal, text_required, text_language, text_username, text_password, text_email,text_alternate_email;
    private ScrollView scrollView;
    /**
     * Stays null until the first load, which is how loadProfileQuestions tells a first load from a
     * language reload; it belongs to the fragment, so it outlives a recreated view while the table
     * rows do not.
     */
    private ArrayList<ProfileQuestionField> profileQuestions;
    private TableLayout tableLayout;
    private UserInfo user;
    private String token;
    private Language language;
    private TabBarWithCustomStack activity;
    private SwitchButton switchTerms;
    private SwitchButton switchPersonal;
    private  Button btnSave;
    private EditText editPersonalEmail;
    private TextView txtPersonalAgreement;
    private TextView txtTerms;
    private TextView txtPersonalEmail;
    /**
     * HTML red asterisk appended to the labels of mandatory items; the labels go through
     * Html.fromHtml so that it renders as markup.
     */
    private final String REQUIRED ="<font color='red'>*</font>";
    /**
     * Filled in by loadTermsData on a worker thread and false until then; it decides which email
     * field is validated and saved and whether the account email fields are hidden.
     */
    private boolean isSaml;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (TabBarWithCustomStack) context;
    }

    @Override
    public void onDetach() {
        // Background threads test activity for null before posting to the UI, so clearing it here
        // keeps late results from touching a detached fragment.
        super.onDetach();
        activity = null;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("CHANGE PROFILE", "ON CREATE");
        // onAttach runs before onCreate, so activity is already set when the session and service
        // are built from it.
        session = new Session(activity);
        service = new NativeService(activity);
        languageID = session.pref.getString("languageID", "2");
        // An empty default stands for no stored token, which onStart treats as an expired session.
        token = session.pref.getString("token", "");
        Log.e("CHANGE PROFILE", "token " + (token != null && !token.isEmpty() ? "present" : "missing"));
        language = new Language(languageID);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("CHANGE PROFILE", "ON CREATE VIEW");

        View view = inflater.inflate(R.layout.fragment_register, container, false);
        viewDeclarations(view);

        // Tapping empty space in the form hides the soft keyboard.
        view.findViewById(R.id.parentLinearLayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("CLICK", "parent click");
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("CHANGE PROFILE", "ON START");
        // Picks the spinner position for the stored language ID as the reverse of
        // getLanguageIdFromSpinner: "1" gives 1, "4" gives 2, "5" gives 3, anything else gives 0.
        // The selection reaches onItemSelected, which is the only caller of loadProfileQuestions.
        if (token.length() > 0) {
            int selectedID = 0;
            if (languageID.equals("4"))
                selectedID = 2;
            else if (languageID.equals("1"))
                selectedID = 1;
            else if (languageID.equals("5"))
                selectedID = 3;

            spnr_language.setSelection(selectedID);
        } else {
            // Without a token the session is flagged as expired and the screen is left at once.
            session.editor.putBoolean("expired", true);
            session.editor.commit();
            if (activity != null)
                activity.onBackPressed();

        }
    }

    public void loadProfileQuestions() {
        activity.showLoading();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A user ID of 0 from UserGetInfo is handled as an expired session, in the else
                // branch below.
                user = service.UserGetInfo(token);
                if (user.getUserID() != 0) {

                    ArrayList<Question> questions = service.ProfileQuestions(languageID, "0");
                    // On a reload after a language change the existing fields are kept and only
                    // their Question objects are replaced, matched by index, so the new list is
                    // taken to hold the same questions in the same order.
                    boolean firstLoad = profileQuestions == null;
                    if (profileQuestions == null)
                        profileQuestions = new ArrayList<>();
                    Log.e("PROFILE", (firstLoad) + " ");
                    if (questions != null)
                        for (int i = 0; i < questions.size(); i++) {
                            Question question = questions.get(i);
                            if (firstLoad) {
                                ProfileQuestionField profileQuestionField = new ProfileQuestionField(question);
                                // The stored answer is fetched once per question, on the first
                                // load only; reloads keep these answer strings.
                                profileQuestionField.setAnswerSet(service.UserGetProfileQuestion("" + question.getQuestionID(), token));
                                profileQuestions.add(profileQuestionField);
                            } else {
                                profileQuestions.get(i).setQuestion(question);
                            }
                        }

                    // The worker may finish after the fragment detached; posting then would
                    // dereference a null activity.
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Log.e("PROFILE", "check " + tableLayout.getChildCount());
                            // A recreated view starts with an empty table while profileQuestions
                            // survives, so rows are built again in that case as well as on the
                            // first load; otherwise the existing rows are only relabelled.
                            if (firstLoad || tableLayout.getChildCount() <= 0) {
                                edit_username.setText(user.getUsername());
                                edit_email.setText(user.getEmail());
                                editPersonalEmail.setText(user.getEmail());
                                edit_alteremail.setText(user.getAlternateEmail());
                                addQuestionComponents();
                            } else {
                                setComponentsText();
                            }

                        }
                    });

                } else {
                    // Same expiry handling as in onStart, reached here when the server returns no
                    // user.
                    session.editor.putBoolean("expired", true);
                    session.editor.commit();
                    if (activity != null)
                        activity.onBackPressed();

                }

            }
        }).start();
    }

    public void setComponentsText() {

        // Relabels the rows after a language change without rebuilding them; each field must
        // already exist, as addQuestionComponents leaves it.
        for (ProfileQuestionField field : profileQuestions) {

            Question question = field.getQuestion();

            field.getField().getTextLabel().setText(Html.fromHtml(question.getQuestionText() + (question.isMandatory() ? REQUIRED : "")));

            if (field.getField() instanceof SpinnerField) {
                // Position 0 is the localized prompt and the options follow in order, so option k
                // sits at position k + 1, the same layout addQuestionComponents uses.
                ArrayList<String> list = new ArrayList<>();
                list.add(language.get("options.choose"));
                if (question.getAnswerOptions() != null)
                    for (Answer answer : question.getAnswerOptions())
                        list.add(answer.getAnswerText());

                Spinner spinner = ((SpinnerField) field.getField()).getSpinner();
                int position = spinner.getSelectedItemPosition();
                ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.register_dropdown, list);
                adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spinner.setAdapter(adapter);
                // The selected position is restored after swapping in the new adapter, so a choice
                // survives the relabel until answerQuestions applies the stored answers again.
                spinner.setSelection(position, true);

            } else if (field.getField() instanceof RadioField) {
                // Radio button i takes the text of answer option i, so the option list must be at
                // least as long as the button list.
                for (int i = 0; i < ((RadioField) field.getField()).getRadioButtons().size(); i++) {
                    ((RadioField) field.getField()).getRadioButtons().get(i)
                            .setText(question.getAnswerOptions()[i].getAnswerText());
                }
            }
        }
        // Stored answers are pushed back into the fields, which also continues the chain to
        // loadTermsData.
        answerQuestions();
    }

    /**
     * Creates a field for each profile question and adds it to the table
     */

    public void addQuestionComponents() {

        View view;
        LayoutInflater inflater = activity.getLayoutInflater();
        TextView textLabel;

        for (ProfileQuestionField pField : profileQuestions) {
            Question question = pField.getQuestion();
            // Each question type gets its own row layout; date rows add the TableRow itself while
            // spinner and number rows add the whole inflated view.
            if (question.getQuestionType() == QuestionTypes.Date) {
                view = inflater.inflate(R.layout.profile_date, null);
                TableRow tableRow = view.findViewById(R.id.table_row_date);
                textLabel = view.findViewById(R.id.text_date);

                TextView textDateValue = view.findViewById(R.id.text_date_value);
                // The picker starts at today, so the label shows today in month/day/year form
                // until answerQuestions applies a stored date.
                DatePickerDialog picker = createDatePickerDialog(textDateValue, Calendar.getInstance());
                DatePicker datePicker = picker.getDatePicker();

                // DatePicker months run from 0, hence the + 1 for display.
                textDateValue.setText((datePicker.getMonth() + 1) + "/" + datePicker.getDayOfMonth()
                        + "/" + datePicker.getYear());
                textDateValue.setOnClickListener(this);
                textLabel.setText(Html.fromHtml(question.getQuestionText() + ((question.isMandatory()) ? REQUIRED : "")));

                tableLayout.addView(tableRow);
                pField.setField(new DateField(textLabel, tableRow, textDateValue, picker));

            } else if (question.getQuestionType() == QuestionTypes.SingleChoiceManyOptions
                    || question.getQuestionType() == QuestionTypes.SingleChoiceFewOptions) {
                // Both single-choice types are shown as a spinner with the localized prompt at
                // position 0.
                view = inflater.inflate(R.layout.profile_spinner, null);
                TableRow tableRow = view.findViewById(R.id.table_row_spinner);
                textLabel = view.findViewById(R.id.text_spinner_profile);

                Spinner spinnerFirst = view.findViewById(R.id.spinner_profile);
                ArrayList<String> spinnerList = new ArrayList<>();
                spinnerList.add(language.get("options.choose"));
                if (question.getAnswerOptions() != null)
                    for (Answer answer : question.getAnswerOptions()) {
                        spinnerList.add(answer.getAnswerText());
                    }


                ArrayAdapter<String> adapterOne = new ArrayAdapter<>(activity, R.layout.register_dropdown, spinnerList);
                adapterOne.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spinnerFirst.setAdapter(adapterOne);
                textLabel.setText(Html.fromHtml(question.getQuestionText() + ((question.isMandatory()) ? REQUIRED : "")));

                tableLayout.addView(view);
                // The listener is attached after the adapter is set; each selection on this
                // spinner re-evaluates the questions that depend on it.
                spinnerFirst.setOnItemSelectedListener(this);
                pField.setField(new SpinnerField(textLabel, tableRow, spinnerFirst, spinnerList));

            } else if (question.getQuestionType() == QuestionTypes.Numeric) {
                // The measurement unit from the question is shown next to the number input.
                view = inflater.inflate(R.layout.profile_number, null);
                TableRow tableRow = view.findViewById(R.id.table_row_number);
                textLabel = view.findViewById(R.id.text_number);

                TextView text_unit = view.findViewById(R.id.text_number_measurement);
                EditText edit_number = view.findViewById(R.id.edit_number);
                textLabel.setText(Html.fromHtml(question.getQuestionText() + ((question.isMandatory()) ? REQUIRED : "")));
                text_unit.setText(question.getMeasurementUnit());


                tableLayout.addView(view);
                pField.setField(new NumberField(textLabel, tableRow, edit_number, text_unit));


            }

            // Rows with any visibility condition start hidden; setHiddenFields shows them once the
            // question they depend on holds a matching answer.
            if (pField.getQuestion().getVisibilityConditions() != null && pField.getQuestion().getVisibilityConditions().length > 0)
                pField.getField().getTableRow().setVisibility(View.GONE);
        }
        answerQuestions();
    }

    /**
     * Pushes each stored answer into its field. Dates arrive as "yyyy-MM-dd" and the month is made
     * 0-based for DatePicker, so a month part of 04 becomes 3. When fewer than three parts parse,
     * the picker keeps its date. Spinner answers select i + 1 because position 0 is the prompt. An
     * empty number answer shows "0". Ends by chaining to loadTermsData, which hides the loading
     * indicator.
     */
    private void answerQuestions() {
        for (ProfileQuestionField questionField : profileQuestions) {

            ProfileField pField = questionField.getField();
            Question question = questionField.getQuestion();
            if (pField instanceof DateField) {
                DateField field = ((DateField) pField);
                DatePicker dPicker = field.getDatePickerDialog().getDatePicker();
                String[] dateParts = questionField.getAnswerSet().split("-");
                int year = dPicker.getYear(), month = dPicker.getMonth(), day = dPicker.getDayOfMonth();
                // A stored answer with fewer than three parts, such as an empty string, leaves the
                // picker at its current date.
                if (dateParts.length >= 3) {
                    try {
                        year = Integer.parseInt(dateParts[0]);
                        month = Integer.parseInt(dateParts[1]) - 1;
                        day = Integer.parseInt(dateParts[2]);
                    } catch (NumberFormatException ignored) {
                    }
                }
                // A parse failure keeps the values assigned before it: if the year part parses and
                // the month part does not, the stored year is combined with the picker's month and
                // day.
                dPicker.updateDate(year, month, day);
                field.getTextDateValue().setText((dPicker.getMonth() + 1) + "/" + dPicker.getDayOfMonth()
                        + "/" + dPicker.getYear());
            } else if (pField instanceof RadioField) {
                // The radio button whose option ID equals the stored answer string is checked;
                // with no match nothing is checked.
                for (int i = 0; i < question.getAnswerOptions().length; i++) {
                    if (("" + question.getAnswerOptions()[i].getAnswerID()).equals(questionField.getAnswerSet())) {
                        ((RadioField) pField).getRadioButtons().get(i).setChecked(true);
                    }

                }
            } else if (pField instanceof SpinnerField) {
                for (int i = 0; i < question.getAnswerOptions().length; i++) {
                    if (("" + question.getAnswerOptions()[i].getAnswerID()).equals(questionField.getAnswerSet())) {
                        ((SpinnerField) pField).getSpinner().setSelection(i + 1, true);
                    }
                }
            } else if (pField instanceof NumberField) {
                ((NumberField) pField).getEditText().setText(questionField.getAnswerSet().length() > 0 ? questionField.getAnswerSet() : "0");
            }

        }
        loadTermsData();
    }

    /**
     * Final step of loading: on a worker thread it reads the state of agreement 2, whether the
     * sponsor hides the private agreement, and the SAML status, then shows the agreement controls
     * on the UI thread.
     */
    public void loadTermsData() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                final boolean privateValue = service.GetAgreementStatus(token,2);
                final SponsorHidePrivateAgreementStatus privateAgreementStatus = service.GetUserSponsorHidePrivateAgreement(token);
                final SamlStatus samlStatus = service.GetSamlStatus(token);
                // Written from the worker thread before the UI step runs; validate, saveTerms and
                // the switch listener read it afterwards.
                isSaml = samlStatus.isSaml();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The terms switch is always shown as on when the form loads.
                        switchTerms.setChecked(true);
                        Log.e("TERMS",samlStatus.isHasSponsor()+" "+!privateValue+" "+!privateAgreementStatus.isHidePrivateAgreement());
                        // SAML accounts have the account email and alternate email inputs hidden;
                        // their email is taken from the personal email field instead.
                        if (isSaml){
                            text_email.setVisibility(View.GONE);
                            edit_email.setVisibility(View.GONE);
                            edit_alteremail.setVisibility(View.GONE);
                            text_alternate_email.setVisibility(View.GONE);
                        }

                        // The personal agreement switch, hidden by viewDeclarations, appears only
                        // for users with a sponsor whose private agreement is not hidden, and
                        // starts at the server's current agreement 2 value.
                        if (samlStatus.isHasSponsor()) {
                            txtTerms.setText(Html.fromHtml(language.get("terms.consent.condition")+REQUIRED));
                            if (!privateAgreementStatus.isHidePrivateAgreement()) {
                                switchPersonal.setVisibility(View.VISIBLE);
                                txtPersonalAgreement.setVisibility(View.VISIBLE);
                                switchPersonal.setChecked(privateValue);
                            }
                        }
                        // Closes the loading indicator opened by loadProfileQuestions.
                        activity.hideLoading();
                    }
                });
            }
        }).start();

    }

    /**
     * Validation runs on the UI thread; on failure the form scrolls to the top, where validate has
     * written the list of missing entries.
     */
    public void saveForm() {
        if (validate()) {
            activity.showLoading();
            new Thread(new Runnable() {

                @Override
                public void run() {

                    // Account details and language are sent before the answers, and each result
                    // feeds the overall success flag.
                    boolean userAccountSave = service.UserUpdateInfo(edit_username.getText()
                            .toString(), edit_email.getText().toString(),edit_alteremail.getText().toString(), token);
                    boolean userLanguageSave = service.UserUpdateLanguage(token, languageID);

                    // An empty password field means the password stays unchanged; the result of
                    // this call does not affect success.
                    if (edit_password.getText().toString().length() > 0) {
                        service.UserUpdatePassword(edit_password.getText().toString(), token);
                    }
                    // Counts the answers the server marks as completed; every question is sent
                    // whether or not its row is visible.
                    int count = 0;
                    for (ProfileQuestionField field : profileQuestions) {
                        //save profile questions
                        Question question = field.getQuestion();
                        String answerData = getProfileQuestionAnswer(field);
                        if (service.UserSetProfileQuestion("" + question.getQuestionID(), answerData, token).isFlagCompletion())
                            count++;

                    }
                    // All answers must be accepted: with 5 questions and 4 completions this is
                    // false; with no questions 0 equals 0 and it is true.
                    boolean profileSuccess = count == profileQuestions.size();

                    boolean success = userAccountSave && userLanguageSave && profileSuccess;
                    Log.e("PROFILE", success + "");
                    // Read from the worker thread; the switch is visible only when loadTermsData
                    // revealed it.
                    boolean showTerms = switchPersonal.getVisibility() == View.VISIBLE;

                    // saveTerms still runs after a failed save whenever the personal agreement
                    // switch is shown, and then shows the error instead of closing. When the save
                    // failed and the switch is hidden, the form shows the error and stays open.
                    if (activity == null) return;
                    if (!success && !showTerms) {
                        Log.e("PROFILE", " false");
                        showSaveError();
                    } else
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("PROFILE", " true");
                                saveTerms(success);
                            }
                        });
                }
            }).start();
        } else
            scrollView.fullScroll(View.FOCUS_UP);

    }

    /**
     * Stores the agreements and closes the screen when both they and the profile were saved;
     * profileSaved carries the result from saveForm.
     */
    private void saveTerms(final boolean profileSaved) {
        final boolean termsValue = switchTerms.isChecked();
        final boolean privateValue = switchPersonal.isChecked();
        final boolean showTerms = switchPersonal.getVisibility() == View.VISIBLE;
        // SAML accounts send the personal email, or an empty string when the personal switch is
        // off; for other accounts the account email is picked, though it is sent only for SAML
        // accounts.
        String email = isSaml ? (privateValue ? editPersonalEmail.getText().toString() : "") : edit_email.getText().toString();
        // The thread starts in every case except one: the personal switch on, a SAML account, and
        // an empty or invalid email; validate already rejects that case before saving.
        if ((!privateValue || (isSaml && !email.isEmpty() && Helper.isValidEmail(email)) || !isSaml) || !privateValue) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Agreement 1 is the terms consent; its result decides together with
                    // profileSaved whether the screen closes.
                    boolean success = service.SetAgreement(token, 1, termsValue);
                    if (showTerms) {
                        // Agreement 2 is the personal agreement read by loadTermsData; it and the
                        // SAML email update are sent only while the switch is shown, and their
                        // results are not checked.
                        service.SetAgreement(token, 2, privateValue);
                        if (isSaml)
                            service.UserUpdateEmail(token,email.trim());
                    }
                    // The language preference is persisted and the fragment closed only when the
                    // profile was saved and the agreement 1 call succeeds; otherwise the form
                    // shows the error and stays open.
                    if (activity == null) return;
                    if (success && profileSaved) {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                session.editor.putString("languageID", languageID);
                                session.editor.commit();
                                activity.hideLoading();
                                activity.onBackPressed();
                            }
                        });

                    } else
                        showSaveError();
                }
            }).start();

        }
    }

    // A refused save: the error shows at the top of the form, which stays open.
    private void showSaveError() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                text_error.setText(language.get("user.forgot.wrong"));
                scrollView.fullScroll(View.FOCUS_UP);
                activity.hideLoading();
            }
        });
    }

    /**
     * Collects one line per missing entry into text_error and returns false if there is any. The
     * terms switch must be on. For mandatory questions whose rows are shown, spinner position 0 is
     * the prompt and counts as unanswered, a number must be non-empty, and a radio needs one
     * checked button.
     */
    private boolean validate() {
        String noti = "";

        // Each failed check adds one line to noti, so the user sees every missing entry at once
        // rather than only the first.
        if (edit_username.getText().toString().equals("")  ) {
            noti += language.get("user.name") + "\n";
        }

        // SAML accounts are checked on the personal email field, which loadProfileQuestions
        // prefilled with the account email, because the account email input is hidden for them.
        String email = isSaml ? editPersonalEmail.getText().toString() : edit_email.getText().toString();
        if (email.equals("") || !Helper.isValidEmail(email)) {
            noti += language.get("user.email") + "\n";
        }
        if (!switchTerms.isChecked()){
            noti += language.get("terms.error") + "\n";
        }
        else
        if ((switchPersonal.isChecked() && (isSaml && !email.isEmpty() && Helper.isValidEmail(email)) || !isSaml) || !switchPersonal.isChecked())
        {
        }
        else {
            // Reached only when the terms switch is on, the personal switch is on, the account is
            // SAML and the email is empty or invalid; with the grouping of the condition above,
            // every non-SAML case skips it.
            noti += language.get("terms.email.error") + "\n";
        }
        for (ProfileQuestionField profileQuestionField : profileQuestions) {
            Question question = profileQuestionField.getQuestion();
            ProfileField field = profileQuestionField.getField();

            // Rows hidden by visibility conditions are skipped, so a hidden mandatory question
            // never blocks saving.
            if (question.isMandatory() && field.getTableRow().getVisibility() != View.GONE) {

                if (field instanceof DateField) {

                    DatePicker datePicker = ((DateField) field).getDatePickerDialog().getDatePicker();
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth() + 1, 0, 0, 0);

                    // The start of the day after the picked one is not before now for a mandatory
                    // date left at today, which counts as unanswered. Only dates up to yesterday
                    // pass.
                    if (!calendar.getTime().before(new Date()))
                        noti += question.getQuestionText() + "\n";


                } else if (field instanceof RadioField) {

                    boolean noChecked = true;
                    ArrayList<RadioButton> radioButtons = ((RadioField) field).getRadioButtons();
                    for (int i = 0; i < radioButtons.size(); i++) {
                        if (radioButtons.get(i).isChecked()) {
                            noChecked = false;
                            break;
                        }
                    }
                    if (noChecked)
                        noti += question.getQuestionText() + "\n";

                } else if (field instanceof SpinnerField) {

                    // Position 0 is the prompt, and a spinner with no selection reports a negative
                    // position, so both count as unanswered.
                    if (((SpinnerField) field).getSpinner().getSelectedItemPosition() <= 0)
                        noti += question.getQuestionText() + "\n";
                } else if (field instanceof NumberField) {
                    if (((NumberField) field).getEditText().getText().toString().equals(""))
                        noti += question.getQuestionText() + "\n";
                }
            }
        }

        if (noti.length() > 0) {
            text_error.setText(noti);
            return false;
        }

        return true;
    }

    /**
     * Parses a "yyyy-MM-dd" string; on a parse failure the stack trace is printed and null is
     * returned.
     */
    public Date stringToDate(String aDate) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpledateformat.parse(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Creates a date picker dialog and returns it
     */
    public DatePickerDialog createDatePickerDialog(TextView textDateValue, Calendar calendar) {
        // The listener writes the picked date into the passed calendar and label, so each dialog
        // keeps its own calendar and label.
        DatePickerDialog.OnDateSetListener dd = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                textDateValue.setText((calendar.get(Calendar.MONTH) + 1) + "/"
                        + calendar.get(Calendar.DAY_OF_MONTH) + "/"
                        + calendar.get(Calendar.YEAR));

            }

        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                dd, calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));
        // The maximum is now, so future dates cannot be picked; together with the check in
        // validate, a mandatory date must lie before today.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        return datePickerDialog;
    }

    /**
     * Builds the "yyyy-MM-dd" form that answerQuestions splits and the server stores; month index
     * 2 and day 7 become "03" and "07" through the zero padding below.
     */
    public String getDateStringFromPicker(DatePicker dPicker) {
        String yearStr, monthStr, dayStr;
        int year = dPicker.getYear();
        int month = dPicker.getMonth() + 1;
        int day = dPicker.getDayOfMonth();

        yearStr = year + "";
        monthStr = month + "";
        dayStr = day + "";

        if (month < 10) {
            monthStr = "0" + month;
        }
        if (day < 10) {
            dayStr = "0" + day;
        }

        return yearStr + "-" + monthStr + "-" + dayStr;
    }

    /**
     * Turns a field's state into the answer string sent to UserSetProfileQuestion and compared in
     * setHiddenFields.
     */
    public String getProfileQuestionAnswer(ProfileQuestionField field) {

        Question question = field.getQuestion();
        if (field.getField() instanceof DateField) {
            return getDateStringFromPicker(((DateField) field.getField()).getDatePickerDialog().getDatePicker());

        } else if (field.getField() instanceof RadioField) {

            // Returns the ID of the first checked option; with nothing checked the loop ends and
            // null is returned below.
            for (int i = 0; i < question.getAnswerOptions().length; i++) {
                if (((RadioField) field.getField()).getRadioButtons().get(i).isChecked()) {
                    return "" + question.getAnswerOptions()[i].getAnswerID();
                }
            }

        } else if (field.getField() instanceof SpinnerField) {
            // Position s maps to option s - 1 because of the prompt at 0: position 3 sends the ID
            // of option index 2, and the prompt sends "0".
            int s = ((SpinnerField) field.getField()).getSpinner().getSelectedItemPosition();
            if (s > 0)
                return "" + question.getAnswerOptions()[s - 1].getAnswerID();
            else
                return "0";


        } else if (field.getField() instanceof NumberField) {
            return ((NumberField) field.getField()).getEditText().getText().toString();
        }
        // Reached for a radio field with nothing checked or a field of another type.
        return null;
    }

    /**
     * Re-evaluates every question whose visibility conditions refer to the question of the changed
     * field; conditions on other questions are ignored, and only direct dependents change in this
     * call.
     */
    public void setHiddenFields(ProfileQuestionField field) {
        for (ProfileQuestionField questionField : profileQuestions) {
            if (questionField.getQuestion().getVisibilityConditions() != null && questionField.getQuestion().getVisibilityConditions().length > 0) {
                for (VisibilityConditionOr condition : questionField.getQuestion().getVisibilityConditions())
                    if (condition.getQuestionID() == field.getQuestion().getQuestionID()) {
                        // A hidden parent hides its dependents, whatever answer it still holds.
                        if (field.getField().getTableRow().getVisibility() == View.GONE) {
                            questionField.getField().getTableRow().setVisibility(View.GONE);
                        } else {
                            // A non-numeric or null answer, such as a number field with text or a
                            // radio with nothing checked, makes parseInt throw, and the answer
                            // stays 0.
                            int answer = 0;
                            try {
                                answer = Integer.parseInt(getProfileQuestionAnswer(field));
                            }catch (NumberFormatException ignored){}
                            // Conditions on the same parent act as alternatives: a matching one
                            // shows the row and stops the loop, while a mismatch hides it only
                            // until a later condition matches. With a condition on answer ID 12,
                            // picking the option with ID 12 shows the row.
                            if (condition.getAnswerID() == answer) {
                                questionField.getField().getTableRow().setVisibility(View.VISIBLE);
                                break;
                            }
                            else
                                questionField.getField().getTableRow().setVisibility(View.GONE);
                        }

                    }


            }
        }
    }

    /**
     * Handles every click this listener receives: it hides the keyboard first, then dispatches by
     * view id, and falls through to the date labels.
     */
    public void onClick(View v) {
        Log.e("CLICK", "parent click");
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getWindow().getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);

        if (v.getId() == btn_save.getId()) {
            saveForm();

        } else if (v.getId() == btn_back.getId()) {
            getActivity().onBackPressed();
        } else if (v.getId() == btn_delete_account.getId()) {

            AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
            builder1.setMessage(language.get("profile.delete.account"));

            // Confirming deletion removes the account on the server and then clears the stored
            // login.
            builder1.setPositiveButton(language.get("measurement.delete.button"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    activity.showLoading();
                    // A new Session is read here and the token is taken from it instead of the
                    // token field, with null when none is stored.
                    final Session newSession = new Session(getContext());
                    final String token = newSession.pref.getString("token", null);
                    // The notification state and stored device ID are read on the UI thread before
                    // the worker starts.
                    final boolean isPushNotificationEnabled = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
                    final String storedDeviceID = newSession.pref.getString("GCMRegistrationID", null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final String deletedRef = service.UserRemoveAccount(token);
                            // The reference returned by the removal is kept and the logged-out
                            // flag set, while the token, credentials, language and welcome page
                            // keys are removed; all of this is committed before the logout calls.
                            newSession.editor.putString("deletedRefNo", deletedRef);
                            newSession.editor.putBoolean("loggedOut", true);
                            newSession.editor.remove("token");
                            newSession.editor.remove("username");
                            newSession.editor.remove("languageID");
                            newSession.editor.remove("welcome_page");
                            newSession.editor.remove("userCredentialsUsername");
                            newSession.editor.remove("userCredentialsPassword");
                            newSession.editor.commit();
                            // The push registration is removed only when notifications are enabled
                            // and a device ID was stored.
                            if (isPushNotificationEnabled && storedDeviceID != null)
                                service.UserRemoveRegistrationID(storedDeviceID, token);
                            service.UserLogout(token);
                            if (getActivity() == null) return;
                            getActivity().onBackPressed();
                        }
                    }).start();


                }
            });

            builder1.setNegativeButton(language.get("button.cancel"), null);

            builder1.show();

        }
        else if (v.getId() == txtTerms.getId()) {

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://wellness-portal.example/policy.aspx?LID="+languageID));
            startActivity(intent);

        }
        else {
            // Any other clicked view is compared by identity with each date label and opens that
            // field's picker dialog.
            for (ProfileQuestionField field : profileQuestions) {
                if (field.getField() instanceof DateField) {
                    DateField dateField = (DateField) field.getField();
                    if (dateField.getTextDateValue() == v) {
                        dateField.getDatePickerDialog().show();
                    }
                }
            }
        }

    }

    /**
     * A change in a radio group hides the keyboard and re-evaluates the questions depending on
     * that group's question.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.e("CLICK", "parent click");
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getWindow().getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);

        for (ProfileQuestionField field : profileQuestions) {
            if (field.getField() instanceof RadioField && ((RadioField) field.getField()).getRadioGroup() == group) {
                setHiddenFields(field);
            }
        }
    }

    /**
     * Maps language spinner positions to language IDs, as the reverse of the mapping in onStart;
     * position 0 and any unknown position give "2".
     */
    public String getLanguageIdFromSpinner(int languageSpinnerValue) {
        if (languageSpinnerValue == 1) {
            return "1";
        } else if (languageSpinnerValue == 2) {
            return "4";
        } else if (languageSpinnerValue == 3) {
            return "5";
        } else {
            return "2";
        }

    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
     */
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        // The selected item view gets a touch listener that hides the keyboard; it returns false
        // so the touch still reaches the spinner.
        if (v != null && !(v instanceof EditText))
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null)
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    return false;
                }
            });

        // A language change relabels the static texts and reloads the questions in the new
        // language; the choice is persisted only by a successful save.
        if (parent.getId() == spnr_language.getId()) {

            languageID = getLanguageIdFromSpinner(pos);
            language.setLanguageID(languageID);
            languageTexts();
            Log.e("profile", "flag 1");
            loadProfileQuestions();

        } else {
            // Any other spinner is matched by identity to its question field to update the
            // questions that depend on it.
            for (ProfileQuestionField field : profileQuestions) {
                if (field.getField() instanceof SpinnerField && parent == ((SpinnerField) field.getField()).getSpinner()) {
                    setHiddenFields(field);
                }
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Only switchPersonal registers this listener; the personal email input is shown or hidden
     * with the switch only for SAML accounts.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
       if (buttonView.getId() == switchPersonal.getId())
           if (isSaml){
            if (isChecked)
            {
                editPersonalEmail.setVisibility(View.VISIBLE);
                txtPersonalEmail.setVisibility(View.VISIBLE);
                // Scrolls to the bottom so the newly shown email field is in view.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
            else {
                editPersonalEmail.setVisibility(View.GONE);
                txtPersonalEmail.setVisibility(View.GONE);
            }
           }
    }

    /**
     * Sets every static label in the current language; it runs on each language spinner selection,
     * including the first.
     */
    public void languageTexts()

    {
        btn_back.setText(language.get("button.cancel"));
        btn_save.setText(language.get("button.save"));
        btn_delete_account.setText(language.get("profile.delete.click"));
        text_header.setText(language.get("settings.changeProfile"));
        text_account.setText(language.get("user.account"));
        text_personal.setText(language.get("user.info"));
        text_required.setText(Html.fromHtml(language.get("label.required")));
        text_language.setText(language.get("user.language"));
        // Required fields get the red asterisk through Html.fromHtml, the same marker used for
        // mandatory questions.
        text_username.setText(Html.fromHtml(language.get("user.name")+REQUIRED));
        text_password.setText(language.get("user.password"));
        text_email.setText(Html.fromHtml(language.get("user.email")+REQUIRED));
        text_alternate_email.setText(language.get("user.alternateEmail"));
        txtTerms.setText(Html.fromHtml(language.get("terms.consent.condition")+REQUIRED));
        txtTerms.setTextColor(ResourcesCompat.getColor(getResources(),R.color.hw_blue,null));
        // The policy links read languageID when clicked, so they open the page in the language
        // selected at that moment.
        txtTerms.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://wellness-portal.example/policy.aspx?LID="+languageID));
                startActivity(intent);
            }
        });
        txtPersonalEmail.setText(language.get("user.email"));
        txtPersonalAgreement.setText(language.get("personal.condition"));
        txtPersonalAgreement.setTextColor(ResourcesCompat.getColor(getResources(),R.color.hw_blue,null));
        txtPersonalAgreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://wellness-portal.example/privateAgreement.aspx?LID="+languageID));
                startActivity(intent);
            }
        });
        // Language "4" gets smaller button text, 10sp.
        if (languageID.equals("4")) {
            btn_back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            btn_save.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
    }

    /**
     * Binds the views of the inflated layout and attaches listeners; it must run before onStart,
     * which sets the language spinner, and before any loading step that writes into these views.
     */
    public void viewDeclarations(View view) {
        btn_delete_account = (Button) view.findViewById(R.id.btn_delete_account);
        btn_back = (Button) view.findViewById(R.id.btn_back);
        btn_save = (Button) view.findViewById(R.id.btn_profile_save);
        edit_username = (EditText) view.findViewById(R.id.edit_username);
        edit_password = (EditText) view.findViewById(R.id.edit_profile_password);
        edit_email = (EditText) view.findViewById(R.id.edit_profile_email);
        edit_alteremail = (EditText) view.findViewById(R.id.edit_profile_alternate_email);
        spnr_language = view.findViewById(R.id.spnr_language);

        text_error = (TextView) view.findViewById(R.id.text_error);
        text_header = (TextView) view.findViewById(R.id.text_header);
        text_account = (TextView) view.findViewById(R.id.text_account);
        text_personal = (TextView) view.findViewById(R.id.text_personal);
        text_required = (TextView) view.findViewById(R.id.text_required);
        text_language = (TextView) view.findViewById(R.id.text_language);
        text_username = (TextView) view.findViewById(R.id.text_username);
        text_password = (TextView) view.findViewById(R.id.text_password);
        text_email = (TextView) view.findViewById(R.id.text_email);
        text_alternate_email = view.findViewById(R.id.text_alternate_email);

        scrollView = (ScrollView) view.findViewById(R.id.scrollView1);
        tableLayout = (TableLayout) view.findViewById(R.id.tableFields);

        switchTerms = view.findViewById(R.id.switch_terms);
        switchPersonal = view.findViewById(R.id.switch_personal_agreement);
        btnSave = view.findViewById(R.id.btn_save);
        editPersonalEmail = view.findViewById(R.id.edit_personal_email);
        txtPersonalAgreement = view.findViewById(R.id.text_personal_agreement);
        txtTerms = view.findViewById(R.id.text_terms);
        txtPersonalEmail = view.findViewById(R.id.text_personal_email);
        // The personal agreement switch, its text and the personal email input start hidden;
        // loadTermsData and the switch listener decide when they appear.
        switchPersonal.setOnCheckedChangeListener(this);
        editPersonalEmail.setVisibility(View.GONE);
        txtPersonalEmail.setVisibility(View.GONE);
        switchPersonal.setVisibility(View.GONE);
        txtPersonalAgreement.setVisibility(View.GONE);

        btn_delete_account.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_delete_account.setOnClickListener(this);

        // The language spinner lists the entries of the language string array, whose positions
        // getLanguageIdFromSpinner maps to language IDs.
        ArrayAdapter<String> adapterOne = new ArrayAdapter<>(activity, R.layout.register_dropdown, getResources().getStringArray(R.array.language));
        adapterOne.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spnr_language.setAdapter(adapterOne);
        spnr_language.setOnItemSelectedListener(this);
    }

}
