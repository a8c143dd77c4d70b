/*
 * Keeps a short fare enquiry history in fare_enquiry. insertEnquiry appends a src, dst and
 * train_name_number row, and deleteAll empties the table. Both catch exceptions, print them and
 * return false.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FareEnquiryShortDbHelper extends SQLiteOpenHelper {
    public FareEnquiryShortDbHelper(Context context) {
        // Same file and version as FareEnquiryDbHelper; this table has only src, dst and
        // train_name_number.
        super(context, "HistoryDB", null, 5);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
        // Runs only when HistoryDB is first created, so this table appears here only if this
        // helper opens the file first.
        database.execSQL("create table IF NOT EXISTS fare_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, train_name_number text)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // A version upgrade discards every saved row.
        database.execSQL("DROP TABLE IF EXISTS fare_enquiry");
        database.execSQL("create table IF NOT EXISTS fare_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, train_name_number text)");
    }

    public final boolean insertEnquiry(String src, String dst, String trainNameNumber) {
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("src", src);
            contentValues.put("dst", dst);
            contentValues.put("train_name_number", trainNameNumber);
            writableDatabase.insert("fare_enquiry", null, contentValues);
            // Each call opens and then closes the database; true means no exception escaped.
            writableDatabase.close();
            return true;
        } catch (Exception e) {
            System.out.println("Exception::: " + e);
            return false;
        }
    }

    public final boolean deleteAll() {
        try {
            // Removes every row. AUTOINCREMENT still keeps later sno values from restarting at 1.
            getReadableDatabase().execSQL("delete from fare_enquiry");
            return true;
        } catch (Exception exc) {
            System.out.println("DB=-=- deleteException:: " + exc);
            return false;
        }
    }
}
