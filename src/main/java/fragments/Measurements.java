/*
 * Lists the measure categories and opens the entry form for the one tapped. onCreate loads the
 * categories from the service with the stored token and language, and their names fill the
 * ListView set up in onCreateView. A tap stores the category's ID in the session and replaces the
 * screen with MeasurementForm. onStart leaves the screen when there are no categories, after
 * setting the expired flag. It also leaves when it finds the measurementSaved flag, which it
 * clears first.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import helper.Helper;
import helper.Language;
import helper.NativeService;
import helper.Session;

import java.util.ArrayList;

import objects.MeasureCategory;

import se.healthwatch.nativeapp.HealthWatch.R;

public class Measurements extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private NativeService service;
    private MeasureCategory[] categories;
    private Button btn_back;
    private ListView list;
    private ArrayList<String> itemList;
    private Session s;
    private String languageID, token;
    private Language language;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        service = new NativeService(context);
        s = new Session(context);
        token = s.pref.getString("token", "");
        languageID = s.pref.getString("languageID", "2");
        language = new Language(languageID);
        // Fetched in onCreate, not on each start.
        categories = service.MeasureCategoryEnum(token, "0", languageID);
        itemList = new ArrayList<String>();
        Log.e("Measurement", categories.length+"");
        if(categories.length > 0){
            for (MeasureCategory m : categories) {
                itemList.add(m.getMeasureCategory());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // An empty result is treated as an expired session: the expired flag is stored and the
        // screen is left.
        if(categories.length <= 0){
            s.editor.putBoolean("expired", true);
            s.editor.commit();
            if (getActivity() != null){
                getActivity().onBackPressed();
            }
        }
        // The flag is removed and committed before going back, so a later start does not pop the
        // screen again.
        if(s.pref.getBoolean("measurementSaved", false)){
            s.editor.remove("measurementSaved");
            s.editor.commit();
            getActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_measurements, container,
                false);

        list = (ListView) view.findViewById(R.id.list_measurements);
        btn_back = (Button) view.findViewById(R.id.btn_back);

        btn_back.setOnClickListener(this);
        btn_back.setText(language.get("button.back"));

        list.setAdapter(new ArrayAdapter<String>(context, R.layout.list_simple_text, itemList));
        list.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == btn_back.getId()) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (parent.getId() == list.getId()) {
            // The position indexes categories directly. This holds because itemList was built
            // from it in the same order, with nothing filtered out.
            s.editor.putString("measureCategoryID", categories[position].getMeasureCategoryID()+"");
            s.editor.commit();
            Helper.replaceMyHealth(getFragmentManager(), new MeasurementForm());
        }
    }

}
