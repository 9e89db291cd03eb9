/*
 * Shows a four-row settings list and a logout button for a signed-in session. onCreate reads the
 * stored language and builds the localized titles, descriptions and SettingsAdapter, and
 * onCreateView then binds them, so onCreate must run first. A row tap swaps in one of four screens
 * through Helper.replaceMyHealth. Logout clears the stored credentials, sets the loggedOut flag,
 * and then calls the service and backs out on a background thread. onResume also backs out
 * whenever loggedOut, or the expired flag that Statistics writes, is set.
 */
package fragments;

import activity.TabBarWithCustomStack;

import adapters.SettingsAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import helper.Helper;
import helper.Language;
import helper.NativeService;
import helper.Session;

import java.util.ArrayList;

import se.healthwatch.nativeapp.HealthWatch.R;

public class Settings extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{

	ListView lv;
	SettingsAdapter adapter;
	private Context context;
	Button btn_back, btn_logout;
	private Session s;
	ArrayList<String> title;
	ArrayList<String> sub;
	String token;
	private NativeService service;
	private String languageID;
	private Language language;
	private TextView text_header;
	private String username;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.settings, container, false);
		
		lv=(ListView)view.findViewById(R.id.list_news);
		btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_logout = (Button) view.findViewById(R.id.btn_logout);
		text_header = (TextView) view.findViewById(R.id.text_header);
		
		btn_back.setText(language.get("button.back"));
		btn_logout.setText(language.get("home.logout"));
		text_header.setText(language.get("settings.title"));
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv.setOnItemClickListener(this);
		
		btn_back.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		return view;
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		context = getActivity();
		s = new Session(context);
		service = new NativeService(context);
		// Falls back to language ID "2" when none is stored, the same default Statistics uses.
		languageID = s.pref.getString("languageID", "2");
		language = new Language(languageID);
		title = new ArrayList<String>();
		sub = new ArrayList<String>();
		token = s.pref.getString("token", "");
		new Thread(new Runnable(){
			public void run(){
			}
		}).start();
		
		((TabBarWithCustomStack)getActivity()).renameTabs();
				
		// Row order here fixes the positions onItemClick maps: 0 profile, 1 reminders, 2 security,
		// 3 two-factor. Titles and sub are added in matching order so each title lines up with its
		// description.
		title.add(language.get("settings.changeProfile"));
		title.add(language.get("settings.reminders"));
		title.add(language.get("settings.security.title"));
		title.add(language.get("2fa.settings"));
		
		sub.add(language.get("settings.changeProfile.description"));
		sub.add(language.get("settings.reminders.description"));
		sub.add(language.get("settings.security.description"));
		sub.add(language.get("2fa.settings.desc"));
		adapter=new SettingsAdapter(context, title, sub);		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Keeps this screen from showing after logout or token expiry. Both flags read as false
		// when absent.
		if(s.pref.getBoolean("loggedOut", false) || s.pref.getBoolean("expired", false)){
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside 0 to 3 do nothing.
		if(position == 0){
			Helper.replaceMyHealth(getFragmentManager(), new ChangeProfile());
		} else if(position == 1){
			Helper.replaceMyHealth(getFragmentManager(), new Reminder());
		} else if(position == 2){
			Helper.replaceMyHealth(getFragmentManager(), new SecuritySettings());
		} else if(position == 3){
			Helper.replaceMyHealth(getFragmentManager(), new TFASettings());
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == btn_logout.getId()){
			// The token is captured before it is removed below, because the background thread
			// still needs it for the unregister and logout calls.
			final String token = s.pref.getString("token", null);
			s.pref.getString("GCMRegistrationID", null);
			s.editor.putBoolean("loggedOut", true);
			s.editor.remove("token"); 
			s.editor.remove("username");
			s.editor.remove("languageID");
			s.editor.remove("welcome_page");
			s.editor.remove("userCredentialsUsername");
			s.editor.remove("userCredentialsPassword");
			// The cleared keys are committed before the network thread starts, so a resumed screen
			// already sees loggedOut as true.
			s.editor.commit();
			
			final boolean isPushNotificationEnabled = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
			// The registration ID is not among the removed keys, so it can still be read here
			// after the commit.
			final String storedDeviceID = s.pref.getString("GCMRegistrationID", null);
			
			new Thread(new Runnable(){
				public void run(){
					// The push registration is removed only when notifications are enabled and an
					// ID was stored. Logout is sent either way.
					if(isPushNotificationEnabled && storedDeviceID != null){
						service.UserRemoveRegistrationID(storedDeviceID, token);
					}
					service.UserLogout(token);
					// The fragment may be detached while the calls run. In that case getActivity
					// returns null and no navigation happens.
					if (getActivity() == null) return;
					getActivity().onBackPressed();
				}
			}).start();
		} else if(v.getId() == btn_back.getId()){
			getActivity().onBackPressed();
		}
	}

}
