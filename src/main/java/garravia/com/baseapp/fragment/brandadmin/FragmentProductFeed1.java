/*
 * Shows a product catalogue from the server as a horizontal strip of categories above a vertical
 * product list, and lets the user type quantities that are kept as a cart in preferences.
 * onCreateView looks up the views, then setUpValues reads the stored cart JSON into cart_arr and
 * shows or hides the cart bar, then setUpListeners starts the product request and opens
 * CartActivity from the cart bar. When the response arrives both adapters are built from the
 * parsed model, and tapping a category swaps in a product adapter filtered by
 * getProductByCategory. Product rows write each non-empty quantity into cart_arr keyed by product
 * id, save the whole map under USER_CART_LIST and refresh the cart bar, while onResume reloads
 * that map from preferences.
 */
package garravia.com.baseapp.fragment.brandadmin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import garravia.com.baseapp.Constants;
import garravia.com.baseapp.R;
import garravia.com.baseapp.activity.CartActivity;
import garravia.com.baseapp.model.apimodel.ProductListModel;
import garravia.com.baseapp.network.CustomJsonObjectRequest;
import garravia.com.baseapp.network.CustomResponseListener;
import garravia.com.baseapp.supportfiles.CommonMethods;
import garravia.com.baseapp.supportfiles.PreferenceData;
import garravia.com.baseapp.utils.ApiUtils;
import garravia.com.baseapp.utils.DataUtils;

import org.json.JSONObject;

public class FragmentProductFeed1 extends Fragment {

    RecyclerView category_rv, product_feed_rv;
    RecyclerAdapterCategory recyclerAdapterCategory;
    RecyclerAdapterProduct recyclerAdapterProduct;
    RelativeLayout cart_ly;
    Boolean is_english = CommonMethods.isEnglish();
    boolean isOpened = false;
    TextView cart_count_tv;
    EditText dummy_01;
    /**
     * product_arr is appended to on every successful product response, so repeated calls to
     * getProductList add to it rather than replace it.
     */
    ArrayList<ProductListModel.Product> product_arr, final_cart_arr;
    /**
     * Rebuilt for every quantity change, so after a change it holds the entry last written into
     * cart_arr.
     */
    HashMap<String, String> update_cart_hash_map;
    /**
     * Cart keyed by product id; each entry maps id, cart_qty, name, measurement_unit_final,
     * base_measurement_unit and pic to text. setUpValues replaces it from preferences, product
     * rows write into it, and its entry count drives the cart bar.
     */
    HashMap<String, HashMap<String, String>> cart_arr;
    /**
     * Last parsed product response; category taps filter their product lists from this object.
     */
    ProductListModel productListModel;

