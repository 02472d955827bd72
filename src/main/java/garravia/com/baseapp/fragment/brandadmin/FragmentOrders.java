/*
 * Shows every order of the selected branch in a read-only ListView. initializeViews finds the
 * inflater and the list, then calls getOrders. getOrders posts the brand and branch ids as strings
 * and, on success, installs a CustomListAdapter over the response's "order" array. Each row shows
 * the order id, delivery status, the server's status_text, the customer name, the formatted
 * schedule time and one product view per order item. The list is fetched only once per view
 * creation.
 */
package garravia.com.baseapp.fragment.brandadmin;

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
import garravia.com.baseapp.network.CustomJsonObjectRequest;
import garravia.com.baseapp.network.CustomResponseListener;
import garravia.com.baseapp.supportfiles.CommonMethods;
import garravia.com.baseapp.supportfiles.PreferenceData;
import garravia.com.baseapp.utils.CalendarUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOrders extends Fragment {
    LayoutInflater inflater;
    ListView orders_lv;

    public static FragmentOrders newInstance() {
        FragmentOrders fragment = new FragmentOrders();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain orders_lv, which initializeViews looks up.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getIntents();
        initializeViews(view);
        setUpValues();
    }

    public void initializeViews(View view) {
        // Kept so the adapter can inflate the nested product rows with it.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        orders_lv = view.findViewById(R.id.orders_lv);
        // Called only after orders_lv is assigned, because the success callback sets the adapter
        // on it.
        getOrders();


    }


    public void getOrders() {
        JSONObject params_json = new JSONObject();
        try {
            // Prepending an empty string posts the ids as JSON strings, for example "12" for a
            // stored 12.
            params_json.put("brand_id", "" + PreferenceData.preferencegetDataInt("BRAND_ID"));
            params_json.put("brand_branch_id", "" + PreferenceData.preferencegetDataInt("USER_SELECTED_BRANCH_ID"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("Postda", "===" + params_json);

        new CustomJsonObjectRequest(getActivity(), true, Request.Method.POST, "https://backend.example/api/BrandBranchOrders/", params_json, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject result) {
                Log.e("datassa", "getsss==");
                Log.e("datass", result + "==");
                try {


                    // If the "order" key is missing, a JSONException is thrown and caught, and no
                    // adapter is set.
                    CustomListAdapter customListAdapter = new CustomListAdapter(getActivity(), result.getJSONArray("order"));
                    orders_lv.setAdapter(customListAdapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void responseFailure(JSONObject result) {

            }

            @Override
            public void responseError(String error) {

            }
        });
    }

    public void getIntents() {

    }

    public void setUpValues() {


    }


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
            // Returns an empty JSONObject instead of null when the index cannot be read.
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
            // Captures the fragment's inflater before the local variable named inflater shadows
            // it. The row is inflated from the adapter's context and the product rows from the
            // fragment's inflater.
            LayoutInflater mInflater = inflater;
            LayoutInflater inflater = LayoutInflater.from(context);

            // The recycled view argument is ignored, so every call builds a fresh row along with
            // all of its products.
            final View view1 = inflater.inflate(R.layout.item_order_v01, viewGroup, false);
            TextView order_id_tv = view1.findViewById(R.id.order_id_tv);
            TextView note_text = view1.findViewById(R.id.note_text);
            TextView UserName_tv = view1.findViewById(R.id.UserName_tv);
            TextView status_text = view1.findViewById(R.id.status_text);
            TextView scheduled_at_tv = view1.findViewById(R.id.scheduled_at_tv);
            LinearLayout order_items_ly = view1.findViewById(R.id.order_items_ly);


            // A missing key stops filling at that point but still returns the row; fields set
            // before the failure remain visible.
            try {
                JSONObject jsonObject = items.getJSONObject(i);

                order_id_tv.setText(jsonObject.getString("order_id"));
                note_text.setText(jsonObject.getString("delivery_status"));
                // Shows status_text exactly as the server sends it.
                status_text.setText(jsonObject.getString("status_text"));
                UserName_tv.setText(jsonObject.getString("user_name"));

                // Reformats the 24-hour "yyyy-MM-dd HH:mm:ss" value into day, short month name and
                // year, followed by a 12-hour time with AM/PM.
                scheduled_at_tv.setText(CalendarUtils.getTimeString(jsonObject.getString("scheduled_at"),
                        "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy' at 'hh:mm a"));





                JSONArray order_item = jsonObject.getJSONArray("order_item");
                for (int j = 0; j < order_item.length(); j++) {
                    // Inflated with a null parent; addView gives it the container's default layout
                    // parameters.
                    View item = mInflater.inflate(R.layout.item_product_v01, null);
                    ImageView item_iv = item.findViewById(R.id.item_iv);

                    String img_url = order_item.getJSONObject(j).getString("item_img");
                    CommonMethods.setImageByUrl(img_url,item_iv);

                    TextView item_name_tv = item.findViewById(R.id.item_name_tv);
                    TextView item_qty_tv = item.findViewById(R.id.item_qty_tv);

                    item_name_tv.setText(order_item.getJSONObject(j).getString("item_name"));
                    // Joins quantity and unit with a space, so item_quantity "3" with
                    // measurement_unit "pcs" shows "Quantity: 3 pcs".
                    item_qty_tv.setText("Quantity: "+ order_item.getJSONObject(j).getString("item_quantity")
                    +" "+order_item.getJSONObject(j).getString("measurement_unit"));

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
