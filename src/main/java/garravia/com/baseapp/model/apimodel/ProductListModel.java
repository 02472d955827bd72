/*
 * Models a product catalogue response as four lists, namely categories, units of measure, products
 * and product bases, each mapped from its own JSON key. The lists refer to each other only through
 * string fields such as product_base and product_category, so matching entries across them is left
 * to callers. Product also carries cart state through its cart_qty accessors and its
 * measurement_unit_final setter.
 */
package garravia.com.baseapp.model.apimodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductListModel {

    //product_category list
    @SerializedName("category")
    public ArrayList<ProductCategory> productCategories=new ArrayList<>();

    //unit_of_measurement
    @SerializedName("uom")
    public ArrayList<UnitOfMeasure> unitOfMeasures=new ArrayList<>();

    //product list
    @SerializedName("product")
    public ArrayList<Product> products=new ArrayList<>();
//product_base list
    @SerializedName("product_base")
    public ArrayList<ProductBase> productBases =new ArrayList<>();

    public class ProductCategory{

        public String  id;
        public String  name;
        public String status_note;
        public String pic;
    }

    public class UnitOfMeasure{

        public String  id;
        public String  name;
        public String note;
    }

    public class Product{
        public String  id;
        public String  name;
        public String product_base;
        /**
         * price and show_price are strings, so arithmetic needs parsing first.
         */
        public String  price;
        public String show_price;
        public String status_note;
        public String slug;
        public String priority;
        public String pic;
        /**
         * Unlike the top-level lists this field has no initializer, so it stays null until
         * assigned.
         */
        public ArrayList<Integer> measurement_unit;
        public String base_measurement_unit;
        public String measurement_unit_final;
        /**
         * Stored as a string, so a quantity like 3 arrives as "3" and must be parsed before
         * counting.
         */
        public String cart_qty;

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

    public class ProductBase{
        public String  id;
        public String  name;
        public String product_category;
        public String status_note;


    }
}
