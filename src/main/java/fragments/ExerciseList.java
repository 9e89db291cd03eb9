/*
 * Lists the exercises of the exercise area stored in the session and opens one when tapped.
 * onCreate reads the token, language and area ID from the session, extends the token, then fetches
 * the exercises on the calling thread into the list the adapter wraps, so the data and header are
 * ready by onCreateView. The radio group reorders that same list in place and repaints the buttons
 * so only the chosen one is white. A token that cannot be extended, or five failed fetches, marks
 * the session expired and goes back.
 */
package fragments;

import adapters.ExerciseListAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import helper.Helper;
import helper.Language;
import helper.NativeService;
import helper.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import objects.ExerciseInfo;
import objects.ExerciseVariant;

import se.healthwatch.nativeapp.HealthWatch.R;

public class ExerciseList extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	ExerciseListAdapter adapter;

	ListView lv;

	private Context context;
	/**
	 * Counts failed fetches in loadRecursively; it is reset to 0 after a success or after giving
	 * up.
	 */
	int recursiveCounter = 0;
	NativeService service;
	String token;
	Button btn_back;
	private Session session;
	private String languageID;
	ArrayList<ExerciseInfo> list;
	ExerciseInfo exercises[];
	String exerciseAreaID;
	/**
	 * Set in loadRecursively from the last non-null exercise's area; while null, the generic
	 * exercises title is shown instead.
	 */
	private String header;
	TextView text_hdr;
	private Language language;

	private RadioGroup radioGroup1;
	private RadioButton rdbRandom;
	private RadioButton rdbPopular;
	private RadioButton rdbAlphabetical;
	private int color_white;
	private int color_gray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.exercise_list, container,
				false);

		lv = (ListView) rootView.findViewById(R.id.listView1);
		btn_back = (Button) rootView.findViewById(R.id.btn_back);

		text_hdr = (TextView) rootView.findViewById(R.id.text_header);

		radioGroup1 = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
		rdbRandom = (RadioButton) rootView.findViewById(R.id.radio0);
		rdbPopular = (RadioButton) rootView.findViewById(R.id.radio1);
		rdbAlphabetical = (RadioButton) rootView.findViewById(R.id.radio2);
		lv.setAdapter(adapter);

		btn_back.setText(language.get("button.back"));
		// Long headers shrink: over 20 characters use 15sp, and 30 or more use 12sp and may wrap.
		// A 25-character header stays on one line at 15sp; a 35-character one wraps at 12sp within
		// its laid-out width.
		if ((header != null) && (header.length() > 20)) {
			Log.e("Header Length", "" + header.length());
			text_hdr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

			if (header.length() >= 30) {
				text_hdr.setSingleLine(false);
				// The header has a width only once it is laid out.
				text_hdr.post(new Runnable() {
					@Override
					public void run() {
						text_hdr.setMaxWidth(text_hdr.getWidth());
					}
				});
				
				text_hdr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			}
		}
		text_hdr.setText((header == null) ? language
				.get("dashboard.exercises") : header);
		rdbPopular.setText(language.get("exercise.popular"));
		rdbAlphabetical.setText(language.get("exercise.alphabetical"));
		rdbRandom.setText(language.get("exercise.random"));

		lv.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
		radioGroup1.setOnCheckedChangeListener(this);

		this.color_white = ContextCompat.getColor(getContext(),
				R.color.white);
		this.color_gray = ContextCompat.getColor(getContext(),
				R.color.gray);
		// Random starts highlighted; onCheckedChanged repaints all three buttons afterwards.
		rdbRandom.setTextColor(this.color_white);

		return rootView;
	}// onCreateView

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		this.session = new Session(context);
		list = new ArrayList<ExerciseInfo>();
		// The adapter shares this list object, so filling, sorting or shuffling it in place and
		// then calling notifyDataSetChanged refreshes the view.
		adapter = new ExerciseListAdapter(context, this, list);

		token = this.session.pref.getString("token", "");
		languageID = this.session.pref.getString("languageID", "2");

		language = new Language(languageID);

		exerciseAreaID = this.session.pref
				.getString("exerciseAreaID", "");

		Log.e(null, exerciseAreaID);
		service = new NativeService(context);
		// The session is extended before fetching; a false result marks it expired and goes back
		// without fetching.
		boolean sessionAlive = this.service.UserExtendToken(token);
		if (sessionAlive == false) {
			// Extend token failed.
			isExpired();
		} else {
			loadRecursively();
		}

	}// onCreate

	public void isExpired() {
		session.editor.putBoolean("expired", true);
		session.editor.commit();
		if (getActivity() != null) {
			getActivity().onBackPressed();
		}
	}// isExpired

	public void loadRecursively() {
		this.exercises = this.service.ExerciseEnum(token, exerciseAreaID,
				"0", languageID);
		// A null or empty array counts as a failure. After four failures the counter has gone 1,
		// 2, 3, 4; the fifth failed call sees 4 > 3, resets the counter and marks the session
		// expired, so at most five calls are made.
		if ((this.exercises == null) || (this.exercises.length <= 0)) {

			if (this.recursiveCounter > 3) {
				this.recursiveCounter = 0;
				this.isExpired();
			} else {
				this.recursiveCounter++;
				loadRecursively();
			}
		} else {
			for (int i = 0; i < exercises.length; i++) {

				// Null entries are skipped, so the list can be shorter than the returned array.
				if (exercises[i] != null) {

					list.add(exercises[i]);
				}

				// set header
				if (!exerciseAreaID.equals("0") && exercises[i] != null)
					this.header = exercises[i].getExerciseArea();

			}// for

			adapter.notifyDataSetChanged();
			this.recursiveCounter = 0;
		}// else

	}// loadRecursively

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long l) {

		// The adapter shows the list directly, so position indexes it; only the first variant of
		// the tapped exercise is opened.
		ExerciseVariant variant = list.get(position).getExerciseVariant()[0];
		Helper.replaceMyHealth(getFragmentManager(), new ExerciseItem(variant));
	}// onItemClick

	@Override
	public void onClick(View v) {
		if (v.getId() == btn_back.getId()) {
			getActivity().onBackPressed();
		}

	}// onClick

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		if (checkedId == rdbRandom.getId()) {
			Collections.shuffle(list);
			adapter.notifyDataSetChanged();
		} else if (checkedId == rdbPopular.getId()) {
			// For Sorting List descending
			Collections.sort(list, new Comparator<ExerciseInfo>() {
				@Override
				public int compare(ExerciseInfo lhs, ExerciseInfo rhs) {
					// Sorts by descending popularity: lhs 3 and rhs 7 give 4, a positive result
					// that puts rhs first.
					return rhs.getPopularity() - lhs.getPopularity();
				}
			});

			// Descending Numeric order
			adapter.notifyDataSetChanged();
		} else if (checkedId == rdbAlphabetical.getId()) {
			Collections.sort(list, new Comparator<ExerciseInfo>() {
				@Override
				public int compare(ExerciseInfo lhs, ExerciseInfo rhs) {
					// Sorts ascending with String.compareTo, so uppercase letters come before
					// lowercase.
					return lhs.getExercise().compareTo(rhs.getExercise());
				}
			});
			// Alphabetical Order

			adapter.notifyDataSetChanged();
		}

		// All three buttons are greyed, then the one matching checkedId is made white.
		this.rdbAlphabetical.setTextColor(this.color_gray);
		this.rdbRandom.setTextColor(this.color_gray);
		this.rdbPopular.setTextColor(this.color_gray);
		RadioButton selectedRadioButton = (RadioButton) radioGroup
				.findViewById(checkedId);
		selectedRadioButton.setTextColor(this.color_white);

	}// onCheckedChanged

}// ExerciseList
