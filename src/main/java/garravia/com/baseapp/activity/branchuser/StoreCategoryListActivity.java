/*
 * Loads the branch's product categories from the server and shows them in a vertical list, where
 * each row can be marked available or unavailable or opened to see its products. onCreate runs
 * getIntents, initializeViews, setUpValues and setUpListeners in that order, and setUpValues needs
 * the RecyclerView found first. getCategoryList posts the brand and branch IDs from preferences,
 * parses the reply with Gson and installs a new RecyclerAdapterStoreBranch. An availability tap
 * calls updateCategoryStatus, whose success handler calls getCategoryList again, so the rows
 * always redraw from the server's state rather than from a local edit.
 */
package garravia.com.baseapp.activity.branchuser;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;

import garravia.com.baseapp.R;
import garravia.com.baseapp.customclass.CustomAppCompatActivity;
import garravia.com.baseapp.model.apimodel.BranchUserCategoryListModel;
import garravia.com.baseapp.model.apimodel.ProductListModel;
import garravia.com.baseapp.network.CustomJsonObjectRequest;
import garravia.com.baseapp.network.CustomResponseListener;
import garravia.com.baseapp.supportfiles.CommonMethods;
import garravia.com.baseapp.supportfiles.PreferenceData;
import garravia.com.baseapp.utils.ApiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreCategoryListActivity extends CustomAppCompatActivity {
    TextView clear_cart;
    TextView place_order_tv;
    TextView selected_time_tv;
    Boolean is_date_set;
    /**
     * The chained assignment sets is_date_set to false and then gives is_time_set that same value,
     * so both Boolean fields start false instead of null.
     */
    Boolean is_time_set = is_date_set = false;
    String spinner_value_str = "";
    String qty = "";
    boolean is_alert_is_showing;
    Calendar calendar = null;

    ArrayList<ProductListModel.Product> cart_products;
    /**
     * Read once when the activity object is constructed, so this instance keeps the value it saw
     * then.
     */
    Boolean is_english = CommonMethods.isEnglish();
    RecyclerView store_branche_rv;
    RecyclerAdapterStoreBranch recyclerAdapterStoreBranch;
    /**
     * Starts as an empty model so the field is non-null before the first reply; each successful
     * load replaces it whole.
     */
    BranchUserCategoryListModel branchUserCategoryListModel = new BranchUserCategoryListModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeViews, because findViewById looks ids up in this
        // content view.
        setContentView(R.layout.activity_branchlist);

        getIntents();

        // Initialize Views
        initializeViews();

        // Set Values and Texts
        setUpValues();

        // Set Listeners for components
        setUpListeners();
    }

    public void getIntents() {
    }

    public void initializeViews() {

        // store_branche_rv has to be assigned here, since setUpValues sets its layout manager
        // right after.
        store_branche_rv = findViewById(R.id.store_branche_rv);
        place_order_tv = findViewById(R.id.place_order_tv);
        clear_cart = findViewById(R.id.clear_cart);
        selected_time_tv = findViewById(R.id.selected_time_tv);

    }

    public void setUpValues() {
        LinearLayoutManager horizontalLayoutManager =
                new LinearLayoutManager(StoreCategoryListActivity.this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager verticalLayoutManager =
                new LinearLayoutManager(StoreCategoryListActivity.this, LinearLayoutManager.VERTICAL, false);

        // The list scrolls vertically, one category per row.
        store_branche_rv.setLayoutManager(verticalLayoutManager);

        // The request starts during onCreate, so the list shows no rows until the first reply
        // arrives.
        getCategoryList();
    }

    public void setUpListeners() {
    }
    public void getCategoryList(){
        ApiUtils.getApiRequestDefaultMap();

        JSONObject jsonObject = new JSONObject();
        try {

            // The empty-string prefix turns the stored ints into strings, so brand 7 is sent as
            // "7" rather than the number 7.
            jsonObject.put("brand_id", "" + PreferenceData.preferencegetDataInt("BRAND_ID"));
            jsonObject.put("brand_branch_id", "" + PreferenceData.preferencegetDataInt("USER_SELECTED_BRANCH_ID"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("Postda", "===" + jsonObject);

        // The call returns at once; one of the three callbacks below runs later when the reply
        // comes.
        new CustomJsonObjectRequest(StoreCategoryListActivity.this, true, Request.Method.POST,
                "https://api.example/app/StoreCategoryList/", jsonObject,
                new CustomResponseListener() {
                    @Override
                    public void responseSuccess(JSONObject response) {
                        Log.e("cameonss", "===" + response);
                        try {

                            Gson gson = new GsonBuilder().serializeNulls().create();
                            // Any exception from parsing or from building the adapter is caught
                            // below and logged, and the previous adapter stays on screen.
                            branchUserCategoryListModel = gson.fromJson(response.toString(),
                                    BranchUserCategoryListModel.class);

                            // Each load, an empty one too, creates a fresh adapter over the new list
                            // rather than updating the old one.
                            recyclerAdapterStoreBranch = new RecyclerAdapterStoreBranch(StoreCategoryListActivity.this,
                                    branchUserCategoryListModel.productcategories);
                            store_branche_rv.setAdapter(recyclerAdapterStoreBranch);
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


    /**
     * Holds a reference to the category list it was given and makes one row per entry;
     * RecyclerView asks it for row count, views and binding.
     */
    public class RecyclerAdapterStoreBranch extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context mContext;
        LayoutInflater inflater;
        ArrayList<BranchUserCategoryListModel.ProdutCategory> categories;


        public RecyclerAdapterStoreBranch(Context mContext,  ArrayList<BranchUserCategoryListModel.ProdutCategory> categories) {
            this.mContext = mContext;
            this.categories = categories;
            // Takes the inflater from the enclosing activity, not from mContext.
            inflater = getLayoutInflater();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = inflater.inflate(R.layout.item_each_category_brand_admin, parent, false);
            return new RecyclerItemCategoryTypeBranchUser(item);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates this holder type.
            final RecyclerItemCategoryTypeBranchUser categoryTypeBranchUser = (RecyclerItemCategoryTypeBranchUser) holder;
            final BranchUserCategoryListModel.ProdutCategory category = categories.get(position);

            categoryTypeBranchUser.product_name_tv.setText(category.name);
            categoryTypeBranchUser.address_tv.setText(category.description);


            // Only the control for the opposite state is shown: an available category shows the
            // mark-unavailable control, and an unavailable one shows mark-available.
            if (category.is_available) {
                categoryTypeBranchUser.mark_as_available_ly.setVisibility(View.GONE);
                categoryTypeBranchUser.mark_as_unavailable_ly.setVisibility(View.VISIBLE);
            } else {

                categoryTypeBranchUser.mark_as_available_ly.setVisibility(View.VISIBLE);
                categoryTypeBranchUser.mark_as_unavailable_ly.setVisibility(View.GONE);

            }

            // Listeners are rebound on every bind so they capture this row's category, not the one
            // a recycled view last showed.
            categoryTypeBranchUser.mark_as_available_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends this row's id with true; the row changes only after the server replies
                    // with success and the list reloads.
                    updateCategoryStatus(category.id, true);
                }
            });
            categoryTypeBranchUser.mark_as_unavailable_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateCategoryStatus(category.id, false);
                }
            });
            categoryTypeBranchUser.parent_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        Intent intent=new Intent(StoreCategoryListActivity.this,BranchUserProductListActivity.class);
                        // The selected category id goes into preferences under this key before the
                        // next screen starts; the Intent carries no extras.
                        PreferenceData.preferencePutData("SELECTION_SELECTED_SERVISABLE_CATEGORY",category.id);
                        startActivity(intent);
                }
            });
            // Called on every bind, so each reused row requests its own category's picture.
            CommonMethods.setImageByUrl(category.pic, categoryTypeBranchUser.product_iv);

        }

        @Override
        public int getItemCount() {
            // The row count is the list size, so the list passed to the constructor must not be
            // null.
            return categories.size();
        }

        /**
         * Posts the id and the new flag. On success it calls getCategoryList, which replaces this
         * adapter with a fresh one.
         */
        public void updateCategoryStatus(int id,Boolean is_available){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", id);
                jsonObject.put("is_available", is_available);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("Postda", "===" + jsonObject);

            new CustomJsonObjectRequest(StoreCategoryListActivity.this, true, Request.Method.POST,
                    "https://api.example/app/UpdateServisableCategoryDetails/", jsonObject,
                    new CustomResponseListener() {
                        @Override
                        public void responseSuccess(JSONObject response) {
                            Log.e("datassa", "getsss" + "==");
                            Log.e("datass", response + "==");
                            // The list reloads from the server instead of editing the one row, so
                            // the row shows what the server stored.
                            getCategoryList();
                        }

                        @Override
                        public void responseFailure(JSONObject response) {

                        }

                        @Override
                        public void responseError(String error) {
                        }
                    });
        }

        /**
         * Finds every view in the row layout once, when the row is created. Binding uses the name,
         * description, image, parent and the two availability layouts.
         */
        public class RecyclerItemCategoryTypeBranchUser extends RecyclerView.ViewHolder {
            LinearLayout parent_ly,mark_as_available_ly,mark_as_unavailable_ly,price_ly,cart_ly;
            ImageView product_iv;
            TextView product_name_tv,product_price_tv,address_tv,active_status_tv,cart_qty_tv;

            public RecyclerItemCategoryTypeBranchUser(@NonNull View itemView) {
                super(itemView);
                parent_ly=itemView.findViewById(R.id.parent_ly);
                product_name_tv=itemView.findViewById(R.id.product_name_tv);
                product_iv=itemView.findViewById(R.id.product_iv);
                product_price_tv=itemView.findViewById(R.id.product_price_tv);
                mark_as_available_ly=itemView.findViewById(R.id.mark_as_available_ly);
                mark_as_unavailable_ly=itemView.findViewById(R.id.mark_as_unavailable_ly);
                address_tv=itemView.findViewById(R.id.address_tv);
                active_status_tv=itemView.findViewById(R.id.active_status_tv);
                cart_qty_tv=itemView.findViewById(R.id.cart_qty_tv);
                cart_ly=itemView.findViewById(R.id.cart_ly);
                price_ly=itemView.findViewById(R.id.price_ly);
            }
        }
    }

}
