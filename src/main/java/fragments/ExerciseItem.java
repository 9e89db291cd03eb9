package fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;

import helper.Language;
import helper.NativeService;
import helper.Session;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import objects.ExerciseExecResult;
import objects.ExerciseVariant;

import se.healthwatch.nativeapp.HealthWatch.R;

/**
 * Fragment for one exercise variant. It shows header, area, time and HTML body, then a web view
 * for audio or video, or a PDF view for PDF.
 */
public class ExerciseItem extends Fragment implements View.OnClickListener {

	private Context context;
	int recursiveCounter = 0;
	private WebView webView;
	private PDFView pdfView;
	private ScrollView scrollView;
	NativeService service;
	String token;
	private Session session;
	private String languageID;
	TextView title, categ, time;
	WebView content;
	Button btn_back;
	/**
	 * Final and set only by the constructors. Its language ID is the key sent to ExerciseExec.
	 */
	private final ExerciseVariant variant;
	private TextView text_header;
	private Language language;
	private ExerciseExecResult result;

	/**
	 * Takes the variant only; the exercise info is fetched with ExerciseExec
	 * in onStart
	 */
	public ExerciseItem(ExerciseVariant variant) {
		this.variant = variant;
	}// ExerciseItem

	/**
	 * For the system, which recreates the shown screen after a rotation or a restored process; the
	 * activity then starts its tabs afresh, so this one is removed before it starts.
	 */
	public ExerciseItem() {
		this(null);
	}// ExerciseItem

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.exercise_item_summary,
				container, false);
		this.webView = (WebView) rootView.findViewById(R.id.webView);
		this.scrollView = (ScrollView) rootView.findViewById(R.id.scrollView1);
		this.pdfView = (PDFView) rootView.findViewById(R.id.pdfView);

		this.title = (TextView) rootView.findViewById(R.id.text_summary_title);
		this.categ = (TextView) rootView
				.findViewById(R.id.text_summary_category);
		this.time = (TextView) rootView.findViewById(R.id.text_summary_time);
		this.content = (WebView) rootView
				.findViewById(R.id.text_summary_content);
		this.btn_back = (Button) rootView.findViewById(R.id.btn_back);

		this.text_header = (TextView) rootView.findViewById(R.id.text_header);

		// language is built in onCreate, which the fragment lifecycle runs before onCreateView.
		btn_back.setText(language.get("button.back"));
		text_header.setText("");
		btn_back.setOnClickListener(this);

		return rootView;
	}// onCreateView

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = getActivity();
		this.session = new Session(context);
		// An empty token is sent when none is stored; the service decides what that means.
		token = session.pref.getString("token", "");
		// Falls back to language ID "2" when none is saved.
		languageID = session.pref.getString("languageID", "2");
		language = new Language(languageID);
		service = new NativeService(context);
	}// onCreate

	@Override
	public void onStart() {
		super.onStart();
		// The fetch is called directly on the thread running onStart, and again on every start, so
		// returning to the screen reloads the exercise.
		loadRecursively();
	}// onStart

	/**
	 * commit() writes the "expired" flag synchronously, so it is stored before the back navigation
	 * runs.
	 */
	public void isExpired() {
		session.editor.putBoolean("expired", true);
		session.editor.commit();
		// getActivity() is null once detached; navigation is then skipped.
		if (getActivity() != null) {
			getActivity().onBackPressed();
		}
	}// isExpired

	/**
	 * Uses recursion and the counter to retry fetching the exercise before
	 * treating the session as expired
	 */
	public void loadRecursively() {
		this.result = this.service.ExerciseExec(token,
				String.valueOf(variant.getExerciseVariantLangID()));
		{
			if (this.result == null) {
				// A null result is retried until the counter passes 3. That makes 5 calls in all
				// (counter 0 to 4) before the session counts as expired.
				if (this.recursiveCounter > 3) {
					// Reset so a later onStart gets the full set of attempts again.
					this.recursiveCounter = 0;
					isExpired();

				} else {
					this.recursiveCounter++;
					loadRecursively();
				}

			} else {
				this.recursiveCounter = 0;
				loadResult();
			}

		}
	}// loadRecursively

	@Override
	public void onStop() {
		super.onStop();

		if (this.webView != null) {
			this.webView.stopLoading();
			this.webView.loadData("", "text/html", null);
		}
	}// onStop

	/**
	 * Shows the loaded exercise. Audio and video are loaded in the webview,
	 * PDF files in the pdf view
	 */
	public void loadResult() {
		// Reached only after loadRecursively has checked that result is non-null.
		title.setText(result.getExerciseHeader());
		categ.setText(result.getExerciseArea());
		time.setText(result.getExerciseTime());
		content.loadDataWithBaseURL(null, result.getExerciseContent(),
				"text/html", "utf-8", null);
		content.getSettings().setDefaultFontSize(15);
		// With no variant only the text scroll view shows. Types other than Video, Audio and PDF
		// leave visibility as the layout set it.
		if (variant != null) {
			boolean isAudio = variant.getExerciseType().equals("Audio");

			if ((variant.getExerciseType().equals("Video"))
					|| (variant.getExerciseType().equals("Audio"))) {
				// when type is Audio, it is called with the parameter isAudio =
				// true
				this.scrollView.setVisibility(View.GONE);
				this.webView.setVisibility(View.VISIBLE);
				this.pdfView.setVisibility(View.GONE);

				initWebView(isAudio);

				// Parameters are joined with '&', so the file URL is expected to carry a query
				// already. With language 2 it ends in "&LID=2".
				String url = result.getExerciseFile(isAudio) + "&LID="
						+ languageID;

				Log.e("URL", url);
				// The token is appended after logging, so the logged URL holds only the language
				// ID.
				this.webView.loadUrl(url + "&token=" + token);

			} else if (variant.getExerciseType().equals("PDF")) {
				this.scrollView.setVisibility(View.GONE);
				this.webView.setVisibility(View.GONE);
				this.pdfView.setVisibility(View.VISIBLE);
				// The download runs on the AsyncTask worker thread; the PDF view is fed in
				// onPostExecute on the UI thread.
				new RetrivePDFfromUrl().execute(result.getExerciseFile());
			}
		} else {
			this.pdfView.setVisibility(View.GONE);
			this.webView.setVisibility(View.GONE);
			this.scrollView.setVisibility(View.VISIBLE);
		}
	}// loadResult

	public void initWebView(boolean isAudio) {
		this.webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

		});
		this.webView.setWebChromeClient(new WebChromeClient());
		// Initial scale is a percentage: audio pages open at 280%, video at 100%.
		int scale = (isAudio) ? 280 : 100;
		this.webView.setInitialScale(scale);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		this.webView.getSettings().setDomStorageEnabled(true);
		this.webView.getSettings().setAppCacheEnabled(true);
		this.webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
	}

	/**
	 * Yields null on an I/O error or any status other than 200. On success the stream is left open
	 * for the PDF view to read.
	 */
	class RetrivePDFfromUrl extends AsyncTask<String, Void, InputStream> {
		@Override
		protected InputStream doInBackground(String... params) {
			// we are using inputstream to get the PDF data, later on, we are
			// using this inputstream for displaying PDF in pdfview

			InputStream inputStream = null;
			try {
				URL url = new URL(params[0]);

				// The file URL must be https; the cast throws ClassCastException for other
				// connection types.
				HttpURLConnection urlConnection = (HttpsURLConnection) url
						.openConnection();

				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// response is success.

					// we are getting input stream from url and storing it in
					// our variable.
					inputStream = new BufferedInputStream(
							urlConnection.getInputStream());
				}

			}

			catch (IOException e) {
				// this is the method to handle errors.
				e.printStackTrace();
				return null;
			}
			return inputStream;
		}

		@Override
		protected void onPostExecute(InputStream inputStream) {

			pdfView.fromStream(inputStream).load();

		}
	}

	@Override
	public void onClick(View v) {

		if(v.getId() == btn_back.getId()) 
		{
			getActivity().onBackPressed();
		}

	}// onClick

}// ExerciseItem
