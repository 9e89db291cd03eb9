/*
 * Lets the user pick a news language with two radio buttons, then a news category from a list
 * fetched through NativeService, and stores the choice in the shared preferences for News.
 * onCreate builds the category list, a parallel list of icons and an adapter over both; onStart
 * selects the radio for the stored language, which fires onCheckedChanged, and loads the
 * categories. Each load puts an "all news" row first and starts one Picasso request per category,
 * whose bitmap, with black made transparent, fills the matching icon slot. Choosing a row stores
 * its ID and title and backs out.
 */
package fragments;

import adapters.NewsCategoriesAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import helper.Language;
import helper.NativeService;
import helper.Session;

import java.util.ArrayList;

import objects.NewsCategory;

import se.healthwatch.nativeapp.HealthWatch.R;

public class NewsCategories extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener
    {
        private Session session;
        private Context context;

        /**
         * The adapter reads list and bitmaps in place, so the code clears and refills them rather
         * than replacing them, and notifyDataSetChanged redraws the rows.
         */
        NewsCategoriesAdapter adapter;
        /**
         * Runs parallel to list: the icon at index n belongs to the row at index n, and null means
         * no icon yet.
         */
        private ArrayList<Bitmap> bitmaps;
        // Picasso holds its targets weakly, so the ones of the last load are kept here.
        private ArrayList<Target> targets = new ArrayList<Target>();

        ArrayList<NewsCategory> list;
        NewsCategory[] newsCategory;
        NativeService service;

        ListView lv;
        Button btn_back;

        private Language language;
        private String languageID;
        private String newslanguageID;

        private TextView text_divider;
        private RadioGroup rg_language;

        private RadioButton rdb_international;
        private RadioButton rdb_swedish;

        private int color_gray, color_white;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View view = inflater.inflate(R.layout.news_category, container, false);

            lv = (ListView)view.findViewById(R.id.listView1);

            text_divider = (TextView) view.findViewById(R.id.textView1);
            btn_back = (Button) view.findViewById(R.id.btn_back);

            rg_language = (RadioGroup) view.findViewById(R.id.radioGroup1);
            rdb_international = (RadioButton) view.findViewById(R.id.radio0);
            rdb_swedish = (RadioButton) view.findViewById(R.id.radio1);

            // The adapter already exists, because onCreate runs before this method, and it stays
            // empty until onStart loads data.
            lv.setAdapter(adapter);



            lv.setOnItemClickListener(this);
            btn_back.setOnClickListener(this);
            rg_language.setOnCheckedChangeListener(this);

            // The checked radio has white text and the other gray; onCheckedChanged swaps them.
            color_white = ContextCompat.getColor(getContext(),R.color.white);
            color_gray = ContextCompat.getColor(getContext(),R.color.gray);

            rdb_international.setTextColor(color_white);

            return view;

        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            context = getActivity();

            session = new Session(context);

            list = new ArrayList<NewsCategory>();
            bitmaps = new ArrayList<Bitmap>();
            adapter = new NewsCategoriesAdapter(context, list, bitmaps);
            service = new NativeService(context);

            languageID = session.pref.getString("languageID", "2");
            newslanguageID = session.pref.getString("newsLanguageID", languageID);

            // news language 4 falls back to 2
            if(newslanguageID.equals("4"))
            {
                newslanguageID = "2";
            }

        }

        @Override
        public void onStart()
        {
            super.onStart();

            // Clearing first means performClick below checks its button even if it was already
            // checked, so onCheckedChanged runs on every start and stores the language.
            rg_language.clearCheck();

            // Only "1" selects the Swedish button; every other stored value, including the "2"
            // that "4" became, selects International.
            if(newslanguageID.equals("1"))
            {
                rdb_swedish.performClick();
            }
            else
            {
                rdb_international.performClick();
            }

            // setLanguageText must run before loadData, since it creates the Language that
            // loadData uses for the "all news" label.
            setLanguageText();
            loadData();

        }

        private void setLanguageText()
        {
            language = new Language(languageID);
            rdb_international.setText(language.get("news.categories.international"));
            rdb_swedish.setText(language.get("news.categories.swedish"));
            btn_back.setText(language.get("button.back"));
            text_divider.setText(language.get("news.categories.select"));
        }
        private void loadData()
        {
            list.clear();
            bitmaps.clear();
            // The pictures of an earlier load would land in slots of the old list.
            for (Target target : targets)
                Picasso.with(context).cancelRequest(target);
            targets.clear();

            // This is a blocking call; its result replaces the previous array and drives the rows
            // built below.
            newsCategory = service.NewsCategories("0", newslanguageID, "true");
            // the first row is the "all news" entry
            final int firstCategoryRow = 1;

            list.add(new NewsCategory(language.get("news.all")));
            bitmaps.add(null);


            // newsCategory is null when the request failed; then only the "all news" row shows.
            for (int i = 0; newsCategory != null && i < newsCategory.length; i++)
            {
                if (newsCategory[i] != null)
                {
                    bitmaps.add(null);
                    list.add(newsCategory[i]);

                    // slot is the row the loaded icon goes to, one past the "all news" row: for
                    // example, category 0 goes to slot 1 and category 3 to slot 4.
                    final int slot = i + firstCategoryRow;

                    Target target = new Target() {

                        @Override
                        public void onPrepareLoad(Drawable placeHolder)
                        {
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Below KitKat the bitmap is dropped and the row keeps its null icon.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            {
                                bitmap = eraseColor(bitmap, Color.BLACK);
                                bitmaps.set(slot, bitmap);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        @Override
                        public void onBitmapFailed(Drawable errorDrawable)
                        {

                        }
                    };
                    // Keeping the target in targets holds it for Picasso and lets the next
                    // loadData cancel it.
                    targets.add(target);
                    Picasso.with(context).load(newsCategory[i].getNewsCategoryImage()).into(target);
                }

            }
            // This refresh runs at once so the rows show before any icon arrives; each loaded icon
            // triggers another refresh.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id)
        {
             // News reads these two keys in its next onStart to pick the header and the category
             // to load.
             session.editor.putString("newsCategoryID", list.get(pos).getNewsCategoryID() + "");
             session.editor.putString("newsCategory", list.get(pos).getNewsCategory() + "");
             session.editor.commit();

             getActivity().onBackPressed();
        }

        @Override
        public void onClick(View view)
        {
            if(view.getId() == btn_back.getId())
            {
                getActivity().onBackPressed();
            }

        }

        /**
         * Returns a new ARGB_8888 bitmap and leaves src unchanged. For a 100 by 40 image the
         * buffer holds 4000 ints, read row by row with a stride of width.
         */
        public Bitmap eraseColor(Bitmap src, int color)
        {
            // width and height of the source bitmap
            int width = src.getWidth();
            int height = src.getHeight();

            // mutable ARGB copy of the source bitmap
            Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
            // The copy must carry alpha, or the transparent pixels written below would not show as
            // see-through.
            result.setHasAlpha(true);

            int[] pixels = new int[width * height];

            src.getPixels(pixels, 0, width, 0, 0, width, height);

            // The match is on the exact ARGB value. With Color.BLACK (0xFF000000) only opaque pure black is
            // removed, and 0xFF010101 stays.
            for (int pos = 0; pos < pixels.length; pos++)
            {
                // make pixels of the given color transparent
                if (pixels[pos] == color)
                    pixels[pos] = Color.TRANSPARENT;
            }
            result.setPixels(pixels, 0, width, 0, 0, width, height);

            return result;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // International maps to "2" and Swedish to "1"; a cleared group, whose ID is -1,
            // leaves newslanguageID as it was.
            if(checkedId == rdb_international.getId())
            {
                newslanguageID = "2";
                rdb_swedish.setTextColor(color_gray);
                rdb_international.setTextColor(color_white);

            }
            else if(checkedId == rdb_swedish.getId())
            {
                newslanguageID = "1";
                rdb_international.setTextColor(color_gray);
                rdb_swedish.setTextColor(color_white);

            }

            // Switching language drops the stored category, so News falls back to category "0" and
            // the home.news header.
            if(!newslanguageID.equals(session.pref.getString("newsLanguageID", "")))
            {
                session.editor.remove("newsCategoryID");
                session.editor.remove("newsCategory");
            }
            session.editor.putString("newsLanguageID", newslanguageID);
            session.editor.commit();

            setLanguageText();
            loadData();
        }
    }
