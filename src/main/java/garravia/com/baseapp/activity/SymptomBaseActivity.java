/*
 * Shows FragmentSymptomSet full screen to a logged-in user, and sends anyone without a stored
 * USER_STATUS to LoginActivity instead. setUpValues gives the layout's FrameLayout a fixed id,
 * makes that frame the content view, and adds the fragment into it by that id.
 */
package garravia.com.baseapp.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import garravia.com.baseapp.R;
import garravia.com.baseapp.customclass.CustomAppCompatActivity;
import garravia.com.baseapp.fragment.brandadmin.FragmentSymptomSet;
import garravia.com.baseapp.supportfiles.PreferenceData;

public class SymptomBaseActivity extends CustomAppCompatActivity {
    /**
     * Fixed id given to the frame so the fragment transaction can find its container by this
     * value.
     */
    private static final int CONTENT_VIEW_ID = 10101010;
    FrameLayout fragment_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The login check comes before any layout is inflated, so a user who is not logged in
        // never sees this screen's views.
        if(PreferenceData.preferencegetDataBoolean("USER_STATUS")){
            setContentView(R.layout.activity_screen_symptombase);
            getIntents();
            initializeViews();
            setUpValues();
            setUpListeners();
        }else{
            startActivity(new Intent(SymptomBaseActivity.this,LoginActivity.class));
            finish();
        }

    }

    public void initializeViews() {

        fragment_layout = (FrameLayout)findViewById(R.id.fragment_layout);
    }

    public void setUpValues() {

        fragment_layout.setId(CONTENT_VIEW_ID);
        // From here the frame itself is the content view and fills the window in both directions.
        setContentView(fragment_layout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FragmentSymptomSet fragmentSymptomSet = new FragmentSymptomSet();

        FragmentManager fragmentManager = getFragmentManager();
         // commit() schedules the add rather than running it at once, so the fragment appears
         // after the current work on the main thread finishes.
         fragmentManager.beginTransaction()
                .add(CONTENT_VIEW_ID, fragmentSymptomSet).commit();
    }

    public void getIntents() {
    }

    public void setUpListeners() {

    }
}
