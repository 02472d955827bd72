/*
 * Lists the agents of the selected branch in a RecyclerView and opens AddAgentActivity from the
 * add button. When the view is created, setUpValues posts the brand and branch ids to the agent
 * list endpoint. The success callback parses the whole response with Gson into
 * BranchAgentListModel and, when its agents list is not empty, installs a RecyclerAdapterAgents
 * over it. The adapter shows each agent's first name, primary phone, city with pincode, and an
 * ACTIVE or DISABLED label. setDynamicLayout fills a FlowLayout with one tappable number per
 * phone, and tapping a number places a call through CommonMethods.intentCall.
 */
package garravia.com.baseapp.fragment.brandadmin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import garravia.com.baseapp.R;
import garravia.com.baseapp.activity.brandadmin.AddAgentActivity;
import garravia.com.baseapp.model.RecyclerViewType;
import garravia.com.baseapp.model.apimodel.BranchAgentListModel;
import garravia.com.baseapp.model.apimodel.FeedNewsModel;
import garravia.com.baseapp.network.CustomJsonObjectRequest;
import garravia.com.baseapp.network.CustomResponseListener;
import garravia.com.baseapp.supportfiles.CommonMethods;
import garravia.com.baseapp.supportfiles.PreferenceData;
import garravia.com.baseapp.utils.ApiUtils;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFeedContact extends Fragment {
    public static final int RECYCLER_VIEW_TYPE_PHONE = 1;
    public static final int RECYCLER_VIEW_TYPE_ARTICLE = 2;
    public static final int RECYCLER_VIEW_TYPE_TITLE = 3;
    public static final int RECYCLER_VIEW_TYPE_SUB_TITLE = 4;
    public static final int RECYCLER_VIEW_TYPE_INFO_POSITIVE = 5;
    public static final int RECYCLER_VIEW_TYPE_INFO_NEGATIVE = 6;
    public static final int RECYCLER_VIEW_TYPE_INFO_NEUTRAL = 7;
    FeedNewsModel feedNewsModel;
    RecyclerView feed_contact_rv;
    RecyclerAdapterAgents recyclerAdapterAgents;
    LayoutInflater inflater;
    ArrayList<RecyclerViewType> recycler_data;
    /**
     * Starts as an empty model so the field is never null before a response arrives; each
     * successful parse replaces it.
     */
    BranchAgentListModel branchAgentListModel = new BranchAgentListModel();
    TextView add_tv;

    public static FragmentFeedContact newInstance() {
        FragmentFeedContact fragment = new FragmentFeedContact();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initializeViews must run first: it sets the RecyclerView's layout manager and finds
        // add_tv, which setUpValues' request and setUpListeners then rely on.
        getIntents();
        initializeViews(view);
        setUpValues();
        setUpListeners();
    }

    public void initializeViews(View view) {
        feed_contact_rv = view.findViewById(R.id.feed_contact_rv);
        add_tv = view.findViewById(R.id.add_tv);
        // A vertical list, one agent per row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        feed_contact_rv.setLayoutManager(linearLayoutManager);
        feed_contact_rv.setItemAnimator(new DefaultItemAnimator());


    }

    public void setUpValues() {
        // Assigned before getAgentList starts the request.
        inflater = LayoutInflater.from(getActivity());
        // The agent list is fetched only here, once per view creation.
        getAgentList();
    }

    public void setUpListeners() {
        add_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add-agent screen with no extras.
                Intent intent = new Intent(getActivity(),AddAgentActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Clears any existing children first, so calling it again replaces the numbers instead of
     * appending duplicates. An empty list leaves the layout empty.
     */
    public void setDynamicLayout(ArrayList<String> phone_nos, FlowLayout dynamic_layout) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (dynamic_layout.getChildCount() > 0) {
            dynamic_layout.removeAllViews();
        }
        for (int i = 0; i < phone_nos.size(); i++) {
            // Final so each row's click listener dials its own number.
            final String phone = phone_nos.get(i);
            // Inflated with a null parent; addView below attaches it with the FlowLayout's default
            // parameters.
            View dynamic_view = inflater.inflate(R.layout.dynamic_phone_layout, null);
            TextView phone_tv = dynamic_view.findViewById(R.id.phone_tv);

            phone_tv.setText(phone);
            phone_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonMethods.intentCall(getActivity(), phone);
                }
            });

            dynamic_layout.addView(dynamic_view);
        }
    }

    public void getAgentList() {
        ApiUtils.getApiRequestDefaultMap();
        JSONObject params_json = new JSONObject();
        try {
            // Sent as JSON numbers here, while the order screens send the same ids as strings.
            params_json.put("brand_id", PreferenceData.preferencegetDataInt("BRAND_ID"));
            params_json.put("brand_branch_id", PreferenceData.preferencegetDataInt("USER_SELECTED_BRANCH_ID"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Postda", "===" + params_json);

        new CustomJsonObjectRequest(getActivity(), true, Request.Method.POST, "https://backend.example/api/BranchAgentList/", params_json, new CustomResponseListener() {
            @Override
            public void responseSuccess(JSONObject result) {
                Log.e("cameonss", "===" + result);
                // Catching Exception rather than only JSONException also covers Gson parse
                // failures and a null agents list.
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // The response is parsed as a whole, so BranchAgentListModel's field names
                    // must match the response keys.
                    branchAgentListModel = gson.fromJson(result.toString(), BranchAgentListModel.class);
                    // With an empty list no adapter is set, so whatever the RecyclerView showed
                    // before stays on screen.
                    if (branchAgentListModel.agents.size() > 0) {
                        recyclerAdapterAgents = new RecyclerAdapterAgents(getActivity(),
                                branchAgentListModel.agents);
                        feed_contact_rv.setAdapter(recyclerAdapterAgents);
                    }
                } catch (Exception e) {
                    Log.e("parse_recclogg", "===" + e);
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

    public class RecyclerAdapterAgents extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context mContext;
        ArrayList<BranchAgentListModel.Agent> agents;
        LinearLayout parent_ly;
        LayoutInflater inflater;

        public RecyclerAdapterAgents(Context mContext, ArrayList<BranchAgentListModel.Agent> agents) {
            this.mContext = mContext;
            this.agents = agents;
            // Uses the fragment's getLayoutInflater, not mContext, to inflate every agent row.
            inflater = getLayoutInflater();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_each_agent, parent, false);
            RecyclerItemAgent recyclerItem = new RecyclerItemAgent(view);
            return recyclerItem;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final RecyclerItemAgent recyclerItem = (RecyclerItemAgent) holder;
            final BranchAgentListModel.Agent agent = agents.get(position);



            recyclerItem.name_tv.setText(agent.first_name);
            recyclerItem.phone_tv.setText(agent.phone_primary);
            // Shows city and pincode joined by a comma and a space.
            recyclerItem.address_tv.setText(agent.location_city +
                    ", "+agent.location_pincode);

            // Anything other than true shows DISABLED.
            if(agent.is_active == true) {
                recyclerItem.isactive_tv.setText("ACTIVE");
            }else {
                recyclerItem.isactive_tv.setText("DISABLED");
            }


            recyclerItem.parent_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });



        }

        @Override
        public int getItemCount() {
            return agents.size();
        }

        /**
         * Looks up the row's views once per inflated item, so binding a recycled holder only sets
         * text.
         */
        public class RecyclerItemAgent extends RecyclerView.ViewHolder {
            TextView name_tv,phone_tv,address_tv,isactive_tv;

            LinearLayout parent_ly;

            public RecyclerItemAgent(View v) {
                super(v);

                name_tv = v.findViewById(R.id.name_tv);
                isactive_tv = v.findViewById(R.id.isactive_tv);
                address_tv = v.findViewById(R.id.address_tv);
                phone_tv = v.findViewById(R.id.phone_tv);

                parent_ly = v.findViewById(R.id.parent_ly);

            }


        }
    }

}
