package garravia.com.baseapp.utils;

public class ValueUtils {

    public static final String APP_ID = "garravia.com.baseapp";

    //folder of the app on the external storage
    public static final String ROOT_FOLDER_PREFIX = "BaseApp";

    public static final String[] gender_list = {"Male", "Female", "Other"};

    /**
     * Set once an order is placed, so the home screen opens on the orders tab.
     */
    public static boolean SHOW_PLACE_ORDER = false;
}
