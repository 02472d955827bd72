/*
 * Home screen for a branch-level user. It hosts a fragment area switched by three footer tabs, a
 * left drawer with two entries, a tap target that stores the device's geocoded address in
 * PreferenceData, and a tap target that starts a call. onCreate runs initializeViews before
 * setUpValues and setUpListeners because both use the view fields it fills. The field
 * FRAGMENT_CURRENT records the shown tab and drives both the skip check and the animation
 * direction in setUpFooterTabs. Location work goes from requestLocationPermission, either directly
 * or through onRequestPermissionsResult, into getUserAddress, which writes the result to
 * preferences.
 */
package garravia.com.baseapp.activity.branchuser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import garravia.com.baseapp.App;
import garravia.com.baseapp.Constants;
import garravia.com.baseapp.GPSTracker;
import garravia.com.baseapp.R;
import garravia.com.baseapp.activity.ScreenLanding;
import garravia.com.baseapp.customclass.CustomAppCompatActivity;
import garravia.com.baseapp.fragment.brandadmin.FragmentFeedContact;
import garravia.com.baseapp.fragment.brandadmin.FragmentOrders;
import garravia.com.baseapp.fragment.brandadmin.FragmentProductFeed;
import garravia.com.baseapp.model.NavigationModel;
import garravia.com.baseapp.supportfiles.CommonMethods;
import garravia.com.baseapp.supportfiles.PreferenceData;
import garravia.com.baseapp.utils.DataUtils;
import garravia.com.baseapp.utils.DisplayUtils;
import garravia.com.baseapp.utils.ValueUtils;

public class ScreenHomeBusinessAgent extends CustomAppCompatActivity {
    /**
     * Equals the index of "Logout" in getNavigationModelList, where 0 is "Change Branch";
     * proceedNext compares drawer row positions against it, so reordering that list changes which
     * row logs out.
     */
    public static final int ACTION_LOGOUT = 1;
    TextView sos_tv, user_name_tv;
    TextView update_address_tv;
    ImageView contact_iv, feed_iv, profile_iv, news_iv;
    LinearLayout contact_ly, feed_ly, profile_ly;
    TextView contact_tv, feed_tv, profile_tv;
    LayoutInflater inflater;
    ListView mDrawerList;
    DrawerAdapter navDrawerAdapter;
    private DrawerLayout mDrawerLayout;
    ImageView burger_menu;
    GPSTracker gpsTracker;
    //fragment positions
    public static final int FRAGMENT_FEED_CONTACT = 1;
    public static final int FRAGMENT_FEED = 2;
    public static final int FRAGMENT_FEED_NEWS = 3;
    public static final int FRAGMENT_PROFILE = 4;
    /**
     * Starts at FRAGMENT_FEED_CONTACT to match the fragment that setUpValues adds directly, so a
     * first tap on the contact tab is skipped as already showing.
     */
    public int FRAGMENT_CURRENT = FRAGMENT_FEED_CONTACT;
    /**
     * When true, setUpFooterTabs rebuilds the fragment even if go_to equals FRAGMENT_CURRENT.
     */
    Boolean refresh = false;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
     * the location request.
     */
    public static final int REQUEST_CODE_PERMISSION = 101;
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever CommonMethods.setLocale changes is in effect
        // before the layout is inflated.
        CommonMethods.setLocale(ScreenHomeBusinessAgent.this, "en");
        setContentView(R.layout.activity_screen_home_business_agent);
        getIntents();
        initializeViews();
        setUpValues();
        setUpListeners();

