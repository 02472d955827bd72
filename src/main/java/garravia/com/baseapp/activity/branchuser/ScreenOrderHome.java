/*
 * Runs the branch user's order screen. Four footer tabs swap one of four order-list fragments into
 * R.id.fragment_activity, a left drawer leads to a products screen or to logout, and two header
 * buttons start a location lookup or a phone call. onCreate must run initializeViews before
 * setUpValues and setUpListeners, because both use the views it finds, and the drawer adapter
 * inflates rows with the inflater it stores. The location button checks permissions first, then
 * getUserAddress reverse-geocodes the GPS fix and saves its parts to preferences. FRAGMENT_CURRENT
 * is the state shared by the first fragment added in setUpValues and every later tab switch.
 */
package garravia.com.baseapp.activity.branchuser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import garravia.com.baseapp.App;
import garravia.com.baseapp.Constants;
import garravia.com.baseapp.GPSTracker;
import garravia.com.baseapp.R;
import garravia.com.baseapp.activity.ScreenLanding;
import garravia.com.baseapp.customclass.CustomAppCompatActivity;
import garravia.com.baseapp.fragment.branchuser.FragmentCompletedOrders;
import garravia.com.baseapp.fragment.branchuser.FragmentOnGoingOrders;
import garravia.com.baseapp.fragment.branchuser.FragmentPendingRequests;
import garravia.com.baseapp.fragment.branchuser.FragmentUpcomingOrders;
import garravia.com.baseapp.model.NavigationModel;
import garravia.com.baseapp.supportfiles.CommonMethods;
import garravia.com.baseapp.supportfiles.PreferenceData;
import garravia.com.baseapp.utils.DataUtils;
import garravia.com.baseapp.utils.DisplayUtils;

public class ScreenOrderHome extends CustomAppCompatActivity {

