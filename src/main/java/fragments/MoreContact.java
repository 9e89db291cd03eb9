/*
 * Shows the contact page: a postal address, three underlined e-mail lines and an e-mail button.
 * onCreate reads the language from the session, and onCreateView sets the localized labels and
 * attaches every clickable view to onClick. onClick either goes back or calls Helper.gotoMail with
 * the address that matches the view.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helper.Helper;
import helper.Language;
import helper.Session;

import se.healthwatch.nativeapp.HealthWatch.R;

public class MoreContact extends Fragment implements View.OnClickListener {
    private Context context;
    private Session s;
    private String languageID;
    private Language language;
    private Button btn_back, btn_emailus;
    private TextView text_title, text_address, text_publisher_label,
            text_publisher, text_support_label, text_support, text_pr_label,
            text_pr;
    /**
     * The two addresses are shared by onCreateView, which displays them, and onClick, which passes
     * them on; the public-relations line reuses the publisher address.
     */
    private String strEmailPublisher, strEmailSupport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        s = new Session(context);
        languageID = s.pref.getString("languageID", "2");
        language = new Language(languageID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_contact, container, false);

        btn_back = (Button) view.findViewById(R.id.btn_back);
        btn_emailus = (Button) view.findViewById(R.id.btn_emailus);
        text_title = (TextView) view.findViewById(R.id.text_page_title);
        text_address = (TextView) view.findViewById(R.id.text_address);
        text_publisher_label = (TextView) view
                .findViewById(R.id.text_publisher_label);
        text_publisher = (TextView) view.findViewById(R.id.text_publisher);
        text_support_label = (TextView) view
                .findViewById(R.id.text_support_label);
        text_support = (TextView) view.findViewById(R.id.text_support);
        text_pr_label = (TextView) view.findViewById(R.id.text_pr_label);
        text_pr = (TextView) view.findViewById(R.id.text_pr);

        btn_back.setText(language.get("button.back"));
        btn_emailus.setText(language.get("button.emailUs"));
        text_title.setText(language.get("contact.title"));
        text_publisher_label.setText(language.get("contact.publisher"));
        text_pr_label.setText(language.get("contact.relations"));
        text_support_label.setText(language.get("support.title"));

        text_address.setText("Example Company AB"
                + "\nExample Street 1" + "\n000 00 Example City" + "\nSweden");
        strEmailPublisher = "publisher@contact.example";
        strEmailSupport = "support@contact.example";
        // Html.fromHtml with u tags underlines each address so it reads as a link, while the click
        // itself comes from the listener set on the TextView.
        text_publisher.setText(Html.fromHtml("<u>" + strEmailPublisher + "</u>"));
        text_support.setText(Html.fromHtml("<u>" + strEmailSupport + "</u>"));
        text_pr.setText(Html.fromHtml("<u>" + strEmailPublisher + "</u>"));

        btn_emailus.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        text_publisher.setOnClickListener(this);
        text_support.setOnClickListener(this);
        text_pr.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Views are matched by ID, and a click on any other view does nothing.
        if (btn_back.getId() == view.getId()) {
            getActivity().onBackPressed();
        } else if (btn_emailus.getId() == view.getId()) {
            // The e-mail button passes the support address plus a fixed text, while tapping an
            // address line passes null in place of that text.
            Helper.gotoMail(getActivity(), strEmailSupport,
                    "Contact request from the HealthWatch app");
        } else if (text_publisher.getId() == view.getId()
                || text_pr.getId() == view.getId()) {
            // The publisher line and the relations line both use the publisher address.
            Helper.gotoMail(getActivity(), strEmailPublisher, null);
        } else if (text_support.getId() == view.getId()) {
            Helper.gotoMail(getActivity(), strEmailSupport, null);
        }
    }
}
