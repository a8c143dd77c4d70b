/*
 * Keeps a short list of recently used stations in its own SQLite database. saveRecentStation
 * updates or inserts a row keyed by station code, then deletes the lowest ids until at most four
 * rows remain. getRecentStations returns every row as a [code, name] list. The database is opened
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
 * Recent stations used by user.
 */
public final class RecentStationsStore {

    private SQLiteDatabase database;

    public RecentStationsStore(Context context) {
        this.database = new RecentStationsOpenHelper(context).getWritableDatabase();
    }

    @SuppressLint("Range")
    public final ArrayList<ArrayList<String>> getRecentStations() {
        ArrayList<ArrayList<String>> stations = new ArrayList<>();
        Cursor cursor = this.database.query("stations_recent", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                ArrayList<String> list = new ArrayList<>();
                list.add(cursor.getString(cursor.getColumnIndex("sts_code")));
                list.add(cursor.getString(cursor.getColumnIndex("sts_name")));
                stations.add(list);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stations;
    }

    /**
     * The name comes first and the code second. A code already stored is updated in place and
     * keeps its id, so saving it again does not move it later in the eviction order.
     */
    public final void saveRecentStation(String name, String stationCode) {
        ContentValues column = new ContentValues();
        column.put("sts_code", stationCode);
        column.put("sts_name", name);
        Cursor cursor = this.database.query("stations_recent", null, "sts_code=?", new String[]{stationCode}, null, null, null);
        if (cursor.moveToFirst()) {
            this.database.update("stations_recent", column, "sts_code=?", new String[]{stationCode});
        } else {
            this.database.insert("stations_recent", null, column);
        }
        cursor.close();
        Cursor cursor2 = this.database.query("stations_recent", null, null, null, null, null, null);
        int count = cursor2.getCount();
        cursor2.close();
        // Example: with five rows, count - 4 is 1 and the single lowest id is deleted, leaving
        // four.
        if (count > 4) {
            this.database.delete("stations_recent", "id IN (SELECT id FROM stations_recent ORDER BY id ASC LIMIT " + (count - 4) + ")", null);
        }
    }

    private static final class RecentStationsOpenHelper extends SQLiteOpenHelper {
        RecentStationsOpenHelper(Context context) {
            super(context, "recent_station_database", null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE stations_recent (id INTEGER PRIMARY KEY AUTOINCREMENT, sts_code TEXT, sts_name TEXT)");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops every saved station before recreating the table.
            db.execSQL("DROP TABLE IF EXISTS stations_recent");
            db.execSQL("CREATE TABLE stations_recent (id INTEGER PRIMARY KEY AUTOINCREMENT, sts_code TEXT, sts_name TEXT)");
        }
    }
}
