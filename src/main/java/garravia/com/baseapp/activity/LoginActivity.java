/*
 * Signs a user in with a user name and password, then opens the next screen for their role.
 * onCreate saves the push token, finds the views and wires the buttons. It then calls setUserType
 * with "ba", which must come after getIntents because it restyles the selector views found there.
 * userLogin sends the chosen type to the server as app_user_type_hint. A successful reply stores
 * the user's profile in preferences before routing to branch selection or the order home.
 */
package garravia.com.baseapp.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;

import java.util.Locale;
import java.util.Map;

import garravia.com.baseapp.Constants;
import garravia.com.baseapp.R;
import garravia.com.baseapp.activity.branchuser.ScreenOrderHome;
import garravia.com.baseapp.customclass.CustomAppCompatActivity;
import garravia.com.baseapp.network.CustomJsonObjectRequest;
import garravia.com.baseapp.network.CustomResponseListener;
import garravia.com.baseapp.supportfiles.CommonMethods;
import garravia.com.baseapp.supportfiles.PreferenceData;
import garravia.com.baseapp.utils.ApiUtils;
import garravia.com.baseapp.utils.DataUtils;

import org.json.JSONObject;

public class LoginActivity extends CustomAppCompatActivity {
    LinearLayout proceed_ly;
    EditText mobile_et;
    EditText name_et;
    EditText password_et;
    ImageView iv_ba;
    ImageView iv_bo;
    LinearLayout parent_ly_ba;
    LinearLayout parent_ly_bo;

    Configuration config;
    Locale locale;
    String currentLanguage = "";
    String selected_user_type = "";
    /**
     * Type selected when the screen opens; setUserType treats any value other than "ba" as the
     * second option.
     */
    String user_type_default = "ba";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        CommonMethods.savePushToken();
        getIntents();
        initializeViews();
        setUpValues();
        setUpListeners();
        currentLanguage = PreferenceData.preferencegetDataString("USER_LANGUAGE");
        Log.e("onCreate: ", currentLanguage + "+++");
        setUserType(user_type_default);
    }

    /**
     * Finds the user-type selector views that setUserType changes.
     */
    public void getIntents() {
        iv_ba = (ImageView) findViewById(R.id.iv_ba);
        iv_bo = (ImageView) findViewById(R.id.iv_bo);

        parent_ly_bo = (LinearLayout) findViewById(R.id.parent_ly_bo);
        parent_ly_ba = (LinearLayout) findViewById(R.id.parent_ly_ba);
    }

    public void initializeViews() {
        mobile_et = (EditText) findViewById(R.id.mobile_et);
        name_et = (EditText) findViewById(R.id.name_et);
        password_et = (EditText) findViewById(R.id.password_et);
        proceed_ly = (LinearLayout) findViewById(R.id.proceed_ly);
    }

    /**
     * Records the type and swaps the selected and unselected drawables between the two options.
     * Only "ba" gets the first styling; every other value gets the second.
     */
    public void setUserType(String clicked_type) {
        selected_user_type = clicked_type;
        if (selected_user_type.equals("ba")) {
            iv_bo.setBackgroundResource(R.drawable.selected_off);
            parent_ly_bo.setBackgroundResource(R.drawable.home_card_bg);

            iv_ba.setBackgroundResource(R.drawable.selected_on);
            parent_ly_ba.setBackgroundResource(R.drawable.round_edittext);

        } else {
            iv_bo.setBackgroundResource(R.drawable.selected_on);
            parent_ly_bo.setBackgroundResource(R.drawable.round_edittext);

            iv_ba.setBackgroundResource(R.drawable.selected_off);
            parent_ly_ba.setBackgroundResource(R.drawable.home_card_bg);

        }
    }

    public void setUpValues() {
        proceed_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name and password fields are read, each trimmed, and they are sent even
                // when empty.
                String user_name = name_et.getText().toString().trim();
                String user_psw = password_et.getText().toString().trim();
                userLogin(user_name, user_psw);
            }
        });
    }

    public void setUpListeners() {
        parent_ly_ba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserType("ba");
            }
        });
        parent_ly_bo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserType("bo");
            }
        });
    }

    public void userLogin(String user_name, String password) {
        // Starts from the shared default request map and adds the credentials, the type hint and
        // the stored push token, then posts the map as JSON.
        Map<String, String> stringMap = ApiUtils.getApiRequestDefaultMap();
        stringMap.put("user_name", user_name);
        stringMap.put("app_user_type_hint", selected_user_type);
        stringMap.put("password", password);
        stringMap.put("device_token",PreferenceData.preferencegetDataString("APP_FIREBASE_DEVICE_TOKEN"));
        JSONObject jsonObject = DataUtils.convertMapToJsonObj(stringMap);
        new CustomJsonObjectRequest(LoginActivity.this, true, Request.Method.POST,
                Constants.URL_LOGIN, jsonObject,
                new CustomResponseListener() {
                    @Override
                    public void responseSuccess(JSONObject jsonObject) {
                        Log.e("cameonss", "===" + jsonObject);
                        try {
                            // A false SUCCESS does nothing here. The get calls throw if
                            // RESPONSE_DATA or one of its fields is missing or has the wrong type.
                            // The catch then only logs, so values written before that point stay
                            // stored and no navigation happens.
                            if (jsonObject.getBoolean("SUCCESS")) {
                                PreferenceData.preferencePutData("USER_STATUS", true);
                                PreferenceData.preferencePutData("USER_PHONE", "0000000000");

                                JSONObject user_data = jsonObject.getJSONObject("RESPONSE_DATA");
                                PreferenceData.preferencePutData("USER_NAME", user_data.getString("name"));
                                PreferenceData.preferencePutData("APP_USER_TYPE", user_data.getString("user_type"));
                                PreferenceData.preferencePutData("BRAND_ID", user_data.getInt("brand_id"));
                                PreferenceData.preferencePutData("BRAND_BRANCH_ID", user_data.getInt("brand_branch_id"));
                                PreferenceData.preferencePutData("USER_ID", user_data.getInt("user_id"));

                                // Business owners first pick a branch. Everyone else gets
                                // USER_SELECTED_BRANCH_ID set from their own BRAND_BRANCH_ID and
                                // goes straight to the order home.
                                if (Constants.APP_USER_TYPE_BUSINESS_OWNER.equals(PreferenceData.preferencegetDataString("APP_USER_TYPE"))) {
                                    startActivity(new Intent(LoginActivity.this, BranchListActivity.class));
                                } else {
                                    PreferenceData.preferencePutData("USER_SELECTED_BRANCH_ID", PreferenceData.preferencegetDataInt("BRAND_BRANCH_ID"));
                                    startActivity(new Intent(LoginActivity.this, ScreenOrderHome.class));
                                }
                                // finish removes the login screen in both branches, so back does
                                // not return to it.
                                finish();

                            }

                        } catch (Exception e) {
                            Log.e("parse_recclogg", "===" + e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void responseError(String string_response) {
                    }

                    @Override
                    public void responseFailure(JSONObject jsonObject) {
                    }
                });


    }

}
