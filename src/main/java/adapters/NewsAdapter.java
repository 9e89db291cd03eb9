/*
 * Shows one news row per NewsEnumResult with its headline, category and date string. The list is
 * held by reference, so changes to it appear once the list view is refreshed. Every row uses the
 * same layout, which lets a recycled view reuse the NewsHandler stored in its tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import objects.NewsEnumResult;

import se.healthwatch.nativeapp.HealthWatch.R;

public class NewsAdapter extends BaseAdapter {
	
	ArrayList<NewsEnumResult> list;
	LayoutInflater inflater;
	Context context;
	
	
	public NewsAdapter(Context context, ArrayList<NewsEnumResult> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	static class NewsHandler{
		TextView title, categ, date;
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
		// The position doubles as the id, so ids are not tied to a particular news item.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final NewsHandler handler;

		// Inflates and caches the three text views only for a new row; recycled rows reuse the
		// holder and just get new text.
		if (view == null) {
			view = inflater.inflate(R.layout.news_item, null);
			handler = new NewsHandler();
			handler.title = (TextView) view.findViewById(R.id.text_news_title);
			handler.categ = (TextView) view.findViewById(R.id.text_news_categ);
			handler.date = (TextView) view.findViewById(R.id.text_news_date);
			view.setTag(handler);
		} else {
			handler = (NewsHandler) view.getTag();
		}

		handler.title.setText(list.get(position).getHeadline());
		handler.categ.setText(list.get(position).getNewsCategory());
		handler.date.setText(list.get(position).getDTString());
		
		return view;
	}
}
