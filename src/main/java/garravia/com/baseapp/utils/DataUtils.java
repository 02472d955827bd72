package garravia.com.baseapp.utils;

import org.json.JSONObject;

import java.util.Map;

public class DataUtils {

    public static JSONObject convertMapToJsonObj(Map<String, String> map) {
        return new JSONObject(map);
    }

    /**
     * True for a value with at least one character that is not white space.
     */
    public static boolean isStringValueExist(String value) {
        return value != null && value.trim().length() > 0;
    }
}
