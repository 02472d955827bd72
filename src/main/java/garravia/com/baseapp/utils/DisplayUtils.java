/*
 * Shows text to the user as a toast; the two-argument form passes is_long as false, which gives
 * the short display time.
 */
package garravia.com.baseapp.utils;

import android.content.Context;
import android.widget.Toast;

public class DisplayUtils {

    public static void showMessage(Context context, String message) {
        showMessage(context, message, false);
    }

    /**
     * is_long keeps the message on screen longer.
     */
    public static void showMessage(Context context, String message, boolean is_long) {
        Toast.makeText(context, message, is_long ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
