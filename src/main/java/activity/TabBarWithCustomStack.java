package activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import fragments.Login;
import fragments.More;
import fragments.News;

import helper.AsyncSoapRequest;
import helper.Language;
import helper.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import objects.NewsEnumResult;

import org.ksoap2.serialization.SoapObject;

import se.healthwatch.nativeapp.HealthWatch.R;

/**
 * The launcher: three tabs, each with its own stack of screens in customBackStack, keyed by the
 * English tab names. The top of a tab's stack is the screen that tab shows.
 */
public class TabBarWithCustomStack extends FragmentActivity implements View.OnClickListener {

    private static final String MY_HEALTH = "My Health";
    private static final String NEWS = "News";
    private static final String MORE = "More";

    public static Map<String, Stack<Fragment>> customBackStack;
    /**
     * Key of the tab shown now; Helper.replaceMyHealth pushes on its stack.
     */
    public static String currentTab;

    private Button btn_health, btn_news, btn_more;
    private View loading;
    /**
     * Null until the news asked for by loadNewsList has been fetched. News polls it from a worker
     * thread.
     */
    private volatile ArrayList<NewsEnumResult> newsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_bar);

        btn_health = (Button) findViewById(R.id.btn_tab_health);
        btn_news = (Button) findViewById(R.id.btn_tab_news);
        btn_more = (Button) findViewById(R.id.btn_tab_more);
        loading = findViewById(R.id.loading);
        btn_health.setOnClickListener(this);
        btn_news.setOnClickListener(this);
        btn_more.setOnClickListener(this);

        // The stacks are static, so a new activity starts them afresh.
        customBackStack = new HashMap<String, Stack<Fragment>>();
        customBackStack.put(MY_HEALTH, new Stack<Fragment>());
        customBackStack.put(NEWS, new Stack<Fragment>());
        customBackStack.put(MORE, new Stack<Fragment>());
        currentTab = null;

        renameTabs();
        selectTab(MY_HEALTH);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_health.getId()) {
            selectTab(MY_HEALTH);
        } else if (v.getId() == btn_news.getId()) {
            selectTab(NEWS);
        } else if (v.getId() == btn_more.getId()) {
            selectTab(MORE);
        }
    }

    /**
     * Shows the top screen of the tab, or its first screen the first time.
     */
    private void selectTab(String tab) {
        if (tab.equals(currentTab)) {
            return;
        }
        currentTab = tab;
        Stack<Fragment> stack = customBackStack.get(tab);
        if (stack.isEmpty()) {
            if (tab.equals(MY_HEALTH)) {
                stack.push(new Login());
            } else if (tab.equals(NEWS)) {
                stack.push(new News());
            } else {
                stack.push(new More());
            }
        }
        show(stack.peek());

        markTab(btn_health, tab.equals(MY_HEALTH));
        markTab(btn_news, tab.equals(NEWS));
        markTab(btn_more, tab.equals(MORE));
    }

    private void markTab(Button button, boolean selected) {
        button.setBackgroundColor(ContextCompat.getColor(this, selected ? R.color.hw_blue_bar : R.color.white));
        button.setTextColor(ContextCompat.getColor(this, selected ? R.color.white : R.color.gray));
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.tab_content, fragment).commitAllowingStateLoss();
    }

    /**
     * Tab titles in the user's language.
     */
    public void renameTabs() {
        Language language = new Language(new Session(this).pref.getString("languageID", "2"));
        btn_health.setText(language.get("home.myHealth"));
        btn_news.setText(language.get("home.news"));
        btn_more.setText(language.get("home.more"));
    }

    /**
     * One screen back in the current tab; from a tab's first screen the app is left. Safe from
     * any thread. Posted, so that a screen leaving from its own start (an expired session) is
     * the one shown by then.
     */
    @Override
    public void onBackPressed() {
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                Stack<Fragment> stack = customBackStack.get(currentTab);
                // A caller may already have popped the shown screen (StatisticsGraph pops the My
                // Health stack before going back); then the new top is shown as it is.
                if (!stack.isEmpty() && stack.peek() == getSupportFragmentManager().findFragmentById(R.id.tab_content)) {
                    if (stack.size() == 1) {
                        TabBarWithCustomStack.super.onBackPressed();
                        return;
                    }
                    stack.pop();
                }
                show(stack.peek());
            }
        });
    }

    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts fetching the news of the given news language and category on a worker thread;
     * getNewsList returns them once fetched.
     */
    public void loadNewsList(String languageID, String newsLanguageID, String newsCategoryID) {
        newsList = null;
        // Not on AsyncTask's serial executor: News's LoadData waits there for this list, so a
        // request queued behind it would never run.
        // last x days "0" (no limit), start offset "0", top 20, English news included
        new LoadNews().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0", "0", "20", newsLanguageID, "true", newsCategoryID);
    }

    class LoadNews extends AsyncSoapRequest {
        @Override
        protected Integer doInBackground(String... params) {
            SoapObject result = NewsEnum(params[0], params[1], params[2], params[3], params[4], params[5]);
            // A failed fetch gives an empty list, so News does not wait for ever.
            ArrayList<NewsEnumResult> list = new ArrayList<NewsEnumResult>();
            if (result != null) {
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    list.add(new NewsEnumResult((SoapObject) result.getProperty(i)));
                }
            }
            newsList = list;
            return 0;
        }
    }

    public ArrayList<NewsEnumResult> getNewsList() {
        return newsList;
    }
}
