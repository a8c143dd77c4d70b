/*
 * Opens the HistoryDB database at version 5 and defines a station_status table holding numbered
 * station names, with no read or write methods of its own.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database for current status from station.
 */
public final class StationStatusHelper extends SQLiteOpenHelper {

    public StationStatusHelper(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        String query = "create table IF NOT EXISTS station_status (sno INTEGER PRIMARY KEY AUTOINCREMENT, station_name text)";
        db.execSQL(query);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops and recreates only station_status, losing its rows; other tables in the
        // file are left alone.
        String query = "DROP TABLE IF EXISTS station_status";
        db.execSQL(query);
        String query1 = "create table IF NOT EXISTS station_status (sno INTEGER PRIMARY KEY AUTOINCREMENT, station_name text)";
        db.execSQL(query1);
    }

}
