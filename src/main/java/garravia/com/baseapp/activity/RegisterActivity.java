/*
 * Collects a new user's name, age, gender, optional WhatsApp number and a geocoded address, then
 * posts them to the register endpoint. onCreate reads the phone extra, binds the views, starts the
 * location permission check and wires the listeners. Once permission is held, getUserAddress
 * reverse-geocodes the GPSTracker fix, keeps the first address line in user_address and stores the
 * coordinates and address parts in PreferenceData. The proceed button calls userRegisterApi only
 * when name, age, gender and user_address all pass FieldValidator. userRegisterApi reads the
 * location fields back from preferences rather than from the views. On a SUCCESS response it
 * stores the login state, phone and name and opens ScreenHome.
 */
package garravia.com.baseapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import garravia.com.baseapp.Constants;
import garravia.com.baseapp.GPSTracker;
import garravia.com.baseapp.R;
import garravia.com.baseapp.activity.brandadmin.ScreenHome;
import garravia.com.baseapp.customclass.CustomAppCompatActivity;
import garravia.com.baseapp.network.CustomJsonObjectRequest;
import garravia.com.baseapp.network.CustomResponseListener;
import garravia.com.baseapp.supportfiles.FieldValidator;
import garravia.com.baseapp.supportfiles.PreferenceData;
import garravia.com.baseapp.utils.ApiUtils;
import garravia.com.baseapp.utils.DataUtils;
import garravia.com.baseapp.utils.DisplayUtils;
import garravia.com.baseapp.utils.ValueUtils;

import org.json.JSONObject;

public class RegisterActivity extends CustomAppCompatActivity {

    EditText full_name_et,age_et;
    EditText whatsapp_et;
    Spinner gender_sp;
    LinearLayout proceed_ly,checkbox_ly;
    TextView address_tv;
    CheckBox checkbox;
    /**
     * Index of the last gender chosen in the spinner, re-applied in onResume so the spinner shows
     * the same choice when the activity comes back to the foreground.
     */
    int spinner_position;

    GPSTracker gpsTracker;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
     * the answer to this screen's location request.
     */
    public static final int REQUEST_CODE_PERMISSION = 101;
    /**
     * First address line from the last successful geocode. It stays null until getUserAddress
     * succeeds, and while it is null the proceed validation fails on "Address".
     */
    String user_address;
    /**
     * phone comes from the "phone" intent extra; gender is written by the spinner's selection
     * listener.
     */
    String gender,phone;

