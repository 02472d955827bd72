/*
 * Lists the branch's products for the servisable category saved in preferences and lets the user
 * switch each one between available and unavailable. onCreateView finds the views, sets a vertical
 * layout manager and starts getProductList. That method's response is parsed with Gson into
 * productListModel and shown through RecyclerAdapterProduct. Tapping an availability control posts
 * the new state through updateProductStatus, whose success calls getProductList again so the rows
 * redraw from fresh data. A separate dialog, opened from add_custom_item_ly, writes a product
 * name, quantity and unit into fields as the user types or picks, and a flag keeps it to one open
 * dialog at a time.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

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

public class FragmentProductFeedBranchUser extends Fragment {

    public static FragmentProductFeedBranchUser newInstance() {
        return new FragmentProductFeedBranchUser();
    }

    RecyclerView product_feed_rv;

    EditText dummy_01;
    /**
     * True while the add-item dialog is open; set when the dialog is built and cleared by its
     * cancel and back-key handlers, so repeated taps do not stack dialogs.
     */
    boolean is_alert_product_is_showing;
    RecyclerAdapterProduct recyclerAdapterProduct;
    /**
     * Holds the most recent parsed product response; replaced on every successful load.
     */
    ServisableProductListBusinessAgent productListModel;
    /**
     * These three hold the dialog's latest trimmed name, chosen unit and trimmed quantity, written
     * by the dialog's listeners as input changes.
     */
    String product_name;
    String product_spinner_value_str;
    String product_qty;
    EditText product_name_et;
    EditText product_qty_et;
    LinearLayout add_custom_item_ly;
    Boolean is_english = CommonMethods.isEnglish();
    String spinner_value_str;
    boolean isOpened = false;
    /**
     * Collects products from every successful load and is not cleared between loads, while the
     * adapter is built only from the latest response's list.
     */
    ArrayList<ServisableProductListBusinessAgent.Product> product_arr;
    boolean is_alert_is_showing;
    String qty = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_feed_branch_user, container, false);
        // Order matters: views must be found before setUpValues and setUpListeners use
        // product_feed_rv and add_custom_item_ly.
        getIntents();
        initializeViews(view);
        setUpValues();
        setUpListeners();
        return view;
    }

    public void initializeViews(View view) {


        dummy_01 = view.findViewById(R.id.dummy_01);
        product_feed_rv = view.findViewById(R.id.product_feed_rv);
        add_custom_item_ly = view.findViewById(R.id.add_custom_item_ly);
        product_arr = new ArrayList<ServisableProductListBusinessAgent.Product>();


    }


    public void setUpValues() {

        LinearLayoutManager linearLayoutHorizontal = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManagerVertical = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // Also called from onResume, which puts a new vertical manager on the list each time the
        // fragment resumes.
        product_feed_rv.setLayoutManager(linearLayoutManagerVertical);
    }

    public void setUpListeners() {

        // The first load starts here, during onCreateView, before the view is returned.
        getProductList();
        add_custom_item_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCustomItemDialog();
            }
        });
    }

    /**
     * Hides the keyboard for whichever window holds the given view; the 0 passes no extra flags.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }


    public void getProductList() {

        ApiUtils.getApiRequestDefaultMap();

        JSONObject postdata = new JSONObject();
        try {

            // The category id is sent as a JSON number, read from the saved selection.
            postdata.put("servisable_category_id", PreferenceData.preferencegetDataInt("SELECTION_SELECTED_SERVISABLE_CATEGORY"));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("Postda", "===" + postdata);


        new CustomJsonObjectRequest(getActivity(), true,
                Request.Method.POST,
                "https://api.example/app/BranchProductListServisableCategorySpecific/",
                postdata, new CustomResponseListener() {

            @Override
            public void responseSuccess(final JSONObject response) {

                Log.e("cameonss", "===" + response);
                try {

                    Gson gson = new GsonBuilder()
                            .serializeNulls()
                            .create();
                    // If the response has no products array the field stays null and size() below
                    // throws; the catch logs it and the list keeps its old adapter.
                    productListModel = gson.fromJson(response.toString(), ServisableProductListBusinessAgent.class);
                    if (productListModel.products.size() > 0) {
                        product_arr.addAll(productListModel.products);
                    }


                    if (productListModel.products.size() > 0) {
                        Log.e("produccss001", "9933");
                        Log.e("produccss001", "9933===" + productListModel.products.size());
                    }
                    // A new adapter is built on each load instead of updating the old one, which
                    // is how a status change shows up after the reload.
                    recyclerAdapterProduct = new RecyclerAdapterProduct(getActivity(), productListModel.products);
                    product_feed_rv.setAdapter(recyclerAdapterProduct);


                } catch (Exception ex) {
                    Log.e("parse_recclogg", "===" + ex);
                    ex.printStackTrace();
                }

            }

            // Failures and errors are ignored, so the visible list stays as it was.
            @Override
            public void responseFailure(final JSONObject response) {


            }

            @Override
            public void responseError(final String e) {

            }
        });


    }


    public class RecyclerAdapterProduct extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        LayoutInflater inflater;
        Context mContext;
        ArrayList<ServisableProductListBusinessAgent.Product> products;

        public RecyclerAdapterProduct(Context mContext, ArrayList<ServisableProductListBusinessAgent.Product> products) {
            this.mContext = mContext;
            this.products = products;
            // Uses the fragment's own inflater rather than one obtained from mContext.
            inflater = getLayoutInflater();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = inflater.inflate(R.layout.item_each_product_branch_user, viewGroup, false);

            // Only one view type is ever created, which is what makes the cast in onBindViewHolder
            // hold.
            return new RecyclerItemProduct(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

            RecyclerItemProduct holder = (RecyclerItemProduct) viewHolder;
            ServisableProductListBusinessAgent.Product product = products.get(position);
            holder.product_name_tv.setText(product.name);

            // For a price of 25 the text is "25 " followed by the currency string resource.
            holder.product_price_tv.setText(product.price + " " + getString(R.string.currency));
            // Exactly one control is visible: an available product shows the mark-unavailable
            // control and the reverse. Both branches set both views, so a recycled holder never
            // keeps the previous product's state.
            if (product.is_available) {
                holder.mark_as_available_ly.setVisibility(View.GONE);
                holder.mark_as_unavailable_ly.setVisibility(View.VISIBLE);
            } else {
                holder.mark_as_available_ly.setVisibility(View.VISIBLE);
                holder.mark_as_unavailable_ly.setVisibility(View.GONE);
            }


            // Listeners are replaced on every bind and capture this bind's product, so a recycled
            // row sends the id of the product it now shows.
            holder.mark_as_available_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateProductStatus(product.id, true);
                }
            });

            holder.mark_as_unavailable_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateProductStatus(product.id, false);
                }
            });

            CommonMethods.setImageByUrl(product.pic, holder.product_iv);


        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        public class RecyclerItemProduct extends RecyclerView.ViewHolder {

            LinearLayout mark_as_available_ly;
            LinearLayout mark_as_unavailable_ly;
            LinearLayout parent_ly;
            TextView product_name_tv;
            ImageView product_iv;
            TextView product_price_tv;
            LinearLayout edit_ly;

            public RecyclerItemProduct(View itemView) {
                super(itemView);
                mark_as_available_ly = itemView.findViewById(R.id.mark_as_available_ly);
                mark_as_unavailable_ly = itemView.findViewById(R.id.mark_as_unavailable_ly);
                parent_ly = itemView.findViewById(R.id.parent_ly);
                product_name_tv = itemView.findViewById(R.id.product_name_tv);
                product_iv = itemView.findViewById(R.id.product_iv);
                product_price_tv = itemView.findViewById(R.id.product_price_tv);
                edit_ly = itemView.findViewById(R.id.edit_ly);


            }
        }
    }

    /**
     * Posts the product id and the target state; on success the whole list is fetched again rather
     * than patching one row, and on failure or error nothing changes on screen.
     */
    public void updateProductStatus(int product_id, Boolean is_available) {

        JSONObject postdata = new JSONObject();
        try {

            postdata.put("id", product_id);
            postdata.put("is_available", is_available);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("Postda", "===" + postdata);


        new CustomJsonObjectRequest(getActivity(), true,
                Request.Method.POST,
                "https://api.example/app/UpdateServisableProduct/",
                postdata, new CustomResponseListener() {

            @Override
            public void responseSuccess(final JSONObject response) {

                Log.e("datassa", "getsss==");
                Log.e("datass", response + "==");

                getProductList();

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

    @Override
    public void onResume() {
        super.onResume();

        setUpValues();
    }

    public void addCustomItemDialog() {
        // While a dialog from this method is open the flag is true, so a second tap does nothing.
        if (!is_alert_product_is_showing) {
            is_alert_product_is_showing = true;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            View dialogView;

            dialogView = getActivity().getLayoutInflater().inflate(R.layout.add_product_dialog, null);
            dialogBuilder.setView(dialogView);
            AlertDialog alertDialog = dialogBuilder.create();


            Spinner spinner = (Spinner) dialogView.findViewById(R.id.unit_sp);
            LinearLayout close_ly = dialogView.findViewById(R.id.close_ly);

            product_name_et = dialogView.findViewById(R.id.product_name_et);
            product_qty_et = dialogView.findViewById(R.id.product_qty_et);
            TextView submit_tv = dialogView.findViewById(R.id.submit_tv);
            List<String> units = new ArrayList<String>();

            // Spinner entries are the names of Constants.unitOfMeasures in their stored order.
            for (int i = 0; i < Constants.unitOfMeasures.size(); i++) {
                units.add(Constants.unitOfMeasures.get(i).name);
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, units);

            spinner.setAdapter(dataAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // On selecting a spinner item

                    product_spinner_value_str = spinner.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            close_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });


            product_name_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Trimmed on each change, so "  Rice " is stored as "Rice"; the field keeps
                    // its last value after the dialog closes.
                    product_name = product_name_et.getText().toString().trim();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            product_qty_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    product_qty = product_qty_et.getText().toString().trim();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });


            alertDialog.setCancelable(true);
            // Set before show() so the keyboard opens together with the dialog.
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            alertDialog.show();

            // Sized after show(), once the dialog window is set up, to 320 dp wide converted to
            // pixels and as tall as its content.
            alertDialog.getWindow().setLayout(CommonMethods.convertdpToPx(320), ViewGroup.LayoutParams.WRAP_CONTENT);
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //Detect the ACTION_UP keycode for the Back Key

                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()) {
                        //...Back Key Pressed
                        alertDialog.cancel();
                        // cancel() also runs the cancel listener below, so the flag ends up
                        // cleared either way.
                        is_alert_product_is_showing = false;

                        // Returning true consumes the back release so the default back handling
                        // does not also run.
                        return true;
                    }
                    return false;
                }
            });

            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Covers every cancel path: the close control, a touch outside since the
                    // dialog is cancelable, and the back key.
                    is_alert_product_is_showing = false;
                }
            });


        }
    }

}
