/*
 * Asks for an email address and requests a password reset link for it, with texts in language "2".
 * The first submit with a non-empty address calls UserResetPassword on the UI thread. On success
 * the screen shows a confirmation, hides the field and sets flagSubmitted, after which submit acts
 * as back. A failure is only logged and changes nothing, so the user can try again.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helper.Language;
import helper.NativeService;

import se.healthwatch.nativeapp.HealthWatch.R;

public class ForgotPassword extends Fragment implements View.OnClickListener {

	TextView txt_msg, txt_header, txt_instruction;
	EditText edit_email;
	Button btn_submit, btn_back;
	Language language;
	NativeService service;
	/**
	 * Once a reset request has succeeded, this flag makes the submit button act as a back button.
	 */
	boolean flagSubmitted = false;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		service = new NativeService(context);
		language = new Language("2");
	}// onCreate

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);

		txt_instruction = (TextView) rootView.findViewById(R.id.text_instruc);
		txt_msg = (TextView) rootView.findViewById(R.id.text_msg);
		txt_header = (TextView) rootView.findViewById(R.id.news_header);
		edit_email = (EditText) rootView.findViewById(R.id.edit_forgot_email);
		btn_submit = (Button) rootView.findViewById(R.id.btn_submit);
		btn_back = (Button) rootView.findViewById(R.id.btn_back);
		btn_back.setText(language.get("button.back"));
		txt_header.setText(language.get("user.forgotPassword"));

		btn_submit.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		return rootView;
	}// onCreateView

	@Override
	public void onClick(View v) {

		if (v.getId() == btn_submit.getId()) {

			if (!flagSubmitted) {
				// Only an exactly empty string is rejected; with an empty field a tap does
				// nothing.
				if (!edit_email.getText().toString().equals("")) {

					if (service.UserResetPassword(edit_email.getText().toString())) {
						txt_msg.setText("Link sent");
						txt_instruction
								.setText("Thank you! The link to create a new password has been sent. Kindly check your email.");
						btn_submit.setText("Back to Login Page");
						edit_email.setVisibility(View.INVISIBLE);
						flagSubmitted = true;

					} else {
						Log.e("Forgot password", "Failed");
					}

				}// if

			} else {
				
				// This is the second tap after a successful request, so it leaves this screen.
				getActivity().onBackPressed();
			}// else

		} else if(v.getId() == btn_back.getId()){
			getActivity().onBackPressed();
		}

	}// onClick

}// class ForgotPassword
