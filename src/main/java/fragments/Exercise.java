/*
 * Lists exercise areas and opens ExerciseList for the tapped one. onCreate puts a fixed "view all"
 * item with area ID 0 at the head of the list the adapter shows. onStart checks the token with
 * UserExtendToken and then either treats the session as expired or loads the areas with
 * loadRecursively, which keeps that first item and replaces the rest. Tapping an item stores its
 * area ID in Session under exerciseAreaID before switching fragments.
 */
package fragments;

import adapters.ExerciseAdapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helper.Helper;
import helper.Language;
import helper.NativeService;
import helper.Session;

import java.util.ArrayList;

import objects.ExerciseArea;

import se.healthwatch.nativeapp.HealthWatch.R;

public class Exercise extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	ExerciseAdapter adapter;
	ExerciseArea[] areas;
	ListView lv;
	Button btn_back;
	NativeService service;
	String token;
	ArrayList<ExerciseArea> list;
	private Context context;
	private Session s;
	private Language language;
	private String languageID;
    private TextView text_header;
	/**
	 * Counts failed area requests in the current load; it is reset on success and when giving up.
	 */
	int recursiveCounter = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ){
        View exerciseView = inflater.inflate(R.layout.exercise, container, false);

        lv = (ListView) exerciseView.findViewById(R.id.listView1);
        btn_back = (Button) exerciseView.findViewById(R.id.btn_back);
        text_header = (TextView) exerciseView.findViewById(R.id.text_header);

        lv.setAdapter(adapter);
        btn_back.setText(language.get("home.myHealth"));
        text_header.setText(language.get("dashboard.exercises"));
        lv.setOnItemClickListener(this);
        btn_back.setOnClickListener(this);

		if(languageID.equals("4")) {
			btn_back.setMaxWidth(Helper.dpToPx(getResources(), 100));

			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				btn_back.setTextAppearance(getContext(), R.style.btn_left_with_img_smaller);
			} else {
				btn_back.setTextAppearance(R.style.btn_left_with_img_smaller);
			}
		}

        return exerciseView;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this.getActivity();
		s = new Session(context);
		list = new ArrayList<ExerciseArea>();
		adapter = new ExerciseAdapter(context, list);
		token = s.pref.getString("token","");
		languageID =s.pref.getString("languageID", "2");
		language = new Language(languageID);

		// Index 0 is reserved for this item; loadRecursively relies on it when clearing the rest.
		list.add(new ExerciseArea(language.get("exercise.viewAll"),0));
	}

	@Override
	public void onStart(){
		super.onStart();

		service = new NativeService(context);
		// A false result means the token could not be extended, so no areas are requested.
		boolean isAlive = service.UserExtendToken(token);

		if(!isAlive){
			isExpired();
		}else{
			loadRecursively();
		}
	}

	/**
	 * Commits the shared expired flag before going back, so the screen that is resumed can already
	 * read it.
	 */
	public void isExpired(){
		s.editor.putBoolean("expired", true);
		s.editor.commit();
		if (getActivity() != null) {
			getActivity().onBackPressed();
		}
	}

	// retries the request a few times before treating the session as expired
	public void loadRecursively(){
		// A failing call raises the counter from 0 through 4 before the check counter > 3 passes,
		// so five null or empty results in a row end in isExpired.
		areas = service.ExerciseAreaEnum(token, "0", languageID);
		if(areas== null || areas.length <=0){
			if(recursiveCounter > 3){
				recursiveCounter = 0;
				isExpired();
			}else{
				recursiveCounter++;
				loadRecursively();
			}
			return;
		}

		// The "view all" entry stays; the areas of an earlier start are replaced.
		list.subList(1, list.size()).clear();
		// Null entries from the service are skipped.
		for(int i = 0; i < areas.length; i++){
			if(areas[i] != null){
				list.add(areas[i]);
			}
		}
		adapter.notifyDataSetChanged();
		recursiveCounter = 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	long id) {
		// The ID is stored as a string, "0" for the "view all" item, and committed before the
		// fragment is replaced.
		s.editor.putString("exerciseAreaID", ""+ list.get(position).getExerciseAreaID());
		s.editor.commit();
		Helper.replaceMyHealth(getFragmentManager(),new ExerciseList());
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == btn_back.getId()){
			getActivity().onBackPressed();
		}
	}
}
