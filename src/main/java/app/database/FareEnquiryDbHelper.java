/*
 * Keeps fare enquiry history in train_fare_enquiry, one row of eight text fields per enquiry.
 * insertEnquiry appends a row. replaceEnquiry finds an identical row, deletes it and appends it
 * again, so it gets a fresh, higher sno. Exceptions are caught and printed, and each method
 * reports through its boolean.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FareEnquiryDbHelper extends SQLiteOpenHelper {
    public FareEnquiryDbHelper(Context context) {
        // Shares HistoryDB and version 5 with the other helpers; its table train_fare_enquiry is
        // TrainFare's own (FareEnquiry's fare_enquiry has fewer columns).
        super(context, "HistoryDB", null, 5);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
        // This runs only when HistoryDB is first created, by whichever helper sharing the file
        // opens it first.
        database.execSQL("create table IF NOT EXISTS train_fare_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, day text, month text, year text, train_name_number text, quota text, class text)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Reached when the stored version is below 5; every saved enquiry in this table is lost.
        database.execSQL("DROP TABLE IF EXISTS train_fare_enquiry");
        database.execSQL("create table IF NOT EXISTS train_fare_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, day text, month text, year text, train_name_number text, quota text, class text)");
    }

    /**
     * True means no exception escaped while opening or inserting. The database is closed after
     * each call.
     */
    public final boolean insertEnquiry(String src, String dst, String day, String month, String year, String trainNameNumber, String quota, String travelClass) {
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("src", src);
            contentValues.put("dst", dst);
            contentValues.put("day", day);
            contentValues.put("month", month);
            contentValues.put("year", year);
            contentValues.put("train_name_number", trainNameNumber);
            contentValues.put("quota", quota);
            contentValues.put("class", travelClass);
            writableDatabase.insert("train_fare_enquiry", null, contentValues);
            writableDatabase.close();
            return true;
        } catch (Exception e) {
            System.out.println("Exception::: " + e);
            return false;
        }
    }

    public final boolean replaceEnquiry(String src, String dst, String day, String month, String year, String trainNameNumber, String quota, String travelClass) {
        // All eight values must match exactly. String.valueOf turns a null argument into the text
        // "null", so a null matches only a stored "null" string, never an SQL NULL.
        Cursor rawQuery = getReadableDatabase().rawQuery("select * from train_fare_enquiry where src=? AND dst=? AND day=? AND month=? AND year=? AND train_name_number=? AND quota=? AND class=?",
                new String[]{String.valueOf(src), String.valueOf(dst), String.valueOf(day), String.valueOf(month), String.valueOf(year), String.valueOf(trainNameNumber), String.valueOf(quota), String.valueOf(travelClass)});
        rawQuery.moveToFirst();
        boolean isAfterLast = rawQuery.isAfterLast();
        boolean deleted = false;
        // With no match the cursor is past the end, and the method returns false without changing
        // anything, so storing the entry is left to the caller.
        if (isAfterLast) {
            rawQuery.close();
            return false;
        }
        String string = rawQuery.getString(rawQuery.getColumnIndex("sno"));
        rawQuery.close();
        try {
            // AUTOINCREMENT never reuses an sno, so the re-inserted row ranks newest: with rows 3
            // and 7, a match at 3 is deleted and comes back as 8.
            getReadableDatabase().execSQL("delete from train_fare_enquiry where sno = " + string);
            deleted = true;
        } catch (Exception e) {
            System.out.println("DB=-=- deleteException:: " + e);
        }
        if (deleted) {
            try {
                insertEnquiry(src, dst, day, month, year, trainNameNumber, quota, travelClass);
            } catch (Exception ignored) {
            }
        }
        // True whenever a match was found, even if the delete failed and nothing was re-inserted.
        return true;
    }
}
