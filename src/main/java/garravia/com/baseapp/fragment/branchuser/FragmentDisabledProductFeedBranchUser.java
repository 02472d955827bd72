/*
 * Loads the product list for the servisable category saved in preferences and shows each product
 * in a vertical RecyclerView, with a button to flip its availability and a dialog for entering a
 * custom item's name, quantity and unit. onCreateView runs the setup steps in order: it finds the
 * views, installs the layout manager, then wires listeners, which also starts the first fetch.
 * Flipping a product's availability posts the new value and, on success, refetches the whole list
 * and swaps in a new adapter. The dialog's inputs go into fragment fields through text watchers
 * and a spinner listener, and a flag stops a second dialog from opening while one is up.
 */
package garravia.com.baseapp.fragment.branchuser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import garravia.com.baseapp.Constants;
import garravia.com.baseapp.R;
import garravia.com.baseapp.model.apimodel.ServisableProductListBusinessAgent;
import garravia.com.baseapp.network.CustomJsonObjectRequest;
import garravia.com.baseapp.network.CustomResponseListener;
import garravia.com.baseapp.supportfiles.CommonMethods;
import garravia.com.baseapp.supportfiles.PreferenceData;
import garravia.com.baseapp.utils.ApiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDisabledProductFeedBranchUser extends Fragment {


    RecyclerView product_feed_rv;

    LinearLayout add_custom_item_ly;
    RecyclerAdapterProduct recyclerAdapterProduct;
    Boolean is_english = CommonMethods.isEnglish();
    boolean isOpened = false;
    String spinner_value_str;
    String qty = "";
    /**
     * Rebuilt as a new list on each successful fetch; the adapter is given the model's own list,
     * not this one.
     */
    ArrayList<ServisableProductListBusinessAgent.Product> product_arr;
    EditText dummy_01;
    EditText product_name_et;
    String product_name;
    EditText product_qty_et;
    String product_qty;
    ServisableProductListBusinessAgent productListModel;

    /**
     * Sets no arguments, so the fragment reads all of its inputs from preferences instead.
     */
    public static FragmentDisabledProductFeedBranchUser newInstance() {
        FragmentDisabledProductFeedBranchUser fragment = new FragmentDisabledProductFeedBranchUser();

        return fragment;

    }


    boolean is_alert_is_showing;

    /**
     * initializeViews must run before setUpValues and setUpListeners because both use the
     * RecyclerView and the add button it finds. The fetch started in setUpListeners is
     * asynchronous, so the list fills in after this view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_product_feed_branch_user, container, false);

        getIntents();
        initializeViews(view);
        setUpValues();
        setUpListeners();
        return view;
    }

    public void initializeViews(View view) {
        // function to initialize views

        dummy_01 = (EditText) view.findViewById(R.id.dummy_01);
        product_feed_rv = (RecyclerView) view.findViewById(R.id.product_feed_rv);
        add_custom_item_ly = (LinearLayout) view.findViewById(R.id.add_custom_item_ly);
        product_arr = new ArrayList<>();


    }

    /**
     * A vertical LinearLayoutManager is set on each call. onResume calls this again, so every
     * resume installs a new manager on the same RecyclerView.
     */
    public void setUpValues() {
        // function to set value

        LinearLayoutManager linearLayoutManagerHorizontal = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        product_feed_rv.setLayoutManager(mLayoutManager);


    }



    /**
     * Fetches the list first, then wires the add-item button, which opens the custom item dialog.
     */
    public void setUpListeners() {
        // function to set listeners

         getProductList();

        add_custom_item_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addCustomItemDialog();


            }
        });


    }

    /**
     * Posts the category id and, on success, parses the response with Gson and replaces the
     * adapter. The failure and error callbacks do nothing, so after a failed call the RecyclerView
     * keeps whatever it showed before.
     */
    public void getProductList() {

        ApiUtils.getApiRequestDefaultMap();

        JSONObject postData = new JSONObject();

        try {
            // The category id is read as an int from preferences under this key on every call, so
            // the current saved selection is what gets sent.
            postData.put("servisable_category_id", PreferenceData.preferencegetDataInt("SELECTION_SELECTED_SERVISABLE_CATEGORY"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("Postdaaasss", "===" + postData);
        new CustomJsonObjectRequest(getActivity(), true, Request.Method.POST, "https://app.example/api/BranchProductListServisableCategorySpecificDisabled/", postData, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject response) {
                Log.e("cameonss", "===" + response);
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    productListModel = gson.fromJson(response.toString(), ServisableProductListBusinessAgent.class);
                    // A fresh list each time, so items from an earlier fetch never build up in it.
                    product_arr = new ArrayList<>();

                    // If the response has no products array, products is null and size() throws;
                    // the catch below logs it and the old adapter stays in place.
                    if (productListModel.products.size() > 0) {

                        product_arr.addAll(productListModel.products);


                    }

                    if (productListModel.products.size() > 0) {

                        Log.e("produccss001", "9933");
                        Log.e("produccss001", "9933===" + productListModel.products.size());

                    }


                    // The adapter is created again on every fetch rather than updated, so each
                    // refresh redraws all rows.
                    recyclerAdapterProduct = new RecyclerAdapterProduct(getActivity(), productListModel.products);
                    product_feed_rv.setAdapter(recyclerAdapterProduct);

                } catch (Exception e) {
                    Log.e("parse_recclogg", "===" + e);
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
     * Sends the product id and the wanted availability. The row's buttons only change after the
     * reload in the success callback rebinds the list. A failed call leaves the row as it was.
     */
    public void updateProductStatus(int product_id, Boolean is_available) {

        JSONObject postData = new JSONObject();

        try {
            postData.put("id", product_id);
            postData.put("is_available", is_available);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Postda", "===" + postData);
        new CustomJsonObjectRequest(getActivity(), true, Request.Method.POST, "https://app.example/api/UpdateServisableProduct/", postData, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject response) {
                Log.e("datassa", "getsss==");
                Log.e("datass", response + "==");
                getProductList();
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
     * Hides the keyboard for the window that holds the given view, passing 0 so no hide flags
     * apply.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

    /**
     * Only reinstalls the layout manager; the list is not fetched again on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        setUpValues();

    }

    /**
     * Binds a list of products to item rows. Its inflater comes from the fragment's
     * getLayoutInflater, so the adapter must be built while the fragment is attached.
     */
    public class RecyclerAdapterProduct extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context mContext;

        ArrayList<ServisableProductListBusinessAgent.Product> products;
        LayoutInflater inflater;


        public RecyclerAdapterProduct(Context mContext, ArrayList<ServisableProductListBusinessAgent.Product> items) {
            this.mContext = mContext;
            this.products = items;
            inflater = getLayoutInflater();
        }

        /**
         * Caches the row's views once so binding does not repeat findViewById.
         */
        public class RecyclerItemProduct extends RecyclerView.ViewHolder {

            TextView product_price_tv;
            TextView product_name_tv;
            ImageView product_iv;
            LinearLayout parent_ly;
            LinearLayout mark_as_available_ly;
            LinearLayout mark_as_unavailable_ly;
            LinearLayout edit_ly;


            public RecyclerItemProduct(View view) {
                super(view);
                mark_as_available_ly = (LinearLayout) view.findViewById(R.id.mark_as_available_ly);
                mark_as_unavailable_ly = (LinearLayout) view.findViewById(R.id.mark_as_unavailable_ly);
                parent_ly = (LinearLayout) view.findViewById(R.id.parent_ly);
                product_name_tv = (TextView) view.findViewById(R.id.product_name_tv);
                product_iv = (ImageView) view.findViewById(R.id.product_iv);
                product_price_tv = (TextView) view.findViewById(R.id.product_price_tv);
                edit_ly = (LinearLayout) view.findViewById(R.id.edit_ly);


            }


        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerItemProduct(inflater.inflate(R.layout.item_each_product_branch_user, parent, false));
        }


        /**
         * Holders are recycled, so every view state and both click listeners are set again on each
         * bind. This stops an old product's id from staying attached to a reused row. product is
         * final so the listeners send the id of the item bound here.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


            RecyclerItemProduct itemHolder = (RecyclerItemProduct) holder;
            final ServisableProductListBusinessAgent.Product product = products.get(position);

            itemHolder.product_name_tv.setText(product.name);
            // The price is shown with a space and the currency string after it, for example 12.5
            // becomes "12.5 " followed by the currency text.
            itemHolder.product_price_tv.setText(product.price + " " + getString(R.string.currency));
            // show only the action that toggles the current availability
            if (product.is_available) {
                itemHolder.mark_as_available_ly.setVisibility(View.GONE);
                itemHolder.mark_as_unavailable_ly.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mark_as_available_ly.setVisibility(View.VISIBLE);
                itemHolder.mark_as_unavailable_ly.setVisibility(View.GONE);
            }


            itemHolder.mark_as_available_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Marks the product available; the list reloads after the server answers.
                    updateProductStatus(product.id, true);

                }
            });

            itemHolder.mark_as_unavailable_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the product unavailable through the same request with false.
                    updateProductStatus(product.id, false);

                }
            });


            // Loads the product picture from its URL into the row's image.
            CommonMethods.setImageByUrl(product.pic, itemHolder.product_iv);


        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }


    public void getIntents() {
    }


    /**
     * Guards addCustomItemDialog against opening two dialogs at once. It is set to true when a
     * dialog opens and cleared by the cancel listener and the back-key handler.
     */
    boolean is_alert_product_is_showing;
    String product_spinner_value_str;

    /**
     * Builds and shows the custom item dialog only when the guard flag is false. The close button,
     * the back key and a tap outside all cancel the dialog, and the cancel listener clears the
     * flag so the next call can open a new one.
     */
    public void addCustomItemDialog() {
        if (!is_alert_product_is_showing) {
            is_alert_product_is_showing = true;
            AlertDialog.Builder builder;
            final AlertDialog alertDialog;
            builder = new AlertDialog.Builder(getActivity());

            View view_alert = getActivity().getLayoutInflater().inflate(R.layout.add_product_dialog, null);
            builder.setView(view_alert);
            alertDialog = builder.create();
            final Spinner spinner = (Spinner) view_alert.findViewById(R.id.unit_sp);

            LinearLayout close_ly = (LinearLayout) view_alert.findViewById(R.id.close_ly);
             product_name_et = (EditText) view_alert.findViewById(R.id.product_name_et);
             product_qty_et = (EditText) view_alert.findViewById(R.id.product_qty_et);
            TextView submit_tv = (TextView) view_alert.findViewById(R.id.submit_tv);


            // Spinner entries are the names from Constants.unitOfMeasures in the same order, so a
            // spinner position matches that list's index.
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < Constants.unitOfMeasures.size(); i++) {
                list.add(Constants.unitOfMeasures.get(i).name);
            }


            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, list);


            spinner.setAdapter(adapter);


            // Stores the selected unit name as text; it stays null until the spinner reports a
            // selection.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    product_spinner_value_str = spinner.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            close_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
            // product_name holds the trimmed field text after each edit, for example "  Rice "
            // becomes "Rice"; it stays null until the user types.
            product_name_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    product_name = product_name_et.getText().toString().trim();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // product_qty is kept as trimmed text the same way; it is not parsed as a number here.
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


            alertDialog.setCancelable(true);
            // Asks for the keyboard to be shown as soon as the dialog window appears, so this is
            // set before show().
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            alertDialog.show();
            // The width is set after show() so it applies to the created window: 320dp converted
            // to pixels, with the height wrapping the content.
            alertDialog.getWindow().setLayout(CommonMethods.convertdpToPx(320), WindowManager.LayoutParams.WRAP_CONTENT);
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // Acts only on the release of an uncanceled back press, so one press cancels
                    // once; returning true consumes it, and false lets other keys reach the
                    // dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {

                        alertDialog.cancel();
                        is_alert_product_is_showing = false;
                        return true;
                    }
                    return false;
                }
            });

            // cancel() from the close button, the back key or an outside tap all reach this
            // listener, so the guard flag is cleared on every way the dialog is cancelled.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {


                    is_alert_product_is_showing = false;


                }
            });


        }
    }


}
