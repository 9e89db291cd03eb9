/*
 * Feeds an expandable list of feedback results, where group 0 is a fixed legend header and each
 * later group shows one FormInstanceFeedback entry, offset by one into the list. Each data group
 * has exactly one child. The child renders the entry's analysis, feedback and action-plan text,
 * plus colored range bars whose paddings are scaled from percentage values. Exercise buttons from
 * the second list are matched to the entry by feedback template ID and moved into the child's
 * button container. View holders are kept in view tags so recycled views skip repeated lookups.
 */
package adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import helper.Language;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import objects.ExerciseButtons;
import objects.FormInstanceFeedback;

import se.healthwatch.nativeapp.HealthWatch.R;

public class StatisticsAdapter extends BaseExpandableListAdapter{
	ArrayList<FormInstanceFeedback> list;
  /**
   * Button layouts are reattached wherever their entry is drawn, so the same View objects move
   * between rows over time.
   */
  ArrayList<ExerciseButtons> btnList;
	Context context;
	LayoutInflater inflater = null;
  private Language l;
	
	public StatisticsAdapter(ArrayList<FormInstanceFeedback> result, ArrayList<ExerciseButtons> btnResult, Context context,Language l){
		this.context = context;
		list = result;
    btnList = btnResult;
		inflater = LayoutInflater.from(context);
    this.l = l;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because a data group has a single child. Group 0 must never be
		// asked for a child, and getChildrenCount reports none for it.
		return list.get(groupPosition - 1);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		StatisticsContentHandler holder;
		// Group 0 is the legend header, so data rows are offset by one
		if(groupPosition > 0){
			if(view == null){
				view = inflater.inflate(R.layout.statistics_item_content, null);
				holder = new StatisticsContentHandler();
				
				holder.green = (ImageView)view.findViewById(R.id.img_stat_green);
				holder.orange = (ImageView)view.findViewById(R.id.img_stat_orange);
				holder.pink = (ImageView)view.findViewById(R.id.img_stat_pink);
				holder.interpretation = (TextView)view.findViewById(R.id.text_stat_content_interpretation);
				holder.level = (TextView)view.findViewById(R.id.text_stat_content_level);
				holder.levelDescription = (TextView)view.findViewById(R.id.text_stat_content_leveldesc);
				holder.action = (TextView)view.findViewById(R.id.text_stat_content_action);
				holder.interpretationHeader = (TextView)view.findViewById(R.id.text_stat_header_interpretation);
				holder.actionHeader = (TextView)view.findViewById(R.id.text_stat_header_action);
				holder.container = (LinearLayout)view.findViewById(R.id.linear_stat_content);
        holder.container_btns = (LinearLayout)view.findViewById(R.id.linear_btn_container);
				
				view.setTag(holder);
			}else{
				holder = (StatisticsContentHandler)view.getTag();
			}

			// Bars are drawn across 0.832 of the list's width, and every padding below is measured
			// against this value.
			int width = (int)(0.832*parent.getWidth());
			
			// Low bounds become left padding and high bounds become right padding, so the visible
			// bar covers the range. For example, with width 500, greenLow "20" and greenHigh "70",
			// the left padding is 100 and the right padding is 500 - 350 = 150. These values must
			// be integer strings, or parseInt throws NumberFormatException.
			int greenLowPadding = (int)((Integer.parseInt(list.get(groupPosition-1).getGreenLow())/100.0)*width);
			int yellowLowPadding = (int)((Integer.parseInt(list.get(groupPosition-1).getYellowLow())/100.0)*width);
			int greenHighPadding = width - (int)((Integer.parseInt(list.get(groupPosition-1).getGreenHigh())/100.0)*width);
			int yellowHighPadding = width - (int)((Integer.parseInt(list.get(groupPosition-1).getYellowHigh())/100.0)*width);
			
			holder.green.setPadding(greenLowPadding, 0, greenHighPadding, 0);
			holder.orange.setPadding(yellowLowPadding, 0, yellowHighPadding, 0);

			// A rating other than these three leaves the level text unchanged.
			if(list.get(groupPosition - 1).getRating() == FormInstanceFeedback.Rating.Healthy)
				holder.level.setText(l.get("statistics.healthy"));
			else if(list.get(groupPosition-1).getRating() == FormInstanceFeedback.Rating.Unhealthy)
				holder.level.setText(l.get("statistics.unhealthy"));
			if(list.get(groupPosition-1).getRating() == FormInstanceFeedback.Rating.Warning)
				holder.level.setText(l.get("statistics.improvement"));

			holder.actionHeader.setText(l.get("statistics.action"));
			holder.interpretationHeader.setText(l.get("statistics.interpretation"));
			// Analysis, feedback and action plan arrive as HTML markup, so they are rendered with
			// Html.fromHtml instead of shown as raw text.
			holder.interpretation.setText(Html.fromHtml(list.get(groupPosition-1).getAnalysis()));
			holder.levelDescription.setText(Html.fromHtml(list.get(groupPosition-1).getFeedback()));
			holder.action.setText(Html.fromHtml(list.get(groupPosition-1).getActionPlan()));

      int id = list.get(groupPosition-1).getFeedbackTemplateID();

			// A recycled child view may still hold buttons from another entry, so the container is
			// emptied before this entry's buttons are added.
			holder.container_btns.removeAllViews();

      for(ExerciseButtons e : btnList) {
        if(e.getFeedbackTemplateID() == id) {
          if(e.getButtons().size() > 0){
            Log.e("Statistics",groupPosition+" "+childPosition+" "+e.getFeedbackTemplateID()+" "+id+" "+e.getButtons().size()+" "+holder.container.getChildCount());
						for(LinearLayout v : e.getButtons()){
							// A View can have only one parent, and addView throws
							// IllegalStateException otherwise. The button is therefore detached
							// from any row it was last shown in before it is added here.
							if(v.getParent() != null)
								((ViewGroup)v.getParent()).removeView(v);

							holder.container_btns.addView(v);
						}
          }
        }
      }

		}
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only data groups expand, and each holds one detail child. The legend header has none.
		if(groupPosition > 0)
			return 1;
		else
			return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The header group has no backing entry, so callers get null for position 0.
		return groupPosition > 0 ? list.get(groupPosition - 1) : null;
	}

