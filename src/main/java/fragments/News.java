/*
 * Lists news items for the stored news language and category, fetching the list through the host
 * TabBarWithCustomStack activity. onStart reads the category from the shared preferences, asks the
 * activity to load, and starts LoadData, which waits on a background thread until the activity
 * returns a list and then binds it to the ListView. Tapping a row stores its newsID and opens
 * NewsSummary; the category button opens NewsCategories, which writes the category keys that the
 * next onStart reads. The list and reload fields are written both by the UI thread and by
 * LoadData's background thread.
 */
package fragments;

import activity.TabBarWithCustomStack;

import adapters.NewsAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helper.AsyncSoapRequest;
import helper.Helper;
import helper.Language;
import helper.NativeService;
import helper.Session;

import java.util.ArrayList;

import objects.NewsEnumResult;

import se.healthwatch.nativeapp.HealthWatch.R;

public class News extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener
{
        private Language language;

        Button btn_categ;
        TextView hdr_news;

        ArrayList<NewsEnumResult> list;
        NewsAdapter adapter;
        ListView lv;

        private NativeService service;
        private ProgressDialog pd;

        private Session session;
        private TabBarWithCustomStack activity;
        private Context context;
        private String languageID;
        private String newslanguageID;
        private String newsCategoryID;
        private boolean reload;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            this.context = getActivity();

            service = new NativeService(context);

            session = new Session(context);
            languageID = session.pref.getString("languageID", "2");
            // The news language defaults to the app language when none has been chosen in
            // NewsCategories.
            newslanguageID = session.pref.getString("newsLanguageID", languageID);

            // news language 4 falls back to 2
            if(newslanguageID.equals("4"))
            {
                newslanguageID = "2";
            }

            language = new Language(languageID);

            Log.e("News", "onCreate");
        }

        @Override
        public void onAttach(Activity act)
        {
            super.onAttach(act);
            // The host must be a TabBarWithCustomStack; any other activity throws
            // ClassCastException here.
            activity = (TabBarWithCustomStack) act;

        }

        @Override
        public void onDetach()
        {
            super.onDetach();
            // Clearing the reference lets a running LoadData see that the screen is gone and stop
            // polling.
            activity = null;
        }

        @Override
        public void onStart()
        {
            super.onStart();

            Log.e("News", "onStart");

            // Category "0" means no category is chosen, and the generic home.news header is shown;
            // any other ID shows the stored category title.
            newsCategoryID = session.pref.getString("newsCategoryID", "0");


            String newsCategTitle = session.pref.getString("newsCategory", language.get("home.news"));

            btn_categ.setText(language.get("news.categories"));

            if(newsCategoryID.equals("0"))
            {
                hdr_news.setText(language.get("home.news"));
            }
            else
            {
                hdr_news.setText(newsCategTitle);
            }


            // reload is set before the request so LoadData fetches again even when list still
            // holds the result of an earlier start.
            reload = true;
            activity.loadNewsList(languageID, newslanguageID, newsCategoryID);

            new LoadData().execute();

        }

        @Override
        public void onResume()
        {
            super.onResume();
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View view = inflater.inflate(R.layout.news, container, false);

            lv = (ListView)view.findViewById(R.id.list_news);

            btn_categ= (Button) view.findViewById(R.id.btn_form_save);
            hdr_news = (TextView) view.findViewById(R.id.news_header);


            lv.setOnItemClickListener(this);
            btn_categ.setOnClickListener(this);

            return view;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id)
        {
        	// The ID is committed to the preferences before the swap because NewsSummary reads
        	// newsID from them in its own onCreate.
        	session.editor.putString("newsID", list.get(pos).getNewsID() + "");
        	session.editor.commit();
            
        	Helper.replaceMyHealth(getFragmentManager(), new NewsSummary());
        }

        @Override
        public void onClick(View view)
        {
            if(view.getId() == btn_categ.getId())
            {
                Helper.replaceMyHealth(getFragmentManager(), new NewsCategories());
            }
        }

        class LoadData extends AsyncSoapRequest
        {
            /**
             * Each pass asks the activity for its list, with no pause between passes; a non-null
             * result also clears reload, so the while condition fails on the next check.
             */
            @Override
            protected Integer doInBackground(String... params)
            {
                // poll the activity until the news list has been loaded
                while (list == null || reload == true)
                {
                    // The loop ends once the activity returns a non-null list, or the screen is left.
                    if (activity == null) return 0;
                    list = activity.getNewsList();

                    if (list != null)
                    {
                        reload = false;
                    }
                }
                return 0;
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Integer result)
            {
                super.onPostExecute(result);
                // No list yet when the screen was left before the first one came.
                if (list == null) return;

                // This runs on the UI thread, so the adapter is built and attached here rather
                // than in doInBackground.
                adapter = new NewsAdapter(context, list);
                lv.setAdapter(adapter);


            }
        }
    }
