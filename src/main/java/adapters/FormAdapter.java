/*
 * Builds the rows of a questionnaire screen: row 0 is a location header, row 1 is a form-type
 * spinner only when more than one form exists, and each remaining row is one slider question.
 * Answers live in two lists shared with the caller, seekBarValue and isInputted, indexed like the
 * question list; the sliders and clear buttons write into them. State that must outlive view
 * recycling (description shown, location switch, chosen location) is kept on the fragments.Form
 * object and re-applied on every bind. Picking another form in the spinner empties all three
 * lists, refreshes the list and then passes the new index to form.loadTable.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import helper.Language;

import java.util.ArrayList;

import objects.Answer;
import objects.Form;
import objects.Question;

import se.healthwatch.nativeapp.HealthWatch.R;

public class FormAdapter extends BaseAdapter{
	ArrayList<Question> list;
	/**
	 * Slider progress per question, at the same index as list; 0 both for a cleared and an
	 * unanswered question.
	 */
	ArrayList<Integer> seekBarValue;
	/**
	 * True once the slider of that question has been moved, false when unanswered or cleared; this
	 * flag, not the value, decides whether the thumb is drawn.
	 */
	ArrayList<Boolean> isInputted;
	LayoutInflater inflater;
	Context context;
	private final fragments.Form form;
	Form[] forms;
	/**
	 * Index into forms of the form now shown; the spinner listener compares against it so a repeat
	 * selection does not reload.
	 */
	int lastFormSelected;
	private final Language language;

	public ArrayList<Integer> getCurrentSeekBarValues() {
		return seekBarValue;
	}

	public ArrayList<Boolean> getCurrentInputtedFlags() {
		return isInputted;
	}

	/**
	 * forms needs an entry at lastFormSelected, the chosen form, whose setting starts the location
	 * switch. The three lists are kept by reference, so edits made here show up in the caller's lists.
	 */
	public FormAdapter(ArrayList<Question> list, ArrayList<Integer> seekBarValue, ArrayList<Boolean> isInputted, Context context, Form[] forms, fragments.Form form, Language language, int lastFormSelected) {
		this.list = list;
		this.context = context;
		this.seekBarValue = seekBarValue;
		this.forms = forms;
		this.form = form;
		this.language = language;
		inflater = LayoutInflater.from(context);
		this.lastFormSelected = lastFormSelected;
		this.isInputted = isInputted;
		this.form.isLocationOptionsShown = forms[lastFormSelected].isEnableLocation();

	}

	@Override
	public int getCount() {
		// One location header row plus, with several forms, the spinner row. Example: 5 questions
		// and 3 forms give 7 rows; 5 questions and 1 form give 6.
		if(forms.length>1)
			return list.size()+2;
		else
			return list.size()+1;
	}

	/**
	 * View holders kept in each row view's tag; getView checks the tag's class to tell which of
	 * the three layouts a recycled view carries.
	 */
	static class QuestionHandler{
		TextView question, legend1, legend2, legend3, legend4, legend5;
		SeekBar value;
		ImageButton clear;
	}
	
	static class FormHeaderHandler{
		TextView textFormType;
		Spinner spnrFormType;
	}
	
	static class FormLocationHandler{
		TextView textLocation, textLocationShow, textLocationDescription, textLocationHome, textLocationOffice, textLocationOther;
		LinearLayout linearOptions, linearLocationHome, linearLocationOffice, linearLocationOther;
		AppCompatImageButton imgLocationShow;
		Switch switchLocation;
	}
	
	@Override
	public Object getItem(int position) {
		// Subtracts the header rows, so only question positions are valid here; a header position
		// gives an index below zero.
		if(forms.length>1)
			return list.get(position-2);
		else
			return list.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(position==0)
		{
			final FormLocationHandler finalHandler;
			// This adapter reports a single view type, so the list may pass back a view from any
			// kind of row; a tag from another row kind means the wrong layout and a fresh one is
			// inflated.
			if(view==null||view.getTag() instanceof QuestionHandler||view.getTag() instanceof FormHeaderHandler){
				view = inflater.inflate(R.layout.form_location_header, null);
				finalHandler = new FormLocationHandler();
				finalHandler.textLocation = (TextView)view.findViewById(R.id.text_location);
				finalHandler.textLocationShow = (TextView)view.findViewById(R.id.text_location_show);
				finalHandler.switchLocation = (Switch)view.findViewById(R.id.switch_location_show);
				finalHandler.imgLocationShow = (AppCompatImageButton)view.findViewById(R.id.imgbtn_location_arrow);
				finalHandler.textLocationDescription = (TextView)view.findViewById(R.id.text_location_description);
				finalHandler.linearOptions = (LinearLayout)view.findViewById(R.id.linear_location_options);
				finalHandler.linearLocationHome = (LinearLayout)view.findViewById(R.id.linear_location_home);
				finalHandler.linearLocationOffice = (LinearLayout)view.findViewById(R.id.linear_location_office);
				finalHandler.linearLocationOther = (LinearLayout)view.findViewById(R.id.linear_location_other);
				finalHandler.textLocationHome = (TextView)view.findViewById(R.id.text_location_home);
				finalHandler.textLocationOffice = (TextView)view.findViewById(R.id.text_location_office);
				finalHandler.textLocationOther = (TextView)view.findViewById(R.id.text_location_other);
				view.setTag(finalHandler);
			}else{
				finalHandler = (FormLocationHandler)view.getTag();
			}
			
			// Grays all three location choices and relabels them; the stored choice is
			// re-highlighted further down.
			setDefaultLocationOptions(finalHandler);
			
			finalHandler.textLocationDescription.setText(language.get("location.description"));
			finalHandler.textLocation.setText(language.get("location.registration"));
			finalHandler.textLocationShow.setText(language.get("show"));
			
			// Toggles the flag on the fragment rather than in the holder, so the shown/hidden
			// state survives when the header is scrolled away and rebound.
			finalHandler.imgLocationShow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					form.isShowDescription = !form.isShowDescription;
					finalHandler.imgLocationShow.setImageResource(form.isShowDescription?R.drawable.location_arrow_down:R.drawable.location_arrow_right);
					finalHandler.textLocationDescription.setVisibility(form.isShowDescription?View.VISIBLE:View.GONE);

				}
			});
			// A header inflated anew starts with the description hidden, so the stored state is shown on each bind.
			finalHandler.imgLocationShow.setImageResource(form.isShowDescription?R.drawable.location_arrow_down:R.drawable.location_arrow_right);
			finalHandler.textLocationDescription.setVisibility(form.isShowDescription?View.VISIBLE:View.GONE);

			// Installed before the setChecked call below, so restoring the stored switch state
			// runs this listener whenever that call changes the checked state, showing or hiding
			// the options with it.
			finalHandler.switchLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					form.isLocationOptionsShown = isChecked;
                    finalHandler.linearOptions.setVisibility(form.isLocationOptionsShown?View.VISIBLE:View.GONE);
                }
            });
			
			// Each location option first grays all choices, then highlights itself and stores its
			// code in form.selectedLocation: 1 home, 2 office, 3 other.
			finalHandler.linearLocationHome.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setDefaultLocationOptions(finalHandler);
					finalHandler.linearLocationHome.setBackgroundResource(R.drawable.btn_lightblue_gray_border);
					finalHandler.textLocationHome.setTextColor(context.getResources().getColor(R.color.hw_blue_bar));
					form.selectedLocation = 1;
				}
			});
			
			finalHandler.linearLocationOffice.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setDefaultLocationOptions(finalHandler);
					finalHandler.linearLocationOffice.setBackgroundResource(R.drawable.btn_lightblue_gray_border);
					finalHandler.textLocationOffice.setTextColor(context.getResources().getColor(R.color.hw_blue_bar));
					form.selectedLocation = 2;
				}
			});
			
			finalHandler.linearLocationOther.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The Other choice reacts only on Lollipop or newer; on older versions a click
					// leaves the highlight and selectedLocation unchanged.
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
					{
						setDefaultLocationOptions(finalHandler);
						finalHandler.linearLocationOther.setBackgroundResource(R.drawable.btn_lightblue_gray_border);
						finalHandler.textLocationOther.setTextColor(context.getResources().getColor(R.color.hw_blue_bar));
						form.selectedLocation = 3;
					}
				}
			});

			finalHandler.switchLocation.setChecked(form.isLocationOptionsShown);
			// Replays the stored choice through performClick, so the listener above applies both
			// the highlight and the value again; any value other than 1 to 3 leaves all choices
			// gray.
			if(form.selectedLocation>0)
			{
				switch(form.selectedLocation)
				{
					case 1:
						finalHandler.linearLocationHome.performClick();
						break;
					case 2:
						finalHandler.linearLocationOffice.performClick();
						break;
					case 3:
						finalHandler.linearLocationOther.performClick();
						break;
				}
			}
		}
		else if(position == 1&&forms.length>1)
		{
			final FormHeaderHandler finalHandler;
			if(view==null||view.getTag() instanceof QuestionHandler||view.getTag() instanceof FormLocationHandler){
				view = inflater.inflate(R.layout.form_header, null);
				finalHandler = new FormHeaderHandler();
				finalHandler.textFormType = (TextView)view.findViewById(R.id.text_form_type);
				finalHandler.spnrFormType = (Spinner)view.findViewById(R.id.spnr_form_type);
				view.setTag(finalHandler);
			}else{
				finalHandler = (FormHeaderHandler)view.getTag();
			}
			
			finalHandler.textFormType.setText(language.get("form.formType"));
			// Labels are added in forms order, so a spinner position equals the index into forms.
			ArrayList<String> formStr = new ArrayList<>();
			for(Form thisForm:forms)
			{
				formStr.add(thisForm.getForm());
			}
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context, R.layout.spnr_item_center, formStr);
			spinnerAdapter.setDropDownViewResource
			(android.R.layout.simple_spinner_dropdown_item);
			finalHandler.spnrFormType.setAdapter(spinnerAdapter);
			finalHandler.spnrFormType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Selections of the form already shown, such as the one made by setSelection
					// below, are ignored so the answers are not wiped.
					if(lastFormSelected!=position)
					{
						// The three lists are emptied and the list refreshed before loadTable, so
						// only the header rows remain (getCount gives 2) until new questions
						// arrive; lastFormSelected is updated first so later selections compare
						// against the new form.
						list.clear();
						seekBarValue.clear();
						isInputted.clear();
						notifyDataSetChanged();
						lastFormSelected = position;
						form.loadTable(lastFormSelected);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					//do nothing
				}
				
			});
			// Restores the spinner to the current form on every bind; with the check above this
			// does not trigger a reload.
			finalHandler.spnrFormType.setSelection(lastFormSelected, true);
		}else{
			// Maps the row to a question index with the same offset as getItem, e.g. row 4 with
			// several forms is question 2.
			int _position = 0;
			if(forms.length>1)
				_position = position-2;
			else
				_position = position-1;
			
			final QuestionHandler finalHandler;
			if (view == null||view.getTag() instanceof FormHeaderHandler||view.getTag() instanceof FormLocationHandler) {
				view = inflater.inflate(R.layout.form_questions, null);
				finalHandler = new QuestionHandler();
				finalHandler.clear = (ImageButton)view.findViewById(R.id.imageButton1);
				finalHandler.question = (TextView) view.findViewById(R.id.form_question);
				finalHandler.legend1 = (TextView) view.findViewById(R.id.text_legend1);
				finalHandler.legend2 = (TextView) view.findViewById(R.id.text_legend2);
				finalHandler.legend3 = (TextView) view.findViewById(R.id.text_legend3);
				finalHandler.legend4 = (TextView) view.findViewById(R.id.text_legend4);
				finalHandler.legend5 = (TextView) view.findViewById(R.id.text_legend5);
				finalHandler.value = (SeekBar)view.findViewById(R.id.value);
				view.setTag(finalHandler);
			} else {
				finalHandler = (QuestionHandler)view.getTag();
			}
			// Cleared first because a recycled row may still show labels of a question with more
			// answer options.
			finalHandler.legend1.setText("");
			finalHandler.legend2.setText("");
			finalHandler.legend3.setText("");
			finalHandler.legend4.setText("");
			finalHandler.legend5.setText("");
			finalHandler.question.setText(list.get(_position).getQuestionText());
			// The question index is stored as text on the slider; both listeners parse it back to
			// find the list entries to update.
			finalHandler.value.setTag(_position+"");
			finalHandler.clear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With the change listener attached, this setProgress fires onProgressChanged
					// when the progress differs, which shows the thumb and marks the entry
					// answered; the lines after it must come later to hide the thumb and set the
					// entry back to false and 0.
					finalHandler.value.setProgress(0);
					Drawable thumb = ContextCompat.getDrawable(context, R.drawable.form_slider);
					thumb.setAlpha(0);
					finalHandler.value.setThumb(thumb);
					v.setVisibility(View.INVISIBLE);
					int index = Integer.parseInt(finalHandler.value.getTag().toString());
					isInputted.set(index, false);
					seekBarValue.set(index, 0);
					Log.e("isInputted", "clear "+index+" "+isInputted.toString());
					// Rebinds the rows so the cleared question is drawn from the updated lists.
					notifyDataSetChanged();
				}
			});
			// A recycled view's slider still stands where the previous question left it, so the stored
			// value (0 when unanswered) is restored with the previous listener detached. Unanswered
			// questions are marked by the transparent thumb below.
			finalHandler.value.setOnSeekBarChangeListener(null);
			finalHandler.value.setProgress(seekBarValue.get(_position));
			finalHandler.value.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

				@Override
				public void onProgressChanged(SeekBar bar, int progress,
						boolean fromUser) {
					// Any progress change, including one to 0, counts as an answer: the thumb
					// becomes opaque, the clear button appears and both lists are updated at the
					// tagged index.
					Drawable thumb = ContextCompat.getDrawable(context, R.drawable.form_slider);
					thumb.setAlpha(255);
					finalHandler.value.setThumb(thumb);
					finalHandler.clear.setVisibility(View.VISIBLE);
					int tempIndex = Integer.parseInt(finalHandler.value.getTag().toString());
					seekBarValue.set(tempIndex, progress);
					isInputted.set(tempIndex, true);
					Log.e("isInputted", "progress "+tempIndex+" "+isInputted.toString());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
			});
			// Unanswered questions get a fully transparent thumb and no clear button; mutate gives
			// this drawable its own state so the alpha change applies to it alone.
			if(!isInputted.get(_position))
			{
				Drawable thumb = ContextCompat.getDrawable(context, R.drawable.form_slider);
				thumb.mutate().setAlpha(0);
				finalHandler.value.setThumb(thumb);
				finalHandler.clear.setVisibility(View.INVISIBLE);
			}
			else
			{
				Drawable thumb = ContextCompat.getDrawable(context, R.drawable.form_slider);
				thumb.setAlpha(255);
				finalHandler.value.setThumb(thumb);
				finalHandler.clear.setVisibility(View.VISIBLE);
			}
			// Spreads the answer texts over five legend slots: 2 answers fill the ends, 3 add the
			// middle, 4 fill all but the middle, 5 fill all; any other count leaves every legend
			// blank.
			Answer[] answers = list.get(_position).getAnswerOptions();
			if(answers.length==2)
			{
				finalHandler.legend1.setText(answers[0].getAnswerText());
				finalHandler.legend5.setText(answers[1].getAnswerText());
			}
			else if(answers.length==3)
			{
				finalHandler.legend1.setText(answers[0].getAnswerText());
				finalHandler.legend3.setText(answers[1].getAnswerText());
				finalHandler.legend5.setText(answers[2].getAnswerText());
			}
			else if(answers.length==4)
			{
				finalHandler.legend1.setText(answers[0].getAnswerText());
				finalHandler.legend2.setText(answers[1].getAnswerText());
				finalHandler.legend4.setText(answers[2].getAnswerText());
				finalHandler.legend5.setText(answers[3].getAnswerText());
			}
			else if(answers.length==5)
			{
				finalHandler.legend1.setText(answers[0].getAnswerText());
				finalHandler.legend2.setText(answers[1].getAnswerText());
				finalHandler.legend3.setText(answers[2].getAnswerText());
				finalHandler.legend4.setText(answers[3].getAnswerText());
				finalHandler.legend5.setText(answers[4].getAnswerText());
			}
		}
		return view;
	}

	/**
	 * Shared by each bind and each option click: resets backgrounds to gray, text to gray, and
	 * labels from Language, so exactly one choice is highlighted after a click.
	 */
	private void setDefaultLocationOptions(FormLocationHandler handler) {
		handler.linearLocationHome.setBackgroundResource(R.drawable.btn_lightgray_gray_border);
		handler.linearLocationOffice.setBackgroundResource(R.drawable.btn_lightgray_gray_border);
		handler.linearLocationOther.setBackgroundResource(R.drawable.btn_lightgray_gray_border);
		handler.textLocationHome.setTextColor(Color.GRAY);
		handler.textLocationOffice.setTextColor(Color.GRAY);
		handler.textLocationOther.setTextColor(Color.GRAY);
		handler.textLocationHome.setText(language.get("home"));
		handler.textLocationOffice.setText(language.get("office"));
		handler.textLocationOther.setText(language.get("other"));
	}
}
