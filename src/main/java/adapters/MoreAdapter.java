/*
 * Feeds a list view from a list of strings, inflating a more_item row per entry and reusing
 * recycled rows through a holder kept in each row's tag; item IDs are plain positions.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import se.healthwatch.nativeapp.HealthWatch.R;

/**
 * Rows of the More menu, one title each.
 */
public class MoreAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes to this list are read on the next getView.
     */
    ArrayList<String> list;
    Context context;
    LayoutInflater inflater;

    public MoreAdapter(Context context, ArrayList<String> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Cached in the row's tag so a recycled row skips findViewById.
     */
    static class MoreHandler{
        TextView title;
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
        // The position doubles as the ID, so IDs shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MoreHandler handler;
        if(view==null){
            view = inflater.inflate(R.layout.more_item,null);
            handler = new MoreHandler();
            handler.title = (TextView)view.findViewById(R.id.text_more_item);
            view.setTag(handler);
        }else{
            // A recycled row always carries the holder set when it was first inflated.
            handler = (MoreHandler)view.getTag();
        }

        handler.title.setText(list.get(position));

        return view;
    }
}
