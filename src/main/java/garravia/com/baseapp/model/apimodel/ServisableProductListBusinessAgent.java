/*
 * Models a product list for a business agent as units of measure plus products, mapped from the
 * uom and product keys. Its UnitOfMeasure and Product are separate types from those in
 * ProductListModel despite sharing their names.
 */
package garravia.com.baseapp.model.apimodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServisableProductListBusinessAgent {

    //unit_of_measurement
    @SerializedName("uom")
    public ArrayList<UnitOfMeasure> unitOfMeasures=new ArrayList<>();

    //product list
    @SerializedName("product")
    public ArrayList<Product> products=new ArrayList<>();



    public class UnitOfMeasure{

        public String  id;
        public String  name;
        public String note;
    }

    public class Product{
        /**
         * id is a primitive int here, not a String as in ProductListModel's Product, so ids from
         * the two types cannot be compared directly.
         */
        public int  id;
        public String  name;
        public String product_base;
        public String  price;
        public String show_price;
        public String status_note;
        public String slug;
        public String priority;
        public String pic;
        public String base_measurement_unit;
        public String measurement_unit_final;
        public String cart_qty;

        /**
         * A Boolean object, so it is null when unset.
         */
        public Boolean is_available;


        public String getCart_qty() {
            return cart_qty;
        }

        public void setCart_qty(String cart_qty) {
            this.cart_qty = cart_qty;
        }

        public void setMeasurement_unit_final(String measurement_unit_final) {
            this.measurement_unit_final = measurement_unit_final;
        }
    }


}
