/*
 * Shows a vertical list of store branches fetched with a POST request and saves the branch the
 * user taps before opening the home screen. onCreate reads the stored cart into cart_products,
 * binds the views, sets up the list and starts the request. The request's success callback parses
 * the response with Gson into branchListModel and attaches the adapter only when at least one
 * branch came back. The inner adapter fills one row per branch with its name, address,
 * availability and image. Tapping a row writes that branch's JSON, id and name to preferences,
 * then starts ScreenHome and finishes this activity.
 */
package garravia.com.baseapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import garravia.com.baseapp.R;
import garravia.com.baseapp.activity.brandadmin.ScreenHome;
import garravia.com.baseapp.customclass.CustomAppCompatActivity;
import garravia.com.baseapp.model.apimodel.BranchListModel;
import garravia.com.baseapp.model.apimodel.ProductListModel;
import garravia.com.baseapp.network.CustomJsonObjectRequest;
import garravia.com.baseapp.network.CustomResponseListener;
import garravia.com.baseapp.supportfiles.CommonMethods;
import garravia.com.baseapp.supportfiles.PreferenceData;
import garravia.com.baseapp.utils.ApiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchListActivity extends CustomAppCompatActivity {

    RecyclerView store_branche_rv;
    TextView selected_time_tv;
    TextView place_order_tv;
    TextView clear_cart;
    ArrayList<ProductListModel.Product> cart_products;
    BranchListModel branchListModel = new BranchListModel();
    RecyclerAdapterStoreBranch recyclerAdapterStoreBranch;
    /**
     * Read once when the activity instance is built, so a language change made while this screen
     * is open is not picked up here.
     */
    Boolean is_english = CommonMethods.isEnglish();
    String spinner_value_str="";
    String qty="";
    boolean is_alert_is_showing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branchlist);
        // initializeViews must run before setUpValues, because setUpValues uses store_branche_rv
        // and would hit a null view if the order were swapped.
        getIntents();
        initializeViews();
        setUpValues();
        setUpListeners();
    }

    public void getIntents() {
        try {
            // The cart is stored as a JSON object that maps each key to a map of string fields.
            // Its values are copied into a list, wrapped in a JSONArray and turned into products
            // by CommonMethods.
            String USER_CART_LIST = PreferenceData.preferencegetDataString1("USER_CART_LIST");
            Type cart_type = new TypeToken<HashMap<String, HashMap<String, String>>>() {
            }.getType();
            HashMap<String, HashMap<String, String>> hash = new Gson().fromJson(USER_CART_LIST, cart_type);
            ArrayList<Object> cart_values = new ArrayList<Object>(hash.values());
            cart_products = CommonMethods.convertJsonArrayToArray(new JSONArray(cart_values));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Boolean is_date_set=false, is_time_set=false;
    Calendar calendar = null;

    public void initializeViews() {
        store_branche_rv = (RecyclerView) findViewById(R.id.store_branche_rv);
        place_order_tv = (TextView) findViewById(R.id.place_order_tv);
        clear_cart = (TextView) findViewById(R.id.clear_cart);
        selected_time_tv = (TextView) findViewById(R.id.selected_time_tv);
    }

    public void setUpValues() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        LinearLayoutManager linearLayoutManagerM = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // A vertical manager gives one branch per row, top to bottom; it must be set before an
        // adapter is attached.
        store_branche_rv.setLayoutManager(linearLayoutManagerM);
        getBranchList();
    }

    public void getBranchList(){

        ApiUtils.getApiRequestDefaultMap();

        JSONObject post_data = new JSONObject();
        try {
            // If the put fails, the exception is logged and the request is still sent, without
            // user_phone.
            post_data.put("user_phone", PreferenceData.preferencegetDataString("USER_PHONE"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("Postda", "===" + post_data);

        // The request body holds only the phone number. The failure and error callbacks do
        // nothing, so in those cases the list stays empty with no message.
        new CustomJsonObjectRequest(BranchListActivity.this, true, Request.Method.POST, "https://api.example/app/StoreBranchList/", post_data, new CustomResponseListener() {
            @Override
            public void responseFailure(JSONObject responseJSON) {
            }

            @Override
            public void responseError(String errorStr) {
            }

            @Override
            public void responseSuccess(JSONObject responseJSON) {
                Log.e("cameonss", "===" + responseJSON);
                try {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.serializeNulls();
                    Gson gson = gsonBuilder.create();
                    // The whole response object is mapped onto BranchListModel, which replaces the
                    // field's earlier value.
                    branchListModel = gson.fromJson(responseJSON.toString(), BranchListModel.class);
                    // With zero branches no adapter is set and the list stays blank. A null
                    // branches list throws here, and the catch below logs it.
                    if (branchListModel.branches.size()>0){
                        recyclerAdapterStoreBranch = new RecyclerAdapterStoreBranch(BranchListActivity.this, branchListModel.branches);
                        store_branche_rv.setAdapter(recyclerAdapterStoreBranch);
                    }
                } catch (Exception e) {
                    Log.e("parse_recclogg", "===" + e);
                    e.printStackTrace();
                }
            }
        });
    }

    public void setUpListeners() {
    }


    /**
     * STORE BRANCH LISTING
     **/
    public class RecyclerAdapterStoreBranch extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context mContext;
        LayoutInflater inflater;
        ArrayList<BranchListModel.StoreBranchModel> branches;


        /**
         * The adapter keeps the list it is given rather than a copy, and takes its inflater from
         * the enclosing activity, not from mContext.
         */
        public RecyclerAdapterStoreBranch(Context mContext, ArrayList<BranchListModel.StoreBranchModel> branches) {
            this.mContext = mContext;
            this.branches = branches;
            this.inflater = getLayoutInflater();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerItemBranch(inflater.inflate(R.layout.item_each_branch, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only ever returns RecyclerItemBranch.
            RecyclerItemBranch recyclerItemHome = (RecyclerItemBranch) holder;

            final BranchListModel.StoreBranchModel branch = branches.get(position);

            recyclerItemHome.product_name_tv.setText(branch.name);
            recyclerItemHome.address_tv.setText(branch.address_text);
            // Maps the boolean flag to a fixed English label for every branch, whatever the value
            // of is_english.
            recyclerItemHome.active_status_tv.setText(branch.is_available?"ACTIVE":"INACTIVE");

            // A fresh listener is set on every bind, so a recycled row always acts on the branch
            // it currently shows and never on the one it showed before.
            recyclerItemHome.parent_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.serializeNulls();
                    Gson gson = gsonBuilder.create();

                    try {
                        // serializeNulls keeps null fields in the stored JSON, so a branch with a
                        // null address is saved with "address_text":null rather than without that
                        // key.
                        String user_selected_branch_dummp = gson.toJson(branch);
                        Log.e("prrr ddss","====");
                        Log.e("prrr ddss","==="+user_selected_branch_dummp);
                        PreferenceData.preferencePutData("USER_SELECTED_BRANCH_DUMP", user_selected_branch_dummp);
                    } catch (Exception e) {
                        Log.e("prrr ddss e","===="+e.toString());
                        e.printStackTrace();
                    }
                    // branch.id must be a decimal int. This parse sits outside the try above, so
                    // a non-numeric or null id throws here, after the dump has already been
                    // stored.
                    PreferenceData.preferencePutData("USER_SELECTED_BRANCH_ID", Integer.parseInt(branch.id));
                    PreferenceData.preferencePutData("USER_SELECTED_BRANCH_NAME", branch.name);

                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing ScreenHome
                    // in the task. finish() then removes this list, so Back doesn't return to it.
                    startActivity(new Intent(BranchListActivity.this, ScreenHome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();

                }
            });

            // The image is requested again on each bind, so a recycled row gets the picture for
            // its new branch.
            CommonMethods.setImageByUrl(branch.branch_base_image, recyclerItemHome.product_iv);
        }

        @Override
        public int getItemCount() {
            // The count follows the adapter's branches list, which is the same object as
            // branchListModel.branches when the adapter is created.
            return branches.size();
        }


        /**
         * BRANCH LISTING ITEM
         **/
        public class RecyclerItemBranch extends RecyclerView.ViewHolder {
            LinearLayout parent_ly;
            TextView product_name_tv;
            ImageView product_iv;
            TextView product_price_tv;
            TextView address_tv;
            TextView active_status_tv;
            TextView cart_qty_tv;
            LinearLayout cart_ly;
            LinearLayout price_ly;

            /**
             * Each view is looked up once per holder, so binding a recycled row doesn't repeat
             * findViewById. Every id must exist in item_each_branch, or the field is null and any
             * later use of it throws.
             */
            public RecyclerItemBranch(View view) {
                super(view);
                parent_ly = (LinearLayout) view.findViewById(R.id.parent_ly);
                product_name_tv = (TextView) view.findViewById(R.id.product_name_tv);
                product_iv = (ImageView) view.findViewById(R.id.product_iv);
                product_price_tv = (TextView) view.findViewById(R.id.product_price_tv);
                address_tv = (TextView) view.findViewById(R.id.address_tv);
                active_status_tv = (TextView) view.findViewById(R.id.active_status_tv);
                cart_qty_tv = (TextView) view.findViewById(R.id.cart_qty_tv);
                cart_ly = (LinearLayout) view.findViewById(R.id.cart_ly);
                price_ly = (LinearLayout) view.findViewById(R.id.price_ly);

            }
        }

    }

}
