/*
 * Registers a new agent for the current brand and branch from a form. onCreate reads an optional
 * "phone" extra, finds the views, sets up the gender spinner and click handlers, and then wires
 * the WhatsApp checkbox. Proceed checks the required fields and calls userRegisterApi, which posts
 * them as JSON together with the IDs from preferences. When the reply's SUCCESS is true it saves
 * the user's status, phone and name and goes to ScreenHome. Tapping the address field asks for
 * location permission, and getUserAddress then reverse-geocodes the GPS position, saves its parts
 * in preferences and shows the address line.
 */
package garravia.com.baseapp.activity.brandadmin;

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

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import garravia.com.baseapp.GPSTracker;
import garravia.com.baseapp.R;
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

public class AddAgentActivity extends CustomAppCompatActivity {

    LinearLayout proceed_ly, checkbox_ly;
    EditText age_et;
    Spinner gender_sp;
    /**
     * Holds the text of the selected spinner item; it stays null until the spinner reports a
     * selection, and validation checks it before any request.
     */
    String gender;
    EditText full_name_et;
    EditText mobile_no_et;
    TextView address_tv;
    EditText whatsapp_et;
    EditText pincode_et;
    EditText city_et;
    String user_address;
    /**
     * The last selected spinner index, which onResume applies again.
     */
    int spinner_position;
    CheckBox checkbox;
    EditText password_et;
    EditText username_et;
    GPSTracker gpsTracker;
    String phone;
    /**
     * The request code for the location permission prompt; onRequestPermissionsResult matches on
     * it.
     */
    public static final int REQUEST_CODE_PERMISSION = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_agent);
        getIntents();

        // Initialize Views
        initializeViews();

        // Set Values and Texts
        setUpValues();

        // Set Listeners for components
        setUpListeners();
    }

    public void getIntents() {
        try {
            // When the Intent has no extras, getExtras() returns null, the exception is caught and
            // phone stays null.
            phone = this.getIntent().getExtras().getString("phone");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initializeViews() {
        full_name_et = (EditText) findViewById(R.id.full_name_et);
        username_et = (EditText) findViewById(R.id.username_et);
        password_et = (EditText) findViewById(R.id.password_et);
        whatsapp_et = (EditText) findViewById(R.id.whatsapp_et);
        mobile_no_et = (EditText) findViewById(R.id.mobile_no_et);
        age_et = (EditText) findViewById(R.id.age_et);
        address_tv = (TextView) findViewById(R.id.address_tv);
        pincode_et = (EditText) findViewById(R.id.pincode_et);
        city_et = (EditText) findViewById(R.id.city_et);
        gender_sp = (Spinner) findViewById(R.id.gender_sp);
        proceed_ly = findViewById(R.id.proceed_ly);
        checkbox_ly = findViewById(R.id.checkbox_ly);
        checkbox = findViewById(R.id.checkbox);
        // Created once here and reused by every getUserAddress call.
        gpsTracker = new GPSTracker(AddAgentActivity.this);


    }

    public void requestLocationPermission() {
        int fine_location = ContextCompat.checkSelfPermission(AddAgentActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        int corse_location = ContextCompat.checkSelfPermission(AddAgentActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Permission is requested only on API 22 and up when either location permission is
        // missing. Otherwise, for example on API 21 or with both granted, the address lookup runs
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 &&
                (fine_location != PackageManager.PERMISSION_GRANTED ||
                        corse_location != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(AddAgentActivity.this, new String[] { // Request permission from the user.
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION },
                    REQUEST_CODE_PERMISSION);
        } else {
            getUserAddress();
        }
    }

    public void setUpValues() {



        // Spinner entries come straight from ValueUtils.gender_list.
        ArrayAdapter adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, ValueUtils.gender_list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gender_sp.setAdapter(adapter);
        gender_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the displayed text, not the index, as the gender sent to the server.
                gender = adapterView.getItemAtPosition(i).toString();
                spinner_position = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        proceed_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only name and age are trimmed; the other values are sent as typed.
                String full_name = full_name_et.getText().toString().trim();
                String age = age_et.getText().toString().trim();
                String mobile = mobile_no_et.getText().toString();
                String city = city_et.getText().toString();
                String pincode = pincode_et.getText().toString();
                String user_name = username_et.getText().toString();
                String password = password_et.getText().toString();
                // The checks run in this order and stop at the first one that fails. Age and
                // pincode are never checked, and the city field is reported under the label
                // "Address".
                if(FieldValidator.validateIsStringExist(AddAgentActivity.this, full_name, "Full Name")&&
                FieldValidator.validateIsStringExist(AddAgentActivity.this, gender, "Gender")&&
                FieldValidator.validateIsStringExist(AddAgentActivity.this, user_name, "Login User Name")&&
                FieldValidator.validateIsStringExist(AddAgentActivity.this, password, "Login Password")&&
                FieldValidator.validateIsStringExist(AddAgentActivity.this, mobile, "Mobile Number")&&
                        FieldValidator.validateIsStringExist(AddAgentActivity.this, city, "Address"))
                {                         userRegisterApi(full_name, age, mobile,
                        city, pincode, user_name, password);
                }

            }
        });

        address_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The address field is filled from the device location, not typed.
                requestLocationPermission();

            }
        });
    }

    public void setUpListeners() {
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // buttonView.isChecked() gives the same value as the isChecked argument.
                if (buttonView.isChecked()) {
                    Log.e("onCheckedChanged: ", "dada");
                    whatsapp_et.setText(PreferenceData.preferencegetDataString("USER_PHONE"));
                } else {
                    Log.e("onCheckedChanged: ", "dadadada");
                    whatsapp_et.setText("");
                }
            }
        });
        // Tapping the surrounding layout flips the checkbox. setChecked also fires the change
        // listener above, which sets the same WhatsApp text.
        checkbox_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkbox.isChecked()) {
                    checkbox.setChecked(false);
                    whatsapp_et.setText("");
                } else {
                    checkbox.setChecked(true);
                    whatsapp_et.setText(PreferenceData.preferencegetDataString("USER_PHONE"));
                }

            }
        });
    }

    public void userRegisterApi(String name, String age, String phone, String city,
                                String pincode, String user_name, String password) {
        // Starts from the map ApiUtils returns, then adds the form fields on top.
        Map<String, String> params = ApiUtils.getApiRequestDefaultMap();
        params.put("brand_id", "" + PreferenceData.preferencegetDataInt("BRAND_ID"));
        params.put("brand_branch_id", "" + PreferenceData.preferencegetDataInt("USER_SELECTED_BRANCH_ID"));

        params.put("username", user_name);
        params.put("password", password);
        params.put("phone", phone);
        // whatsapp is the number in the WhatsApp field, typed or filled by the checkbox.
        params.put("whatsapp", whatsapp_et.getText().toString());
        params.put("name", name);
        params.put("gender", gender);
        params.put("age", age);
        // The location fields go as the literal "NONE"; only city and pincode come from the form.
        params.put("location_latitude", "NONE");
        params.put("location_longitude", "NONE");
        params.put("location_area", "NONE");
        params.put("user_language", "en");
        params.put("location_sublocality", "NONE");
        params.put("location_locality", "NONE");
        params.put("location_city", city);
        params.put("pincode", pincode);
        params.put("location_state", "NONE");

        // Log the request without the password
        Map<String, String> logged_params = new HashMap<>(params);
        logged_params.remove("password");
        Log.e("userRegisterApi: ", logged_params.toString());
        JSONObject jsonObject = DataUtils.convertMapToJsonObj(params);
        new CustomJsonObjectRequest(AddAgentActivity.this, true, Request.Method.POST, "https://api.example/app/RegisterAgent/", jsonObject,
                new CustomResponseListener() {
                    @Override
                    public void responseSuccess(JSONObject response) {
                        try {
                            // getBoolean throws when SUCCESS is missing; that lands in the catch
                            // below and is only logged.
                            if (response.getBoolean("SUCCESS")) {
                                PreferenceData.preferencePutData("USER_STATUS", true);
                                // Here phone is the method parameter, the typed mobile number,
                                // which hides the field read in getIntents.
                                PreferenceData.preferencePutData("USER_PHONE", phone);
                                PreferenceData.preferencePutData("USER_NAME", name);

                                // FLAG_ACTIVITY_CLEAR_TOP together with finish() keeps this form
                                // from staying behind ScreenHome.
                                startActivity(new Intent(AddAgentActivity.this, ScreenHome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                finish();

                            } else {
                                DisplayUtils.showMessage(AddAgentActivity.this, response.getString("RESPONSE_MESSAGE"));
                            }

                        } catch (Exception e) {
                            Log.e("parse_recclogg", "===" + e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void responseFailure(JSONObject response) {
                    }

                    @Override
                    public void responseError(String error) {
                    }
                });


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies the saved index, 0 the first time, so the spinner shows the last choice on
        // return.
        gender_sp.setSelection(spinner_position);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // The decision uses the current permission state rather than grantResults, and both
        // permissions must be granted.
        int fine_location = ContextCompat.checkSelfPermission(AddAgentActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        int corse_location = ContextCompat.checkSelfPermission(AddAgentActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);


        switch (requestCode) {

            // Only this request code is handled; any other code does nothing.
            case REQUEST_CODE_PERMISSION:

                if ((fine_location == PackageManager.PERMISSION_GRANTED &&
                        corse_location == PackageManager.PERMISSION_GRANTED)) {
                    getUserAddress();
                } else {
                    Toast.makeText(this, "Permission denied by user.", Toast.LENGTH_LONG).show();
                }
        }
    }


    public void getUserAddress() {

        double latitude;
        double longitude;
        // getLocation refreshes the tracker before isGPSEnabled, latitude and longitude are read.
        gpsTracker.getLocation();
        if (gpsTracker.isGPSEnabled) {
            latitude = gpsTracker.latitude;
            longitude = gpsTracker.longitude;

            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = null;
            try {
                // Asks for at most one match. If the geocoder fails or returns null, the catch
                // below leaves the address and preferences unchanged.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses.size() > 0) {

                    String address = addresses.get(0).getAddressLine(0);
                    String locality = addresses.get(0).getLocality();
                    String sub_locality = addresses.get(0).getSubLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String pincode = addresses.get(0).getPostalCode();
                    String areaof_address=addresses.get(0).getFeatureName();
                    user_address = address;
                    Log.e("getLatLng: ", sub_locality+"+++");
                    PreferenceData.preferencePutData("USER_LAT", String.valueOf(latitude));
                    PreferenceData.preferencePutData("USER_LONG", String.valueOf(longitude));
                    PreferenceData.preferencePutData("USER_LOCATION_PINCODE", pincode);
                    PreferenceData.preferencePutData("USER_LOCATION_LOCALITY", locality);
                    PreferenceData.preferencePutData("USER_LOCATION_SUBLOCALITY", sub_locality);
                    PreferenceData.preferencePutData("USER_LOCATION_STATE", state);

                    // The city preference gets the locality, the same value stored under
                    // USER_LOCATION_LOCALITY.
                    PreferenceData.preferencePutData("USER_LOCATION_CITY", locality);
                    PreferenceData.preferencePutData("USER_LOCATION_AREA", address);

                    // Only the on-screen text changes; userRegisterApi takes the city from
                    // city_et, not from this field.
                    address_tv.setText(user_address);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // With GPS off, the user is shown the settings prompt and no address is filled.
            gpsTracker.showSettingsAlert();
        }
    }
}
