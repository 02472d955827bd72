/*
 * Shows a branch's catalogue as a horizontal category strip above a vertical product list, and
 * lets the user put catalogue items or free-typed items into a cart that is stored as JSON in
 * preferences under "USER_CART_LIST". onCreateView binds the views, loads the stored cart into
 * cart_arr and updates the cart banner, then posts the branch id and fills both lists from the
 * reply. Every cart change follows the same order: change cart_arr, write it back to preferences,
 * call showCartLayout, then refresh the product adapter so rows switch between their add and
 * in-cart states. onResume reloads cart_arr from preferences, so on first display setUpValues runs
 * twice. Two flags stop either dialog from being opened a second time while it is already showing.
 */
package garravia.com.baseapp.fragment.brandadmin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import garravia.com.baseapp.supportfiles.FieldValidator;
import garravia.com.baseapp.supportfiles.PreferenceData;
import garravia.com.baseapp.utils.ApiUtils;
import garravia.com.baseapp.utils.DataUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProductFeed extends Fragment {

    /**
     * product_arr gains every product of each successful reply. The lists on screen are built
     * straight from the parsed model instead.
     */
    ArrayList<ProductListModel.Product> product_arr, final_cart_arr;
    /**
     * The entry being built by a dialog's submit. A fresh map is made on each submit, so entries
     * already stored in cart_arr are never changed in place.
     */
    HashMap<String, String> update_cart_hash_map;
    /**
     * The cart, keyed by product id, or by the typed name plus "_id" for custom items. Each value
     * holds the string fields id, cart_qty, name, show_price, price, measurement_unit_final,
     * base_measurement_unit and pic.
     */
    HashMap<String, HashMap<String, String>> cart_arr;
    RecyclerView category_rv, product_feed_rv;
    RecyclerAdapterCategory recyclerAdapterCategory;
    RecyclerAdapterProduct recyclerAdapterProduct;
    LinearLayout add_custom_item_ly;
    RelativeLayout cart_ly;
    /**
     * Holds the last parsed reply. Category clicks filter products out of it, so it must be set
     * before any category row can be tapped.
     */
    ProductListModel productListModel;
    /**
     * spinner_value_str and qty belong to addItemDialog, while product_spinner_value_str,
     * product_name and product_qty belong to addCustomItemDialog. They are fields because the
     * anonymous listeners write them and the submit handlers read them later.
     */
    String spinner_value_str, product_spinner_value_str, product_name, product_qty;
    TextView cart_count_tv;
    /**
     * Each flag is set when its dialog opens and cleared by its cancel listener, which blocks a
     * second dialog of the same kind while one is still open.
     */
    boolean is_alert_is_showing,is_alert_product_is_showing;

    /**
     * product_name_et and product_qty_et are rebound to the new views each time the custom-item
     * dialog opens.
     */
    EditText product_name_et, product_qty_et, dummy_01;
    Boolean is_english = CommonMethods.isEnglish();
    boolean isOpened = false;
    /**
     * Holds the trimmed quantity field of the open addItemDialog. Submit accepts the entry only
     * when this is not empty.
     */
    String qty="";

    /**
     * Passes no arguments. All state comes from preferences and the network once the view is
     * created.
     */
    public static FragmentProductFeed newInstance() {
        FragmentProductFeed fragmentProductFeed = new FragmentProductFeed();

        return fragmentProductFeed;
    }


    /**
     * The calls run in a fixed order: views must be bound before setUpValues sets layout managers
     * and reads cart_arr, and before setUpListeners attaches click handlers and starts the
     * request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_feed, container, false);
        getIntents();
        initializeViews(view);
        setUpValues();
        setUpListeners();

        return view;

    }

    /**
     * Only binds views and creates empty collections. The empty cart_arr is a placeholder until
     * setUpValues swaps in the stored cart.
     */
    public void initializeViews(View v) {

        category_rv = v.findViewById(R.id.category_rv);
        cart_ly = v.findViewById(R.id.cart_ly);
        dummy_01 = v.findViewById(R.id.dummy_01);
        cart_count_tv = v.findViewById(R.id.cart_count_tv);
        product_feed_rv = v.findViewById(R.id.product_feed_rv);
        add_custom_item_ly = v.findViewById(R.id.add_custom_item_ly);
        cart_arr = new HashMap<>();
        product_arr = new ArrayList<>();
        final_cart_arr = new ArrayList<>();
    }

    /**
     * Runs from onCreateView and again from each onResume. This keeps cart_arr and the banner in
     * step with the stored cart when the fragment comes back to the front.
     */
    public void setUpValues() {

        // The category strip scrolls sideways and the product list scrolls down.
        LinearLayoutManager layoutManagerCategory = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager layoutManagerProduct = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        category_rv.setLayoutManager(layoutManagerCategory);
        product_feed_rv.setLayoutManager(layoutManagerProduct);
        category_rv.setItemAnimator(new DefaultItemAnimator());
        String cart_json = PreferenceData.preferencegetDataString1("USER_CART_LIST");
        // TypeToken's anonymous subclass keeps the nested generic type that erasure would drop.
        // Gson therefore builds HashMap<String, HashMap<String, String>> instead of generic maps.
        Type cart_type = new TypeToken<HashMap<String, HashMap<String, String>>>() {
        }.getType();
        Gson gson = new Gson();
        // cart_arr is replaced by whatever is stored. preferencegetDataString1 gives "{}" when
        // nothing is stored, so it is never null here. showCartLayout and the product rows read
        // it directly.
        cart_arr = gson.fromJson(cart_json, cart_type);
        showCartLayout(cart_arr);
    }

    public void setUpListeners() {

        //Getting Category and Products from Server
        getProductList();

        // Opens the dialog for an item that is not in the catalogue.
        add_custom_item_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCustomItemDialog();
            }
        });

        cart_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the cart screen starts, so it does not stay open
                // over the new activity.
                hideSoftKeyboard(getActivity(), cart_ly);
                startActivity(new Intent(getActivity(), CartActivity.class));
            }
        });
    }

    /**
     * Posts {"branch_id": <stored int>} and fills both lists in responseSuccess. Because
     * setUpListeners calls this, a new request goes out each time the view is created.
     */
    public void getProductList() {

        ApiUtils.getApiRequestDefaultMap();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("branch_id", PreferenceData.preferencegetDataInt("USER_SELECTED_BRANCH_ID"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("Postda", "===" + jsonObject);


        // The reply reaches this class only through the three listener methods below. Only
        // responseSuccess changes any state.
        new CustomJsonObjectRequest(getActivity(), true, Request.Method.POST, "https://shop.example/app/BranchProductListAdmin/", jsonObject, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject response) {
                Log.e("cameonss", "===" + response);
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // The whole reply is mapped onto ProductListModel. The lists read below come
                    // from its products, productCategories and unitOfMeasures fields.
                    productListModel = gson.fromJson(response.toString(), ProductListModel.class);
                    // Both dialogs build their unit spinners from this shared list, so they depend
                    // on a reply having been parsed.
                    Constants.unitOfMeasures = productListModel.unitOfMeasures;
                    if (productListModel.products.size() > 0) {
                        product_arr.addAll(productListModel.products);
                    }
                    // Adapters are created only when the reply has at least one category. The
                    // first product list shows every product in the reply, and a category tap
                    // later narrows it.
                    if (productListModel.productCategories.size() > 0) {
                        recyclerAdapterCategory = new RecyclerAdapterCategory(getActivity(), productListModel.productCategories);
                        recyclerAdapterProduct = new RecyclerAdapterProduct(getActivity(), productListModel.products);
                        category_rv.setAdapter(recyclerAdapterCategory);
                        product_feed_rv.setAdapter(recyclerAdapterProduct);
                    }
                } catch (Exception e) {
                    // Any exception during parsing or adapter setup lands here. It is logged, and
                    // whatever lists were on screen stay as they were.
                    Log.e("parse_recclogg", "===" + e);
                    e.printStackTrace();
                }

            }

            // A failure or error reply leaves the lists and unitOfMeasures unchanged.
            @Override
            public void responseFailure(JSONObject response) {


            }

            @Override
            public void responseError(String errorString) {

            }

        });
    }

    /**
     * Joins two levels: first the product bases whose product_category equals category_id, then
     * the products whose product_base equals each matching base id. Results follow base order,
     * then product order. Example: bases B1 (cat 5), B2 (cat 7) and B3 (cat 5), with products P1
     * (B3), P2 (B1) and P3 (B1), give [P2, P3, P1] for category 5. An unmatched id gives an empty
     * list.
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
     * Binds one row per category with its name and image. A tap on a row swaps the product list
     * over to that category's products.
     */
    public class RecyclerAdapterCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        LayoutInflater inflater;
        Context mContext;
        LinearLayout parent_ly;
        ArrayList<ProductListModel.ProductCategory> productCategories;

        public RecyclerAdapterCategory(Context mContext, ArrayList<ProductListModel.ProductCategory> productCategories) {
            this.mContext = mContext;
            this.productCategories = productCategories;
            inflater = getLayoutInflater();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new RecyclerAdapterCategory.RecyclerItemCategory(inflater.inflate(R.layout.item_each_category, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            RecyclerAdapterCategory.RecyclerItemCategory recyclerItemCategory = (RecyclerAdapterCategory.RecyclerItemCategory) holder;

            ProductListModel.ProductCategory productCategory = productCategories.get(position);
            recyclerItemCategory.category_name_tv.setText(productCategory.name);

            CommonMethods.setImageByUrl(productCategory.pic, recyclerItemCategory.category_iv);

            // Builds a new product adapter over the filtered list and stores it in
            // recyclerAdapterProduct. Later cart changes refresh the filtered list that is on
            // screen, not the full one.
            recyclerItemCategory.parent_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

        public class RecyclerItemCategory extends RecyclerView.ViewHolder {

            TextView category_name_tv;
            LinearLayout parent_ly;
            ImageView category_iv;


            public RecyclerItemCategory(View itemView) {
                super(itemView);
                category_name_tv = itemView.findViewById(R.id.category_name_tv);
                parent_ly = itemView.findViewById(R.id.parent_ly);
                category_iv = itemView.findViewById(R.id.category_iv);
            }
        }

    }

    /**
     * Binds one row per product: name, image, an optional price, and either an add button or the
     * cart quantity with edit and delete controls.
     */
    public class RecyclerAdapterProduct extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        LayoutInflater inflater;
        Context mContext;
        ArrayList<ProductListModel.Product> products;

        public RecyclerAdapterProduct(Context mContext, ArrayList<ProductListModel.Product> products) {
            this.mContext = mContext;
            this.products = products;
            inflater = getLayoutInflater();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new RecyclerItemProduct(inflater.inflate(R.layout.item_each_product_01, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            RecyclerAdapterProduct.RecyclerItemProduct recyclerItemProduct = (RecyclerAdapterProduct.RecyclerItemProduct) holder;

            ProductListModel.Product product = products.get(position);
            recyclerItemProduct.product_name_tv.setText(product.name);

            // A row's cart state is read from cart_arr by product id, not from the product object.
            // Example: cart_arr {"12": {cart_qty: "2", measurement_unit_final: "kg"}} shows "2 kg"
            // on product 12's row.
            if (cart_arr.containsKey(product.id)) {
                recyclerItemProduct.cart_ly.setVisibility(View.VISIBLE);
                recyclerItemProduct.add_item_ly.setVisibility(View.GONE);
                HashMap<String, String> custom_product = cart_arr.get(product.id);
                recyclerItemProduct.cart_qty_tv.setText(custom_product.get("cart_qty") + " " + custom_product.get("measurement_unit_final"));
                Log.e("onBindViewHolder: ", custom_product + "+==");
            } else {
                // Both branches set every toggled view because holders are recycled, and a holder
                // last used by an in-cart row would otherwise keep that layout.
                recyclerItemProduct.add_item_ly.setVisibility(View.VISIBLE);
                recyclerItemProduct.cart_ly.setVisibility(View.GONE);
                recyclerItemProduct.remove_ly.setVisibility(View.GONE);
            }

            // Only the exact string "true" shows the price. Any other value hides the price block.
            if (product.show_price.equals("true")) {
                recyclerItemProduct.product_price_tv.setText(product.price + " Rs");
                recyclerItemProduct.price_ly.setVisibility(View.VISIBLE);
            } else {
                recyclerItemProduct.price_ly.setVisibility(View.GONE);
            }

            // Removing an entry follows the usual order: drop it from cart_arr, persist it, update
            // the banner, then rebind every row so this row goes back to its add button.
            recyclerItemProduct.delete_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cart_arr.remove(product.id);
                    PreferenceData.preferencePutData("USER_CART_LIST", new Gson().toJson(cart_arr));
                    showCartLayout(cart_arr);
                    recyclerAdapterProduct.notifyDataSetChanged();
                }
            });

            CommonMethods.setImageByUrl(product.pic, recyclerItemProduct.product_iv);

            // Edit and add open the same dialog. The bound position and list go with it so submit
            // can record the chosen quantity and unit on this product object.
            recyclerItemProduct.edit_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addItemDialog(position, products,product);
                }
            });

            recyclerItemProduct.add_item_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addItemDialog(position, products,product);
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        public class RecyclerItemProduct extends RecyclerView.ViewHolder {

            TextView product_name_tv, cart_qty_tv, product_price_tv;
            LinearLayout parent_ly, price_ly, edit_ly, delete_ly, add_item_ly, cart_ly, remove_ly;
            ImageView product_iv;

            public RecyclerItemProduct(View itemView) {
                super(itemView);
                parent_ly = itemView.findViewById(R.id.parent_ly);
                product_name_tv = itemView.findViewById(R.id.product_name_tv);
                product_iv = itemView.findViewById(R.id.product_iv);
                product_price_tv = itemView.findViewById(R.id.product_price_tv);
                add_item_ly = itemView.findViewById(R.id.add_item_ly);
                cart_qty_tv = itemView.findViewById(R.id.cart_qty_tv);
                cart_ly = itemView.findViewById(R.id.cart_ly);
                price_ly = itemView.findViewById(R.id.price_ly);
                remove_ly = itemView.findViewById(R.id.remove_ly);
                edit_ly = itemView.findViewById(R.id.edit_ly);
                delete_ly = itemView.findViewById(R.id.delete_ly);
            }
        }
    }

    /**
     * Closes the soft keyboard of the window that holds the given view. It needs a non-null
     * activity.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * The banner counts cart entries, not quantities. Example: three entries with quantities 5, 1
     * and 2 show the Cart_Item string followed by ": 3". An empty cart hides the banner. The
     * parameter shadows the field of the same name.
     */
    public void showCartLayout(HashMap<String, HashMap<String, String>> cart_arr) {
        ArrayList<HashMap<String, String>> values = new ArrayList<>(cart_arr.values());
        Log.e("showCartLayout: ", values + "+=");
        if (values.size() > 0) {
            cart_ly.setVisibility(View.VISIBLE);
            cart_count_tv.setText(getString(R.string.Cart_Item) + ": " + values.size());
        } else {
            cart_ly.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored cart and redraws the banner. Product rows pick up the reloaded
        // cart_arr only when they are bound again.
        setUpValues();
    }

    public void getIntents() {

    }


    /**
     * Adds a free-typed item with a unit chosen from every entry in Constants.unitOfMeasures. The
     * item gets no catalogue row, but it is stored and counted like any other entry.
     */
    public void addCustomItemDialog() {
        if (!is_alert_product_is_showing) {
            is_alert_product_is_showing = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View alert_layout = getActivity().getLayoutInflater().inflate(R.layout.add_product_dialog, null);
            builder.setView(alert_layout);

            final AlertDialog alertDialog = builder.create();

            final Spinner spinner = alert_layout.findViewById(R.id.unit_sp);
            final LinearLayout close_ly = alert_layout.findViewById(R.id.close_ly);
            product_name_et = alert_layout.findViewById(R.id.product_name_et);
            product_qty_et = alert_layout.findViewById(R.id.product_qty_et);
            final TextView submit_tv = alert_layout.findViewById(R.id.submit_tv);
            // Name and quantity start from this dialog's empty fields, not from an earlier dialog.
            product_name = "";
            product_qty = "";

            final ArrayList<String> unit_names = new ArrayList<>();
            for (int i = 0; i < Constants.unitOfMeasures.size(); i++) {
                unit_names.add(Constants.unitOfMeasures.get(i).name);
            }

            ArrayAdapter<String> unit_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, unit_names);
            spinner.setAdapter(unit_adapter);

            // The spinner also reports its first selection once it is laid out, so a unit is
            // usually recorded even if the user never touches it.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    product_spinner_value_str = spinner.getSelectedItem().toString();

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Closing goes through cancel(), so the cancel listener below clears the open flag.
            close_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });

            product_name_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Fields are updated per keystroke and trimmed.
                    product_name = product_name_et.getText().toString().trim();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            product_qty_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    product_qty = product_qty_et.getText().toString().trim();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            submit_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The three checks stop at the first failure because of short-circuit &&, and
                    // the dialog stays open until all three pass.
                    if (FieldValidator.validateIsStringExist(getActivity(), product_name, "Product name")
                            && FieldValidator.validateIsStringExist(getActivity(), product_qty, "Product qty")
                            && FieldValidator.validateIsStringExist(getActivity(), product_spinner_value_str, "Product Unit Weight")) {
                        update_cart_hash_map = new HashMap<>();
                        // The key and id both come from the typed name. Example: "Rice" gives key
                        // "Rice_id", so adding "Rice" again replaces the earlier entry instead of
                        // adding a second one.
                        update_cart_hash_map.put("id", product_name + "_id");
                        update_cart_hash_map.put("cart_qty", product_qty);
                        update_cart_hash_map.put("name", product_name);
                        // A custom item has no price or picture, so show_price is "false" and
                        // price and pic are empty.
                        update_cart_hash_map.put("show_price", "false");
                        update_cart_hash_map.put("price", "");
                        update_cart_hash_map.put("measurement_unit_final", product_spinner_value_str);
                        update_cart_hash_map.put("base_measurement_unit", product_spinner_value_str);
                        update_cart_hash_map.put("pic", "");
                        cart_arr.put(product_name + "_id", update_cart_hash_map);
                        String cart_json = new Gson().toJson(cart_arr);
                        Log.e("camecartaacame", "===" + cart_json);

                        // The cart is written back right away, so the onResume reload and the cart
                        // screen both see the new entry.
                        PreferenceData.preferencePutData("USER_CART_LIST", cart_json);

                        showCartLayout(cart_arr);

                        // There is no product list yet when the catalogue had no categories.
                        if (recyclerAdapterProduct != null) {
                            recyclerAdapterProduct.notifyDataSetChanged();
                        }

                        alertDialog.cancel();
                    }

                }
            });

            alertDialog.setCancelable(true);
            // Keeps the keyboard open so the fields can be typed into at once.
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            alertDialog.show();
            // The 320 dp width is set after show(), once the dialog's window has been laid out.
            alertDialog.getWindow().setLayout(CommonMethods.convertdpToPx(320), WindowManager.LayoutParams.WRAP_CONTENT);

            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Acts only on the back key's ACTION_UP when the event was not cancelled, and
                    // returns true so the event is consumed. Other keys return false and keep
                    // their normal handling.
                    if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
                        if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                            dialogInterface.cancel();
                            is_alert_product_is_showing = false;
                            return true;
                        }
                    }
                    return false;
                }
            });

            // Each path that closes the dialog (close button, submit, back key, any other cancel)
            // ends here, so the flag is always cleared.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    is_alert_product_is_showing = false;
                }
            });
        }
    }

    /**
     * Sets the quantity and unit of one catalogue product. The quantity field and unit spinner are
     * prefilled from values that an earlier submit stored on the same product object.
     */
    public void addItemDialog(int position,ArrayList<ProductListModel.Product>products,ProductListModel.Product product) {
        if (!is_alert_is_showing) {
            is_alert_is_showing = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View alert_layout = getActivity().getLayoutInflater().inflate(R.layout.add_item_dialog, null);
            builder.setView(alert_layout);

            final AlertDialog alertDialog = builder.create();

            final Spinner spinner = alert_layout.findViewById(R.id.unit_sp);
            final LinearLayout close_ly = alert_layout.findViewById(R.id.close_ly);
            final EditText qty_et = alert_layout.findViewById(R.id.qty_et);
            final TextView submit_tv = alert_layout.findViewById(R.id.submit_tv);

            // cart_qty on the product is set only by an earlier submit in this dialog. After a
            // fresh load the field starts empty even if cart_arr has the product.
            if (DataUtils.isStringValueExist(product.cart_qty)) {
                qty_et.setText(product.cart_qty);
            }
            // qty starts from this dialog's field, not from the quantity typed in an earlier one.
            qty = qty_et.getText().toString().trim();

            final ArrayList<String> unit_names = new ArrayList<>();
            for (int i = 0; i < product.measurement_unit.size(); i++) {
                // measurement_unit holds 1-based unit ids, while unitOfMeasures is a 0-based list.
                // Id 3 maps to unitOfMeasures.get(2). unit_names keeps the order of
                // measurement_unit, so positions in both lists line up.
                unit_names.add(Constants.unitOfMeasures.get(product.measurement_unit.get(i) - 1).name);
            }

            ArrayAdapter<String> unit_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, unit_names);
            spinner.setAdapter(unit_adapter);

            Log.e("addItemDialog: ", product.measurement_unit_final + "==");
            // A unit chosen before is selected again by its name's position in unit_names.
            if (DataUtils.isStringValueExist(product.measurement_unit_final)) {
                spinner.setSelection(unit_names.indexOf(product.measurement_unit_final));
            } else {
                if (product.measurement_unit.contains(Integer.valueOf(product.base_measurement_unit))) {
                    // With no earlier choice, the base unit's position in measurement_unit is also
                    // its position in unit_names because of the shared order.
                    spinner.setSelection(product.measurement_unit.indexOf(Integer.valueOf(product.base_measurement_unit)));
                } else {
                    spinner.setSelection(product.measurement_unit.indexOf(0));
                }
            }

            // This also fires for the programmatic setSelection above, so spinner_value_str holds
            // the preselected unit without any user action.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    spinner_value_str = spinner.getSelectedItem().toString();

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Goes through cancel(), so the cancel listener clears is_alert_is_showing.
            close_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });

            qty_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    qty = qty_et.getText().toString().trim();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            submit_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // Only an empty quantity is rejected. Its content is stored as typed, once
                        // trimmed.
                        if (DataUtils.isStringValueExist(qty)) {
                            // The quantity and unit are stored on the list element as well, so the
                            // next open of this dialog prefills them.
                            products.get(position).setCart_qty(qty);
                            products.get(position).setMeasurement_unit_final(spinner_value_str);
                            update_cart_hash_map = new HashMap<>();
                            // The key is the catalogue id, so a product has at most one entry and
                            // a new submit replaces the old quantity and unit. Example: id "12",
                            // qty "2" and unit "kg" give cart_arr["12"] with cart_qty "2" and "kg"
                            // in both unit fields.
                            update_cart_hash_map.put("id", product.id);
                            update_cart_hash_map.put("cart_qty", qty);
                            update_cart_hash_map.put("name", product.name);
                            update_cart_hash_map.put("show_price", product.show_price+"");
                            update_cart_hash_map.put("price", product.price);
                            update_cart_hash_map.put("measurement_unit_final", spinner_value_str);
                            // Both unit fields get the chosen unit name, as in the custom-item
                            // dialog.
                            update_cart_hash_map.put("base_measurement_unit", spinner_value_str);
                            update_cart_hash_map.put("pic", product.pic);
                            cart_arr.put(product.id, update_cart_hash_map);
                            String cart_json = new Gson().toJson(cart_arr);
                            Log.e("camecartaacame", "===" + cart_json);

                            PreferenceData.preferencePutData("USER_CART_LIST", cart_json);

                            showCartLayout(cart_arr);

                            // Rebinding turns this product's row from the add button to the
                            // quantity view.
                            recyclerAdapterProduct.notifyDataSetChanged();

                            alertDialog.cancel();
                        }

                }
            });

            alertDialog.setCancelable(true);
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            alertDialog.show();
            alertDialog.getWindow().setLayout(CommonMethods.convertdpToPx(320), WindowManager.LayoutParams.WRAP_CONTENT);

            // Same back-key handling as the custom dialog: it acts only on an uncancelled
            // ACTION_UP, consumes that event, and clears is_alert_is_showing.
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
                        if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                            dialogInterface.cancel();
                            is_alert_is_showing = false;
                            return true;
                        }
                    }
                    return false;
                }
            });

            // Clears the flag on every cancel path, including submit, so the next edit or add tap
            // can open the dialog again.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    is_alert_is_showing = false;
                }
            });
        }
    }

}
