/*
 * Lists symptoms fetched from the server as rows the user can switch on and off, and posts the
 * chosen ones together with the stored phone number. onViewCreated finds the views, sets the
 * layout and fires the symptom request; the response is appended to the shared symptoms list and
 * an adapter is attached. The adapter holds no list of its own and reads and changes the
 * fragment's symptoms list directly, so the selection flags live on the model objects. The submit
 * button builds a body with the user's phone and the selected ids, and a successful reply finishes
 * the host activity.
 */
package garravia.com.baseapp.fragment.brandadmin;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import garravia.com.baseapp.Constants;
import garravia.com.baseapp.R;
import garravia.com.baseapp.model.apimodel.SymptomModel;
import garravia.com.baseapp.network.CustomJsonObjectRequest;
import garravia.com.baseapp.network.CustomResponseListener;
import garravia.com.baseapp.supportfiles.PreferenceData;
import garravia.com.baseapp.utils.ApiUtils;
import garravia.com.baseapp.utils.DataUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSymptomSet extends Fragment {

    RecyclerView symptom_rv;
    /**
     * Shared by the response handler, the adapter and submitSeverity; each symptom's is_selected
     * flag is the only record of the user's choice.
     */
    ArrayList<SymptomModel.Symptom> symptoms;
    TextView submit_tv;
    RecyclerAdapterSymptom recyclerAdapterSymptom;

    public static FragmentSymptomSet newInstance() {
        return new FragmentSymptomSet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; the setup runs in onViewCreated once the view exists.
        View view = inflater.inflate(R.layout.fragment_symptom_set, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getIntents();
        initializeViews(view);
        setUpValues();
        setUpListeners();
    }

    public void initializeViews(View view) {
        symptom_rv = view.findViewById(R.id.symptom_rv);
        submit_tv = view.findViewById(R.id.submit_tv);
        symptoms = new ArrayList<>();
    }

    public void setUpValues() {
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,
                false);
        symptom_rv.setLayoutManager(linearlayoutmanager);
        symptom_rv.setItemAnimator(new DefaultItemAnimator());
        // Each call appends the fetched symptoms to the list rather than replacing it.
        getSymptomData();

    }

    public void setUpListeners() {
        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSeverity();
            }
        });
    }

    public void getSymptomData() {

        JSONObject reqdata = DataUtils.convertMapToJsonObj(ApiUtils.getApiRequestDefaultMap());
        new CustomJsonObjectRequest(getActivity(), true, Request.Method.GET, Constants.URL_SYMPTOM_SET,
                reqdata, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject response) {

                Log.e("cameonss", "===" + response);
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    SymptomModel symptomModel = gson.fromJson(response.toString(), SymptomModel.class);

                    // The adapter is created only when the response has at least one symptom.
                    symptoms.addAll(symptomModel.symptoms);
                    if (symptomModel.symptoms.size() > 0) {
                        recyclerAdapterSymptom = new RecyclerAdapterSymptom(getActivity());
                        symptom_rv.setAdapter(recyclerAdapterSymptom);
                    }

                } catch (Exception ex) {
                    // A response that fails to parse is only logged and the list stays as it was.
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
     * Builds {"user":{"phone":...},"symptom_list":[...]}; with symptoms 4 and 9 where only 9 is
     * selected, symptom_list is [9]. Integer.valueOf makes each id a JSON number.
     */
    public void submitSeverity() {
        JSONObject reqdata = new JSONObject();

        try {

            JSONObject user_data = new JSONObject();
            user_data.put("phone", PreferenceData.preferencegetDataString("USER_PHONE"));

            JSONArray symptomarray = new JSONArray();
            for (int i = 0; i < symptoms.size(); i++) {
                if (symptoms.get(i).is_selected) {
                    symptomarray.put(Integer.valueOf(symptoms.get(i).id));
                }
            }


            reqdata.put("user", user_data);
            reqdata.put("symptom_list", symptomarray);

        } catch (Exception e) {
            // If building the body throws, the trace is printed and the request below is still
            // sent with the fields put so far.
            e.printStackTrace();
        }
        // Sent even when no symptom is selected, in which case symptom_list is an empty array.
        new CustomJsonObjectRequest(getActivity(), true, Request.Method.POST, Constants.URL_SUBMIT_SYMPTOM, reqdata, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject response) {
                // The screen may have been left before the answer came.
                if (getActivity() != null) {
                    getActivity().finish();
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

    public class RecyclerAdapterSymptom extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context mContext;
        LayoutInflater inflater;

        public RecyclerAdapterSymptom(Context mContext) {
            this.mContext = mContext;
            // The inflater comes from the host activity, so the adapter must be built while the
            // fragment is attached.
            inflater = getActivity().getLayoutInflater();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerItemSymptom(inflater.inflate(R.layout.item_symptom_set, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RecyclerItemSymptom viewHolder = (RecyclerItemSymptom) holder;
            final SymptomModel.Symptom symptom = symptoms.get(position);
            viewHolder.symptom_tv.setText(symptom.name);
            // The selection flag decides both the tick icon and the row background.
            if (symptom.is_selected) {
                viewHolder.iv.setBackgroundResource(R.drawable.selected_on);
                viewHolder.parent_ly.setBackgroundResource(R.drawable.round_edittext);
            } else {
                viewHolder.iv.setBackgroundResource(R.drawable.selected_off);
                viewHolder.parent_ly.setBackgroundResource(R.drawable.home_card_bg);
            }


            viewHolder.parent_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag on the shared model, then rebinds every row so icon and
                    // background follow the new state.
                    if (symptom.is_selected) {
                        symptoms.get(position).setIs_selected(false);
                    } else {
                        symptoms.get(position).setIs_selected(true);
                    }

                    recyclerAdapterSymptom.notifyDataSetChanged();

                }
            });


        }

        @Override
        public int getItemCount() {
            return symptoms.size();
        }

        /**
         * Holds the name text, the row layout that takes taps, and the tick icon.
         */
        public class RecyclerItemSymptom extends RecyclerView.ViewHolder {
            TextView symptom_tv;
            LinearLayout parent_ly;
            ImageView iv;

            public RecyclerItemSymptom(@NonNull View itemView) {
                super(itemView);
                symptom_tv = itemView.findViewById(R.id.symptom_tv);
                parent_ly = itemView.findViewById(R.id.parent_ly);
                iv = itemView.findViewById(R.id.iv);
            }
        }

    }

    public void getIntents() {

    }

}
