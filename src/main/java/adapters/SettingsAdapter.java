/*
 * Shows settings rows, each a title with a subtitle taken from two parallel lists at the same
 * index. The row count comes from title alone, so sub needs at least that many entries. Rows share
 * one layout and reuse the SettingsHandler kept in the view's tag.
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

public class SettingsAdapter extends BaseAdapter {
    ArrayList<String> title;
    ArrayList<String> sub;
    Context context;
    LayoutInflater inflater;

    public SettingsAdapter(Context context, ArrayList<String> title, ArrayList<String> sub) {
        this.title = title;
        this.sub = sub;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    static class SettingsHandler{
        TextView title;
        TextView sub;
    }

    @Override
    public int getCount() {
        return title.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns only the title text; the subtitle is not part of the item.
        return title.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SettingsHandler handler;
        // Only a new row is inflated and its two text views looked up; a recycled row already
        // holds its SettingsHandler.
        if(view==null){
            view = inflater.inflate(R.layout.settings_item,null);
            handler = new SettingsHandler();
            handler.title = (TextView)view.findViewById(R.id.text_title);
            handler.sub = (TextView)view.findViewById(R.id.text_sub);
            view.setTag(handler);
        }else{
            handler = (SettingsHandler)view.getTag();
        }

        handler.title.setText(title.get(position));
        handler.sub.setText(sub.get(position));

        return view;
    }
}
