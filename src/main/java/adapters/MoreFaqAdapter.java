/*
 * Feeds an expandable FAQ list where each entry of list is a group title and the entry of subList
 * at the same index is that group's only child text. The two lists pair up by index, so subList
 * needs an entry for every group. Each level uses one layout, so recycled views always carry the
 * matching holder in their tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import se.healthwatch.nativeapp.HealthWatch.R;

public class MoreFaqAdapter extends BaseExpandableListAdapter {
	LayoutInflater inflater;
	Context context;
	ArrayList<String> list, subList;

	public MoreFaqAdapter(ArrayList<String> list, ArrayList<String> subList, Context context) {
		this.context = context;
		this.list = list;
		this.subList = subList;
		inflater = LayoutInflater.from(context);
	}

	static class MoreFaqItemHandler{
		TextView title;
	}

	static class MoreFaqContentHandler{
		TextView text;
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because every group has exactly one child, the answer text at
		// the group's index.
		return subList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		final MoreFaqContentHandler handler;
		// Only a null check is needed: child rows all use one layout, so a recycled view always
		// holds a MoreFaqContentHandler.
		if (view == null) {
			view = inflater.inflate(R.layout.more_faq_item_content, null);
			handler = new MoreFaqContentHandler();
			handler.text = (TextView) view.findViewById(R.id.text_subtitle);
			view.setTag(handler);
		} else {
			handler = (MoreFaqContentHandler) view.getTag();
		}

		handler.text.setText(subList.get(groupPosition));
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at one, so childPosition is always 0 for this adapter.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		final MoreFaqItemHandler handler;
		if (view == null) {
			view = inflater.inflate(R.layout.more_faq_item, null);
			handler = new MoreFaqItemHandler();
			handler.title = (TextView) view.findViewById(R.id.text_title);
			view.setTag(handler);
		} else {
			handler = (MoreFaqItemHandler) view.getTag();
		}
		
		handler.title.setText(list.get(groupPosition));
		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they do not stay with an item when the lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Answer rows only display text; returning false keeps them from being selected.
		return false;
	}

}
