package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import objects.NewsCategory;

import se.healthwatch.nativeapp.HealthWatch.R;

/**
 * Lists news categories, pairing each category name with the bitmap at the same index in a
 * parallel list. bitmaps must have at least as many entries as list; a null entry marks a missing
 * image. Rows share one layout, so recycled views reuse the holder in their tag.
 */
public class NewsCategoriesAdapter extends BaseAdapter {

	LayoutInflater inflater;
	ArrayList<NewsCategory> list;
	private ArrayList<Bitmap> bitmaps;
	Context context;


	public NewsCategoriesAdapter(Context context, ArrayList<NewsCategory> list, ArrayList<Bitmap> bitmaps) {
		this.context = context;
		this.list = list;
		this.bitmaps = bitmaps;
		inflater = LayoutInflater.from(context);
	}

	static class NewsCategoryHandler{
		TextView title;
		ImageView img;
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
	public View getView(int position, View view, ViewGroup parent) {
		final NewsCategoryHandler handler;
		if (view == null) {
			view = inflater.inflate(R.layout.exercise_list_item, null);
			handler = new NewsCategoryHandler();
			handler.img = (ImageView)view.findViewById(R.id.img);
			handler.title = (TextView) view.findViewById(R.id.text_exerciselist_title);
			view.setTag(handler);
		} else {
			handler = (NewsCategoryHandler) view.getTag();
		}
		handler.title.setText(list.get(position).getNewsCategory());
		// A null bitmap shows a transparent image, which also clears a picture left behind by a
		// recycled row.
		if(bitmaps.get(position)!=null)
		{
			handler.img.setImageBitmap(bitmaps.get(position));
		}
		else
		{
			handler.img.setImageResource(android.R.color.transparent);
		}

		return view;
	}

}
