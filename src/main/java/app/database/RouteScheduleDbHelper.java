/*
 * Creates the route_schedule table in HistoryDB, holding an autoincrementing sno and a
 * train_name_number text, and recreates it empty on a version change.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class RouteScheduleDbHelper extends SQLiteOpenHelper {
    public RouteScheduleDbHelper(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
        // SQLiteOpenHelper calls onCreate only for a new HistoryDB, so this runs only if this
        // helper opens the file first.
        database.execSQL("create table IF NOT EXISTS route_schedule (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS route_schedule");
        database.execSQL("create table IF NOT EXISTS route_schedule (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
    }
}
