/*
 * Splash screen that waits two seconds, then posts the app's package name and version code to the
 * app validation endpoint and routes on the answer. On SUCCESS, a user with a stored USER_STATUS
 * goes to BranchListActivity if they are a business owner. Any other logged-in user goes to
 * ScreenOrderHome, after BRAND_BRANCH_ID is copied into USER_SELECTED_BRANCH_ID. Without a stored
 * USER_STATUS the user goes to LoginActivity. Any other response opens CommonWebViewActivity with
 * the url and partial flag from RESPONSE_DATA. Each of these branches finishes the landing screen.
 */
package garravia.com.baseapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.Request;

import java.util.Map;

import garravia.com.baseapp.Constants;
import garravia.com.baseapp.R;
import garravia.com.baseapp.activity.branchuser.ScreenOrderHome;
import garravia.com.baseapp.customclass.CustomAppCompatActivity;
import garravia.com.baseapp.network.CustomJsonObjectRequest;
import garravia.com.baseapp.network.CustomResponseListener;
import garravia.com.baseapp.supportfiles.PreferenceData;
import garravia.com.baseapp.utils.ApiUtils;
import garravia.com.baseapp.utils.DataUtils;

import org.json.JSONObject;

public class ScreenLanding extends CustomAppCompatActivity {

    public static String MODEL_DETAILS = "MODEL_DETAILS";

    /**
     * Set to the newest instance in onCreate; submitLandingApi uses it for the package manager and
     * the package name.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity= ScreenLanding.this;

        setContentView(R.layout.activity_landing);

        // A Handler created without arguments uses the current thread's looper, here the main
        // thread, so submitLandingApi runs on it 2000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                submitLandingApi();
            }
        }, 2000);

    }

    public void submitLandingApi(){
        PackageInfo pinfo = null;
        try {
            // Looks up this app's own package so the request can report its version code.
            pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Map<String, String> api_data_set = ApiUtils.getApiRequestDefaultMap();

        api_data_set.put("app_package_name",activity.getPackageName());
        // versionCode is turned into a string by concatenation; for example, 5 becomes "5".
        api_data_set.put("app_version_number",pinfo.versionCode+"");

        JSONObject json_object_request = DataUtils.convertMapToJsonObj(api_data_set);
        new CustomJsonObjectRequest(this, true, Request.Method.POST, Constants.URL_VALIDATE_APP, json_object_request, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject response) {
                try {

                    if (response.getBoolean("SUCCESS")) {

                        // RegisterActivity sets this flag to true after a successful registration.
                        if(PreferenceData.preferencegetDataBoolean("USER_STATUS")){
                            if(Constants.APP_USER_TYPE_BUSINESS_OWNER.equals(PreferenceData.preferencegetDataString("APP_USER_TYPE")))
                            {
                                startActivity(new Intent(ScreenLanding.this, BranchListActivity.class));
                            }
                            else
                            {
                                // For users who are not business owners, their own stored
                                // BRAND_BRANCH_ID becomes the selected branch id.
                                PreferenceData.preferencePutData("USER_SELECTED_BRANCH_ID",PreferenceData.preferencegetDataInt("BRAND_BRANCH_ID"));
                                startActivity(new Intent(ScreenLanding.this, ScreenOrderHome.class));
                            }
                            finish();
                        }else{
                            startActivity(new Intent(ScreenLanding.this,LoginActivity.class));
                            finish();
                        }
                    }else {
                        // A non-success answer must contain RESPONSE_DATA with "url" and
                        // "partial". A missing key throws, the empty catch swallows it, and the
                        // landing screen stays open.
                        JSONObject server_response_object = response.getJSONObject("RESPONSE_DATA");
                        startActivity(new Intent(ScreenLanding.this, CommonWebViewActivity.class)
                                .putExtra("web_url",server_response_object.getString("url"))
                                .putExtra("partial",server_response_object.getBoolean("partial")));
                        finish();
                    }
                } catch (Exception ignore) {

                }
            }

            // Both the failure and the error callbacks do nothing, so on those paths the splash
            // screen simply remains.
            @Override
            public void responseFailure(JSONObject Response) {

            }

            @Override
            public void responseError(String errorMessage) {
            }
        });
    }
}
