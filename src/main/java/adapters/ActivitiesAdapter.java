/*
 * Shows measurements held in three parallel lists (titles, times, ids) that share one index, or a
 * single placeholder row with a localized "none" text when there are no titles. Each filled row
 * has a delete button that opens a confirmation dialog. Confirming sends the stored session token
 * and that row's id to the service. Only on success is the entry at that index removed from all
 * three lists and the list redrawn. The lists are stored as given, so removals also change the
 * caller's lists.
 */
package adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import helper.Language;
import helper.NativeService;
import helper.Session;

import java.util.ArrayList;

import se.healthwatch.nativeapp.HealthWatch.R;

public class ActivitiesAdapter extends BaseAdapter{

	/**
	 * The three lists must stay the same length and in the same order, because getView reads time
	 * and ids with the index of the title.
	 */
	ArrayList<String> title;
	ArrayList<String> time;
	ArrayList<String> ids;
	Context context;
	LayoutInflater inflater;
	Language l;
	
	public ActivitiesAdapter(Context ctx,ArrayList<String> title,ArrayList<String> time,ArrayList<String> ids,String langId){
		this.context = ctx;
		this.title = title;
		this.time = time;
		this.ids = ids;
		inflater = LayoutInflater.from(ctx);
		this.l = new Language(langId);
	}
	
	@Override
	public int getCount() {
		// An empty list still reports one row, so the placeholder is drawn instead of an empty
		// list.
		if(title.size() <= 0) return 1;
		else return title.size(); 
	}

	@Override
	public Object getItem(int position) {
		// With no titles the position is ignored and the placeholder's item is an empty string.
		if(title.size() <= 0) return "";
		else return title.get(position); 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(title.size() <= 0) { // TOM VY
			MoreHandler moreHandler = null;
			if (convertView != null) {
				// A recycled view tagged with an activity holder is not reused here; the holder
				// stays null, so the placeholder layout is inflated fresh.
				if(!(convertView.getTag() instanceof ActivitiesHandler)) moreHandler = (MoreHandler) convertView.getTag();
			}
			
			if(moreHandler == null){
				convertView = inflater.inflate(R.layout.more_item, null);
				moreHandler = new MoreHandler();
				moreHandler.title = (TextView) convertView.findViewById(R.id.text_more_item);
				moreHandler.img = (ImageView) convertView.findViewById(R.id.img_add);
				
				convertView.setTag(moreHandler);
			}
			
			// The image is hidden on every bind, not only on inflation, so a reused placeholder
			// view never shows it.
			moreHandler.title.setText(l.get("measurement.none"));
			moreHandler.img.setVisibility(View.GONE); 
			
			return convertView;
		}
		else{ // VY MED AKTIVITETER
			ActivitiesHandler actHolder = null;
			if (convertView != null) {
				// Mirrors the placeholder branch: a recycled placeholder view is never reused for
				// an activity row.
				if(!(convertView.getTag() instanceof MoreHandler)) actHolder = (ActivitiesHandler) convertView.getTag();
			}
			
			if(actHolder == null){
				convertView = inflater.inflate(R.layout.activities_item, null);
				actHolder = new ActivitiesHandler();
				actHolder.title = (TextView) convertView.findViewById(R.id.textView1);
				actHolder.sub = (TextView) convertView.findViewById(R.id.textView2);
				actHolder.btnDelete = (ImageButton) convertView.findViewById(R.id.imageButton1);
							
				convertView.setTag(actHolder);
			}
				
			actHolder.title.setText(title.get(position));
			actHolder.sub.setText(time.get(position));
			
			// The listener is set again on every bind, so a recycled row's button deletes the
			// position it now shows, not the one it showed before.
			actHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					
					builder.setMessage(l.get("measurement.delete"));
					
					
					builder.setPositiveButton(l.get("measurement.delete.button"), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int id) {
							
							NativeService s = new NativeService(context);
							Session session = new Session(context);
							// Without a token under "token" nothing is deleted and the dialog just
							// closes.
							String token = session.pref.getString("token", null);
							
							if(token != null){
								// All three lists drop the same index before notifyDataSetChanged,
								// so they stay aligned; removing the last entry brings back the
								// placeholder row, since getCount then returns 1.
								if(s.UserDeleteMeasure(token,ids.get(position))){
									ids.remove(position);
									title.remove(position);
									time.remove(position);
									notifyDataSetChanged();
								}
							}
						}
					});
					
					
					// A null listener makes the cancel button only dismiss the dialog.
					builder.setNegativeButton(l.get("button.cancel"), null);
					
					builder.show();
					
				}
			});
			
			
			
	        return convertView;
		}
		
	}

	/**
	 * View holders for the two layouts; the tag's type tells getView which layout a recycled view
	 * has.
	 */
	static class MoreHandler{
		TextView title;
		ImageView img;
	}
	
	static class ActivitiesHandler{
		TextView title;
		TextView sub;
		ImageButton btnDelete;
	}
}
