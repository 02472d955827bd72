/*
 * Holds app-wide static configuration and shared state: build-type codes, backend endpoint URLs
 * built by appending paths to SERVER, user-type and order-status codes, in-memory product, unit
 * and cart lists, a database helper reference, a storage folder, a cookie manager and lazily
 * loaded typefaces. Any code can read and reassign the non-final fields, so they act as global
 * state shared across screens. The first use of the class runs its static initialisers, which call
 * App.getAppContext() for colors and touch external storage through getRootFolder, so both must
 * work by that point.
 */
package garravia.com.baseapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;
import java.net.CookieManager;
import java.util.ArrayList;

import garravia.com.baseapp.model.DbSQLiteHelper;
import garravia.com.baseapp.model.apimodel.ProductListModel;
import garravia.com.baseapp.utils.ValueUtils;

public class Constants {

    /**
     * BUILD_TYPE is fixed to one of these four codes; being compile-time int constants, they are
     * inlined into callers, so changing BUILD_TYPE means recompiling every class that reads it.
     */
    public static final int BUILD_TYPE_LIVE = 1;
    public static final int BUILD_TYPE_LIVE_DEMO = 2;
    public static final int BUILD_TYPE_STAGING = 3;
    public static final int BUILD_TYPE_LOCAL = 4;

    public static final int BUILD_TYPE = BUILD_TYPE_LOCAL;

    public static final String SERVER = "https://backend.example/app";

    /**
     * Each endpoint is SERVER followed by a path ending in a slash; these are also compile-time
     * constants, so a new SERVER value only reaches code that is recompiled.
     */
    public static final String URL_VALIDATE_APP= SERVER + "/validate_app/";
    public static final String URL_REGISTER = SERVER + "/register_user/";
    public static final String URL_LOGIN = SERVER + "/authenticate_app_user/";

    public static final String URL_USER_DETAILS = SERVER + "/UpdateUserDetails/";

    public static final String URL_FEED_NEWS = SERVER + "/feed_news/";
    public static final String URL_FEED_CONTACT = SERVER + "/feed_contact/";

    public static final String URL_SUBMIT_SYMPTOM = SERVER + "/submit_symptoms/";
    public static final String URL_SYMPTOM_SET = SERVER + "/SymptomSet/";

    public static final String URL_STORE_CATEGORY_LIST = SERVER + "/StoreCategoryList/";
    public static final String URL_STORE_BRANCH_LIST = SERVER + "/StoreBranchList/";
    public static final String URL_PRODUCT_LIST= SERVER + "/ProductList/";
    public static final String URL_PLACE_ORDER= SERVER + "/order_create_m/";
    public static final String URL_CUSTOMER_ORDERS= SERVER + "/CustomerOrder/";
    public static final String URL_GET_ORDER_DETAILS= SERVER + "/GetOrderDetails01/";

    public static final String URL_BRANCH_ORDERS_PENDING_APPROVAL= SERVER + "/BrandBranchOrdersPendingApproval/";
    public static final String URL_BRANCH_ORDERS_UPCOMING= SERVER + "/BrandBranchOrdersUpcoming/";
    public static final String URL_BRANCH_ORDERS_ONGOING= SERVER + "/BrandBranchOrdersOngoing/";
    public static final String URL_BRANCH_ORDERS_NO_SHOW= SERVER + "/BrandBranchOrdersNoShow/";
    public static final String URL_BRANCH_ORDERS_DISCARDED= SERVER + "/BrandBranchOrdersDiscarded/";
    public static final String URL_BRANCH_AGENT_LIST= SERVER + "/BranchAgentList/";
    public static final String URL_BRANCH_ORDERS= SERVER + "/BrandBranchOrders/";
    public static final String URL_ORDER_ACCEPTED_BY_AGENT= SERVER + "/OrderAcceptedByAgent/";
    public static final String URL_ORDER_REJECTED_BY_AGENT= SERVER + "/OrderRejectedByAgent/";
    public static final String URL_ORDER_MARK_AS_CHECKED_IN= SERVER + "/OrderMarkAsCheckedIn/";
    public static final String URL_ORDER_MARK_AS_COMPLETED= SERVER + "/OrderMarkAsCompleted/";

    public static final String URL_BRANCH_PRODUCT_LIST_ADMIN= SERVER + "/BranchProductListAdmin/";
    public static final String URL_BRANCH_PRODUCT_LIST_S_CATEGORY_SPECIFIC= SERVER + "/BranchProductListServisableCategorySpecific/";
    public static final String URL_BRANCH_PRODUCT_LIST_S_CATEGORY_SPECIFIC_DIABLED= SERVER + "/BranchProductListServisableCategorySpecificDisabled/";
    public static final String URL_UPDATE_CATEGORY_DETAILS= SERVER + "/UpdateCategoryDetails/";
    public static final String URL_UPDATE_SERVISABLE_CATEGORY_DETAILS= SERVER + "/UpdateServisableCategoryDetails/";
    public static final String URL_UPDATE_SERVISABLE_PRODUCT= SERVER + "/UpdateServisableProduct/";
    public static final String URL_UPDATE_SERVISABLE_PRODUCT_DISABLED= SERVER + "/UpdateServisableProductDisabled/";

    public static final String URL_REGISTER_AGENT= SERVER+ "/RegisterAgent/";

