/*
 * Fetches the orders waiting for approval at the user's brand branch and lists them. Each row
 * shows the order id, delivery status, status text, user name, scheduled time and the order's item
 * lines. The request runs from onResume, so every return to the screen reloads the list. By then
 * onViewCreated has already stored the list view and the inflater, and both are needed when the
 * response arrives and when rows build their item lines. The response's "order" array is handed to
 * CustomListAdapter, which reads each JSON object as rows are drawn, and tapping a row opens
 * OrderScheduleRequestActivity with that order's numeric id.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;

import garravia.com.baseapp.R;
import garravia.com.baseapp.activity.branchuser.OrderScheduleRequestActivity;
import garravia.com.baseapp.model.supportmodel.OrderStatusModel;
import garravia.com.baseapp.network.CustomJsonObjectRequest;
import garravia.com.baseapp.network.CustomResponseListener;
import garravia.com.baseapp.supportfiles.CommonMethods;
import garravia.com.baseapp.supportfiles.PreferenceData;
import garravia.com.baseapp.utils.CalendarUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPendingRequests extends Fragment {

    public static FragmentPendingRequests newInstance() {
        return new FragmentPendingRequests();
    }

    /**
     * Taken from the activity in initializeViews and used by the adapter to inflate each order
     * item line, so rows can only be built after onViewCreated has run.
     */
    LayoutInflater inflater;

    ListView orders_lv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first; each successful response replaces the list
        // adapter, so the list shows the latest fetch.
        getOrders();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getIntents();
        initializeViews(view);
        setUpValues();
    }

    public void initializeViews(View view) {
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        orders_lv = view.findViewById(R.id.orders_lv);
    }

    public void getOrders() {
        JSONObject postdata = new JSONObject();
        try {
            // Both ids are read as ints and turned into strings by appending an empty string, so
            // the body carries them as JSON strings rather than numbers.
            postdata.put("brand_id", PreferenceData.preferencegetDataInt("BRAND_ID") + "");
            postdata.put("brand_branch_id", PreferenceData.preferencegetDataInt("USER_SELECTED_BRANCH_ID") + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("Postda", "===" + postdata);


        // The failure and error callbacks below do nothing, so on either one the list keeps
        // whatever adapter it had before.
        new CustomJsonObjectRequest(getActivity(), true,
                Request.Method.POST,
                "https://api.example/app/BrandBranchOrdersPendingApproval/",
                postdata, new CustomResponseListener() {

            @Override
            public void responseSuccess(final JSONObject response) {

                Log.e("datassa", "getsss==");
                Log.e("datass", response + "==");

                try {
                    // A response without an "order" array throws here and the list is left
                    // unchanged; an empty array gives an adapter with zero rows.
                    CustomListAdapter customListAdapter = new CustomListAdapter(getActivity(), response.getJSONArray("order"));
                    orders_lv.setAdapter(customListAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void responseFailure(final JSONObject response) {

            }

            @Override
            public void responseError(final String e) {


            }
        });
    }

    public void getIntents() {

    }

    public void setUpValues() {

    }


    /**
     * Backed directly by the response's JSONArray; count and lookups go straight to it, and each
     * row's fields are parsed again every time getView runs.
     */
    public class CustomListAdapter extends BaseAdapter {
        private Context context;
        private JSONArray items;

        public CustomListAdapter(Context context, JSONArray items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public JSONObject getItem(int position) {
            try {
                return items.getJSONObject(position);
            } catch (JSONException e) {
                // An index whose element is not an object yields an empty object instead of an
                // exception.
                return new JSONObject();
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call instead of reusing convertView, so
            // order_items_ly always starts empty and item lines from another order cannot carry
            // over.
            View convertview = LayoutInflater.from(context).inflate(R.layout.item_order_v01, parent, false);
            TextView order_id_tv = convertview.findViewById(R.id.order_id_tv);
            LinearLayout parent_ly = convertview.findViewById(R.id.parent_ly);
            TextView note_text = convertview.findViewById(R.id.note_text);
            TextView UserName_tv = convertview.findViewById(R.id.UserName_tv);
            TextView status_text = convertview.findViewById(R.id.status_text);
            TextView scheduled_at_tv = convertview.findViewById(R.id.scheduled_at_tv);

            LinearLayout order_items_ly = convertview.findViewById(R.id.order_items_ly);


            try {

                JSONObject jsnObj = items.getJSONObject(position);

                // Read before the listener is built so the click carries this row's id; a missing
                // or non-numeric id throws and skips the rest of the row.
                int id = jsnObj.getInt("id");
                parent_ly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), OrderScheduleRequestActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("order_base_id", id);
                        startActivity(intent);
                    }
                });


                // Each getString below throws if its key is absent; the catch then leaves the
                // remaining fields at their layout defaults, but the partly filled row is still
                // returned.
                order_id_tv.setText(jsnObj.getString("order_id"));
                note_text.setText(jsnObj.getString("delivery_status"));
                String status_code = jsnObj.getString("status_code");
                OrderStatusModel orderStatusModel = new OrderStatusModel(status_code);
                status_text.setText(orderStatusModel.status_display_text);
                UserName_tv.setText(jsnObj.getString("user_name"));
                // Converts the server's 24-hour pattern into a day, short month, year and 12-hour
                // form; by these patterns a time of 14:05:00 would read 02:05 PM after the word
                // at.
                scheduled_at_tv.setText(CalendarUtils.getTimeString(jsnObj.getString("scheduled_at"), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy' at 'hh:mm a"));

                JSONArray order_items = jsnObj.getJSONArray("order_item");
                for (int i = 0; i < order_items.length(); i++) {
                    // Each item line is inflated with the fragment's inflater and no parent, then
                    // appended to order_items_ly in the array's order.
                    View view = inflater.inflate(R.layout.item_product_v01, null);
                    ImageView item_iv = view.findViewById(R.id.item_iv);
                    CommonMethods.setImageByUrl(order_items.getJSONObject(i).getString("item_img"), item_iv);

                    TextView item_name_tv = view.findViewById(R.id.item_name_tv);
                    TextView item_qty_tv = view.findViewById(R.id.item_qty_tv);

                    item_name_tv.setText(order_items.getJSONObject(i).getString("item_name"));
                    // For item_quantity "2" and measurement_unit "kg" this reads "Quantity: 2 kg".
                    item_qty_tv.setText("Quantity: " + order_items.getJSONObject(i).getString("item_quantity") + " " + order_items.getJSONObject(i).getString("measurement_unit"));
                    order_items_ly.addView(view);
                }


            } catch (JSONException e) {
                Log.e("errparse", "err" + e);
                e.printStackTrace();
            }


            return convertview;
        }
    }

}
