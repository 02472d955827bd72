package garravia.com.baseapp;

import android.app.Application;
import android.content.Context;

import java.net.CookieHandler;

/**
 * The application: keeps the app-wide context and installs the session's cookie store, so the
 * backend knows the signed-in user by its session cookie.
 */
public class App extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        CookieHandler.setDefault(Constants.msCookieManager);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
