/*
 * Shows a list of diary entries fetched from NativeService for a date range ending today. onCreate
 * reads the token and language and builds the adapter over an empty list, and onCreateView binds
 * that adapter to the ListView. onStart fetches on a background thread, then refills the same list
 * on the UI thread and notifies the adapter. A null or empty result is treated as an expired
 * session: the expired flag is set and the screen is left.
 */
package fragments;

import activity.TabBarWithCustomStack;

import adapters.DiaryCalendarAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helper.Language;
import helper.NativeService;
import helper.Session;

import java.util.ArrayList;

import objects.Calendar;

import se.healthwatch.nativeapp.HealthWatch.R;

public class DiaryCalendar extends Fragment implements View.OnClickListener{
	Button btn_back;
	ListView listView;
	NativeService service;
	String token;
	Calendar[] calendarItems;
	ArrayList<Calendar> list;
	DiaryCalendarAdapter adapter;
	private Context context;
	private String languageID;
	private TextView text_header;
	private Language language;
	private Session s;

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	){
		View calendarView = inflater.inflate(R.layout.calendar, container, false);

		btn_back = (Button) calendarView.findViewById(R.id.btn_back);
		text_header = (TextView) calendarView.findViewById(R.id.text_header);
		listView = (ListView) calendarView.findViewById(R.id.listView);
		btn_back.setText(language.get("button.back"));
		text_header.setText(language.get("dashboard.diary"));
		// The adapter already exists because onCreate runs before onCreateView.
		listView.setAdapter(adapter);
		btn_back.setOnClickListener(this);

		return calendarView;
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getActivity();
		s = new Session(context);
		service = new NativeService(context);
		list = new ArrayList<Calendar>();
		token =s.pref.getString("token","");
		// Defaults to an empty string here, unlike the "2" used by Diary and Exercise.
		languageID =s.pref.getString("languageID", "");
		language = new Language(languageID);

		adapter = new DiaryCalendarAdapter(getActivity(), list, languageID);
	}

	@Override
	public void onStart(){
		super.onStart();

		((TabBarWithCustomStack)getActivity()).showLoading();

		new Thread(new Runnable(){
			@Override
			public void run() {
				java.util.Calendar c = java.util.Calendar.getInstance();
				// toDate adds 1 to the zero-based month and fromDate does not, so after January
				// the range starts on the first day of the previous month: with Calendar.MONTH 4
				// it runs from "4/1/" to "5/" plus today's day, in the current year.
				final String toDate = c.get(java.util.Calendar.MONTH) + 1 +"/" + c.get(java.util.Calendar.DAY_OF_MONTH)+ "/" + c.get(java.util.Calendar.YEAR);
				final String fromDate = c.get(java.util.Calendar.MONTH) +"/1/" + c.get(java.util.Calendar.YEAR);
				Log.e("CALENDAR", fromDate +" "+toDate);

				calendarItems = service.CalendarEnum(token, fromDate, toDate, languageID);
				// The network call can outlast the fragment; without an attached activity there is
				// no UI thread to post to.
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable(){

					@Override
					public void run() {
						if(calendarItems != null && calendarItems.length > 0){
							// The list is refilled in place because the adapter holds this same
							// instance; null entries are skipped.
							list.clear();
							for(int i = 0; i < calendarItems.length; i++){
								if(calendarItems[i] != null){
									list.add(calendarItems[i]);
								}
							}
							adapter.notifyDataSetChanged();

							if (getActivity() == null) return;
							((TabBarWithCustomStack)getActivity()).hideLoading();
						}else{
							s.editor.putBoolean("expired", true);
							s.editor.commit();
							if (getActivity() != null) {
								((TabBarWithCustomStack)getActivity()).hideLoading();
								getActivity().onBackPressed();
							}
						}
					}});
			}}).start();
	}


	@Override
	public void onClick(View view) {
		if(view.getId() == btn_back.getId()){
			getActivity().onBackPressed();
		}
	}
}
