/*
 * Draws one diary row per Calendar day: the note, a localized notes header, the date, a mood icon
 * and a nested list of that day's events. Event rows are inflated again on every bind inside the
 * row's linear layout. A form event's row, when clicked, stores a toStatistics flag and its form
 * instance key in the session and then calls the activity's back action. Other event types hide
 * their indicator image and get no click handler.
 */
package adapters;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import helper.Language;
import helper.Session;

import java.util.ArrayList;

import objects.Calendar;
import objects.Event;

import se.healthwatch.nativeapp.HealthWatch.R;

public class DiaryCalendarAdapter extends BaseAdapter{
	
	/**
	 * Held by reference, so getCount follows whatever the caller's list currently holds.
	 */
	ArrayList<Calendar> list;
	Activity context;
	LayoutInflater inflater;
	private String languageID;
	
	private final Language language;
	
	public DiaryCalendarAdapter(Activity ctx,ArrayList<Calendar> list, String langID){
		this.context = ctx;
		this.list = list;
		inflater = LayoutInflater.from(ctx);
		
		this.languageID = langID;
		
		this.language = new Language(languageID);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// There is only one layout, so the tag of a recycled view is always a
		// DiaryCalendarHandler.
		DiaryCalendarHandler diaryHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calendar_item, null);
			diaryHolder = new DiaryCalendarHandler();
			diaryHolder.notes = (TextView) convertView.findViewById(R.id.text_note);
			diaryHolder.notes_header = (TextView) convertView.findViewById(R.id.text_note_header);
			diaryHolder.date = (TextView) convertView.findViewById(R.id.text_date);
			diaryHolder.mood = (ImageView) convertView.findViewById(R.id.img_mood);
			diaryHolder.layout = (LinearLayout) convertView.findViewById(R.id.linear_layout);

			convertView.setTag(diaryHolder);
		} else {
			diaryHolder = (DiaryCalendarHandler) convertView.getTag();
		}

		diaryHolder.notes.setText(list.get(position).getNote());
		
		diaryHolder.notes_header.setText(language.get("diary.notes"));
		
		// A day without a date shows none, also in a recycled row.
		if(list.get(position).getDate() != null)
			diaryHolder.date.setText(list.get(position).getDateString());
		else
			diaryHolder.date.setText("");

		if(list.get(position).getMood() != null){
			// a recycled row may still have the icon hidden
			diaryHolder.mood.setVisibility(View.VISIBLE);
			// Each known mood sets its drawable and then forces the icon to 100 pixels wide with
			// 20 pixels of padding left and right, so every mood icon takes the same room.
			if(list.get(position).getMood() == Calendar.Mood.Neutral){
				diaryHolder.mood.setImageResource(R.drawable.neutral);
				diaryHolder.mood.requestLayout();
				diaryHolder.mood.getLayoutParams().width = 100;
				diaryHolder.mood.setPadding(20,0,20,0);
			} else if(list.get(position).getMood() == Calendar.Mood.DontKnow){
				diaryHolder.mood.setImageResource(R.drawable.dontknow);
				diaryHolder.mood.requestLayout();
				diaryHolder.mood.getLayoutParams().width = 100;
				diaryHolder.mood.setPadding(20,0,20,0);
			} else if(list.get(position).getMood() == Calendar.Mood.Unhappy){
				diaryHolder.mood.setImageResource(R.drawable.unhappy);
				diaryHolder.mood.requestLayout();
				diaryHolder.mood.getLayoutParams().width = 100;
				diaryHolder.mood.setPadding(20,0,20,0);
			} else if(list.get(position).getMood() == Calendar.Mood.Happy){
				diaryHolder.mood.setImageResource(R.drawable.happy);
				diaryHolder.mood.requestLayout();
				diaryHolder.mood.getLayoutParams().width = 100;
				diaryHolder.mood.setPadding(20,0,20,0);
			} else{ // bortkommentera denna om du vill ha med Mood.None i listan
				diaryHolder.mood.setImageResource(R.drawable.happy);
				diaryHolder.mood.requestLayout();
				diaryHolder.mood.getLayoutParams().width = 100;
				diaryHolder.mood.setPadding(20,0,20,0);
				diaryHolder.mood.setVisibility(View.INVISIBLE);
			}
		}
		
		// A recycled row still holds the previous day's event views, so they are cleared before
		// this day's events are added.
		diaryHolder.layout.removeAllViews();
		
		if(list.get(position).getEvents() != null){
			for(Event x : list.get(position).getEvents()){
				View view = inflater.inflate(R.layout.diary_calendar_button, null);
				TextView nameTv = (TextView) view.findViewById(R.id.text_name);
				TextView timeTv = (TextView) view.findViewById(R.id.text_time);
				TextView resTv = (TextView) view.findViewById(R.id.text_value);
				ImageView img = (ImageView) view.findViewById(R.id.img_indicator);

				// GONE removes the indicator's space, so only form events show it.
				if(x.getType() != Event.EventType.Form){
					img.setVisibility(View.GONE);
				}
				else{ // vanlig form
					LinearLayout linear = (LinearLayout) view.findViewById(R.id.linear_diary_calendar);
					// Copied into a final local so the click listener keeps this event's key after
					// the loop moves on.
					final String formInstanceKey = x.getFormInstanceKey();
					linear.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							final Session session = new Session(context);
							
							session.editor.putBoolean("toStatistics", true);
							session.editor.putString("formInstanceKey", formInstanceKey);
							// Both values are written and committed before onBackPressed, so they
							// are stored by the time the activity starts navigating back.
							session.editor.commit();
							
							context.onBackPressed();
						}
					});
				}

				// The device's 24-hour setting picks "HH:mm", so 2:05 PM shows as 14:05; otherwise
				// the event's own time string is used.
				if(DateFormat.is24HourFormat(context)){
					timeTv.setText(x.getTimeStringWithFormat("HH:mm"));
				}
				else{
					timeTv.setText(x.getTimeString());
				}

				nameTv.setText(x.getDescription());

				// getResult must not be null here; an empty result leaves the value text as the
				// freshly inflated layout has it.
				if(x.getResult().length() > 0){
					resTv.setText(x.getResult());
				}

				diaryHolder.layout.addView(view);

			}
		}
		
		return convertView;

	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class DiaryCalendarHandler{
		TextView date;
		TextView notes;
		TextView notes_header;
		ImageView mood;
		LinearLayout layout;
	}
}
