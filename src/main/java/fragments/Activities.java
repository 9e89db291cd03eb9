/*
 * Shows the events logged for the diary date stored in the session, with buttons to add a
 * measurement or go back. onCreate reads session values and creates three lists, and onCreateView
 * builds the adapter from them. onStart clears the lists, fetches calendar entries on a background
 * thread, and refills them on the UI thread with title, time and ids appended together so they
 * stay index-aligned. A null fetch result marks the session as expired and leaves the screen.
 */
package fragments;

import activity.TabBarWithCustomStack;

import adapters.ActivitiesAdapter;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helper.Helper;
import helper.Language;
import helper.NativeService;
import helper.Session;

import java.util.ArrayList;

import objects.Calendar;
import objects.Event;

import se.healthwatch.nativeapp.HealthWatch.R;

public class Activities extends Fragment implements View.OnClickListener{
	ListView lv;
	ActivitiesAdapter adapter;
	Button btn_back;
	ImageView img_add;
	private TextView text_header;
	
	NativeService service;
	ArrayList<String> title;
	ArrayList<String> time;
	ArrayList<String> ids;

  private Language language;
  private String languageID;
	
	private Calendar[] calendarItems;
	
	private Context context;
  private Session s;
  private String token;
	
	/**
	 * The framework re-creates fragments through a public no-argument constructor, so all setup
	 * happens in lifecycle callbacks.
	 */
	public Activities(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activities, container, false);
		
		lv = (ListView)view.findViewById(R.id.list_news);
		btn_back = (Button)view.findViewById(R.id.btn_back);
		img_add = (ImageView)view.findViewById(R.id.img_add);
		text_header = (TextView)view.findViewById(R.id.text_header);
		
		// context, the lists and languageID are set in onCreate, which runs before onCreateView.
		adapter = new ActivitiesAdapter(context,title, time, ids, languageID);
		
		lv.setAdapter(adapter);

    btn_back.setText(language.get("button.back"));
    String header = language.get("measurement.viewAdd");
    text_header.setText(header);
    text_header.setSingleLine(false);
    text_header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
		
		img_add.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getActivity();
		
		service = new NativeService(context);
    s = new Session(context);

    boolean loggedOut = s.pref.getBoolean("loggedOut",false);

    // Going back is only requested here. The rest of onCreate still runs, so later callbacks find
    // their fields set.
    if(loggedOut)
      getActivity().onBackPressed();

    token = s.pref.getString("token","");
    // The stored language ID selects the Language used for all labels, with "2" used when none is
    // saved.
    languageID = s.pref.getString("languageID","2");

    language = new Language(languageID);
		
		title = new ArrayList<String>();
		time = new ArrayList<String>();
		ids = new ArrayList<String>();
	}

	@Override
	public void onStart() {
		super.onStart();

    // The lists are emptied on every start so that coming back to the fragment reloads rows
    // instead of appending duplicates.
    time.clear();
    title.clear();
    ids.clear();
    adapter.notifyDataSetChanged();

    // The same date is passed as both start and end, so only one day's entries are requested.
    final String date = s.pref.getString("diary_date","");
    Log.e("Activities","Diary DATE "+date);

    ((TabBarWithCustomStack)getActivity()).showLoading();

		new Thread(new Runnable(){
			@Override
			public void run() {
				// The service call runs off the main thread. Its result goes into a field that the
				// UI runnable reads afterward.
				calendarItems = service.CalendarEnum(token, date,date, languageID);
				// The fragment may have been detached while the call ran, and then there is no
				// activity to post to.
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(calendarItems != null){
							for(int i = 0; i < calendarItems.length; i++){
								if(calendarItems[i] != null){
									Log.e("activites",calendarItems[i].toString());
									if(calendarItems[i].getEvents() != null){							
										for(Event event : calendarItems[i].getEvents()){
											title.add(event.getDescription()+" "+event.getResult());
											ids.add(""+event.getEventID());
																				
											// Times follow the device's 12- or 24-hour setting.
											if(DateFormat.is24HourFormat(context))
												time.add(event.getTimeStringWithFormat("HH:mm"));
											else
												time.add(event.getTimeString());
										}
									}
								}
							}
							
							// The adapter is refreshed once after all entries are appended,
							// instead of once per event.
							adapter.notifyDataSetChanged();
							if (getActivity() == null) return;
							((TabBarWithCustomStack)getActivity()).hideLoading();
						}else{
              // No data means the session token is no longer valid
              s.editor.putBoolean("expired",true);
              // commit writes synchronously, so the expired flag is saved before the screen is
              // left.
              s.editor.commit();
              if (getActivity() != null) {
                ((TabBarWithCustomStack)getActivity()).hideLoading();
                getActivity().onBackPressed();
              }
            }
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == img_add.getId()){
			// Adding opens the Measurements screen in place of this one.
			Helper.replaceMyHealth(getFragmentManager(), new Measurements());
		}else if(v.getId() == btn_back.getId()){
			getActivity().onBackPressed();
		}
		
	}
	

	

}
