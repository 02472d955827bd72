/*
 * Static helpers shared by screens: settings read through PreferenceData, the database helper and
 * request queue kept in shared static state, and small conversions for locale, pixels, JSON
 * products and unit names.
 */
package garravia.com.baseapp.supportfiles;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import garravia.com.baseapp.Constants;
import garravia.com.baseapp.model.DbSQLiteHelper;
import garravia.com.baseapp.model.apimodel.ProductListModel;
import garravia.com.baseapp.network.CustomJsonObjectRequest;
import garravia.com.baseapp.utils.DataUtils;

public class CommonMethods {

    /**
     * The app's one database helper, made on first use.
     */
    public static DbSQLiteHelper getDbModel(Context context) {
        // Only the first caller's context is used; later calls return that same helper whatever
        // context they pass.
        if (Constants.dbModel == null) {
            Constants.dbModel = new DbSQLiteHelper(context);
        }
        return Constants.dbModel;
    }

    /**
     * Keeps one push token for this install under APP_FIREBASE_DEVICE_TOKEN; login sends it.
     */
    public static void savePushToken() {
        // A blank or whitespace-only token counts as missing and is replaced; an existing token is
        // kept across calls.
        if (!DataUtils.isStringValueExist(PreferenceData.preferencegetDataString("APP_FIREBASE_DEVICE_TOKEN"))) {
            PreferenceData.preferencePutData("APP_FIREBASE_DEVICE_TOKEN", UUID.randomUUID().toString());
        }
    }

    /**
     * English unless another language is stored under USER_LANGUAGE.
     */
    public static Boolean isEnglish() {
        String language = PreferenceData.preferencegetDataString("USER_LANGUAGE");
        // Example: nothing stored gives true, "en" gives true, "fr" gives false; the comparison is
        // case-sensitive, so "EN" gives false.
        return !DataUtils.isStringValueExist(language) || language.equals("en");
    }

    public static ArrayList<ProductListModel.Product> convertJsonArrayToArray(JSONArray json_array) {
        // Gson reads the array's JSON text, so each element must match ProductListModel.Product's
        // fields; unknown keys are skipped.
        return new Gson().fromJson(json_array.toString(), new TypeToken<ArrayList<ProductListModel.Product>>() {
        }.getType());
    }

    /**
     * Loads the image through the app's request queue; an empty url loads nothing.
     */
    public static void setImageByUrl(String url, final ImageView imageView) {
        if (!DataUtils.isStringValueExist(url)) {
            return;
        }
        // A max width and height of 0 tell Volley not to scale the bitmap; the request shares the
        // queue, and its url rewriting, with the JSON requests.
        CustomJsonObjectRequest.getRequestQueue().add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
    }

    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        // Besides this context's resources, Locale.getDefault() changes too, which CalendarUtils
        // uses for its date formats.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void intentCall(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static int convertdpToPx(int dp) {
        // Uses the system display density: 16 dp at density 2.0 gives 32 px, and 3 dp at 1.5 gives
        // 4.5, rounded to 5.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The id of the unit with this name in Constants.unitOfMeasures, or null when none has it.
     */
    public static String getMeasureUnit(String unit_name) {
        for (ProductListModel.UnitOfMeasure unitOfMeasure : Constants.unitOfMeasures) {
            // The first unit whose name matches wins; names compare case-sensitively.
            if (unitOfMeasure.name.equals(unit_name)) {
                return unitOfMeasure.id;
            }
        }
        return null;
    }
}