    /**
     * Unlike the endpoints above, this one is not final and has no trailing slash, so it can be
     * reassigned at runtime.
     */
    public static String URL_REPORT_ERROR = SERVER +"/report_error_sample";

    public static final String PUSH_TYPE_SCHEDULE_REQUEST= "SCHEDULE_REQUEST";
    public static final String TBL_EXAMPLE = "example";

    /**
     * Both colors are read once during class initialisation from the application context's
     * resources, so later resource or theme changes are not reflected in these values.
     */
    public static final int color_selected = App.getAppContext().getResources().getColor(R.color.tab_color_selected);
    public static final int color_deselected = App.getAppContext().getResources().getColor(R.color.tab_color_deselected);

    /**
     * Appending an empty string converts APP_ID to a String whatever its declared type.
     */
    public static final String APP_PACAGENAME = ValueUtils.APP_ID + "";

    /**
     * These user-type codes are not final, so any code can reassign them; compare them with
     * equals, not ==.
     */
    public static String APP_USER_TYPE_CUSTOMER = "USR_CUSTOMER";
    public static String APP_USER_TYPE_BUSINESS_OWNER = "USR_BOWNER";
    public static String APP_USER_TYPE_BRANCH_AGENT = "USR_BAGENT";

    /**
     * Order status codes are plain strings; match them against server values with equals.
     */
    public static final String ORDER_STATUS_INITIATED = "ORD_INITIATED";
    public static final String ORDER_STATUS_AGENT_APPROVED = "ORD_APPROVED";
    public static final String ORDER_STATUS_AGENT_REJECTED_OTHERS = "ORD_REJECTED_OTHERS";
    public static final String ORDER_STATUS_AGENT_REJECTED_NO_SLOT = "ORD_REJECTED_NO_SLOT";
    public static final String ORDER_STATUS_ONGOING = "ORD_ONGOING";
    public static final String ORDER_STATUS_NO_SHOW = "ORD_NO_SHOW";
    public static final String ORDER_STATUS_COMPLETED = "ORD_COMPLETED";
    public static final String ORDER_STATUS_CANCELLED = "ORD_CANCELLED";

    //region DATABASE
    public static DbSQLiteHelper dbModel;
    //endregion

    public static ArrayList<ProductListModel.UnitOfMeasure> unitOfMeasures = new ArrayList<>();

    /**
     * Static, unsynchronised lists shared by every caller; any changes made to them stay in place
     * for as long as the process lives.
     */
    public static ArrayList<ProductListModel.Product> products = new ArrayList<>();
    public static ArrayList<ProductListModel.Product> carts = new ArrayList<>();

    //region Storage
    public static final File app_storageDir = new File(getRootFolder(false));
    /**
     * Builds the path from the external storage directory, a slash and ROOT_FOLDER_PREFIX, and
     * creates that folder if it is absent.
     */
    public static String getRootFolder(Boolean endWithSlash) {
        String app_folder = Environment.getExternalStorageDirectory() + "/" + ValueUtils.ROOT_FOLDER_PREFIX;
        File f = new File(app_folder);
        if(!f.exists()) {
            // mkdir creates only the last path segment, and its boolean result is ignored, so a
            // failure here goes unnoticed and the path is returned anyway.
            f.mkdir();
        }

        // endWithSlash is a Boolean that is unboxed here, so passing null throws
        // NullPointerException; true gives the folder path followed by "/", false gives it without
        // one.
        if(endWithSlash)
            return app_folder + "/";
        else
            return app_folder;
    }
    //endregion

    public static String CURRENT_ACTIVITY = "NOT_DEFINED";
    public static String FRAGMENT_NAME = "FRAGMENT_NAME";

    /**
     * Holds an Activity in a static field, which keeps it reachable until the field is cleared or
     * reassigned.
     */
    public static Activity networkErrorAct = null;

    /**
     * One CookieManager instance is shared by every user of this field, so cookies stored through
     * it are visible to all of them.
     */
    public static CookieManager msCookieManager = new CookieManager();

    public static Typeface font1_bold = null;
    public static Typeface font1_regular = null;
    public static Typeface font1_light = null;

    public static String iscurrentChatViewId= "-1";

    public static Boolean ischatTabActive= false;

    /**
     * Creates the typeface from assets on the first call and returns the cached instance
     * afterwards; the assets come from the application context rather than the argument.
     */
    public static Typeface getFont1Bold(Context context) {
        if(font1_bold == null) {
            font1_bold = Typeface.createFromAsset(App.getAppContext().getAssets(), "Poppins-SemiBold.ttf");
        }

        return font1_bold;
    }

    /**
     * Same lazy pattern as getFont1Bold, for the regular weight.
     */
    public static Typeface getFont1Regular(Context context) {
        if(font1_regular == null) {
            font1_regular = Typeface.createFromAsset(App.getAppContext().getAssets(), "Poppins-Regular.ttf");
        }

        return font1_regular;
    }

    /**
     * Same lazy pattern as getFont1Bold, for the light weight.
     */
    public static Typeface getFont1Light(Context context) {
        if(font1_light == null) {
            font1_light = Typeface.createFromAsset(App.getAppContext().getAssets(), "Poppins-Light.ttf");
        }

        return font1_light;
    }

    /**
     * Null until some code assigns it; readers must handle the null case.
     */
    public static  String password=null;
}
