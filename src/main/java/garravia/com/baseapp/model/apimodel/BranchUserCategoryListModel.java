/*
 * Maps a category_list response into product category records, each holding ids, name,
 * description, picture and availability.
 */
package garravia.com.baseapp.model.apimodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BranchUserCategoryListModel
{
    //category_list
    @SerializedName("category_list")
    public ArrayList<ProdutCategory> productcategories=new ArrayList<>();

    public class ProdutCategory{

        /**
         * id and category_id are primitive ints, so an unset value reads as 0 rather than null.
         */
        public int id;
        public String  name;
        public String description;
        public int category_id;
        public String pic;
        public Boolean is_available;

    }





}
