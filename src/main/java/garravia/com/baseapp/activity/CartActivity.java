/*
 * Shows the cart kept in preferences as a list, lets the user edit quantity or delete lines, and
 * places an order for a chosen delivery slot. onCreate runs getIntents, initializeViews,
 * setUpValues and setUpListeners in that order, so the cart is parsed into cart_products before
 * the list is built. The activity finishes at once if that list is null or empty. cart_products is
 * shared by the activity and its adapter; edits from addItemDialog and row deletes change it in
 * place, and updateCart rewrites USER_CART_LIST from it. Placing an order first needs a date and
 * then a time, which setDate and setTime collect into calendar before placeOrder posts the cart.
 */
package garravia.com.baseapp.activity;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import garravia.com.baseapp.Constants;
import garravia.com.baseapp.R;
import garravia.com.baseapp.activity.brandadmin.ScreenHome;
import garravia.com.baseapp.customclass.CustomAppCompatActivity;
import garravia.com.baseapp.model.apimodel.ProductListModel;
import garravia.com.baseapp.network.CustomJsonObjectRequest;
import garravia.com.baseapp.network.CustomResponseListener;
import garravia.com.baseapp.supportfiles.CommonMethods;
import garravia.com.baseapp.supportfiles.PreferenceData;
import garravia.com.baseapp.utils.CalendarUtils;
import garravia.com.baseapp.utils.DataUtils;
import garravia.com.baseapp.utils.DisplayUtils;
import garravia.com.baseapp.utils.ValueUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartActivity extends CustomAppCompatActivity {
    RecyclerView cart_rv;
    RecyclerAdapterProduct recyclerAdapterProduct;
    /**
     * The single list that the adapter also holds; every edit or delete changes it in place, and
     * updateCart persists it.
     */
    ArrayList<ProductListModel.Product> cart_products;
    Boolean is_english = CommonMethods.isEnglish();
    /**
     * Guards addItemDialog so only one edit dialog opens at a time; cancel or a back press clears
     * it.
     */
    boolean is_alert_is_showing;
    /**
     * Unit picked in the current edit dialog's spinner, copied to the product on submit.
     */
    String spinner_value_str = "";
    /**
     * Trimmed quantity text from the current edit dialog, refreshed on each keystroke.
     */
    String qty = "";
    TextView place_order_tv;
    TextView clear_cart;
    /**
     * Set by the date dialog's button and never reset here, so once both flags are true every tap
     * on place order posts the order straight away.
     */
    Boolean is_date_set = false;
    Boolean is_time_set = false;
    /**
     * Chosen slot. setDate creates it at midnight of the picked day and setTime then gives it an
     * hour and minute, so it stays null until a date is confirmed.
     */
    Calendar calendar = null;
    TextView selected_time_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        getIntents();
        initializeViews();
        setUpValues();
        setUpListeners();

    }


    /**
     * Loads the cart saved under USER_CART_LIST. That is a JSON map from product id to a map of
     * string fields. Nothing stored gives an empty cart, and an unreadable value leaves
     * cart_products null; either way the screen closes.
     */
    public void getIntents() {
        try {
            String user_cart_list = PreferenceData.preferencegetDataString1("USER_CART_LIST");
            TypeToken<HashMap<String, HashMap<String, String>>> token = new TypeToken<HashMap<String, HashMap<String, String>>>() {
            };
            HashMap<String, HashMap<String, String>> user_cart_map = new Gson().fromJson(user_cart_list, token.getType());
            // HashMap values come out in no fixed order, so the listed cart order need not match
            // the order in which items were added.
            ArrayList<HashMap<String, String>> user_cart_products_list = new ArrayList<>(user_cart_map.values());
            JSONArray cart_list_json = new JSONArray(user_cart_products_list);
            cart_products = CommonMethods.convertJsonArrayToArray(cart_list_json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initializeViews() {
        cart_rv = (RecyclerView) findViewById(R.id.cart_rv);
        place_order_tv = (TextView) findViewById(R.id.place_order_tv);
        clear_cart = (TextView) findViewById(R.id.clear_cart);
        selected_time_tv = (TextView) findViewById(R.id.selected_time_tv);
    }

    public void setUpValues() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cart_rv.setLayoutManager(linearLayoutManager);
        // Calling finish does not stop onCreate, so setUpListeners still runs against the views
        // found earlier.
        if (cart_products != null && cart_products.size() > 0) {
            recyclerAdapterProduct = new RecyclerAdapterProduct(getApplicationContext(), cart_products);
            cart_rv.setAdapter(recyclerAdapterProduct);

        } else {
            finish();
        }
    }

    public void setUpListeners() {
        place_order_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedCalenderView();
            }
        });

        clear_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores an empty string rather than removing the key, so the next load finds no
                // cart.
                PreferenceData.preferencePutData("USER_CART_LIST", "");
                finish();
            }
        });

    }

    /**
     * Shows the slot only when both parts are chosen, formatted as day, short month name, a comma,
     * then 12-hour time with AM or PM.
     */
    public void setTimeDisplay() {
        if (is_date_set & is_time_set) {
            selected_time_tv.setVisibility(View.VISIBLE);
            String selected_time = CalendarUtils.getTimeString(calendar, "dd MMM',' hh:mm a");
            selected_time_tv.setText(selected_time);
        }
    }

    /**
     * Steps through the choice. With no date it opens the date dialog, whose button chains into
     * the time dialog. With a date but no time, which happens when the time dialog was closed
     * without its button, it opens only the time dialog. With both it places the order. The slot
     * label stays hidden while a choice is pending.
     */
    public void proceedCalenderView() {
        if (is_date_set & is_time_set) {
            placeOrder();
        } else {
            if (is_date_set) {
                selected_time_tv.setVisibility(View.GONE);
                setTime();
            } else {
                selected_time_tv.setVisibility(View.GONE);
                setDate();
            }
        }
    }

    /**
     * Reuses the shared picker layout with the time picker hidden. Closing the dialog without
     * pressing its button leaves is_date_set false and calendar unchanged.
     */
    public void setDate() {
        final View dialogView = View.inflate(CartActivity.this, R.layout.date_time_picker, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(CartActivity.this).create();
        final TimePicker time_picker = (TimePicker) dialogView.findViewById(R.id.time_picker);
        time_picker.setVisibility(View.GONE);

        dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
                is_date_set = true;
                // DatePicker months are zero-based, the same as GregorianCalendar's constructor,
                // so the value passes through unchanged; the time fields start at 00:00:00.
                calendar = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                alertDialog.dismiss();
                // Opening the time dialog right away ensures calendar is already set when
                // setTime's button runs on this path.
                setTime();
            }
        });

        alertDialog.setView(dialogView);
        alertDialog.show();
    }


    /**
     * Uses the same layout with the date picker hidden. Its button writes into calendar, so this
     * dialog must only open after a date was confirmed, which both callers ensure.
     */
    public void setTime() {
        final View dialogView = View.inflate(CartActivity.this, R.layout.date_time_picker, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(CartActivity.this).create();
        final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
        datePicker.setVisibility(View.GONE);


        dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TimePicker time_picker = (TimePicker) dialogView.findViewById(R.id.time_picker);
                is_time_set = true;
                calendar.set(Calendar.MINUTE, time_picker.getCurrentMinute());
                // getCurrentHour gives 0 to 23, hence HOUR_OF_DAY. Picking 14 and 30 gives a
                // slot_time of the chosen day at 14:30:00, with seconds still zero from setDate.
                calendar.set(Calendar.HOUR_OF_DAY, time_picker.getCurrentHour());
                setTimeDisplay();
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(dialogView);
        alertDialog.show();
    }


    /**
     * Builds one JSON body and posts it. The body holds a user block (phone, coordinates,
     * landmark, and the slot from calendar) and an item_list with one entry per cart line.
     */
    public void placeOrder() {
        JSONObject final_obj=new JSONObject();
        try {
            JSONObject user=new JSONObject();
            user.put("phone",PreferenceData.preferencegetDataString("USER_PHONE"));
            user.put("location_lat",PreferenceData.preferencegetDataString("USER_LAT"));
            user.put("location_long",PreferenceData.preferencegetDataString("USER_LONG"));
            user.put("land_mark",PreferenceData.preferencegetDataString("USER_LOCATION_AREA"));
            user.put("slot_time",CalendarUtils.getTimeString(calendar,"yyyy-MM-dd HH:mm:ss"));

            JSONArray item_list=new JSONArray();
            for (int i=0;i<cart_products.size();i++)
            {
                JSONObject json_product=new JSONObject();
                // An id containing "_id" is sent as an empty product_id, while the name, quantity
                // and unit still go with it.
                json_product.put("product_id",cart_products.get(i).id.trim().contains("_id") ? "" : cart_products.get(i).id);
                json_product.put("name",cart_products.get(i).name);
                json_product.put("quantity",cart_products.get(i).cart_qty);
                json_product.put("uom",cart_products.get(i).measurement_unit_final);
                item_list.put(json_product);
            }
            final_obj.put("user",user);
            final_obj.put("item_list",item_list);
            Log.e( "placeOrder: ",final_obj+ "====" );



        } catch (Exception e) {
            // A failure while building the body is only logged; the request below is still sent
            // with whatever final_obj already holds.
            e.printStackTrace();
        }

        new CustomJsonObjectRequest(CartActivity.this, true, Request.Method.POST,
                Constants.URL_PLACE_ORDER, final_obj,
                new CustomResponseListener() {
                    @Override
                    public void responseSuccess(JSONObject jsonObject) {
                        try {
                            // On success the stored cart is emptied, ValueUtils.SHOW_PLACE_ORDER
                            // is raised, and CLEAR_TOP brings back an existing ScreenHome while
                            // dropping the activities above it. A false SUCCESS shows the server's
                            // RESPONSE_MESSAGE and keeps the cart.
                            if (jsonObject.getBoolean("SUCCESS")) {
                                PreferenceData.preferencePutData("USER_CART_LIST","");
                                ValueUtils.SHOW_PLACE_ORDER = true;
                                startActivity(new Intent(CartActivity.this, ScreenHome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            } else {
                                DisplayUtils.showMessage(CartActivity.this, jsonObject.getString("RESPONSE_MESSAGE"));
                            }
                        } catch (Exception e) {
                            Log.e("parse_recclogg", "===" + e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void responseError(String string_response) {
                    }

                    @Override
                    public void responseFailure(JSONObject jsonObject) {
                    }
                });

    }


    /**
     * Rebuilds the stored cart from cart_products as a map keyed by product id, so two lines with
     * the same id keep only the later one. Every value is stored as a string, matching the string
     * map that getIntents reads back.
     */
    public void updateCart() {
        HashMap<String, HashMap<String, String>> user_cart_list = new HashMap<>();
        for (ProductListModel.Product product : cart_products) {
            Log.e("updateCart: ",product.base_measurement_unit+"+===" );
            HashMap<String, String> product_data = new HashMap<>();
            product_data.put("id", product.id);
            product_data.put("cart_qty", product.cart_qty);
            product_data.put("name", product.name);
            product_data.put("show_price", product.show_price);
            product_data.put("price", product.price);
            product_data.put("measurement_unit_final", product.measurement_unit_final);
            product_data.put("base_measurement_unit", String.valueOf(product.base_measurement_unit));
            product_data.put("pic", product.pic);
            user_cart_list.put(product.id, product_data);
        }

        String final_data = new Gson().toJson(user_cart_list);
        // An empty cart closes the screen, but the empty map (serialised as {}) is still written
        // and the adapter still notified before finish takes effect.
        if (user_cart_list.size() == 0) {
            finish();
        }
        Log.e("updateddc", "===" + final_data);
        PreferenceData.preferencePutData("USER_CART_LIST", final_data);
        recyclerAdapterProduct.notifyDataSetChanged();
    }

    /**
     * Edits quantity and unit for one cart line. Changes are written only on submit, and only when
     * the quantity field holds a value.
     */
    public void addItemDialog(final int position, final ArrayList<ProductListModel.Product> products, final ProductListModel.Product product) {
        // The flag stays set while a dialog is open, so taps on other rows do nothing until cancel
        // or back clears it.
        if (!is_alert_is_showing) {
            is_alert_is_showing = true;

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.add_item_dialog, null);
            dialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = dialogBuilder.create();

            final Spinner spinner = (Spinner) dialogView.findViewById(R.id.unit_sp);
            LinearLayout close_ly = (LinearLayout) dialogView.findViewById(R.id.close_ly);
            final EditText qty_et = (EditText) dialogView.findViewById(R.id.qty_et);
            final TextView submit_tv = (TextView) dialogView.findViewById(R.id.submit_tv);

            if (DataUtils.isStringValueExist(product.cart_qty)) {
                qty_et.setText(product.cart_qty);
            }
            // qty starts from this dialog's field, not from the quantity typed in an earlier one.
            qty = qty_et.getText().toString().trim();

            // The spinner only ever offers the product's current unit, so the selection is always
            // index 0.
            ArrayList<String> measurement_units = new ArrayList<>();
            measurement_units.add(product.measurement_unit_final);
            ArrayAdapter<String> unit_adapter = new ArrayAdapter<String>(this, R.layout.spinner_row, measurement_units);
            spinner.setAdapter(unit_adapter);
            spinner.setSelection(measurement_units.indexOf(product.measurement_unit_final));

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    spinner_value_str = spinner.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Uses cancel rather than dismiss so that the cancel listener below clears
            // is_alert_is_showing.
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

            // An empty or missing quantity makes submit do nothing and the dialog stays open.
            // Otherwise the product at position is changed in the shared list and updateCart saves
            // it; the cancel that follows clears the guard flag.
            submit_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DataUtils.isStringValueExist(qty)) {
                        products.get(position).setCart_qty(qty);
                        products.get(position).setMeasurement_unit_final(spinner_value_str);
                        updateCart();
                        alertDialog.cancel();
                    }
                }
            });


            alertDialog.setCancelable(true);
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            alertDialog.show();
            // Width is set after show so it applies to the created window: 320dp wide, with the
            // height fitting the content.
            alertDialog.getWindow().setLayout(CommonMethods.convertdpToPx(320), LinearLayout.LayoutParams.WRAP_CONTENT);
            // A back key on release, unless cancelled, closes the dialog and clears the flag
            // itself. Returning true stops the default back handling.
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_UP
                            && !event.isCanceled()) {
                        alertDialog.cancel();
                        is_alert_is_showing = false;
                        return true;
                    }
                    return false;
                }
            });

            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    is_alert_is_showing = false;

                }
            });

        }

    }

    /**
     * Binds the cart rows. Its products field is the same list object as cart_products, so
     * removals made through the activity show up here after notifyDataSetChanged.
     */
    public class RecyclerAdapterProduct extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context mContext;
        ArrayList<ProductListModel.Product> products;
        LayoutInflater inflater;

        public RecyclerAdapterProduct(Context mContext, ArrayList<ProductListModel.Product> products) {
            this.mContext = mContext;
            this.products = products;
            // Uses the activity's inflater, not one from mContext, which holds the application
            // context.
            inflater = getLayoutInflater();
        }

        public class RecyclerItemProduct extends RecyclerView.ViewHolder {

            LinearLayout parent_ly;
            TextView product_name_tv;
            ImageView product_iv;
            TextView product_price_tv;
            LinearLayout add_item_ly;
            TextView cart_qty_tv;
            LinearLayout cart_ly;
            LinearLayout price_ly;
            LinearLayout remove_ly;

            LinearLayout edit_ly;
            LinearLayout delete_ly;

            public RecyclerItemProduct(View itemView) {
                super(itemView);
                parent_ly = (LinearLayout) itemView.findViewById(R.id.parent_ly);
                product_name_tv = (TextView) itemView.findViewById(R.id.product_name_tv);
                product_iv = (ImageView) itemView.findViewById(R.id.product_iv);
                product_price_tv = (TextView) itemView.findViewById(R.id.product_price_tv);
                add_item_ly = (LinearLayout) itemView.findViewById(R.id.add_item_ly);
                cart_qty_tv = (TextView) itemView.findViewById(R.id.cart_qty_tv);
                cart_ly = (LinearLayout) itemView.findViewById(R.id.cart_ly);
                price_ly = (LinearLayout) itemView.findViewById(R.id.price_ly);
                remove_ly = (LinearLayout) itemView.findViewById(R.id.remove_ly);

                edit_ly = (LinearLayout) itemView.findViewById(R.id.edit_ly);
                delete_ly = (LinearLayout) itemView.findViewById(R.id.delete_ly);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new RecyclerItemProduct(inflater.inflate(R.layout.item_each_product_01, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            final RecyclerItemProduct finalViewHolder = (RecyclerItemProduct) viewHolder;
            final ProductListModel.Product product = products.get(i);

            finalViewHolder.product_name_tv.setText(product.name);
            // Quantity and unit are shown together; for example 2 and kg display as "2 kg".
            finalViewHolder.cart_qty_tv.setText(product.cart_qty + " " + product.measurement_unit_final);
            finalViewHolder.remove_ly.setVisibility(View.VISIBLE);

            // Price is shown only when show_price holds exactly the string "true".
            if ("true".equals(product.show_price)) {
                finalViewHolder.product_price_tv.setText("Rs. " + product.price);
                finalViewHolder.price_ly.setVisibility(View.VISIBLE);
            } else {
                finalViewHolder.price_ly.setVisibility(View.GONE);
            }

            finalViewHolder.edit_ly.setVisibility(View.VISIBLE);
            // add_item_ly and edit_ly both open the same edit dialog for this row.
            finalViewHolder.add_item_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addItemDialog(i, products, product);
                }
            });


            CommonMethods.setImageByUrl(product.pic, finalViewHolder.product_iv);

            // Removes the row at the bound position i. updateCart then saves the shorter list and,
            // if it is now empty, finishes the activity. The full refresh rebinds every row, so
            // later rows get their new positions.
            finalViewHolder.delete_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cart_products.remove(i);
                    updateCart();
                    recyclerAdapterProduct.notifyDataSetChanged();
                }
            });

            finalViewHolder.edit_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addItemDialog(i, products, product);
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }

}
