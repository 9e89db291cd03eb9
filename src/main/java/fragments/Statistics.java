/*
 * Loads the user's feedback for the first available form and shows it in an expandable list with
 * inline exercise links. While the list has no adapter, onStart extends the token on a worker
 * thread and fetches forms, exercises and feedback. It then rewrites each action plan and builds
 * the StatisticsAdapter on the UI thread. The host activity reference is set in onAttach and
 * cleared in onDetach, so the worker checks it before touching the UI. A failed token extension or
 * a missing form key sets the expired flag and backs out.
 */
package fragments;

import activity.TabBarWithCustomStack;

import adapters.StatisticsAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import helper.Helper;
import helper.Language;
import helper.NativeService;
import helper.Session;

import java.util.ArrayList;

import objects.ExerciseButtons;
import objects.ExerciseInfo;
import objects.ExerciseVariant;
import objects.FormInstanceFeedback;

import se.healthwatch.nativeapp.HealthWatch.R;

public class Statistics extends Fragment implements View.OnClickListener, ExpandableListView.OnGroupClickListener{

	Button btn_back, btn_view;
	NativeService service;
	private Session s;
	private Context context;
	private objects.Form[] form;
	ExpandableListView elv;
	StatisticsAdapter adapter;
	ArrayList<FormInstanceFeedback> list;
	String token;
	private String formInstanceKey;
	private String languageID;
	private Language language;
	private TextView text_header;
	FormInstanceFeedback[] feedbacks;
	String formKey;
	private ArrayList<ExerciseButtons> exerciseBtns;
	/**
	 * Held only between onAttach and onDetach and null afterwards, which the loading thread
	 * checks.
	 */
	private TabBarWithCustomStack activity;
	private ExerciseInfo[] exercises;
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is any other activity.
		this.activity = (TabBarWithCustomStack)activity;
	}
	
	@Override
	public void onDetach(){
		super.onDetach();
		activity = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		context = getActivity().getApplicationContext();
		service = new NativeService(context);
		list = new ArrayList<FormInstanceFeedback>();
		s=new Session(getActivity().getApplicationContext());
		token = s.pref.getString("token", "");

		languageID = s.pref.getString("languageID", "2");
		language = new Language(languageID);
		// The key is read once and removed, so a later Statistics screen gets an empty key unless
		// it is stored again.
		formInstanceKey = s.pref.getString("formInstanceKey", "");
		s.editor.remove("formInstanceKey");
		s.editor.commit();
		
		exerciseBtns = new ArrayList<ExerciseButtons>();
		
		Log.e("Statistics", "onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.statistics, container, false);
		Log.e("Statistics", "onCreateView");
		elv = (ExpandableListView)view.findViewById(R.id.expandableListView1);
		btn_back = (Button)view.findViewById(R.id.btn_back);
		btn_view = (Button)view.findViewById(R.id.btn_stat_view);
		text_header = (TextView)view.findViewById(R.id.form_question);

		elv.setGroupIndicator(null);
		elv.setOnGroupClickListener(this);
		// adapter is null on first creation, which leaves the list unbound and makes onStart load
		// the data. A recreated view gets the built adapter back and skips the reload.
		elv.setAdapter(adapter);

		btn_back.setOnClickListener(this);
		btn_view.setOnClickListener(this);
		text_header.setText(language.get("statistics.title"));
		btn_back.setText(language.get("home.myHealth"));
		// For language ID "4" the back button is capped at 100dp and given a smaller text style.
		// Below API 23 the two-argument setTextAppearance is used, because the one-argument form
		// is not available there.
		if(languageID.equals("4")){
			btn_back.setMaxWidth(Helper.dpToPx(getResources(), 100));
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
				btn_back.setTextAppearance(getContext(), R.style.btn_left_with_img_smaller);
			} else{
				btn_back.setTextAppearance(R.style.btn_left_with_img_smaller);
			}
		}
		btn_view.setText(language.get("view.title"));
		return view;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		Log.e("Statistics", "onStart");
		if(elv.getAdapter() == null){
			activity.showLoading();
			new Thread(new Runnable(){
				public void run(){
					if(service.UserExtendToken(token)){
						// Only the first form is used. If none is returned, formKey keeps its old
						// value, which is null on a fresh fragment, and the load ends as expired.
						form = service.FormEnum(token, languageID);
					
						if(form.length > 0){
							formKey = form[0].getFormKey();
						}
					
						exercises = service.ExerciseEnum(token, "0", "0", languageID);
					
						// A null key, or one equal to the literal anyType{}, is treated as no
						// form.
						if(formKey != null && !formKey.equals("anyType{}")){
							feedbacks = service.UserGetFormInstanceFeedback(token, formKey, formInstanceKey, languageID);
						
							if(activity == null) return;
							activity.runOnUiThread(new Runnable(){
								public void run(){
									// With a null feedback array only the loading indicator is
									// hidden and the list stays unbound.
									if(feedbacks != null){
										String actionPlan;
										String temp;
										for(int i = 0; i < feedbacks.length; i++){
											if(feedbacks[i] != null){
												// Feedback with an empty value is skipped entirely
												// and gets neither a list row nor a button group.
												if(!"".equals(feedbacks[i].getValue())){
													actionPlan = feedbacks[i].getActionPlan();
													temp = "";
													// One ExerciseButtons is added for each kept
													// feedback, even one with no buttons, so
													// exerciseBtns and list stay index-aligned for the
													// adapter.
													ExerciseButtons exBtns = new ExerciseButtons(feedbacks[i].getFeedbackTemplateID());
													// Replace each <EXIDnnn> tag with the exercise name and add a button for it
													for(int j = 0; j < actionPlan.length(); j++){
														// A tag is looked for only while more than five
														// characters remain. The last five characters are
														// copied as they are.
														if(j < actionPlan.length()-5){
															if(actionPlan.substring(j, j + 5).equals("<EXID")){
																// The three characters after <EXID are parsed as the
																// exercise ID, so tags are expected to carry exactly
																// three digits. Example: in "Do <EXID012> daily" the
																// tag starts at j = 3, num = 12, and j becomes 11,
																// so the loop's increment resumes at 12, just past
																// the closing >.
																int num = Integer.parseInt(actionPlan.substring(j+5, j+8));
																ExerciseInfo ei = getExercise(num);
																if(ei != null){
																	temp = temp.concat(ei.getExercise());	
																	ExerciseVariant[] variants = ei.getExerciseVariant();
																	ExerciseVariant firstVariant = null;
																	if(variants.length > 0){
																		firstVariant = variants[0];
																	}
																	if(firstVariant != null)
																		exBtns.addButton(createNewButton(ei.getExercise(), firstVariant));
																} else{
																	// An unknown ID is replaced by the text <exercise>
																	// and gets no button.
																	temp = temp.concat("<exercise>");
																}
																j = j + 8;
															} else{
																temp = temp.concat(actionPlan.charAt(j) + "");
															}
														} else{
															temp = temp.concat(actionPlan.charAt(j) + "");
														}
													}
													exerciseBtns.add(exBtns);
													feedbacks[i].setActionPlan(temp);
													list.add(feedbacks[i]);
												}
											}
										}
										activity.hideLoading();
									
										// The adapter is built only after every row is rewritten,
										// from list and exerciseBtns together.
										adapter = new StatisticsAdapter(list, exerciseBtns, context, language);
										elv.setAdapter(adapter);
									} else{
										activity.hideLoading();
									}
								}
							});
							Log.e("Stats", "Loading data finished");
						} else{
							// Sets the expired flag that Settings.onResume also checks, then
							// leaves the screen.
							s.editor.putBoolean("expired", true);
							s.editor.commit();
							if(activity == null) return;
							activity.hideLoading();
							activity.onBackPressed();
						}
					} else{
						s.editor.putBoolean("expired", true);
						s.editor.commit();
						if(activity != null){
							activity.hideLoading();
							activity.onBackPressed();
						}	
					}
				}
			}).start();
		}
	}
	
	/**
	 * Called with the exercise's first variant. An exercise without variants gets no button.
	 */
	private LinearLayout createNewButton(String text, ExerciseVariant variant){
		// The ID is captured now so the click listener can store it later. It is written with a
		// trailing space.
		int id = variant.getExerciseVariantLangID();
		LinearLayout ll = new LinearLayout(context);
		
		ImageView image = new ImageView(context);
		TextView textView = new TextView(context);
		
		ll.setClickable(true);
		// Sizes go to Helper.dpToPx as dp values: 5 for padding, 3 for margins and 17 for the
		// icon.
		ll.setPadding(Helper.dpToPx(getResources(), 5), Helper.dpToPx(getResources(), 5), 
				Helper.dpToPx(getResources(), 5), Helper.dpToPx(getResources(), 5));
		ll.setBackgroundResource(R.drawable.btn_statistics_exercise);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		textView.setPadding(Helper.dpToPx(getResources(), 5), 0, 0, 0);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.setMargins(Helper.dpToPx(getResources(), 3), Helper.dpToPx(getResources(), 3), Helper.dpToPx(getResources(), 3), Helper.dpToPx(getResources(), 3));
		ll.setLayoutParams(p);
		Picasso.with(context).load(R.drawable.exercise_details).resize(Helper.dpToPx(getResources(), 17), Helper.dpToPx(getResources(), 17)).into(image);
		textView.setText(text);
		ll.setHorizontalGravity(Gravity.LEFT);
		ll.setVerticalGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(Color.GRAY);
		ll.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Stores the variant language ID before opening ExerciseItem for this variant.
				s.editor.putString("exerciseVariantLangID", id + " ");
				s.editor.commit();
				Helper.replaceMyHealth(getFragmentManager(), new ExerciseItem(variant));			
			}
		});		
		ll.addView(image);
		ll.addView(textView);
		return ll;
	}
	
	/**
	 * A linear scan that returns the first exercise with a matching ID, or null. It relies on
	 * exercises having been fetched in onStart before the UI step runs.
	 */
	public ExerciseInfo getExercise(int num){
        for(int i = 0; i < exercises.length; i++){
        	if(exercises[i].getExerciseID() == num){
        		return exercises[i];
        	}
        }
        return null;
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == btn_back.getId()){
			getActivity().onBackPressed();
		} else if(view.getId() == btn_view.getId()){
			Helper.replaceMyHealth(getFragmentManager(), new StatisticsView());
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Group 0 keeps its icon. For other groups the icon is set from the state before the
		// click, so an expanded group shows collapse_off as it closes.
		if(groupPosition > 0){
			ImageView img = (ImageView)v.findViewById(R.id.imageView3);
			if(parent.isGroupExpanded(groupPosition)){
				img.setImageResource(R.drawable.collapse_off);
			} else{
				img.setImageResource(R.drawable.collapse_on);
			}
		}
		// Returning false lets the list do its default expand or collapse.
		return false;
	}
}
