/*
 * Maps an agent_list response into Agent objects, each holding contact, location and active-status
 * fields as public values.
 */
package garravia.com.baseapp.model.apimodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BranchAgentListModel {

    //agent_list array
    @SerializedName("agent_list")
    public ArrayList<Agent> agents=new ArrayList<>();

    public class Agent{
        public String id;
        public String  first_name;
        public String phone_primary;
        public String location_area;
        public String location_city;
        public String location_locality;
        public String location_pincode;
        public String location_sublocality;
        /**
         * A Boolean object, so it is null when unset, and unboxing it then throws.
         */
        public Boolean is_active;
    }


}
