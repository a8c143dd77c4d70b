/*
 * Keeps a short list of recently searched trains in its own SQLite database. saveRecentTrain
 * updates or inserts a row keyed by train number, then deletes the lowest ids until at most four
 * rows remain. getRecentTrains returns every row as a four-field list. The database is opened
 * writable in the constructor and held for the store's lifetime.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Recent trains searched by user.
 */
public final class RecentTrainsStore {

    private SQLiteDatabase database;

    public RecentTrainsStore(Context context) {
        this.database = new RecentTrainsOpenHelper(context).getWritableDatabase();
    }

    @SuppressLint("Range")
    public final ArrayList<ArrayList<String>> getRecentTrains() {
        ArrayList<ArrayList<String>> stations = new ArrayList<>();
        Cursor cursor = this.database.query("trains_recent", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                ArrayList<String> list = new ArrayList<>();
                list.add(cursor.getString(cursor.getColumnIndex("train_no")));
                list.add(cursor.getString(cursor.getColumnIndex("train_name")));
                list.add(cursor.getString(cursor.getColumnIndex("src")));
                list.add(cursor.getString(cursor.getColumnIndex("dst")));
                stations.add(list);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stations;
    }

    /**
     * A train number already stored is updated in place, keeping its id and thus its place in the
     * eviction order, while a new number gets a higher id.
     */
    public final void saveRecentTrain(String trainNo, String trainName, String src, String dst) {
        Cursor cursor = this.database.query("trains_recent", null, "train_no=?", new String[]{trainNo}, null, null, null);
        ContentValues column = new ContentValues();
        column.put("train_no", trainNo);
        column.put("train_name", trainName);
        column.put("src", src);
        column.put("dst", dst);
        if (cursor.moveToFirst()) {
            this.database.update("trains_recent", column, "train_no=?", new String[]{trainNo});
        } else {
            this.database.insert("trains_recent", null, column);
        }
        cursor.close();
        Cursor cursor2 = this.database.query("trains_recent", null, null, null, null, null, null);
        int count = cursor2.getCount();
        cursor2.close();
        // Example: with six rows the subquery picks the two lowest ids, leaving the four highest.
        if (count > 4) {
            this.database.delete("trains_recent", "id IN (SELECT id FROM trains_recent ORDER BY id ASC LIMIT " + (count - 4) + ")", null);
        }
    }

    private static final class RecentTrainsOpenHelper extends SQLiteOpenHelper {
        RecentTrainsOpenHelper(Context context) {
            super(context, "recent_train_database", null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE trains_recent (id INTEGER PRIMARY KEY AUTOINCREMENT, train_no TEXT, train_name TEXT, src TEXT, dst TEXT)");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards all stored trains before recreating the table.
            db.execSQL("DROP TABLE IF EXISTS trains_recent");
            db.execSQL("CREATE TABLE trains_recent (id INTEGER PRIMARY KEY AUTOINCREMENT, train_no TEXT, train_name TEXT, src TEXT, dst TEXT)");
        }
    }
}
