/*
 * Shows the selected branch's upcoming orders in a list and lets staff mark an order as checked
 * in. On every resume, getOrders posts the brand and branch ids stored in PreferenceData. On
 * success it replaces the ListView adapter with a new CustomListAdapter built from the response's
 * "order" array. Each row's action area calls proceedMarkAsCheckedIn with that order's id; on
 * success it calls getOrders again, so the whole list is refetched. A scan layout starts a barcode
 * scan through IntentIntegrator, and onActivityResult logs the scanned contents or shows a toast
 * when nothing was read.
 */
package garravia.com.baseapp.fragment.branchuser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import garravia.com.baseapp.R;
import garravia.com.baseapp.model.supportmodel.OrderStatusModel;
import garravia.com.baseapp.network.CustomJsonObjectRequest;
import garravia.com.baseapp.network.CustomResponseListener;
import garravia.com.baseapp.supportfiles.CommonMethods;
import garravia.com.baseapp.supportfiles.PreferenceData;
import garravia.com.baseapp.utils.CalendarUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentUpcomingOrders extends Fragment {
    /**
     * Set in initializeViews and read by the adapter, which uses it to inflate the product rows
     * nested in each order.
     */
    LayoutInflater inflater;
    ListView orders_lv;
    LinearLayout scan_booking_receipt_ly;
    /**
     * Created in onViewCreated with the hosting activity; the scan is started from that activity.
     */
    private IntentIntegrator qrScan;

    public static FragmentUpcomingOrders newInstance() {
        FragmentUpcomingOrders fragment = new FragmentUpcomingOrders();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upcoming_bookings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Created before setupListeners runs, because the scan button's click handler calls
        // initiateScan on it.
        qrScan = new IntentIntegrator(getActivity());

        getIntents();
        // Must come before setupListeners, which attaches a listener to scan_booking_receipt_ly,
        // and before onResume's fetch, whose success callback sets the adapter on orders_lv.
        initializeViews(view);
        setUpValues();
        setupListeners();


    }

    public void setupListeners() {
        scan_booking_receipt_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrScan.initiateScan();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.e("Receovedddd1","===");
        // parseActivityResult returns null when the request code is not the scanner's, so that
        // case is handed on to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // A non-null result with null contents means the scan ended without a code, for
            // example when it was cancelled.
            if (result.getContents() == null) {
                Toast.makeText(getActivity(), "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                Log.e("Receovedddd","==="+result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void getIntents() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching in onResume rather than onViewCreated refreshes the list every time the
        // fragment comes back to the foreground.
        getOrders();
    }

    public void setUpValues() {


    }

    public void initializeViews(View view) {
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        orders_lv = view.findViewById(R.id.orders_lv);
        scan_booking_receipt_ly = view.findViewById(R.id.scan_booking_receipt_ly);

    }


    public void getOrders() {
        JSONObject params_json = new JSONObject();
        try {
            // Prepending an empty string sends the ids as JSON strings, so a stored 12 is posted
            // as "12"; proceedMarkAsCheckedIn posts its id as a number instead.
            params_json.put("brand_id", "" + PreferenceData.preferencegetDataInt("BRAND_ID"));
            params_json.put("brand_branch_id", "" + PreferenceData.preferencegetDataInt("USER_SELECTED_BRANCH_ID"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("Postda", "===" + params_json);

        new CustomJsonObjectRequest(getActivity(), true, Request.Method.POST, "https://backend.example/api/BrandBranchOrdersUpcoming/", params_json, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject result) {
                Log.e("datassa", "getsss==");
                Log.e("datass", result + "==");
                try {


                    // A new adapter is built on each successful fetch. If the "order" key is
                    // missing, a JSONException is thrown and caught, and the list keeps its
                    // previous adapter.
                    CustomListAdapter customListAdapter = new CustomListAdapter(getActivity(), result.getJSONArray("order"));
                    orders_lv.setAdapter(customListAdapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failure or error response leaves the list as it was.
            @Override
            public void responseFailure(JSONObject result) {

            }

            @Override
            public void responseError(String error) {

            }
        });
    }

    /**
     * Posts the order's numeric id as order_base_id. On success it calls getOrders so the list is
     * rebuilt from the server's updated data.
     */
    public void proceedMarkAsCheckedIn(int Id) {
        JSONObject params_json = new JSONObject();
        try {
            params_json.put("order_base_id", Id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("Postda", "===" + params_json);

        new CustomJsonObjectRequest(getActivity(), true, Request.Method.POST, "https://backend.example/api/OrderMarkAsCheckedIn/", params_json, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject result) {
                Log.e("datassa", "getsss==");
                Log.e("datass", result + "==");

                getOrders();



            }

            @Override
            public void responseFailure(JSONObject result) {

            }

            @Override
            public void responseError(String error) {

            }
        });
    }

    /**
     * Adapter over the raw JSONArray from the response. Every row is built from scratch in
     * getView, and its click handler calls the fragment's proceedMarkAsCheckedIn.
     */
    public class CustomListAdapter extends BaseAdapter {
        private Context context;
        private JSONArray items;

        public CustomListAdapter(Context cntx, JSONArray listData) {
            context = cntx;

            items = listData;
        }


        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public JSONObject getItem(int i) {
            // Falls back to an empty JSONObject when the index cannot be read, so callers never
            // get null.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = items.getJSONObject(i);
            } catch (JSONException e) {
            }
            return jsonObject;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Captures the fragment's inflater field before the local variable named inflater
            // shadows it. The order row is inflated from the adapter's context, while the nested
            // product rows use the fragment's inflater.
            LayoutInflater mInflater = inflater;
            LayoutInflater inflater = LayoutInflater.from(context);

            // The recycled view argument is ignored, so each call inflates a new row and re-adds
            // all of its product children.
            final View view1 = inflater.inflate(R.layout.order_item_upcoming, viewGroup, false);
            TextView order_id_tv = view1.findViewById(R.id.order_id_tv);
            TextView note_text = view1.findViewById(R.id.note_text);
            TextView UserName_tv = view1.findViewById(R.id.UserName_tv);
            TextView status_text = view1.findViewById(R.id.status_text);
            TextView scheduled_at_tv = view1.findViewById(R.id.scheduled_at_tv);
            LinearLayout order_items_ly = view1.findViewById(R.id.order_items_ly);


            // A missing key stops filling at that point, but the partly filled row is still
            // returned. For example, a missing "user_name" leaves the name, the time and the items
            // empty, while the order id, note and status are already set.
            try {
                JSONObject jsonObject = items.getJSONObject(i);
                // Final so the click listener below can capture this order's id.
                final int id =  jsonObject.getInt("id");

                order_id_tv.setText(jsonObject.getString("order_id"));
                note_text.setText(jsonObject.getString("delivery_status"));
                String code = jsonObject.getString("status_code");
                // The shown status comes from an OrderStatusModel built from status_code, not from
                // a text field in the response.
                OrderStatusModel orderStatusModel = new OrderStatusModel(code);
                status_text.setText(orderStatusModel.status_display_text);
                UserName_tv.setText(jsonObject.getString("user_name"));
                LinearLayout action_ly = view1.findViewById(R.id.action_ly);

                // Converts the server's 24-hour "yyyy-MM-dd HH:mm:ss" value into day, short month
                // name and year, followed by a 12-hour time with an AM/PM marker.
                scheduled_at_tv.setText(CalendarUtils.getTimeString(jsonObject.getString("scheduled_at"),
                        "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy' at 'hh:mm a"));


                action_ly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        proceedMarkAsCheckedIn(id);
                    }
                });




                // One product view per entry, added in array order; an empty array leaves
                // order_items_ly empty.
                JSONArray order_item = jsonObject.getJSONArray("order_item");
                for (int j = 0; j < order_item.length(); j++) {
                    // Inflated with a null parent, so the layout's root parameters are dropped
                    // until addView gives it the container's defaults.
                    View item = mInflater.inflate(R.layout.item_product_v01, null);
                    ImageView item_iv = item.findViewById(R.id.item_iv);

                    String img_url = order_item.getJSONObject(j).getString("item_img");
                    CommonMethods.setImageByUrl(img_url, item_iv);

                    TextView item_name_tv = item.findViewById(R.id.item_name_tv);
                    TextView item_qty_tv = item.findViewById(R.id.item_qty_tv);

                    item_name_tv.setText(order_item.getJSONObject(j).getString("item_name"));
                    // Joins quantity and unit with a space, so item_quantity "2" with
                    // measurement_unit "kg" shows "Quantity: 2 kg".
                    item_qty_tv.setText("Quantity: " + order_item.getJSONObject(j).getString("item_quantity")
                            + " " + order_item.getJSONObject(j).getString("measurement_unit"));

                    order_items_ly.addView(item);
                }

            } catch (JSONException e) {
                Log.e("errparse", "err" + e);
                e.printStackTrace();
            }

            return view1;
        }
    }


}
