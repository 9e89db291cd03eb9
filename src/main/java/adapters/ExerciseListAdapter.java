/*
 * Shows exercises with a title, a teaser, an optional image loaded with Picasso from a URL and,
 * when an exercise has more than one variant, one borderless button per variant. Tapping a variant
 * button stores its language id in the shared session, then swaps in an ExerciseItem for that
 * variant through Helper.replaceMyHealth, using the manager of the fragment given to the
 * constructor. One Session is made in the constructor and used by every button listener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import fragments.ExerciseItem;

import helper.Helper;
import helper.Session;

import java.util.ArrayList;

import objects.ExerciseInfo;
import objects.ExerciseVariant;

import se.healthwatch.nativeapp.HealthWatch.R;

public class ExerciseListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<ExerciseInfo> list;
    /**
     * Created once and shared by all variant buttons, so each click writes through the same
     * session object.
     */
    private Session s;
    Fragment fragment;

    public ExerciseListAdapter (Context ctx, Fragment fragment, ArrayList<ExerciseInfo> list){
        this.context = ctx;
        this.list = list;
        this.fragment = fragment;
        inflater = LayoutInflater.from(ctx);
        this.s = new Session(ctx);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ExerciseListHandler exerciseListHandler = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.exercise_list_item, null);
            exerciseListHandler = new ExerciseListHandler();
            exerciseListHandler.title = (TextView) convertView.findViewById(R.id.text_exerciselist_title);
            exerciseListHandler.sub = (TextView) convertView.findViewById(R.id.text_exerciselist_sub);
            exerciseListHandler.img = (ImageView) convertView.findViewById(R.id.img);
            exerciseListHandler.linearLayoutButtons = (LinearLayout)convertView.findViewById(R.id.stack_view);

            // The button container is set to full width with wrapped height only when the row is
            // inflated, not on every bind.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            exerciseListHandler.linearLayoutButtons.setLayoutParams(linearParams);

            convertView.setTag(exerciseListHandler);
        } else {
            exerciseListHandler = (ExerciseListHandler) convertView.getTag();
        }

        ExerciseInfo exerciseInfo = list.get(i);
        exerciseListHandler.title.setText(exerciseInfo.getExercise());
        exerciseListHandler.sub.setText(exerciseInfo.getExerciseTeaser());
        // Buttons added for the previous exercise stay in a recycled row, so they are removed
        // before this exercise's variants are added.
        exerciseListHandler.linearLayoutButtons.removeAllViews();


        ExerciseVariant[] exerciseVariants = exerciseInfo.getExerciseVariant();
        // getExerciseVariant must not return null; with zero or one variant no buttons are shown.
        if(exerciseVariants.length > 1){
            // The variant is final so each button's listener keeps its own variant.
            for (final ExerciseVariant variant:exerciseVariants) {
                // Each button is built in code with a transparent background and the blue bar
                // color as its text color.
                Button btn = new Button(context);
                btn.setBackgroundResource(android.R.color.transparent); // ta bort knappar kant
                btn.setTextColor(ContextCompat.getColor(context, R.color.hw_blue_bar));
                btn.setText(variant.getExerciseType());

                exerciseListHandler.linearLayoutButtons.addView(btn);

                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The id is stored as a string and committed before the fragment swap.
                        s.editor.putString("exerciseVariantLangID",String.valueOf(variant.getExerciseVariantLangID()));
                        s.editor.putString("exerciseVariantLangID",String.valueOf(variant.getExerciseVariantLangID()));
                        s.editor.commit();

                        // Uses the manager of the fragment given to the constructor, not one taken
                        // from the context.
                        Helper.replaceMyHealth(fragment.getFragmentManager(), new ExerciseItem(variant));
                    }
                });
            }
        }

        String image_url = exerciseInfo.getExerciseImage();
        // A null or empty URL hides the image. Visibility is set in both branches because a
        // recycled row may still have the other state.
        if(image_url != null && image_url.length()>0){
            exerciseListHandler.img.setVisibility(View.VISIBLE);
            Picasso.with(context).load(image_url).into(exerciseListHandler.img);
        }

        else{
            exerciseListHandler.img.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ExerciseListHandler {
        TextView title;
        TextView sub;
        ImageView img;
        LinearLayout linearLayoutButtons;
    }
}
