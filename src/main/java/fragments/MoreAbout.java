package fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import helper.Helper;
import helper.Language;
import helper.Session;

import se.healthwatch.nativeapp.HealthWatch.R;

public class MoreAbout extends Fragment implements View.OnClickListener {
    private Context context;
    private TextView text_about, text_copyright, text_version, text_title;
    private Button btn_back;
    private ImageView img_logo;
    private Session s;
    private String languageID;
    private Language language;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for the session and later handed to Picasso.
        context = getActivity().getApplicationContext();
        s = new Session(context);
        languageID = s.pref.getString("languageID", "2");
        language = new Language(languageID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_about, container, false);

        text_about = (TextView) view.findViewById(R.id.text_more_item);
        text_copyright = (TextView) view.findViewById(R.id.text_more_subitem);
        text_version = (TextView) view.findViewById(R.id.text_version);
        text_title = (TextView) view.findViewById(R.id.text_page_title);
        btn_back = (Button) view.findViewById(R.id.btn_back);
        img_logo = (ImageView) view.findViewById(R.id.img_logo);

        // Picasso loads the logo scaled to fit inside a 180 dp square, converted to pixels for
        // this screen, keeping its aspect ratio.
        Picasso.with(context).load(R.drawable.hw_logo)
                .resize(Helper.dpToPx(getResources(), 180),
                        Helper.dpToPx(getResources(), 180))
                .centerInside().into(img_logo);
        text_about.setText(language.get("about.text"));
        text_copyright.setText(language.get("about.copyright"));

        // The version number is fixed in code and appended to the localized label; it is not read
        // from the package.
        text_version.setText(language.get("about.version") + " 1.5.3");

        text_title.setText(language.get("about.title"));

        btn_back.setText(language.get("button.back"));

        btn_back.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view with this listener, so any click goes back.
        getActivity().onBackPressed();
    }
}
