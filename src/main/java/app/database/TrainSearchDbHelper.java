/*
 * Keeps train search history, a source, a destination and a travel date as day, month and year
 * text, in search_train_btw_stations. insertSearch appends, replaceSearch moves an identical entry
 * to newest by deleting and re-inserting it, deleteAll empties the table, and getRecentSearches
 * reads back the five newest rows. Newest-first order comes only from the autoincrementing sno.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class TrainSearchDbHelper extends SQLiteOpenHelper {
    public TrainSearchDbHelper(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
        // Runs only when HistoryDB is first created, so the table is made here only if this helper
        // opens the file first.
        database.execSQL("create table IF NOT EXISTS search_train_btw_stations (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, day text, month text, year text)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // An upgrade loses every stored search.
        database.execSQL("DROP TABLE IF EXISTS search_train_btw_stations");
        database.execSQL("create table IF NOT EXISTS search_train_btw_stations (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, day text, month text, year text)");
    }

    public final boolean insertSearch(String src, String dst, String day, String month, String year) {
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("src", src);
            contentValues.put("dst", dst);
            contentValues.put("day", day);
            contentValues.put("month", month);
            contentValues.put("year", year);
            writableDatabase.insert("search_train_btw_stations", null, contentValues);
            // Closed after each insert; true means no exception escaped.
            writableDatabase.close();
            return true;
        } catch (Exception e) {
            System.out.println("Exception::: " + e);
            return false;
        }
    }

    public final boolean deleteAll() {
        try {
            getReadableDatabase().execSQL("delete from search_train_btw_stations");
            return true;
        } catch (Exception exc) {
            System.out.println("DB=-=- deleteException:: " + exc);
            return false;
        }
    }

    @SuppressLint({"Range"})
    public final boolean replaceSearch(String src, String dst, String day, String month, String year) {
        // Values must match exactly; String.valueOf makes a null argument the text "null", which
        // never matches an SQL NULL.
        Cursor rawQuery = getReadableDatabase().rawQuery("select * from search_train_btw_stations where src=? AND dst=? AND day=? AND month=? AND year=?",
                new String[]{String.valueOf(src), String.valueOf(dst), String.valueOf(day), String.valueOf(month), String.valueOf(year)});
        rawQuery.moveToFirst();
        boolean isAfterLast = rawQuery.isAfterLast();
        boolean deleted = false;
        // No identical row: return false and leave the table unchanged.
        if (isAfterLast) {
            rawQuery.close();
            return false;
        }
        String string = rawQuery.getString(rawQuery.getColumnIndex("sno"));
        rawQuery.close();
        try {
            // AUTOINCREMENT never reuses an sno: with rows 3 and 7, a match at 3 is deleted and
            // re-inserted as 8, so it becomes the newest.
            getReadableDatabase().execSQL("delete from search_train_btw_stations where sno = " + string);
            deleted = true;
        } catch (Exception e) {
            System.out.println("DB=-=- deleteException:: " + e);
        }
        if (deleted) {
            try {
                insertSearch(src, dst, day, month, year);
            } catch (Exception ignored) {
            }
        }
        // True once a match was found, even if the delete failed.
        return true;
    }

    @SuppressLint({"Range"})
    public final ArrayList<ArrayList<String>> getRecentSearches() {
        ArrayList<ArrayList<String>> arrayList = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        // At most five rows, highest sno first: with rows 1 to 7 the result holds 7, 6, 5, 4, 3.
        // An empty table gives an empty list.
        Cursor rawQuery = readableDatabase.rawQuery("select * from search_train_btw_stations ORDER BY sno DESC LIMIT 5", null);
        rawQuery.moveToFirst();
        int i = 0;
        while (!rawQuery.isAfterLast()) {
            // Fixed positions in each inner list: 0 sno, 1 src, 2 dst, 3 day, 4 month, 5 year.
            ArrayList<String> row = new ArrayList<>();
            row.add(0, rawQuery.getString(rawQuery.getColumnIndex("sno")));
            row.add(1, rawQuery.getString(rawQuery.getColumnIndex("src")));
            row.add(2, rawQuery.getString(rawQuery.getColumnIndex("dst")));
            row.add(3, rawQuery.getString(rawQuery.getColumnIndex("day")));
            row.add(4, rawQuery.getString(rawQuery.getColumnIndex("month")));
            row.add(5, rawQuery.getString(rawQuery.getColumnIndex("year")));
            arrayList.add(i, row);
            rawQuery.moveToNext();
            i++;
        }
        rawQuery.close();
        return arrayList;
    }
}
