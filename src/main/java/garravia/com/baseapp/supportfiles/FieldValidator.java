package garravia.com.baseapp.supportfiles;

import android.content.Context;

import garravia.com.baseapp.utils.DataUtils;
import garravia.com.baseapp.utils.DisplayUtils;

public class FieldValidator {

    /**
     * False, with a message naming the field, when the value is empty.
     */
    public static boolean validateIsStringExist(Context context, String value, String field_name) {
        if (DataUtils.isStringValueExist(value)) {
            return true;
        }
        DisplayUtils.showMessage(context, "Please enter " + field_name);
        return false;
    }
}
