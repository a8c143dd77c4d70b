/*
 * Stores alarms in a local SQLite table, one row per alarm with five text columns keyed by an id
 * string. insertAlarm writes a row, getAlarms reads every row back as a list of strings in the
 * same column order, and deleteAlarm removes rows by id. Each method gets its database handle from
 * this helper.
 */
package app.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.PrintStream;
import java.util.ArrayList;

import logging.ErrorLogger;
import strings.StringBuilders;

public final class AlarmDatabase extends SQLiteOpenHelper {

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {

        sQLiteDatabase.execSQL("create table IF NOT EXISTS alarm_records (uuid text, station_name text, radius text, station_lat text, station_long text)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {

        // Any version change drops the table and recreates it empty, so stored alarms do not
        // survive an upgrade. The version passed in the constructor is 5.
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS alarm_records");
        sQLiteDatabase.execSQL("create table IF NOT EXISTS alarm_records (uuid text, station_name text, radius text, station_lat text, station_long text)");
    }

    public final boolean deleteAlarm(String str) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            // Deletes every row whose uuid equals the argument. The method returns true even when
            // no row matched.
            writableDatabase.delete("alarm_records", "uuid = ?", new String[]{str});
            writableDatabase.close();
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public final boolean insertAlarm(String str, String str2, String str3, String str4, String str5) {

        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // Values go in parameter order: id, station name, radius, latitude, longitude, all
            // stored as text.
            contentValues.put("uuid", str);
            contentValues.put("station_name", str2);
            contentValues.put("radius", str3);
            contentValues.put("station_lat", str4);
            contentValues.put("station_long", str5);
            writableDatabase.insert("alarm_records", null, contentValues);
            writableDatabase.close();
            return true;
        } catch (Exception e) {
            // A failure is printed with a prefix and reported as false instead of being thrown.
            PrintStream out = System.out;
            ErrorLogger.printError(e, StringBuilders.of("Exception::: "), out);
            return false;
        }
    }

    public final ArrayList<ArrayList<String>> getAlarms() {

        ArrayList<ArrayList<String>> arrayList = new ArrayList<>();
        Cursor rawQuery = getReadableDatabase().rawQuery("select * from alarm_records", null);
        // On an empty table the cursor starts after the last row, so the loop does not run and an
        // empty list is returned.
        rawQuery.moveToFirst();
        while (!rawQuery.isAfterLast()) {
            // Each inner list holds five values in a fixed order, index 0 uuid through index 4
            // station_long, matching insertAlarm's parameter order. Callers read them by position.
            ArrayList<String> arrayList2 = new ArrayList<>();
            arrayList2.add(rawQuery.getString(rawQuery.getColumnIndex("uuid")));
            arrayList2.add(rawQuery.getString(rawQuery.getColumnIndex("station_name")));
            arrayList2.add(rawQuery.getString(rawQuery.getColumnIndex("radius")));
            arrayList2.add(rawQuery.getString(rawQuery.getColumnIndex("station_lat")));
            arrayList2.add(rawQuery.getString(rawQuery.getColumnIndex("station_long")));
            arrayList.add(arrayList2);
            rawQuery.moveToNext();
        }
        rawQuery.close();
        return arrayList;
    }

    public AlarmDatabase(Context context) {
        // Database name and schema version 5. Raising the version makes onUpgrade wipe the table.
        super(context, "AlarmDB", null, 5);
    }
}
