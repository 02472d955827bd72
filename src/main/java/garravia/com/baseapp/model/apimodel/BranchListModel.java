/*
 * Maps a branchlist response into branch records, each holding name, description, coordinates,
 * image, address and availability flags.
 */
package garravia.com.baseapp.model.apimodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BranchListModel {

//branchlist array
    @SerializedName("branchlist")
    public ArrayList<StoreBranchModel> branches=new ArrayList<>();

    public class StoreBranchModel{
        public String id;
        public String  name;
        public String description;
        /**
         * Coordinates are kept as strings, so callers must parse them before any numeric use.
         */
        public String location_latitude;
        public String location_langitude;
        public String branch_base_image;
        public String address_text;
        /**
         * Both flags are Boolean objects, so they may be null and need a check before unboxing.
         */
        public Boolean is_available;
        public Boolean is_online;

    }





}
