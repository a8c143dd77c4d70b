/*
 * Opens the HistoryDB database at version 5 and defines a time_table table holding numbered train
 * name and number entries, with no access methods of its own.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database for train timetable entries.
 */
public final class TimeTableHelper extends SQLiteOpenHelper {

    public TimeTableHelper(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        String query = "create table IF NOT EXISTS time_table (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)";
        db.execSQL(query);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only time_table is dropped and recreated on upgrade, so its rows are lost while other
        // tables stay.
        db.execSQL("DROP TABLE IF EXISTS time_table");
        String query = "create table IF NOT EXISTS time_table (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)";
        db.execSQL(query);


    }

}