    public static FragmentProductFeed1 newInstance() {
        return new FragmentProductFeed1();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_feed, container, false);
        // The order matters: setUpValues uses the views found by initializeViews, and
        // showCartLayout needs cart_ly and cart_count_tv already assigned.
        getIntents();
        initializeViews(view);
        setUpValues();
        setUpListeners();
        return view;
    }

    public void initializeViews(View view) {
        category_rv = view.findViewById(R.id.category_rv);
        cart_ly = view.findViewById(R.id.cart_ly);
        dummy_01 = view.findViewById(R.id.dummy_01);
        cart_count_tv = view.findViewById(R.id.cart_count_tv);
        product_feed_rv = view.findViewById(R.id.product_feed_rv);
        // This empty map is replaced right away by the stored cart in setUpValues.
        cart_arr = new HashMap<>();
        product_arr = new ArrayList<>();
        final_cart_arr = new ArrayList<>();

    }

    public void setUpValues() {
        LinearLayoutManager layoutManagerCategory = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL,
                false);
        LinearLayoutManager layoutManagerProduct = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,
                false);
        category_rv.setLayoutManager(layoutManagerCategory);
        product_feed_rv.setLayoutManager(layoutManagerProduct);
        category_rv.setItemAnimator(new DefaultItemAnimator());


        String add_to_cart_data = PreferenceData.preferencegetDataString1("USER_CART_LIST");
        // The TypeToken keeps the nested generic types so Gson builds a HashMap of HashMaps from
        // the same JSON the product rows save under USER_CART_LIST.
        Type type = new TypeToken<HashMap<String, HashMap<String, String>>>() {
        }.getType();
        cart_arr = new Gson().fromJson(add_to_cart_data, type);
        // The cart bar appears only when the stored cart has at least one product entry.
        showCartLayout(cart_arr);

    }

    public void setUpListeners() {

        // Each onCreateView therefore sends one product request.
        getProductList();
        cart_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(getActivity(), cart_ly);
                Intent intent = new Intent(getActivity(), CartActivity.class);
                startActivity(intent);
            }
        });
    }

    public void getProductList() {
        // The default API parameters are turned into a JSON object and passed with a GET to the
        // product list address.
        JSONObject reqdata = DataUtils.convertMapToJsonObj(ApiUtils.getApiRequestDefaultMap());
        new CustomJsonObjectRequest(getActivity(), true, Request.Method.GET, Constants.URL_PRODUCT_LIST,
                reqdata, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject response) {
                Log.e("cameonss", "===" + response);
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    productListModel = gson.fromJson(response.toString(), ProductListModel.class);
                    // The unit list is kept globally because product rows turn their unit ids into
                    // names by indexing into it.
                    Constants.unitOfMeasures = productListModel.unitOfMeasures;
                    if (productListModel.products.size() > 0) {
                        product_arr.addAll(productListModel.products);
                    }
                    // Both adapters are attached only when the response has at least one category;
                    // with products but no categories, neither list gets an adapter.
                    if (productListModel.productCategories.size() > 0) {
                        recyclerAdapterCategory = new RecyclerAdapterCategory(getActivity(), productListModel.productCategories);
                        // The first product list is the full, unfiltered product set.
                        recyclerAdapterProduct = new RecyclerAdapterProduct(getActivity(), productListModel.products);
                        category_rv.setAdapter(recyclerAdapterCategory);
                        product_feed_rv.setAdapter(recyclerAdapterProduct);
                    }

                } catch (Exception ex) {
                    // A response that fails to parse is only logged, and the lists keep whatever
                    // they showed before.
                    Log.e("parse_recclogg", "===" + ex);
                    ex.printStackTrace();
                }


            }

            @Override
            public void responseFailure(JSONObject response) {

            }

            @Override
            public void responseError(String msg) {

            }
        });
    }

    /**
     * Joins three lists: categories to product bases by product_category, then bases to products
     * by product_base. Example: if category "3" has bases "10" and "12", the result holds the
     * products of base "10" followed by those of base "12", each in the order of
     * productListModel.products. A category with no matching base gives an empty list.
     */
    public ArrayList<ProductListModel.Product> getProductByCategory(ProductListModel productListModel, String category_id) {
        ArrayList<ProductListModel.Product> products_arr = new ArrayList<>();
        for (int i = 0; i < productListModel.productBases.size(); i++) {
            ProductListModel.ProductBase productBase = productListModel.productBases.get(i);
            if (productBase.product_category.equals(category_id)) {
                Log.e("getProductByCategory: ", productBase.name + "+===");
                for (int j = 0; j < productListModel.products.size(); j++) {
                    ProductListModel.Product product = productListModel.products.get(j);
                    if (product.product_base.equals(productBase.id)) {
                        products_arr.add(product);
                    }
                }
            }
        }

        return products_arr;
    }

    /**
     * One cell per category, showing its name and picture; a tap replaces the adapter of the
     * product list with one for that category.
     */
    public class RecyclerAdapterCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        LinearLayout parent_ly;
        Context mContext;
        ArrayList<ProductListModel.ProductCategory> productCategories;
        LayoutInflater inflater;

        public class RecyclerItemCategory extends RecyclerView.ViewHolder {
            TextView category_name_tv;
            LinearLayout parent_ly;
            ImageView category_iv;

            public RecyclerItemCategory(@NonNull View itemView) {
                super(itemView);
                category_name_tv = itemView.findViewById(R.id.category_name_tv);
                parent_ly = itemView.findViewById(R.id.parent_ly);
                category_iv = itemView.findViewById(R.id.category_iv);
            }
        }

        public RecyclerAdapterCategory(Context mContext, ArrayList<ProductListModel.ProductCategory> productCategories) {
            this.mContext = mContext;
            this.productCategories = productCategories;
            // Uses the fragment's own layout inflater, not one from mContext.
            inflater = getLayoutInflater();
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerAdapterCategory.RecyclerItemCategory(inflater.inflate(R.layout.item_each_category, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RecyclerAdapterCategory.RecyclerItemCategory viewHolder = (RecyclerItemCategory) holder;
            final ProductListModel.ProductCategory productCategory = productCategories.get(position);
            viewHolder.category_name_tv.setText(productCategory.name);

            CommonMethods.setImageByUrl(productCategory.pic, viewHolder.category_iv);

            viewHolder.parent_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a new list from the full model, so choosing one category
                    // after another never narrows an already filtered list.
                    recyclerAdapterProduct = new RecyclerAdapterProduct(getActivity(), getProductByCategory(productListModel, productCategory.id));
                    product_feed_rv.setAdapter(recyclerAdapterProduct);
                    recyclerAdapterProduct.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return productCategories.size();
        }

    }

    /**
     * Product rows with name, optional price, a unit spinner and a quantity field that feeds the
     * cart.
     */
    public class RecyclerAdapterProduct extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context mContext;
        ArrayList<ProductListModel.Product> products;
        LayoutInflater inflater;
        String unit_spinner_value = "";
        /**
         * Replaced on every bind, so it holds the spinner adapter of the row bound last.
         */
        ArrayAdapter unit_adapter;

        public class RecyclerItemProduct extends RecyclerView.ViewHolder {
            TextView product_name_tv;
            TextView added_quantity;
            LinearLayout parent_ly;
            ImageView product_iv;
            EditText qty_et;
            Spinner unit_sp;
            TextView product_price_tv, product_title_tv;
            // The quantity watcher of the product this row shows now.
            TextWatcher qty_watcher;

            public RecyclerItemProduct(@NonNull View itemView) {
                super(itemView);
                parent_ly = itemView.findViewById(R.id.parent_ly);
                product_name_tv = itemView.findViewById(R.id.product_name_tv);
                added_quantity = itemView.findViewById(R.id.added_quantity);
                qty_et = itemView.findViewById(R.id.qty_et);
                unit_sp = itemView.findViewById(R.id.unit_sp);
                product_iv = itemView.findViewById(R.id.product_iv);
                product_price_tv = itemView.findViewById(R.id.product_price_tv);
                product_title_tv = itemView.findViewById(R.id.product_title_tv);

            }
        }

        public RecyclerAdapterProduct(Context mContext, ArrayList<ProductListModel.Product> products) {
            this.mContext = mContext;
            this.products = products;
            inflater = getLayoutInflater();
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerAdapterProduct.RecyclerItemProduct(inflater.inflate(R.layout.item_each_product, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RecyclerAdapterProduct.RecyclerItemProduct viewHolder = (RecyclerItemProduct) holder;
            final ProductListModel.Product product = products.get(position);
            viewHolder.product_name_tv.setText(product.name);
            // show_price is compared as text, so any value other than "true" hides both the price
            // and its title.
            if (product.show_price.equals("true")) {
                viewHolder.product_price_tv.setText(product.price);
                viewHolder.product_title_tv.setVisibility(View.VISIBLE);
                viewHolder.product_price_tv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.product_title_tv.setVisibility(View.GONE);
                viewHolder.product_price_tv.setVisibility(View.GONE);
            }
            // Unit ids are 1-based indices into the global unit list
            ArrayList<String> tmp_spinner_unit_arr = new ArrayList<>();
            for (int i = 0; i < product.measurement_unit.size(); i++) {
                Log.e("onBindViewHolder: ", product.measurement_unit.get(i) + "===");
                // For measurement_unit [2, 5] the spinner lists the names at positions 1 and 4 of
                // Constants.unitOfMeasures, in that order.
                tmp_spinner_unit_arr.add(Constants.unitOfMeasures.get(product.measurement_unit.get(i) - 1).name);
            }
            unit_adapter = new ArrayAdapter(getActivity(), R.layout.spinner_row, tmp_spinner_unit_arr);
            viewHolder.unit_sp.setAdapter(unit_adapter);
            // base_measurement_unit is parsed to an Integer so it can match the list; with base
            // "5" and units [2, 5] the spinner starts at position 1, and with no match it starts
            // at the first unit.
            if (product.measurement_unit.contains(Integer.valueOf(product.base_measurement_unit))) {
                Log.e("onBindViewHolder: ", "came" + product.measurement_unit.indexOf(Integer.valueOf(product.base_measurement_unit)));
                viewHolder.unit_sp.setSelection(product.measurement_unit.indexOf(Integer.valueOf(product.base_measurement_unit)));
            } else {
                viewHolder.unit_sp.setSelection(0);
            }
            Log.e("onBindViewHolder: ", viewHolder.unit_sp.getSelectedItem().toString());
            final EditText et = viewHolder.qty_et;
            // A reused row drops the watcher of the product it showed before.
            et.removeTextChangedListener(viewHolder.qty_watcher);

            // Because the watcher was detached just above, these setText calls do not write back
            // into the cart; clearing the field also keeps a reused row from showing another
            // product's quantity.
            if (cart_arr.containsKey(product.id)) {
                HashMap<String, String> tmp_hash = cart_arr.get(product.id);
                Log.e("onBindViewHolder: ", tmp_hash + "+==");
                et.setText(tmp_hash.get("cart_qty"));
            } else {
                et.setText("");
            }
            CommonMethods.setImageByUrl(product.pic, viewHolder.product_iv);

            // The quantity watcher is attached only when the field gains focus, so only typing
            // after focusing the field reaches the cart.
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String s = et.getText().toString().trim();
                    } else {
                        // Every quantity change is written to the stored cart, by one watcher a row
                        et.removeTextChangedListener(viewHolder.qty_watcher);
                        viewHolder.qty_watcher = new TextWatcher() {
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Reads the whole trimmed field rather than the changed part, so
                                // the stored quantity is what the field shows.
                                String qty = et.getText().toString().trim();

                                // Empty text, such as after deleting every digit, is skipped, so
                                // the cart keeps the previous quantity for this product.
                                if (DataUtils.isStringValueExist(qty)) {
                                    products.get(position).setCart_qty(qty);
                                    // A fresh map per change means the entry stored under the
                                    // product id is replaced whole rather than edited in place.
                                    update_cart_hash_map = new HashMap<>();
                                    update_cart_hash_map.put("id", product.id);
                                    update_cart_hash_map.put("cart_qty", qty);
                                    update_cart_hash_map.put("name", product.name);
                                    // The unit is taken from the spinner at the moment of typing;
                                    // changing only the spinner does not update the stored entry.
                                    update_cart_hash_map.put("measurement_unit_final", viewHolder.unit_sp.getSelectedItem().toString());
                                    update_cart_hash_map.put("base_measurement_unit", CommonMethods.getMeasureUnit(viewHolder.unit_sp.getSelectedItem().toString()));
                                    update_cart_hash_map.put("pic", product.pic);
                                    cart_arr.put(product.id, update_cart_hash_map);
                                    Gson gson = new Gson();
                                    // The whole cart is serialised and saved on every change,
                                    // under the same key setUpValues reads back.
                                    String cart_json = gson.toJson(cart_arr);
                                    Log.e("camecartaacame", "===" + cart_json);
                                    PreferenceData.preferencePutData("USER_CART_LIST", cart_json);
                                    showCartLayout(cart_arr);
                                }
                            }

                            public void afterTextChanged(Editable s) {

                            }
                        };
                        et.addTextChangedListener(viewHolder.qty_watcher);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return products.size();
        }

    }

    /**
     * The keyboard is hidden using the window token of the given view; the activity must be
     * non-null to reach the input method service.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

    /**
     * Counts product entries, not quantities: two products with quantities 3 and 7 show "Cart
     * Item: 2".
     */
    public void showCartLayout(HashMap<String, HashMap<String, String>> cartitems) {
        ArrayList<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>(cartitems.values());
        if (values.size() > 0) {
            cart_ly.setVisibility(View.VISIBLE);
            cart_count_tv.setText("Cart Item: " + values.size());
        } else {
            cart_ly.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rerunning setUpValues re-reads the cart from preferences and shows or hides the bar to
        // match; the layout managers are set again as well.
        setUpValues();
    }

    public void getIntents() {

    }
}
