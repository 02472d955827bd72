/*
 * Holds integer status codes (success 1, failure 0, incomplete -1) and hands out the app's SQLite
 * helper.
 */
package garravia.com.baseapp.ormfiles;

import garravia.com.baseapp.App;
import garravia.com.baseapp.model.DbSQLiteHelper;
import garravia.com.baseapp.supportfiles.CommonMethods;

public class DbSupport {

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILURE = 0;
    public static final int STATUS_INCOMLETE = -1;

    public DbSupport() {
        //An empty constructor
    }

    /**
     * Fetches the helper through CommonMethods with the application context on each call.
     */
    public DbSQLiteHelper getDbModel() {
        return CommonMethods.getDbModel(App.getAppContext());
    }
}
