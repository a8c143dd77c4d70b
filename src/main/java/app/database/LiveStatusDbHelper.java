/*
 * Records live status lookups in live_status1, one row per call holding train number, name, source
 * and destination, and clears them with deleteAll. Failures are printed and become a false return.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class LiveStatusDbHelper extends SQLiteOpenHelper {
    public LiveStatusDbHelper(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
        // Runs only when HistoryDB is first created, so the table is made here only if this helper
        // opens the file first.
        database.execSQL("CREATE TABLE IF NOT EXISTS live_status1 (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_no TEXT, train_name TEXT, src TEXT, dst TEXT)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // An upgrade drops all stored lookups.
        database.execSQL("DROP TABLE IF EXISTS live_status1");
        database.execSQL("CREATE TABLE IF NOT EXISTS live_status1 (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_no TEXT, train_name TEXT, src TEXT, dst TEXT)");
    }

    public final boolean insertStatus(String trainNo, String trainName, String src, String dst) {
        try {
            // Printed before the database is opened, so it appears even when the insert then
            // fails.
            System.out.println("ADDING DATA >??>>");
            SQLiteDatabase writableDatabase = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("train_no", trainNo);
            contentValues.put("train_name", trainName);
            contentValues.put("src", src);
            contentValues.put("dst", dst);
            writableDatabase.insert("live_status1", null, contentValues);
            writableDatabase.close();
            return true;
        } catch (Exception e) {
            System.out.println("Exception::: " + e);
            return false;
        }
    }

    public final boolean deleteAll() {
        try {
            // Every row is removed and the database is left open; false only if execSQL throws.
            getReadableDatabase().execSQL("DELETE FROM live_status1");
            return true;
        } catch (Exception exc) {
            System.out.println("DB=-=- deleteException:: " + exc);
            return false;
        }
    }
}
