/*
 * Shows one news item, with its headline, date, body and category image, and a link that opens the
 * full article in another app. onCreate reads the newsID that News stores when a row is tapped,
 * and fetches the item through NativeService before any view exists; onCreateView then fills the
 * views from that result. The category image is loaded by Picasso into a Target that makes black
 * pixels transparent before showing it.
 */
package fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import helper.Language;
import helper.NativeService;
import helper.Session;

import objects.NewsEnumResult;

import se.healthwatch.nativeapp.HealthWatch.R;

public class NewsSummary extends Fragment implements View.OnClickListener
    {

        private TextView title;
        private TextView date;
        private TextView content;
        private TextView text_header;
        private TextView fullStory;
        private NewsEnumResult newsResult;
        private NativeService service;

        private Context context;

        private String languageID;
        private Session session;
        private Language language;
        private String newsID;

        private Button btn_back;
        
        private ImageView img;
        // Picasso holds its targets weakly, so this one is kept here until the image arrives.
        private Target target;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View view = inflater.inflate(R.layout.news_summary, container, false);

            title = (TextView) view.findViewById(R.id.text_summary_title);
            date = (TextView) view.findViewById(R.id.text_summary_time);
            content = (TextView) view.findViewById(R.id.text_summary_content);
            btn_back = (Button) view.findViewById(R.id.btn_back);
            fullStory = (TextView) view.findViewById(R.id.text_fullstory);
            text_header = (TextView) view.findViewById(R.id.form_question);
            img = (ImageView) view.findViewById(R.id.imageView2);

            // newsResult was fetched in onCreate, which runs before this method, and the views
            // read it directly.
            title.setText(newsResult.getHeadline());
            date.setText(newsResult.getDTString());
            content.setText(newsResult.getBody());


            // Picasso calls a Target back on the main thread, so onBitmapLoaded can set the
            // ImageView directly.
            Picasso.with(context).load(newsResult.getNewsCategoryImage()).into(target = new Target() {

                @Override
                public void onPrepareLoad(Drawable placeHolder)
                {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Below KitKat the bitmap is dropped and the ImageView stays empty.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    {
                    	bitmap = eraseColor(bitmap, Color.BLACK);
                        img.setImageBitmap(bitmap);
                    }
                }
                @Override
                public void onBitmapFailed(Drawable errorDrawable)
                {

                }
            });

            // The labels use the news language rather than the app language, because onCreate
            // replaced languageID with newsLanguageID.
            text_header.setText(language.get("news.summary"));
            btn_back.setText(language.get("button.back"));
            fullStory.setText(language.get("news.toArticle"));

            btn_back.setOnClickListener(this);
            fullStory.setOnClickListener(this);

            return view;

        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            context = getActivity();
            session = new Session(context);
            languageID = session.pref.getString("languageID", "2");
            // This second read replaces the app language with the news language; when no news
            // language is stored it keeps the app language, or "2" when neither is stored. Unlike
            // News, a stored "4" is passed on as it is.
            languageID = session.pref.getString("newsLanguageID", languageID);
            // newsID is the key News commits just before opening this screen; an empty string is
            // passed on when none is stored.
            newsID = session.pref.getString("newsID", "");

            session = new Session(context);

            language = new Language(languageID);
            service = new NativeService(context);
            // NewsDetail runs synchronously, and the whole screen is built from the item it
            // returns.
            newsResult = service.NewsDetail(newsID, languageID);


        }

        @Override
        public void onClick(View view)
        {

            if (view.getId() == btn_back.getId())
            {
                getActivity().onBackPressed();
            }
            else if (view.getId() == fullStory.getId())
            {
                // Opens the link in whichever app handles ACTION_VIEW. When no app does (or the
                // link is empty), the tap opens nothing.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(newsResult.getLink()));
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                }

            }

        }
        
        /**
         * Uses the same pixel pass as NewsCategories: in a mutable ARGB_8888 copy, every pixel
         * exactly equal to color, such as opaque pure black 0xFF000000, becomes fully transparent,
         * while near-black values are kept.
         */
        public Bitmap eraseColor(Bitmap src, int color)
        {
            // width and height of the source bitmap
            int width = src.getWidth();
            int height = src.getHeight();

            // mutable ARGB copy of the source bitmap
            Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
            // Alpha must be enabled on the copy, or the transparent pixels written below would not
            // show as see-through.
            result.setHasAlpha(true);

            int[] pixels = new int[width * height];

            // The row stride equals width, so pixel (x, y) sits at index y * width + x; a 100 by
            // 40 image fills 4000 entries.
            src.getPixels(pixels, 0, width, 0, 0, width, height);

            for (int pos = 0; pos < pixels.length; pos++)
            {
                // make pixels of the given color transparent
                if (pixels[pos] == color)
                    pixels[pos] = Color.TRANSPARENT;
            }
            result.setPixels(pixels, 0, width, 0, 0, width, height);

            return result;
        }
    }
