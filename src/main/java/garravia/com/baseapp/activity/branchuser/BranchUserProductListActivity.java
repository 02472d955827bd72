/*
 * Shows a two-tab screen that swaps one container between an enabled-product feed and a
 * disabled-product feed. In onCreate the layout is set first, then the views are bound and the
 * enabled feed is added as the starting fragment, then the two footer tabs get their click
 * listeners. A tab click goes to setUpFooterTabs. It compares the requested tab with
 * FRAGMENT_CURRENT to decide whether to switch and which slide animation to use, then recolours
 * both tabs and replaces the fragment. FRAGMENT_CURRENT and refresh are the only state the switch
 * logic reads.
 */
package garravia.com.baseapp.activity.branchuser;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import garravia.com.baseapp.Constants;
import garravia.com.baseapp.R;
import garravia.com.baseapp.customclass.CustomAppCompatActivity;
import garravia.com.baseapp.fragment.branchuser.FragmentDisabledProductFeedBranchUser;
import garravia.com.baseapp.fragment.branchuser.FragmentProductFeedBranchUser;

public class BranchUserProductListActivity extends CustomAppCompatActivity {
    LayoutInflater inflater;
    LinearLayout profile_ly, fragment_activity, other_orders_ly;
    ImageView profile_iv, other_orders_iv, burger_menu;
    TextView profile_tv, other_orders_tv;
    /**
     * The numeric order of these tab ids matters, because setUpFooterTabs compares them to choose
     * the slide direction; a new tab needs a value that fits that order.
     */
    public static final int FRAGMENT_PRODUCTS_ENABLED = 3;
    public static final int FRAGMENT_PRODUCTS_DISABLED = 4;
    /**
     * Starts on the enabled tab to match the fragment added in initializeViews, so tapping that
     * tab first changes nothing.
     */
    public int FRAGMENT_CURRENT = FRAGMENT_PRODUCTS_ENABLED;
    /**
     * When true, setUpFooterTabs rebuilds the fragment even if the requested tab is already
     * current.
     */
    Boolean refresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeViews, because every findViewById there looks
        // inside it.
        setContentView(R.layout.activity_branchuser_product_list);
        inflater = getLayoutInflater();
        getIntents();
        initializeViews();
        setUpValues();
        setUpListeners();
    }

    public void initializeViews() {
        fragment_activity = findViewById(R.id.fragment_activity);
        profile_iv = findViewById(R.id.profile_iv);
        other_orders_iv = findViewById(R.id.other_orders_iv);
        profile_ly = findViewById(R.id.profile_ly);
        other_orders_ly = findViewById(R.id.other_orders_ly);
        profile_tv = findViewById(R.id.profile_tv);
        other_orders_tv = findViewById(R.id.other_orders_tv);
        // The container is empty at this point, so add is used; replace in setUpFooterTabs later
        // uses the same class-name tag.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_activity, new FragmentProductFeedBranchUser(), FragmentProductFeedBranchUser.class.getSimpleName());
        transaction.commit();
    }

    public void setUpValues() {

    }

    public void getIntents() {

    }

    public void attachFrag() {

    }

    public void setUpListeners() {
        profile_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setUpFooterTabs(FRAGMENT_PRODUCTS_ENABLED);
            }
        });
        other_orders_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setUpFooterTabs(FRAGMENT_PRODUCTS_DISABLED);

            }
        });


    }

    public void setUpFooterTabs(int foot_Tab_to) {
        setUpFooterTabs(foot_Tab_to, false);
    }

    /**
     * With noAnim true the swap happens without custom animations; the one-argument overload
     * always animates.
     */
    public void setUpFooterTabs(int foot_Tab_to, Boolean noAnim) {
        Log.e("foot_Tab_to", "===" + foot_Tab_to + "==");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Same tab and no refresh means nothing happens, and the transaction begun above is never
        // committed.
        if (foot_Tab_to == FRAGMENT_CURRENT && !refresh) {
            Log.e("came", "same fragment");
        } else {
            Boolean enter_left = false;
            // Moving from 3 (enabled) to 4 (disabled) sets enter_left and uses the oncreate
            // animation pair; going from 4 back to 3 uses the onfinish pair.
            if (FRAGMENT_CURRENT < foot_Tab_to) {
                enter_left = true;
            }
            // Updated before the transaction is built, so the next click compares against the tab
            // just chosen.
            FRAGMENT_CURRENT = foot_Tab_to;
            if (!noAnim) {
                if (enter_left) {
                    transaction.setCustomAnimations(R.anim.fragmententering_oncreate, R.anim.fragmentleaveing_oncreate);
                } else {
                    transaction.setCustomAnimations(R.anim.fragmententering_onfinish, R.anim.fragmentleaving_onfinish);
                }
            }

            // Both tabs are reset to the deselected colour, and the switch below highlights only
            // the chosen one; a value other than the two constants leaves both deselected and
            // replaces nothing.
            other_orders_iv.setColorFilter(Constants.color_deselected, PorterDuff.Mode.SRC_IN);
            profile_iv.setColorFilter(Constants.color_deselected, PorterDuff.Mode.SRC_IN);

            other_orders_tv.setTextColor(Constants.color_deselected);
            profile_tv.setTextColor(Constants.color_deselected);

            switch (foot_Tab_to) {
                case FRAGMENT_PRODUCTS_ENABLED:
                    profile_iv.setColorFilter(Constants.color_selected, PorterDuff.Mode.SRC_IN);
                    profile_tv.setTextColor(Constants.color_selected);
                    Log.e("camer", "asf_click");
                    // A new fragment instance is created on every switch, so the feed is built
                    // again each time the tab is entered.
                    transaction.replace(R.id.fragment_activity, new FragmentProductFeedBranchUser(), FragmentProductFeedBranchUser.class.getSimpleName());
                    break;

                case FRAGMENT_PRODUCTS_DISABLED:
                    other_orders_iv.setColorFilter(Constants.color_selected, PorterDuff.Mode.SRC_IN);
                    other_orders_tv.setTextColor(Constants.color_selected);
                    Log.e("camer", "asf_click");
                    transaction.replace(R.id.fragment_activity, new FragmentDisabledProductFeedBranchUser(), FragmentDisabledProductFeedBranchUser.class.getSimpleName());
                    break;

            }
            transaction.commit();
        }
    }


}
