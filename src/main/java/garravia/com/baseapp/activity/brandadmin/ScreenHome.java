/*
 * Hosts the brand-admin home screen: a drawer with branch and logout actions, a footer of three
 * tabs that swap fragments into R.id.fragment_activity, an SOS button and a button that saves the
 * device's reverse-geocoded address to PreferenceData. onCreate fills the views, then sets values,
 * then wires the listeners, so later steps can rely on views and the GPSTracker built earlier. Tab
 * changes all go through setUpFooterTabs, which keeps FRAGMENT_CURRENT in step with the fragment
 * on screen and uses the numeric order of the tab constants to choose the slide direction. The
 * location flow runs from a permission check to getUserAddress, either at once or after
 * onRequestPermissionsResult.
 */
package garravia.com.baseapp.activity.brandadmin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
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
import garravia.com.baseapp.activity.BranchListActivity;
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

public class ScreenHome extends CustomAppCompatActivity {

    ImageView burger_menu, contact_iv, feed_iv,
            profile_iv, news_iv;
    LinearLayout contact_ly, feed_ly,
            profile_ly;
    TextView sos_tv, user_name_tv, update_address_tv;
    public static Activity activity;
    /**
     * Starts at the contact tab because setUpValues adds FragmentFeedContact without going through
     * setUpFooterTabs; a later tap on the contact tab is then treated as the tab already shown.
     */
    public int FRAGMENT_CURRENT = FRAGMENT_FEED_CONTACT;
    /**
     * When true, setUpFooterTabs rebuilds the fragment even if the requested tab is already
     * current.
     */
    Boolean refresh = false;
    public static final int REQUEST_CODE_PERMISSION =  101;
    /**
     * The tab values are ordered, and setUpFooterTabs compares them to pick the animation. Going
     * from 1 (contact) to 4 (profile) counts as moving right.
     */
    public static final int FRAGMENT_FEED_CONTACT = 1;
    public static final int FRAGMENT_FEED = 2;
    public static final int FRAGMENT_FEED_NEWS = 3;
    public static final int FRAGMENT_PROFILE = 4;
    GPSTracker gpsTracker;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    TextView contact_tv,feed_tv,profile_tv;
    LayoutInflater inflater;
    /**
     * These match list positions in getNavigationModelList: position 0 is "Change Branch" and
     * position 1 is "Logout".
     */
    public static final int ACTION_CHANGE_BRANCH = 0;
    public static final int ACTION_LOGOUT = 1;
    DrawerAdapter navDrawerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceData.preferencegetDataString("USER_LANGUAGE");
        // Runs before setContentView, so the layout is inflated only after the locale call.
        CommonMethods.setLocale(this,"en");
        setContentView(R.layout.activity_screen_home);
        getIntents();
        initializeViews();
        setUpValues();
        setUpListeners();
        DataUtils.isStringValueExist(PreferenceData.preferencegetDataString("LOGIN_FIRST_TIME"));
        // Sets LOGIN_FIRST_TIME to "FALSE" on every creation of this screen, so only the first
        // launch after it was cleared sees another value.
        PreferenceData.preferencePutData("LOGIN_FIRST_TIME","FALSE");
    }

    public void initializeViews() {
        update_address_tv = findViewById(R.id.update_address_tv);
        sos_tv = findViewById(R.id.sos_tv);
        contact_iv = findViewById(R.id.contact_iv);
        feed_iv = findViewById(R.id.feed_iv);
        profile_iv = findViewById(R.id.profile_iv);
        news_iv = findViewById(R.id.news_iv);
        contact_ly = findViewById(R.id.contact_ly);
        feed_ly = findViewById(R.id.feed_ly);
        profile_ly = findViewById(R.id.profile_ly);
        contact_tv = findViewById(R.id.contact_tv);
        feed_tv = findViewById(R.id.feed_tv);
        profile_tv = findViewById(R.id.profile_tv);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);
        burger_menu = findViewById(R.id.burger_menu);
        user_name_tv = findViewById(R.id.user_name_tv);
        inflater = getLayoutInflater();
    }

    public void setUpValues() {
        // Created here, before setUpListeners wires update_address_tv, because getUserAddress
        // reads this tracker.
        gpsTracker = new GPSTracker(this);
        // Shows the selected branch name by default; the USER_NAME check below replaces it when a
        // user name is stored.
        user_name_tv.setText(PreferenceData.preferencegetDataString("USER_SELECTED_BRANCH_NAME"));
        navDrawerAdapter = new DrawerAdapter(this,getNavigationModelList());
        mDrawerList.setAdapter(navDrawerAdapter);

        burger_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the left drawer: closes it when open, otherwise opens it.
                if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        if (DataUtils.isStringValueExist(PreferenceData.preferencegetDataString("USER_NAME"))){
            user_name_tv.setText(PreferenceData.preferencegetDataString("USER_NAME"));
        }
        // With SHOW_PLACE_ORDER off, the contact fragment is added directly, with no animation and
        // no tab tinting. With it on, setUpFooterTabs(FRAGMENT_PROFILE) runs, and because 1 < 4 it
        // uses the rightward slide.
        if (!ValueUtils.SHOW_PLACE_ORDER){
            FragmentTransaction fragmentCallTransaction = getSupportFragmentManager().beginTransaction();
            fragmentCallTransaction.add(R.id.fragment_activity,new FragmentFeedContact() , FragmentFeedContact.class.getSimpleName());
            fragmentCallTransaction.commit();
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
                // Passes a fixed number string to CommonMethods.intentCall with this activity as
                // context.
                CommonMethods.intentCall(ScreenHome.this,"5550100000");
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

    public void requestLocationPermission(){
        int fine_loc = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse_loc = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permission is requested only on API 22 and above, and only when either location
        // permission is missing; both are then asked for together. Otherwise the address lookup
        // runs at once.
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) && (fine_loc != PackageManager.PERMISSION_GRANTED || coarse_loc != PackageManager.PERMISSION_GRANTED)){
            ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION},REQUEST_CODE_PERMISSION);
        } else {
            getUserAddress();
        }
    }

    /**
     * Refreshes the tracker's fix, then, if GPS is enabled, reverse-geocodes the coordinates to at
     * most one Address and stores its parts in PreferenceData. If GPS is off, the tracker's
     * settings alert is shown instead.
     */
    public void getUserAddress(){
        gpsTracker.getLocation();
        if(gpsTracker.isGPSEnabled){
            double l_latitude = gpsTracker.latitude;
            double l_longitude = gpsTracker.longitude;
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(l_latitude, l_longitude, 1);
                // An empty result list stores nothing and shows no message.
                if (addresses.size() > 0) {
                    String addr = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String cityLoc = addresses.get(0).getSubLocality();
                    String state = addresses.get(0).getAdminArea();
                    addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    addresses.get(0).getFeatureName();
                    Log.e("getUserAddress: ",l_latitude+"==="+l_longitude+"=="+ postalCode);
                    PreferenceData.preferencePutData("USER_LAT",String.valueOf(l_latitude));
                    PreferenceData.preferencePutData("USER_LONG",String.valueOf(l_longitude));
                    PreferenceData.preferencePutData("USER_LOCATION_PINCODE" , postalCode);
                    // USER_LOCATION_LOCALITY and USER_LOCATION_CITY both receive the same locality
                    // value.
                    PreferenceData.preferencePutData("USER_LOCATION_LOCALITY" , city);
                    PreferenceData.preferencePutData("USER_LOCATION_SUBLOCALITY" , cityLoc);
                    PreferenceData.preferencePutData("USER_LOCATION_STATE" , state);
                    PreferenceData.preferencePutData("USER_LOCATION_CITY" , city);
                    PreferenceData.preferencePutData("USER_LOCATION_AREA" , addr);
                    DisplayUtils.showMessage(this,"User Location Updated Successfully");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            gpsTracker.showSettingsAlert();
        }


    }

    /**
     * Reads the current permission state instead of grantResults, so the lookup runs only when
     * both permissions are held. If either is missing, the denial toast shows.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        int fine_loc = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse_loc = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        switch (requestCode){
            case REQUEST_CODE_PERMISSION:
                if(fine_loc == PackageManager.PERMISSION_GRANTED && coarse_loc == PackageManager.PERMISSION_GRANTED){
                    getUserAddress();
                }else{
                    Toast.makeText(this,"Permission denied by user.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public void setUpFooterTabs(int foot_Tab_To) {
        setUpFooterTabs(foot_Tab_To, false);
    }
    /**
     * Switches the footer tab and its fragment, unless the requested tab is already current and
     * refresh is false; in that case nothing is committed.
     */
    public void setUpFooterTabs(int foot_Tab_To, Boolean noAnim) {
        Log.e("foot_Tab_to","==="+foot_Tab_To+"==");
        FragmentTransaction fragmentCallTransaction = getSupportFragmentManager().beginTransaction();
        if (foot_Tab_To == FRAGMENT_CURRENT && !refresh) {
            Log.e("came", "same fragment");
        } else {
            // The direction is taken before FRAGMENT_CURRENT is overwritten. From 4 back to 2,
            // moveRight is false, so the onfinish animations play.
            Boolean moveRight = FRAGMENT_CURRENT < foot_Tab_To;
            FRAGMENT_CURRENT = foot_Tab_To;
            // Passing true for noAnim skips the custom animations, and the fragment swaps in
            // without a slide.
            if (!noAnim) {
                if (moveRight) {
                    fragmentCallTransaction.setCustomAnimations(R.anim.fragmententering_oncreate, R.anim.fragmentleaveing_oncreate);
                } else {
                    fragmentCallTransaction.setCustomAnimations(R.anim.fragmententering_onfinish, R.anim.fragmentleaving_onfinish);
                }
            }
            // All three tabs are reset to the deselected colour first, so only the tab matched
            // below ends up highlighted.
            contact_iv.setColorFilter(Constants.color_deselected, PorterDuff.Mode.SRC_IN);
            feed_iv.setColorFilter(Constants.color_deselected, PorterDuff.Mode.SRC_IN);
            profile_iv.setColorFilter(Constants.color_deselected, PorterDuff.Mode.SRC_IN);
            contact_tv.setTextColor(Constants.color_deselected);
            feed_tv.setTextColor(Constants.color_deselected);
            profile_tv.setTextColor(Constants.color_deselected);
            switch (foot_Tab_To) {
                case FRAGMENT_FEED_CONTACT:
                    contact_iv.setColorFilter(Constants.color_selected, PorterDuff.Mode.SRC_IN);
                    contact_tv.setTextColor(Constants.color_selected);
                    Log.e("camer", "asf_click");
                    // The fragment is tagged with its simple class name, so it can later be found
                    // by that tag.
                    fragmentCallTransaction.replace(R.id.fragment_activity,new FragmentFeedContact() , FragmentFeedContact.class.getSimpleName());
                    break;
                case FRAGMENT_FEED:
                    feed_iv.setColorFilter(Constants.color_selected, PorterDuff.Mode.SRC_IN);
                    feed_tv.setTextColor(Constants.color_selected);
                    Log.e("camer", "asf_click");
                    fragmentCallTransaction.replace(R.id.fragment_activity,new FragmentProductFeed() , FragmentProductFeed.class.getSimpleName());
                    break;
                // This case swaps no fragment and tints no tab, yet FRAGMENT_CURRENT becomes 3.
                // The previous fragment stays on screen while all tabs show as deselected.
                case FRAGMENT_FEED_NEWS:
                    Log.e("camer", "asf_click");
                    break;
                case FRAGMENT_PROFILE:
                    profile_iv.setColorFilter(Constants.color_selected, PorterDuff.Mode.SRC_IN);
                    profile_tv.setTextColor(Constants.color_selected);
                    Log.e("camer", "asf_click");
                    fragmentCallTransaction.replace(R.id.fragment_activity,new FragmentOrders() , FragmentOrders.class.getSimpleName());
                    break;
            }
            fragmentCallTransaction.commit();
        }


    }


    /**
     * List order matters: each row's position is passed to proceedNext and matched against
     * ACTION_CHANGE_BRANCH and ACTION_LOGOUT.
     */
    public ArrayList<NavigationModel> getNavigationModelList(){
        ArrayList<NavigationModel> nav_items = new ArrayList<>();
        nav_items.add(new NavigationModel(R.drawable.location,"Change Branch"));
        nav_items.add(new NavigationModel(R.drawable.close,"Logout"));
        return nav_items;
    }

    /**
     * Inner adapter for the drawer list. It uses the activity's inflater field and forwards row
     * clicks to proceedNext, so it can only exist with a live ScreenHome.
     */
    class DrawerAdapter extends BaseAdapter {
        Context context;
        ArrayList<NavigationModel> naviModels;
        public DrawerAdapter(Context context , ArrayList<NavigationModel> naviModels){
            this.context = context;
            this.naviModels =naviModels;
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            NavigationModel navigationModel = naviModels.get(position);
            // A new row is inflated on every call, whatever convertView holds; the list is small
            // enough that no views are recycled.
            convertView = inflater.inflate(R.layout.item_content_navigation,null);
            ImageView nav_iv = (ImageView)convertView.findViewById(R.id.iv);
            TextView nav_title_tv = (TextView) convertView.findViewById(R.id.nav_title_tv);
            nav_iv.setImageResource(navigationModel.nav_image_id);
            nav_title_tv.setText(navigationModel.nav_title);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final so the listener can capture it; it is the list index,
                    // which proceedNext reads as an action code.
                    proceedNext(position);
                }
            });
            return convertView;
        }
    }

    /**
     * Change Branch opens BranchListActivity and leaves this screen on the back stack; Logout only
     * opens the confirmation dialog. Other positions do nothing.
     */
    public void proceedNext(int position){
        switch (position){
            case ACTION_CHANGE_BRANCH:
                Intent intent = new Intent(this,BranchListActivity.class);
                startActivity(intent);
                break;

            case ACTION_LOGOUT:
                logOutDialog();
        }
    }

    public void logOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure want Logout ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Clears the SharedPreferences file named after the package. commit() writes
                // synchronously, so the clear is finished before ScreenLanding starts.
                SharedPreferences preferences = getSharedPreferences(App.getAppContext().getPackageName(), Context.MODE_PRIVATE);
                preferences.edit().clear().commit();
                // FLAG_ACTIVITY_CLEAR_TOP together with finish() takes this screen off the stack,
                // so Back does not return to it after logout.
                startActivity(new Intent(ScreenHome.this, ScreenLanding.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void getIntents() {
    }
}