    /*--* Overriden Calling Functions * -------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getIntents();
        initializeViews();
        setUpValues();
        setUpListeners();
    }

    /*--* All Custom Functions Should Go Below This Function * ---------------------*/
    public void getIntents() {
        try {
            // getExtras() returns null when the activity is started without extras. The catch then
            // leaves phone null, and that null is put into the request map as "phone".
            phone = getIntent().getExtras().getString("phone");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initializeViews() {
        full_name_et=(EditText)findViewById(R.id.full_name_et);
        whatsapp_et=(EditText)findViewById(R.id.whatsapp_et);
        age_et = (EditText)findViewById(R.id.age_et);
        address_tv = (TextView)findViewById(R.id.address_tv);
        gender_sp = (Spinner)findViewById(R.id.gender_sp);
        proceed_ly = (LinearLayout)findViewById(R.id.proceed_ly);
        checkbox_ly = (LinearLayout)findViewById(R.id.checkbox_ly);
        checkbox = (CheckBox)findViewById(R.id.checkbox);
        // Must be created here, because setUpValues runs next and reaches gpsTracker through
        // requestLocationPermission and getUserAddress.
        gpsTracker=new GPSTracker(this);

    }

    public void requestLocationPermission() {

        int fine_location_per = ContextCompat.checkSelfPermission(RegisterActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse_location_per = ContextCompat.checkSelfPermission(RegisterActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // Below API level 22 the address is read without asking. From 22 up, both fine and coarse
        // location must already be granted; if either one is missing, both are requested and the
        // answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 || (fine_location_per == PackageManager.PERMISSION_GRANTED && coarse_location_per == PackageManager.PERMISSION_GRANTED)) {
            getUserAddress();
        } else {
            ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_PERMISSION);
        }
    }

    public void setUpValues() {

        // Runs the location lookup on every screen creation; tapping address_tv repeats the same
        // check.
        requestLocationPermission();

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, ValueUtils.gender_list);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gender_sp.setAdapter(adapter1);
        gender_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                gender = parent.getItemAtPosition(position).toString();
                // Kept so onResume can restore this selection.
                spinner_position = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        proceed_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String full_name_value=full_name_et.getText().toString().trim();
                String age_value = age_et.getText().toString().trim();

                // The && chain stops at the first field that fails. The address check uses
                // user_address, not the text shown in address_tv, so a geocode must have succeeded
                // before registration can proceed.
                if(FieldValidator.validateIsStringExist(RegisterActivity.this,full_name_value,"Full Name")
                        &&  FieldValidator.validateIsStringExist(RegisterActivity.this,age_value,"Age")
                        && FieldValidator.validateIsStringExist(RegisterActivity.this,gender,"Gender")
                        && FieldValidator.validateIsStringExist(RegisterActivity.this,user_address,"Address")){

                    // residence is passed as an empty string, and userRegisterApi never puts it
                    // into the request.
                    userRegisterApi(full_name_value,age_value,"");
                }
            }
        });

        // Tapping the address retries the permission check and geocoding, for example after the
        // user has turned GPS on from the settings alert.
        address_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocationPermission();
            }
        });
    }

    public void setUpListeners() {
        // Fills the WhatsApp field with the stored USER_PHONE when checked and clears it when
        // unchecked.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // checkbox status is changed from uncheck to checked.
                if (buttonView.isChecked()) {
                    Log.e("onCheckedChanged: ","dada");
                    whatsapp_et.setText(PreferenceData.preferencegetDataString("USER_PHONE"));
                } else {
                    Log.e("onCheckedChanged: ","dadadada");
                    whatsapp_et.setText("");
                }

            }
        });

        checkbox_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles the checkbox. setChecked fires the change listener above, which writes
                // the same text again, so the field ends up with the same value either way.
                if(checkbox.isChecked()){
                    checkbox.setChecked(false);
                    whatsapp_et.setText("");
                }else{
                    checkbox.setChecked(true);
                    whatsapp_et.setText(PreferenceData.preferencegetDataString("USER_PHONE"));

                }
            }
        });

    }

    /*--* API Call *-----------------------------------------------------------*/

    /*--* User Register API *--------------------------------------------------------*/
    public void userRegisterApi( String name, String age, String residence) {
        // Starts from ApiUtils' default map, then adds the form values and the location values.
        Map<String, String> api_data_set = ApiUtils.getApiRequestDefaultMap();
        api_data_set.put("phone",phone);
        // Sent exactly as typed, so it can be an empty string when the checkbox is off and nothing
        // was entered.
        api_data_set.put("whatsapp",whatsapp_et.getText().toString().trim());
        api_data_set.put("name", name);
        api_data_set.put("gender", gender);
        api_data_set.put("age", age);
        // These location values are whatever getUserAddress last wrote to preferences, not values
        // read from this screen's views.
        api_data_set.put("location_latitude",PreferenceData.preferencegetDataString("USER_LAT"));
        api_data_set.put("location_longitude",PreferenceData.preferencegetDataString("USER_LONG"));
        api_data_set.put("location_area",PreferenceData.preferencegetDataString("USER_LOCATION_AREA"));
        api_data_set.put("user_language",PreferenceData.preferencegetDataString("USER_LANGUAGE"));

        // Send an empty sublocality when none is stored.
        if(DataUtils.isStringValueExist(PreferenceData.preferencegetDataString("USER_LOCATION_SUBLOCALITY"))==true){
            api_data_set.put("location_sublocality",PreferenceData.preferencegetDataString("USER_LOCATION_SUBLOCALITY"));
        }else{
            api_data_set.put("location_sublocality","");
        }

        // getUserAddress stores the same getLocality() value under both USER_LOCATION_LOCALITY and
        // USER_LOCATION_CITY, so location_locality and location_city carry the same text.
        api_data_set.put("location_locality",PreferenceData.preferencegetDataString("USER_LOCATION_LOCALITY"));
        api_data_set.put("location_city",PreferenceData.preferencegetDataString("USER_LOCATION_CITY"));
        api_data_set.put("pincode",PreferenceData.preferencegetDataString("USER_LOCATION_PINCODE"));
        api_data_set.put("location_state",PreferenceData.preferencegetDataString("USER_LOCATION_STATE"));

        Log.e("userRegisterApi: ", api_data_set.toString());
        // The map becomes the JSON body of a POST to Constants.URL_REGISTER.
        JSONObject json_object_request = DataUtils.convertMapToJsonObj(api_data_set);
        new CustomJsonObjectRequest(this, true, Request.Method.POST, Constants.URL_REGISTER, json_object_request, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject response) {
                try {

                    // When SUCCESS is false, RESPONSE_MESSAGE is shown instead. A missing key
                    // throws a JSONException, which is only logged by the catch below.
                    if (response.getBoolean("SUCCESS")) {

                        // USER_STATUS set to true is what ScreenLanding and SymptomBaseActivity
                        // check to treat the user as logged in.
                        PreferenceData.preferencePutData("USER_STATUS",true);
                        PreferenceData.preferencePutData("USER_PHONE",phone);
                        PreferenceData.preferencePutData("USER_NAME",name);

                        startActivity(new Intent(RegisterActivity.this, ScreenHome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        // Removes this screen, so pressing Back on ScreenHome does not return to
                        // the registration form.
                        finish();


                    } else {
                        DisplayUtils.showMessage(RegisterActivity.this,response.getString("RESPONSE_MESSAGE"));
                    }

                } catch (Exception ex) {
                    Log.e("parse_recclogg", "===" + ex);
                    ex.printStackTrace();
                }
            }

            @Override
            public void responseFailure(JSONObject Response) {
            }

            @Override
            public void responseError(String errorMessage) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        gender_sp.setSelection(spinner_position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Re-reads the actual permission state instead of using grantResults, so both permissions
        // must be granted at the moment of the callback.
        int fine_location_per = ContextCompat.checkSelfPermission(RegisterActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse_location_per = ContextCompat.checkSelfPermission(RegisterActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        switch (requestCode) {
            case REQUEST_CODE_PERMISSION: {

                if (fine_location_per == PackageManager.PERMISSION_GRANTED && coarse_location_per == PackageManager.PERMISSION_GRANTED) {
                    getUserAddress();
                } else {
                    // Only a toast is shown. user_address stays unset, so proceed keeps failing
                    // until the address is tapped and permission is granted.
                    Toast.makeText(RegisterActivity.this, "Permission denied by user.", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }

    }

    public void getUserAddress(){

        // Refreshes the fix; isGPSEnabled, latitude and longitude are read from the tracker right
        // after this call.
        gpsTracker.getLocation();

        if (gpsTracker.isGPSEnabled) {
            double latitude = gpsTracker.latitude;
            double longitude = gpsTracker.longitude;

            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(RegisterActivity.this, Locale.getDefault());

            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1); // Here 1 represent max location result to returned, by documents it recommended 1 to 5
                // An empty result leaves user_address, the stored preferences and address_tv
                // unchanged.
                if (addresses.size() > 0) {
                    String address = addresses.get(0).getAddressLine(0); // If any additional address line present than only, check with max available address lines by getMaxAddressLineIndex()
                    String city = addresses.get(0).getLocality();
                    String townShip = addresses.get(0).getSubLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String placeName = addresses.get(0).getFeatureName();

                    user_address = address;
                    Log.e("getLatLng: ",townShip+"+++");

                    // Coordinates are stored as strings through String.valueOf; for example, 12.97
                    // is stored as "12.97".
                    PreferenceData.preferencePutData("USER_LAT", String.valueOf(latitude));
                    PreferenceData.preferencePutData("USER_LONG",String.valueOf(longitude));
                    PreferenceData.preferencePutData("USER_LOCATION_PINCODE",postalCode);
                    PreferenceData.preferencePutData("USER_LOCATION_LOCALITY",city);
                    // getSubLocality() can be null, which is why userRegisterApi checks this value
                    // before sending it.
                    PreferenceData.preferencePutData("USER_LOCATION_SUBLOCALITY",townShip);
                    PreferenceData.preferencePutData("USER_LOCATION_STATE", state);
                    PreferenceData.preferencePutData("USER_LOCATION_CITY",city);
                    PreferenceData.preferencePutData("USER_LOCATION_AREA", address);

                    address_tv.setText(address);
                }

            } catch (Exception e) {
                e.printStackTrace(); // getFromLocation() may sometimes fail
            }
        }
        else {
            // Nothing is retried automatically after the settings alert; tapping address_tv or
            // opening the screen again runs the lookup once more.
            gpsTracker.showSettingsAlert();
        }
    }
}
