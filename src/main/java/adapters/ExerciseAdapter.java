/*
 * Lists exercise areas by name, using a header layout for the first row and a plain layout for
 * every other row. The adapter reports two view types so recycled rows always come back with the
 * matching layout. One holder with a single title view serves both layouts.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import objects.ExerciseArea;

import se.healthwatch.nativeapp.HealthWatch.R;

public class ExerciseAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<ExerciseArea> list;

    public ExerciseAdapter (Context ctx, ArrayList<ExerciseArea> list){
        this.context = ctx;
        this.list = list;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() { return list.size(); }

    @Override
    public Object getItem(int i) { return list.get(i); }

    @Override
    public long getItemId(int i) {
        return i;
    }

    // Position 0 has the header layout, so a row of one type is never reused for the other.
    @Override
    public int getViewTypeCount() { return 2; }

    /**
     * Position 0 is type 0 (header); any later position is type 1, so for example i = 3 gives 1.
     */
    @Override
    public int getItemViewType(int i) { return (i > 0) ? 1 : 0; }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ExerciseHandler exerciseHandler = null;

        if(convertView == null){
            // Only position 0 gets the header layout. Both layouts must contain
            // text_exercise_title because the same holder reads it.
            if (!(i > 0)){
                convertView = inflater.inflate(R.layout.exercise_item_header, null);
            }
            else{
                convertView = inflater.inflate(R.layout.exercise_item, null);
            }

            exerciseHandler = new ExerciseHandler();
            exerciseHandler.title = (TextView) convertView.findViewById(R.id.text_exercise_title);

            convertView.setTag(exerciseHandler);
        }
        else{
            // The reused view was built for the same view type, so its tag holds a holder whose
            // title belongs to the right layout.
            exerciseHandler = (ExerciseHandler)convertView.getTag();
        }

        // The title is set on every bind because recycled rows still show their previous text.
        exerciseHandler.title.setText(list.get(i).getExerciseArea());

        return convertView;
    }

    static class ExerciseHandler {
        TextView title;
    }
}
