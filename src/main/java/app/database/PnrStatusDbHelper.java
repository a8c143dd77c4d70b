/*
 * Keeps a history of PNR strings in pnr_status: insertPnr appends one row per call and deleteAll
 * clears them all. Exceptions are printed and turned into a false return.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PnrStatusDbHelper extends SQLiteOpenHelper {
    public PnrStatusDbHelper(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
        // Runs only when HistoryDB is first created, so the table is made here only if this helper
        // opens the file first.
        database.execSQL("create table IF NOT EXISTS pnr_status (sno INTEGER PRIMARY KEY AUTOINCREMENT, pnr text)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Upgrading discards every stored PNR.
        database.execSQL("DROP TABLE IF EXISTS pnr_status");
        database.execSQL("create table IF NOT EXISTS pnr_status (sno INTEGER PRIMARY KEY AUTOINCREMENT, pnr text)");
    }

    public final boolean insertPnr(String pnr) {
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("pnr", pnr);
            writableDatabase.insert("pnr_status", null, contentValues);
            // The database is closed after each insert; true means nothing threw.
            writableDatabase.close();
            return true;
        } catch (Exception e) {
            System.out.println("Exception::: " + e);
            return false;
        }
    }

    public final boolean deleteAll() {
        try {
            // Removes every row; the sno sequence is not reset.
            getReadableDatabase().execSQL("delete from pnr_status");
            return true;
        } catch (Exception exc) {
            System.out.println("DB=-=- deleteException:: " + exc);
            return false;
        }
    }
}