	@Override
	public int getGroupCount() {
		// One extra group accounts for the legend header at position 0.
		return list.size() + 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		StatisticsItemHandler holder;
		StatisticsHeaderHandler hHolder;
		if(groupPosition > 0) {
			// Header and item rows share the recycle pool, so a view is reused only when its tag
			// holds an item holder. Otherwise a fresh item layout is inflated.
			if(view != null && view.getTag() != null && !(view.getTag() instanceof StatisticsHeaderHandler))
				holder = (StatisticsItemHandler)view.getTag();
			else{
				view = inflater.inflate(R.layout.statistics_item, null);
				
				holder = new StatisticsItemHandler();
				holder.title = (TextView)view.findViewById(R.id.text_title);
				holder.health = (ImageView)view.findViewById(R.id.img);
				holder.percent = (ImageView)view.findViewById(R.id.imageView2);
				holder.extra = (ImageView)view.findViewById(R.id.imageView3);
				
				view.setTag(holder);
			}
			holder.title.setText(list.get(groupPosition - 1).getHeader());

			// The rating is matched by its string form. Any other string keeps the images a
			// recycled view already had.
			if(list.get(groupPosition - 1).getRatingString().equals("Unhealthy")){
				holder.health.setImageResource(R.drawable.pink);
				holder.percent.setImageResource(R.drawable.stats_value_pink);
			}else if(list.get(groupPosition - 1).getRatingString().equals("Warning")) {
				holder.health.setImageResource(R.drawable.orange);
				holder.percent.setImageResource(R.drawable.stats_value_orange);
			}else if(list.get(groupPosition - 1).getRatingString().equals("Healthy")){
				holder.health.setImageResource(R.drawable.green);
				holder.percent.setImageResource(R.drawable.stats_value_green);
			}
			
			// The arrow icon follows the expand state, which is passed in on each redraw.
			holder.extra.setImageResource(isExpanded ? R.drawable.collapse_on : R.drawable.collapse_off);
			
			int width = (int)(0.832*parent.getWidth());
			int value = Integer.parseInt(list.get(groupPosition - 1).getValue());
			
			// The value is clamped to at least 1 so some bar always shows. With width 500, a value
			// of 0 becomes 1, giving padding 5 and a right padding of 495. A value of 40 gives
			// padding 200 and a right padding of 300.
			if(value < 1 ){
				value = 1;
			}
			
			int padding = (int)((width * value)/100.0);
			
			holder.percent.setPadding(0, 0, width - padding, 0);
		}else{
			if(view != null && view.getTag() != null && !(view.getTag() instanceof StatisticsItemHandler))
				hHolder = (StatisticsHeaderHandler)view.getTag();
			else{
				view = inflater.inflate(R.layout.statistics_item_header, null);
				
				hHolder = new StatisticsHeaderHandler();
				hHolder.improvement = (TextView)view.findViewById(R.id.text_improvement);
				hHolder.health = (TextView)view.findViewById(R.id.text_health);
				hHolder.unhealthy = (TextView)view.findViewById(R.id.text_unhealthy);

				hHolder.compare = (TextView)view.findViewById(R.id.text_stat_compare);
				hHolder.result = (TextView)view.findViewById(R.id.text_stat_result);

				view.setTag(hHolder);
			}
			
			// The result time shown in the header is the moment this header is drawn, so it
			// refreshes on every rebind.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String currentDateandTime = sdf.format(new Date(System.currentTimeMillis()));
			Log.e("Dates",currentDateandTime);
			hHolder.unhealthy.setText(l.get("statistics.unhealthy"));
			hHolder.health.setText(l.get("statistics.healthy"));
			hHolder.improvement.setText(l.get("statistics.improvement"));

			hHolder.compare.setText(l.get("statistics.compare")+":");
			hHolder.result.setText(l.get("statistics.result")+": "+currentDateandTime);			


		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// IDs are plain positions, which change when the list changes, so they are not declared
		// stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Detail rows only display content. Their buttons handle their own touches.
		return false;
	}	
	

	/**
	 * Caches the title, rating icon, value bar and expand arrow of a group row.
	 */
	static class StatisticsItemHandler{
		TextView title;
		ImageView health;
		ImageView percent;
		ImageView extra;
	}
	
	/**
	 * Caches the detail row's texts, the range-bar images and the button container.
	 */
	static class StatisticsContentHandler{
		TextView interpretation;
		TextView level;
		TextView levelDescription;
		TextView action;
		TextView interpretationHeader;
		TextView actionHeader;
		ImageView green;
		ImageView orange;
		ImageView pink;
		LinearLayout container;
		LinearLayout container_btns;
	}

	/**
	 * Caches the legend labels and the compare and result captions of the header row.
	 */
	static class StatisticsHeaderHandler {
		TextView health;
		TextView improvement;
		TextView unhealthy;
		TextView compare;
		TextView result;
	}


}
