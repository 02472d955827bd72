/*
 * Shows one scheduled order and lets the user accept or reject it. onCreate reads order_base_id
 * from the intent extras and binds the views. setUpValues then posts that id to the order-details
 * endpoint, and the success callback stores the "order" object in order_obj and fills the header
 * and the item rows. The accept and reject buttons post the same id to their own endpoints; on
 * success they show the server's RESPONSE_MESSAGE and close the activity. Failure and error
 * callbacks are empty, so in those cases the screen stays as it is.
 */
package garravia.com.baseapp.activity.branchuser;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;

import garravia.com.baseapp.R;
import garravia.com.baseapp.customclass.CustomAppCompatActivity;
import garravia.com.baseapp.network.CustomJsonObjectRequest;
import garravia.com.baseapp.network.CustomResponseListener;
import garravia.com.baseapp.supportfiles.CommonMethods;
import garravia.com.baseapp.utils.CalendarUtils;
import garravia.com.baseapp.utils.DisplayUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderScheduleRequestActivity extends CustomAppCompatActivity {
    LayoutInflater inflater;
    /**
     * This value (no order) is kept when the extra cannot be read.
     */
    int order_base_id = 0;
    /**
     * The two button layouts: the first triggers acceptance and the second triggers rejection.
     */
    LinearLayout order_items_ly, postitive_ly_bt, reject_ly_bt;
    TextView order_id_tv, requested_time_tv, note_text, status_text;
    /**
     * Set only in the success callback of getOrderDetails; setOrderItemList reads it, so it must
     * not run before that response arrives.
     */
    JSONObject order_obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_request);
        inflater = getLayoutInflater();
        getIntents();
        initializeViews();
        setUpValues();
        setUpListeners();
    }

    /**
     * Bundle.getInt returns 0 when the key is absent, and a missing extras bundle throws into the
     * catch; either way the id 0 is what gets posted to the server later.
     */
    public void getIntents() {
        try {
            Bundle bundle = getIntent().getExtras();
            order_base_id = bundle.getInt("order_base_id");


        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("rece base id ", "-----");
        Log.e("rece base id ", "-----" + order_base_id);
    }

    public void initializeViews() {
        order_items_ly = findViewById(R.id.order_items_ly);
        status_text = findViewById(R.id.status_text);
        note_text = findViewById(R.id.note_text);
        order_id_tv = findViewById(R.id.order_id_tv);
        requested_time_tv = findViewById(R.id.requested_time_tv);
        postitive_ly_bt = findViewById(R.id.postitive_ly_bt);
        reject_ly_bt = findViewById(R.id.reject_ly_bt);
    }

    /**
     * Runs after initializeViews in onCreate, so the views already exist when the asynchronous
     * response fills them.
     */
    public void setUpValues() {
        getOrderDetails();
    }

    public void setUpListeners() {
        postitive_ly_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markOrderAsAccepted();
            }
        });
        reject_ly_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markOrderAsRejected();

            }
        });
    }

    /**
     * Fills the header fields, then one row per entry of "order_item". A missing key throws
     * JSONException, which ends filling at that point; fields and rows already set stay on screen.
     */
    public void setOrderItemList() {

        try {
            JSONObject obj = order_obj;

            // Converts the server's "yyyy-MM-dd HH:mm:ss" text to a day, short month, year and
            // 12-hour time; the quoted ' at ' is literal, so 14:05 comes out as "... at 02:05 PM".
            String time_formated = CalendarUtils.getTimeString(CalendarUtils.getCalender(obj.getString("requested_time"), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy' at 'hh:mm a");
            requested_time_tv.setText(time_formated);
            order_id_tv.setText(obj.getString("order_id"));
            note_text.setText(obj.getString("delivery_status"));
            status_text.setText(obj.getString("status_text"));

            JSONArray orders_arr = obj.getJSONArray("order_item");
            // Rows are appended to order_items_ly without clearing it first, so a second call
            // would show every item twice.
            for (int i = 0; i < orders_arr.length(); i++) {
                View view = inflater.inflate(R.layout.item_product_li, null);
                ImageView imageView = view.findViewById(R.id.item_iv);
                CommonMethods.setImageByUrl(orders_arr.getJSONObject(i).getString("item_img"), imageView);


                TextView item_name_tv = view.findViewById(R.id.item_name_tv);
                TextView item_qty_tv = view.findViewById(R.id.item_qty_tv);
                item_name_tv.setText(orders_arr.getJSONObject(i).getString("item_name"));
                // Quantity and unit are joined with one space, for example "2" and "kg" give "2
                // kg".
                item_qty_tv.setText(orders_arr.getJSONObject(i).getString("item_quantity") + " " + orders_arr.getJSONObject(i).getString("measurement_unit"));

                order_items_ly.addView(view);
            }
        } catch (JSONException e) {
            Log.e("errparse", "err" + e);
            e.printStackTrace();
        }
    }

    /**
     * Posts {"order_base_id": id}. On success it shows RESPONSE_MESSAGE and finishes the activity;
     * if that key is missing the exception is caught before finish, and the screen stays open.
     */
    public void markOrderAsAccepted() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("order_base_id", order_base_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Postda", "===" + obj);
        new CustomJsonObjectRequest(OrderScheduleRequestActivity.this, true, Request.Method.POST, "https://shop.example/app/OrderAcceptedByAgent/", obj, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject obj) {
                Log.e("datassa", "getsss==");
                Log.e("datass", obj + "==");
                try {
                    DisplayUtils.showMessage(OrderScheduleRequestActivity.this, obj.getString("RESPONSE_MESSAGE"), true);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Server failures and transport errors are ignored; the activity stays open and both
            // buttons can be tapped again.
            @Override
            public void responseFailure(JSONObject errorObj) {

            }

            @Override
            public void responseError(String error) {

            }
        });
    }

    /**
     * Same flow as markOrderAsAccepted, posting to the rejection endpoint instead.
     */
    public void markOrderAsRejected() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("order_base_id", order_base_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Postda", "===" + obj);
        new CustomJsonObjectRequest(OrderScheduleRequestActivity.this, true, Request.Method.POST, "https://shop.example/app/OrderRejectedByAgent/", obj, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject obj) {
                Log.e("datassa", "getsss==");
                Log.e("datass", obj + "==");
                try {
                    DisplayUtils.showMessage(OrderScheduleRequestActivity.this, obj.getString("RESPONSE_MESSAGE"), true);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void responseFailure(JSONObject errorObj) {

            }

            @Override
            public void responseError(String error) {

            }
        });
    }

    /**
     * Called once from setUpValues. The body holds only order_base_id, which is 0 if the extra was
     * not read.
     */
    public void getOrderDetails() {

        JSONObject obj = new JSONObject();
        try {
            obj.put("order_base_id", order_base_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Postda", "===" + obj);
        new CustomJsonObjectRequest(OrderScheduleRequestActivity.this, true, Request.Method.POST, "https://shop.example/app/GetOrderDetails01/", obj, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject obj) {
                Log.e("datassa", "getsss==");
                Log.e("datass", obj + "==");
                try {
                    // Catching Exception covers a missing "order" key as well as failures inside
                    // setOrderItemList; the screen is then left partly or wholly empty.
                    order_obj = obj.getJSONObject("order");
                    setOrderItemList();
                } catch (Exception e) {
                    Log.e("datassa", "getsss==qq" + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void responseFailure(JSONObject errorObj) {

            }

            @Override
            public void responseError(String error) {

            }
        });
    }
}