    LinearLayout feed_ly, contact_ly, profile_ly, other_orders_ly;
    public static Activity activity;
    //TextView
    TextView contact_tv, feed_tv, profile_tv, other_orders_tv, title_tv;
    TextView hd_button2_tv, hd_button1_tv;
    //ImageView
    ImageView contact_iv, feed_iv, profile_iv, other_orders_iv, burger_menu;
    /**
     * Starts at FRAGMENT_FEED_ONGOING_ORDER because setUpValues adds FragmentOnGoingOrders, that
     * tab's screen. Both must stay in step, or the first tap on that tab is skipped or animates the
     * wrong way.
     */
    public int FRAGMENT_CURRENT = FRAGMENT_FEED_ONGOING_ORDER;
    /**
     * Tab ids, ordered by value. setUpFooterTabs compares them with < to pick the slide direction,
     * so going from 1 to 3 plays the entering animations and going from 3 to 2 plays the finishing
     * ones. Renumbering them changes those directions.
     */
    public static final int FRAGMENT_FEED_ONGOING_ORDER = 1, FRAGMENT_FEED_UPCOMING_ORDER = 2, FRAGMENT_FEED_PENDING_ORDER = 3, FRAGMENT_FEED_OTHER_ORDER = 4;
    /**
     * Starts false, so a tap on the tab already shown does nothing. When true, setUpFooterTabs
     * rebuilds that tab's fragment anyway.
     */
    Boolean refresh = false;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    DrawerAdapter navDrawerAdapter;
    LayoutInflater inflater;
    /**
     * Row positions in the drawer list. They must match the order in which getNavigationModelList
     * adds items, since proceedNext switches on the position of the clicked row.
     */
    public static final int ACTION_NAV_PRODUCT = 0, ACTION_LOGOUT = 1;
    /**
     * Built in setUpValues. getUserAddress calls its getLocation and then reads its isGPSEnabled,
     * latitude and longitude fields.
     */
    GPSTracker gpsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceData.preferencegetDataString("USER_LANGUAGE");
        CommonMethods.setLocale(this, "en");
        // The layout must be set before initializeViews, whose findViewById calls would otherwise
        // find nothing.
        setContentView(R.layout.activity_screen_order_home);
        getIntents();
        initializeViews();
        setUpValues();
        setUpListeners();
        if (DataUtils.isStringValueExist(PreferenceData.preferencegetDataString("LOGIN_FIRST_TIME"))) {

        }
        // Written on every creation, so any later read of this key finds FALSE.
        PreferenceData.preferencePutData("LOGIN_FIRST_TIME", "FALSE");


    }

    public void initializeViews() {
        hd_button2_tv = findViewById(R.id.hd_button2_tv);
        hd_button1_tv = findViewById(R.id.hd_button1_tv);

        contact_iv = findViewById(R.id.contact_iv);
        feed_iv = findViewById(R.id.feed_iv);
        profile_iv = findViewById(R.id.profile_iv);
        other_orders_iv = findViewById(R.id.other_orders_iv);


        contact_ly = findViewById(R.id.contact_ly);
        feed_ly = findViewById(R.id.feed_ly);
        profile_ly = findViewById(R.id.profile_ly);
        other_orders_ly = findViewById(R.id.other_orders_ly);

        contact_tv = findViewById(R.id.contact_tv);
        feed_tv = findViewById(R.id.feed_tv);
        profile_tv = findViewById(R.id.profile_tv);
        other_orders_tv = findViewById(R.id.other_orders_tv);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);
        burger_menu = findViewById(R.id.burger_menu);
        title_tv = findViewById(R.id.title_tv);

        inflater = getLayoutInflater();
    }

    public void setUpValues() {
        gpsTracker = new GPSTracker(this);
        // The branch name is only a fallback and is replaced below when a user name is stored.
        title_tv.setText(PreferenceData.preferencegetDataString("USER_SELECTED_BRANCH_NAME"));
        navDrawerAdapter = new DrawerAdapter(this, getNavigationModelList());
        mDrawerList.setAdapter(navDrawerAdapter);
        // Toggles the drawer. isDrawerOpen is asked about the list view, while opening and closing
        // use LEFT gravity.
        burger_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
        if (DataUtils.isStringValueExist(PreferenceData.preferencegetDataString("USER_NAME"))) {
            title_tv.setText(PreferenceData.preferencegetDataString("USER_NAME"));
        }

        // Uses add rather than replace because the container starts empty. The fragment added here
        // matches the starting FRAGMENT_CURRENT, and later switches go through setUpFooterTabs,
        // which replaces it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_activity, new FragmentOnGoingOrders(), FragmentOnGoingOrders.class.getSimpleName());
        transaction.commit();
    }

    public void setUpListeners() {
        hd_button2_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocationPermission();
            }
        });
        hd_button1_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMethods.intentCall(ScreenOrderHome.this, "5550100000");
            }
        });

        // Tab mapping follows the recolouring in setUpFooterTabs: contact_ly shows ongoing orders,
        // feed_ly upcoming orders, profile_ly pending requests and other_orders_ly completed
        // orders.
        contact_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpFooterTabs(FRAGMENT_FEED_ONGOING_ORDER);
            }
        });
        feed_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpFooterTabs(FRAGMENT_FEED_UPCOMING_ORDER);
            }
        });
        profile_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpFooterTabs(FRAGMENT_FEED_PENDING_ORDER);
            }
        });
        other_orders_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpFooterTabs(FRAGMENT_FEED_OTHER_ORDER);
            }
        });
    }

    /**
     * The same code is matched in onRequestPermissionsResult to continue the location lookup.
     */
    public static final int REQUEST_CODE_PERMISSION = 101;

    /**
     * Asks for fine and coarse location together when either one is missing, and the answer
     * arrives in onRequestPermissionsResult. When both are already held, or below API 22 where the
     * check is skipped, it goes straight to getUserAddress.
     */
    public void requestLocationPermission() {
        int fine_location = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse_location = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (fine_location != PackageManager.PERMISSION_GRANTED ||
                    coarse_location != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_PERMISSION);
            } else {
                getUserAddress();
            }
        } else {
            getUserAddress();
        }
    }

    public void getUserAddress() {
        gpsTracker.getLocation();
        if (gpsTracker.isGPSEnabled) {
            double latitude = gpsTracker.latitude;
            double longitude = gpsTracker.longitude;
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());

            try {
                // Asks for at most one match. An empty list leaves the stored location untouched
                // and shows no message.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses.size() > 0) {
                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String subLocality = addresses.get(0).getSubLocality();
                    String state = addresses.get(0).getAdminArea();
                    addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    addresses.get(0).getFeatureName();
                    Log.e("getUserAddress: ", latitude + "===" + longitude + "==" + postalCode);
                    // Coordinates are saved as decimal strings, so a latitude of 12.5 becomes
                    // "12.5". The locality goes under both the LOCALITY and CITY keys, and any
                    // part the geocoder lacks is passed on as null.
                    PreferenceData.preferencePutData("USER_LAT", String.valueOf(latitude));
                    PreferenceData.preferencePutData("USER_LONG", String.valueOf(longitude));
                    PreferenceData.preferencePutData("USER_LOCATION_PINCODE", postalCode);
                    PreferenceData.preferencePutData("USER_LOCATION_LOCALITY", city);
                    PreferenceData.preferencePutData("USER_LOCATION_SUBLOCALITY", subLocality);
                    PreferenceData.preferencePutData("USER_LOCATION_STATE", state);
                    PreferenceData.preferencePutData("USER_LOCATION_CITY", city);
                    PreferenceData.preferencePutData("USER_LOCATION_AREA", address);
                    DisplayUtils.showMessage(this, "User Location Updated Successfully");
                }
            } catch (Exception e) {
                e.printStackTrace(); // getFromLocation() may sometimes fail
            }
        } else {
            // With GPS off nothing is stored, and the tracker shows its own settings alert
            // instead.
            gpsTracker.showSettingsAlert();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        int fine_location = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse_location = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                if (fine_location == PackageManager.PERMISSION_GRANTED &&
                        coarse_location == PackageManager.PERMISSION_GRANTED) {
                    getUserAddress();
                } else {
                    Toast.makeText(this, "Permission denied by user.", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Footer taps use this overload, which always animates.
     */
    public void setUpFooterTabs(int FRAGMENT_TO_SET) {
        setUpFooterTabs(FRAGMENT_TO_SET, false);
    }

    /**
     * Skips the tab already shown unless refresh is set. Otherwise it takes the slide direction,
     * resets every footer icon and label to the deselected colour, recolours only the chosen tab,
     * and replaces the container's fragment with that tab's fragment. NO_ANIM is unboxed, so it
     * must not be null.
     */
    public void setUpFooterTabs(int FRAGMENT_TO_SET, Boolean NO_ANIM) {
        Log.e("foot_Tab_to", "===" + FRAGMENT_TO_SET + "==");
        // Begun before the same-tab check. When that check skips the switch, the transaction is
        // never committed and has no effect.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (FRAGMENT_TO_SET == FRAGMENT_CURRENT && !refresh) {
            Log.e("came", "same fragment");
        } else {
            Boolean COMING_NEXT;
            // Must be computed before the next line overwrites FRAGMENT_CURRENT. For example,
            // moving from 2 to 4 gives true and moving from 4 to 1 gives false.
            COMING_NEXT = FRAGMENT_CURRENT < FRAGMENT_TO_SET;
            FRAGMENT_CURRENT = FRAGMENT_TO_SET;
            if (!NO_ANIM) {
                if (COMING_NEXT) {
                    transaction.setCustomAnimations(R.anim.fragmententering_oncreate, R.anim.fragmentleaveing_oncreate);
                } else {
                    transaction.setCustomAnimations(R.anim.fragmententering_onfinish, R.anim.fragmentleaving_onfinish);
                }
            }
            contact_iv.setColorFilter(Constants.color_deselected, PorterDuff.Mode.SRC_IN);
            feed_iv.setColorFilter(Constants.color_deselected, PorterDuff.Mode.SRC_IN);
            other_orders_iv.setColorFilter(Constants.color_deselected, PorterDuff.Mode.SRC_IN);
            profile_iv.setColorFilter(Constants.color_deselected, PorterDuff.Mode.SRC_IN);
            contact_tv.setTextColor(Constants.color_deselected);
            feed_tv.setTextColor(Constants.color_deselected);
            other_orders_tv.setTextColor(Constants.color_deselected);
            profile_tv.setTextColor(Constants.color_deselected);
            // A value outside 1 to 4 matches no case. All tabs then stay deselected and the
            // committed transaction changes nothing, while FRAGMENT_CURRENT already holds that
            // value.
            switch (FRAGMENT_TO_SET) {
                case FRAGMENT_FEED_ONGOING_ORDER: {
                    contact_iv.setColorFilter(Constants.color_selected, PorterDuff.Mode.SRC_IN);
                    contact_tv.setTextColor(Constants.color_selected);
                    Log.e("camer", "asf_click");
                    transaction.replace(R.id.fragment_activity, new FragmentOnGoingOrders(), FragmentOnGoingOrders.class.getSimpleName());
                }
                break;
                case FRAGMENT_FEED_UPCOMING_ORDER: {
                    feed_iv.setColorFilter(Constants.color_selected, PorterDuff.Mode.SRC_IN);
                    feed_tv.setTextColor(Constants.color_selected);
                    Log.e("camer", "asf_click");
                    transaction.replace(R.id.fragment_activity, new FragmentUpcomingOrders(), FragmentUpcomingOrders.class.getSimpleName());
                }
                break;
                case FRAGMENT_FEED_PENDING_ORDER: {
                    profile_iv.setColorFilter(Constants.color_selected, PorterDuff.Mode.SRC_IN);
                    profile_tv.setTextColor(Constants.color_selected);
                    Log.e("camer", "asf_click");
                    transaction.replace(R.id.fragment_activity, new FragmentPendingRequests(), FragmentPendingRequests.class.getSimpleName());
                }
                break;
                case FRAGMENT_FEED_OTHER_ORDER: {
                    other_orders_iv.setColorFilter(Constants.color_selected, PorterDuff.Mode.SRC_IN);
                    other_orders_tv.setTextColor(Constants.color_selected);
                    Log.e("camer", "asf_click");
                    transaction.replace(R.id.fragment_activity, new FragmentCompletedOrders(), FragmentCompletedOrders.class.getSimpleName());
                }
                break;
            }
            transaction.commit();
        }
    }

    /**
     * The order of adds defines the drawer positions that ACTION_NAV_PRODUCT (0) and ACTION_LOGOUT
     * (1) refer to. Inserting a row before Logout would move it away from position 1.
     */
    public ArrayList<NavigationModel> getNavigationModelList() {
        ArrayList<NavigationModel> modelArrayList = new ArrayList<>();
        NavigationModel model = new NavigationModel(R.drawable.location, "Products / Services");
        modelArrayList.add(model);
        model = new NavigationModel(R.drawable.close, "Logout");
        modelArrayList.add(model);
        return modelArrayList;
    }

    /**
     * Called by each drawer row's click listener with that row's index. An index with no matching
     * case does nothing.
     */
    public void proceedNext(int position) {
        switch (position) {
            case ACTION_NAV_PRODUCT: {
                Intent intent = new Intent(this, StoreCategoryListActivity.class);
                startActivity(intent);
                break;
            }
            case ACTION_LOGOUT: {
                logOutDialog();
                break;
            }
        }
    }

    public void logOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure want Logout ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the private preferences file named after the package, using a synchronous
                // commit. It then opens ScreenLanding with CLEAR_TOP and finishes this screen, so
                // Back does not return here.
                SharedPreferences prefs = ScreenOrderHome.this.getSharedPreferences(App.getAppContext().getPackageName(), Context.MODE_PRIVATE);
                prefs.edit().clear().commit();
                startActivity(new Intent(ScreenOrderHome.this, ScreenLanding.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                ScreenOrderHome.this.finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Drawer list adapter over the NavigationModel rows. It uses the activity's inflater field, so
     * initializeViews must have run before the list draws.
     */
    class DrawerAdapter extends BaseAdapter {
        Context context;
        ArrayList<NavigationModel> naviModels;

        public DrawerAdapter(Context context, ArrayList<NavigationModel> naviModels) {
            this.context = context;
            this.naviModels = naviModels;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            NavigationModel model = naviModels.get(position);
            // A new row is inflated on every call instead of reusing convertView. Each row gets
            // its own click listener bound to its position.
            convertView = inflater.inflate(R.layout.item_content_navigation, null);
            ImageView iv = convertView.findViewById(R.id.iv);
            TextView nav_title_tv = convertView.findViewById(R.id.nav_title_tv);
            iv.setImageResource(model.nav_image_id);
            nav_title_tv.setText(model.nav_title);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    proceedNext(position);
                }
            });

            return convertView;
        }

        @Override
        public int getCount() {
            // Only getCount and getView read the list; the two methods below return fixed values.
            return naviModels.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // go on to super. A non-null result with null contents means no code was read, which is
        // shown as a toast, while contents that were read are only logged.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        Log.e("qrress", "001");
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                //If QRCode contains data.
                Log.e("qrress", "002");
                Log.e("qrress", "003" + result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void getIntents() {

    }
}
