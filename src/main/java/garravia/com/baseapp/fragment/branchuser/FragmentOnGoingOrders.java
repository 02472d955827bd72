/*
 * Shows the ongoing orders for the brand and branch ids saved in preferences. The order list is
 * fetched again on every onResume, and the response's "order" array goes straight into a list
 * adapter. Each row shows order details and one child view per ordered item. Tapping a row's
 * action area posts the order's id to mark it completed, and on success the list is fetched again.
 */
package garravia.com.baseapp.fragment.branchuser;

import android.content.Context;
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

import androidx.fragment.app.Fragment;

import com.android.volley.Request;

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

public class FragmentOnGoingOrders extends Fragment {
    ListView orders_lv;
    /**
     * The system layout inflater, set in initializeViews and used by the adapter to build each
     * ordered item's view.
     */
    LayoutInflater inflater;


    public static FragmentOnGoingOrders newInstance() {
        FragmentOnGoingOrders fragment = new FragmentOnGoingOrders();

        return fragment;

    }


    /**
     * Only inflates the layout; the views are looked up in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ongoingorders_branchuser, container, false);

        return view;
    }

    /**
     * Runs before onResume, so orders_lv is already set when getOrders assigns it an adapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getIntents();
        initializeViews(view);
        setUpValues();

    }

    /**
     * Refetching here keeps the list current each time the fragment comes back into view.
     */
    @Override
    public void onResume() {
        super.onResume();
        getOrders();
    }

    public void initializeViews(View view) {
        // function to initialize views
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        orders_lv = (ListView) view.findViewById(R.id.orders_lv);


    }

    public void getIntents() {


    }

    public void setUpValues() {


    }

    /**
     * Both ids are sent as strings, for example a saved brand id of 7 is sent as "7". The failure
     * and error callbacks do nothing, and if the response lacks an "order" array the exception is
     * only logged, so the list keeps its previous adapter.
     */
    public void getOrders() {
        JSONObject postData = new JSONObject();

        try {
            postData.put("brand_id", "" + PreferenceData.preferencegetDataInt("BRAND_ID"));
            postData.put("brand_branch_id", "" + PreferenceData.preferencegetDataInt("USER_SELECTED_BRANCH_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Postda", "===" + postData);
        new CustomJsonObjectRequest(getActivity(), true, Request.Method.POST, "https://app.example/api/BrandBranchOrdersOngoing/", postData, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject response) {
                Log.e("datassa", "getsss==");
                Log.e("datass", response + "==");
                try {
                    CustomListAdapter customListAdapter = new CustomListAdapter(getActivity(), response.getJSONArray("order"));
                    orders_lv.setAdapter(customListAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();

                }


            }

            @Override
            public void responseFailure(JSONObject failureResponse) {

            }

            @Override
            public void responseError(String errorResponse) {

            }
        });
    }

    /**
     * The order id is sent as a number. The list only drops the completed order after getOrders
     * reloads it on success.
     */
    public void proceedMarkAsCompleted(int order_base_id) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("order_base_id", order_base_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Postda", "===" + postData);
        new CustomJsonObjectRequest(getActivity(), true, Request.Method.POST, "https://app.example/api/OrderMarkAsCompleted/", postData, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject response) {
                Log.e("datassa", "getsss==");
                Log.e("datass", response + "==");
                getOrders();
            }

            @Override
            public void responseFailure(JSONObject failureResponse) {

            }

            @Override
            public void responseError(String errorResponse) {

            }
        });
    }


    /**
     * Reads rows straight from the JSONArray in the response, without copying them into model
     * objects.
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

        /**
         * Returns an empty JSONObject when the entry at that index is not an object, so callers
         * never get null.
         */
        @Override
        public JSONObject getItem(int position) {
            try {
                return items.getJSONObject(position);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        /**
         * The item id is just the position.
         */
        @Override
        public long getItemId(int id) {
            return id;
        }

        /**
         * convertView is ignored and a new row is inflated on every call, so order_items_ly always
         * starts empty and item views are not added twice when rows scroll back into view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = FragmentOnGoingOrders.this.inflater;
            LayoutInflater vi = LayoutInflater.from(context);
            final View rowView = vi.inflate(R.layout.item_order_ongoing, parent, false);
            final TextView order_id_tv = (TextView) rowView.findViewById(R.id.order_id_tv);
            final TextView note_text = (TextView) rowView.findViewById(R.id.note_text);
            final TextView UserName_tv = (TextView) rowView.findViewById(R.id.UserName_tv);
            final TextView status_text = (TextView) rowView.findViewById(R.id.status_text);
            final TextView scheduled_at_tv = (TextView) rowView.findViewById(R.id.scheduled_at_tv);


            final LinearLayout order_items_ly = (LinearLayout) rowView.findViewById(R.id.order_items_ly);
            final LinearLayout action_ly = (LinearLayout) rowView.findViewById(R.id.action_ly);


            // Any missing key throws and stops filling the row at that point. The fields set
            // before it keep their values, and if the failure comes before the listener below, the
            // row's action does nothing.
            try {
                JSONObject obj = items.getJSONObject(position);
                final int id = obj.getInt("id");
                order_id_tv.setText(obj.getString("order_id"));
                note_text.setText(obj.getString("delivery_status"));
                String order_status_code = obj.getString("status_code");
                // OrderStatusModel turns the status code into the text shown in the row.
                OrderStatusModel orderStatusModel = new OrderStatusModel(order_status_code);
                status_text.setText(orderStatusModel.status_display_text);
                UserName_tv.setText(obj.getString("user_name"));
                // Converts a 24-hour "yyyy-MM-dd HH:mm:ss" timestamp into a day, short month and
                // year, the literal word "at", and a 12-hour time, so 14:30:00 shows as 02:30 PM.
                String scheduled_at_str = CalendarUtils.getTimeString(obj.getString("scheduled_at"), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy' at 'hh:mm a");
                scheduled_at_tv.setText(scheduled_at_str);


                JSONArray order_item_arr = obj.getJSONArray("order_item");

                // One child view is added per ordered item, showing its image, name, and quantity
                // with its unit.
                for (int i = 0; i < order_item_arr.length(); i++) {

                    View view = inflater.inflate(R.layout.item_product_v01, null);
                    ImageView item_iv = (ImageView) view.findViewById(R.id.item_iv);
                    CommonMethods.setImageByUrl(order_item_arr.getJSONObject(i).getString("item_img"), item_iv);

                    TextView item_name_tv = (TextView) view.findViewById(R.id.item_name_tv);
                    TextView item_qty_tv = (TextView) view.findViewById(R.id.item_qty_tv);
                    item_name_tv.setText(order_item_arr.getJSONObject(i).getString("item_name"));
                    // The quantity and unit are joined with a space, for example "2" and "kg" give
                    // "2 kg".
                    item_qty_tv.setText(order_item_arr.getJSONObject(i).getString("item_quantity") + " " + order_item_arr.getJSONObject(i).getString("measurement_unit"));
                    order_items_ly.addView(view);
                }

                // id is final so the click sends the id of the order shown in this row.
                action_ly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        proceedMarkAsCompleted(id);
                    }
                });

            } catch (JSONException e) {
                Log.e("errparse", "err" + e);
                e.printStackTrace();
            }


            return rowView;
        }
    }


}
