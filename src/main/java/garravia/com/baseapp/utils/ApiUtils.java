package garravia.com.baseapp.utils;

import java.util.HashMap;
import java.util.Map;

public class ApiUtils {

    /**
     * A new, empty map on each call, for the caller to add its request fields to.
     */
    public static Map<String, String> getApiRequestDefaultMap() {
        return new HashMap<>();
    }
}