        // The stored flag is read and then overwritten with "FALSE", so any later launch reads
        // "FALSE" here.
        String login_first_time = PreferenceData.preferencegetDataString("LOGIN_FIRST_TIME");
        DataUtils.isStringValueExist(login_first_time);
        PreferenceData.preferencePutData("LOGIN_FIRST_TIME", "FALSE");
    }

    public void initializeViews() {
        update_address_tv = (TextView) findViewById(R.id.update_address_tv);
        sos_tv = (TextView) findViewById(R.id.sos_tv);
        contact_iv = (ImageView) findViewById(R.id.contact_iv);
        feed_iv = (ImageView) findViewById(R.id.feed_iv);
        profile_iv = (ImageView) findViewById(R.id.profile_iv);
        news_iv = (ImageView) findViewById(R.id.news_iv);
        contact_ly = (LinearLayout) findViewById(R.id.contact_ly);
        feed_ly = (LinearLayout) findViewById(R.id.feed_ly);
        profile_ly = (LinearLayout) findViewById(R.id.profile_ly);
        contact_tv = (TextView) findViewById(R.id.contact_tv);
        feed_tv = (TextView) findViewById(R.id.feed_tv);
        profile_tv = (TextView) findViewById(R.id.profile_tv);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        burger_menu = (ImageView) findViewById(R.id.burger_menu);
        user_name_tv = (TextView) findViewById(R.id.user_name_tv);
        // Cached for DrawerAdapter.getView, which inflates its rows with it.
        inflater = getLayoutInflater();
    }

    public void setUpValues() {
        // Must exist before the update_address_tv listener can reach getUserAddress, which reads
        // its fields.
        gpsTracker = new GPSTracker(ScreenHomeBusinessAgent.this);
        user_name_tv.setText(PreferenceData.preferencegetDataString("USER_SELECTED_BRANCH_NAME"));
        navDrawerAdapter = new DrawerAdapter(ScreenHomeBusinessAgent.this, getNavigationModelList());
        mDrawerList.setAdapter(navDrawerAdapter);
        burger_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(mDrawerList))
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                else
                    mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // The branch name set above stays as the header only when no USER_NAME value exists;
        // otherwise the user name replaces it.
        if (DataUtils.isStringValueExist(PreferenceData.preferencegetDataString("USER_NAME")))
            user_name_tv.setText(PreferenceData.preferencegetDataString("USER_NAME"));

        // When place-order is off, the contact fragment is added without going through
        // setUpFooterTabs, so no animation plays and no tab colours are changed. When it is on,
        // setUpFooterTabs(FRAGMENT_PROFILE) moves from 1 to 4 and plays the "oncreate" pair.
        if (!ValueUtils.SHOW_PLACE_ORDER) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_activity, new FragmentFeedContact(), FragmentFeedContact.class.getSimpleName());
            transaction.commit();
        } else {
            setUpFooterTabs(FRAGMENT_PROFILE);
        }
    }

    public void setUpListeners() {
        update_address_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocationPermission();
            }
        });
        sos_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands a fixed number string to CommonMethods.intentCall on each tap.
                CommonMethods.intentCall(ScreenHomeBusinessAgent.this, "5550100000");
            }
        });
        contact_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpFooterTabs(FRAGMENT_FEED_CONTACT);
            }
        });
        feed_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpFooterTabs(FRAGMENT_FEED);
            }
        });
        profile_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpFooterTabs(FRAGMENT_PROFILE);
            }
        });
    }

    public void requestLocationPermission() {
        int FineAccessPermission = ContextCompat.checkSelfPermission(
                ScreenHomeBusinessAgent.this, Manifest.permission.ACCESS_FINE_LOCATION);

        int CoarseAccessPermission = ContextCompat.checkSelfPermission(
                ScreenHomeBusinessAgent.this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // On API 22 (LOLLIPOP_MR1) and above both permissions are checked; below that, the check
        // is skipped and the address lookup runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // If either permission is missing, both are requested together, and the lookup
            // continues only in onRequestPermissionsResult.
            if (FineAccessPermission != PackageManager.PERMISSION_GRANTED ||
                    CoarseAccessPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ScreenHomeBusinessAgent.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_CODE_PERMISSION);
            } else {
                getUserAddress();
            }
        } else {
            getUserAddress();
        }
    }

    //get user location from gps and store its address to preferences
    public void getUserAddress() {
        // Refreshes the tracker's latitude, longitude and isGPSEnabled fields, which the following
        // lines read.
        gpsTracker.getLocation();
        if (gpsTracker.isGPSEnabled) {
            double lat = gpsTracker.latitude;
            double longi = gpsTracker.longitude;
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            try {
                // maxResults of 1 yields at most one address. An empty list stores nothing and
                // shows no message. The Geocoder can throw IOException when no geocoding service
                // is reachable; the catch below only prints it, so the user sees nothing.
                List<Address> addresses = geocoder.getFromLocation(lat, longi, 1);
                if (addresses.size() > 0) {
                    String area = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String subLocality = addresses.get(0).getSubLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String PinCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();

                    Log.e("getUserAddress: ", lat + "===" + longi + "==" + PinCode);

                    // Coordinates are stored as text via String.valueOf; for example, 12.5 is
                    // saved as "12.5". Readers must parse them back.
                    PreferenceData.preferencePutData("USER_LAT", String.valueOf(lat));
                    PreferenceData.preferencePutData("USER_LONG", String.valueOf(longi));
                    PreferenceData.preferencePutData("USER_LOCATION_PINCODE", PinCode);
                    PreferenceData.preferencePutData("USER_LOCATION_LOCALITY", city);
                    PreferenceData.preferencePutData("USER_LOCATION_SUBLOCALITY", subLocality);
                    PreferenceData.preferencePutData("USER_LOCATION_STATE", state);
                    PreferenceData.preferencePutData("USER_LOCATION_CITY", city);
                    PreferenceData.preferencePutData("USER_LOCATION_AREA", area);
                    DisplayUtils.showMessage(ScreenHomeBusinessAgent.this, "User Location Updated Successfully");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With GPS off, nothing is stored and only the tracker's settings prompt is shown.
            gpsTracker.showSettingsAlert();
        }
    }

    //on permission received
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The current permission state is re-read instead of using grantResults. A partial grant,
        // such as coarse only, still ends in the denial toast because both must be granted.
        int FineAccessPermission = ContextCompat.checkSelfPermission(
                ScreenHomeBusinessAgent.this, Manifest.permission.ACCESS_FINE_LOCATION);
        int CoarseAccessPermission = ContextCompat.checkSelfPermission(
                ScreenHomeBusinessAgent.this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Results for any other request code are ignored.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                if (FineAccessPermission == PackageManager.PERMISSION_GRANTED &&
                        CoarseAccessPermission == PackageManager.PERMISSION_GRANTED) {
                    getUserAddress();
                } else {
                    Toast.makeText(ScreenHomeBusinessAgent.this, "Permission denied by user.", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Called first in onCreate; it reads nothing from the launching Intent.
     */
    public void getIntents() {
    }


    /**
     * Passes noAnim as false, so every footer tap animates.
     */
    public void setUpFooterTabs(int go_to) {
        setUpFooterTabs(go_to, false);
    }

    /**
     * Skips when go_to is already showing and refresh is false; otherwise the animation direction
     * comes from comparing the tab constants. Going from FRAGMENT_FEED_CONTACT (1) to
     * FRAGMENT_PROFILE (4) gives 1 < 4, so the "oncreate" pair plays; going from 4 to 2 plays the
     * "onfinish" pair. When noAnim is true, no custom animation is set.
     */
    public void setUpFooterTabs(int go_to, Boolean noAnim) {
        Log.e("foot_Tab_to", "===" + go_to + "==");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A transaction has already been started here, but it is only committed in the else
        // branch.
        if (go_to == FRAGMENT_CURRENT && !refresh) {
            Log.e("came", "same fragment");
        } else {
            Boolean next = false;    //0-past-right-left-forward,1-future-left-right-backword
            // The comparison is strict, so a forced refresh of the same tab (equal values) plays
            // the "onfinish" pair.
            if (FRAGMENT_CURRENT < go_to) {
                next = true;
            }
            // Updated before the switch so the next call compares against the newly chosen tab.
            FRAGMENT_CURRENT = go_to;
            if (noAnim) {
            } else {
                if (next) {
                    transaction.setCustomAnimations(R.anim.fragmententering_oncreate, R.anim.fragmentleaveing_oncreate);        //next
                } else {
                    transaction.setCustomAnimations(R.anim.fragmententering_onfinish, R.anim.fragmentleaving_onfinish);       //back
                }
            }
            // All three tabs are reset to the deselected colour first, so that after the switch at
            // most one tab shows as selected.
            contact_iv.setColorFilter(Constants.color_deselected, android.graphics.PorterDuff.Mode.SRC_IN);
            feed_iv.setColorFilter(Constants.color_deselected, android.graphics.PorterDuff.Mode.SRC_IN);
            profile_iv.setColorFilter(Constants.color_deselected, android.graphics.PorterDuff.Mode.SRC_IN);

            contact_tv.setTextColor(Constants.color_deselected);
            feed_tv.setTextColor(Constants.color_deselected);
            profile_tv.setTextColor(Constants.color_deselected);
            switch (go_to) {
                case FRAGMENT_FEED_CONTACT:
                    contact_iv.setColorFilter(Constants.color_selected, PorterDuff.Mode.SRC_IN);
                    contact_tv.setTextColor(Constants.color_selected);
                    Log.e("camer", "asf_click");
                    transaction.replace(R.id.fragment_activity, new FragmentFeedContact(), FragmentFeedContact.class.getSimpleName());
                    break;
                case FRAGMENT_FEED:
                    feed_iv.setColorFilter(Constants.color_selected, PorterDuff.Mode.SRC_IN);
                    feed_tv.setTextColor(Constants.color_selected);
                    Log.e("camer", "asf_click");
                    transaction.replace(R.id.fragment_activity, new FragmentProductFeed(), FragmentProductFeed.class.getSimpleName());
                    break;
                // For FRAGMENT_FEED_NEWS, no tab is highlighted and no fragment is replaced. The
                // commit then carries only animations, the previous fragment stays visible, and
                // FRAGMENT_CURRENT becomes 3.
                case FRAGMENT_FEED_NEWS:
                    Log.e("camer", "asf_click");
                    break;
                case FRAGMENT_PROFILE:
                    profile_iv.setColorFilter(Constants.color_selected, PorterDuff.Mode.SRC_IN);
                    profile_tv.setTextColor(Constants.color_selected);
                    Log.e("camer", "asf_click");
                    // The profile tab shows FragmentOrders, not a profile fragment.
                    transaction.replace(R.id.fragment_activity, new FragmentOrders(), FragmentOrders.class.getSimpleName());
                    break;
            }
            // commit() schedules the transaction asynchronously, and it throws
            // IllegalStateException if called after the activity's state has been saved.
            transaction.commit();
        }
    }

    /**
     * List order sets the drawer positions: "Change Branch" is 0 and "Logout" is 1.
     */
    public ArrayList<NavigationModel> getNavigationModelList() {
        ArrayList<NavigationModel> navigationModels = new ArrayList<>();
        navigationModels.add(new NavigationModel(R.drawable.location, "Change Branch"));
        navigationModels.add(new NavigationModel(R.drawable.close, "Logout"));
        return navigationModels;
    }

    /**
     * A non-static inner class, so rows can use the activity's cached inflater and call
     * proceedNext directly.
     */
    class DrawerAdapter extends BaseAdapter {
        Context context;
        ArrayList<NavigationModel> naviModels;

        public DrawerAdapter(Context context, ArrayList<NavigationModel> naviModels) {
            this.context = context;
            this.naviModels = naviModels;
        }

        @Override
        public int getCount() {
            // Returns 2 for the list built in getNavigationModelList.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NavigationModel navigationModel = naviModels.get(position);
            // Each call inflates a new row without reusing convertView, and each row gets its own
            // click listener bound to its position.
            View view = inflater.inflate(R.layout.item_content_navigation, null);
            ImageView navi_iv = (ImageView) view.findViewById(R.id.iv);
            TextView navi_title = (TextView) view.findViewById(R.id.nav_title_tv);
            navi_iv.setImageResource(navigationModel.nav_image_id);
            navi_title.setText(navigationModel.nav_title);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row clicks are routed by position through proceedNext rather than through a
                    // ListView item-click listener.
                    proceedNext(position);
                }
            });
            return view;
        }
    }

    public void proceedNext(int pos) {
        // Only position 1 acts; tapping "Change Branch" at position 0 does nothing.
        if (pos == ACTION_LOGOUT) {
            logOutDialog();
        }
    }

    public void logOutDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Logout");
        alertDialogBuilder.setMessage("Are you sure want Logout ?");
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the SharedPreferences file named after the package. commit()
                        // writes synchronously, so the clear is done before the landing screen
                        // starts.
                        getSharedPreferences(App.getAppContext().getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
                        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                        // ScreenLanding in the task, and finish() removes this screen as well.
                        startActivity(new Intent(ScreenHomeBusinessAgent.this, ScreenLanding.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }
                });
        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing "NO" closes the dialog and leaves all preferences untouched.
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
