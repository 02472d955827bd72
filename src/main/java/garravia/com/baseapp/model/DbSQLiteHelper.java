/*
 * Opens the app's SQLite file through Android's open helper, which calls onCreate when the file is
 * first made and onUpgrade when the stored version is below DATABASE_VERSION.
 */
package garravia.com.baseapp.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import garravia.com.baseapp.Constants;

/**
 * The app's SQLite database, with the example table (column ex_name of DbSampleModel).
 */
public class DbSQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "baseapp.db";
    private static final int DATABASE_VERSION = 1;

    public DbSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Constants.TBL_EXAMPLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, ex_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so its rows are lost; raise DATABASE_VERSION only
        // with that in mind.
        db.execSQL("DROP TABLE IF EXISTS " + Constants.TBL_EXAMPLE);
        onCreate(db);
    }
}
