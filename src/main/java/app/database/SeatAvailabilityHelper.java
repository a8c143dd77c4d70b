/*
 * Records seat-availability searches by source, destination and date in the seat_availability
 * table of the HistoryDB database. insertSeat adds a row with an empty train field. replaceSeat
 * finds a matching row, deletes it and inserts it again so it gets a new, higher sno, and
 * clearSeatAvailability empties the table. StationStatusHelper and TimeTableHelper open the same
 * file name and version, and SQLiteOpenHelper runs onCreate only when the file is first created
 * and onUpgrade only when it is opened below the requested version, so each callback runs only for
 * the helper that opens the file at that moment.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database for searched train seat etc.
 */
public final class SeatAvailabilityHelper extends SQLiteOpenHelper {

    public SeatAvailabilityHelper(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        String query = "create table IF NOT EXISTS seat_availability (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, day text, month text, year text, train_name_number text)";
        db.execSQL(query);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS seat_availability");
        String query = "create table IF NOT EXISTS seat_availability (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, day text, month text, year text, train_name_number text)";
        db.execSQL(query);
    }

    /**
     * Shows if route info is already present in the
     * database or not; a present entry is deleted and
     * inserted again.
     *
     * @return whether a matching entry was present
     */
    public final boolean replaceSeat(String source, String destination,
                                     String day, String month, String year) {
        // The train field is bound to the empty string, matching what insertSeat stores. Arguments
        // go through String.valueOf, so a null one is bound as the text "null".
        String query = "select * from seat_availability where src=? AND dst=? AND day=? AND month=? AND year=? AND train_name_number=?";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{
                String.valueOf(source), String.valueOf(destination),
                String.valueOf(day), String.valueOf(month), String.valueOf(year), ""});
        cursor.moveToFirst();
        boolean replace;
        // Only the first matching row is deleted; its sno comes from an integer key, so joining it
        // into the SQL yields a plain number.
        if (!cursor.isAfterLast()) {
            String sno = cursor.getString(cursor.getColumnIndex("sno"));
            boolean delete;
            try {
                String selectQuery = "delete from seat_availability where sno = " + sno;
                SQLiteDatabase db2 = getReadableDatabase();
                db2.execSQL(selectQuery);
                delete = true;
            } catch (Exception e) {
                System.out.println("DB=-=- deleteException:: " + e);
                delete = false;
            }

            // AUTOINCREMENT never reuses an sno, so the re-inserted row sorts after all earlier
            // ones.
            if (delete) {
                try {
                    insertSeat(source, destination, day, month, year);
                } catch (Exception ignored) {

                }
            }

            // True means a match existed, even if the delete or the insert failed. On false
            // nothing was inserted, so the caller must call insertSeat itself.
            replace = true;
        } else {
            replace = false;
        }

        cursor.close();

        return replace;
    }

    /**
     * Inserts a seat availability search into the database.
     *
     * @return whether the insert succeeded
     */
    public final boolean insertSeat(String source, String destination,
                                    String day, String month, String year) {
        String TRAIN_NAME_NUM = "";


        String INSERT_FIELD_VALUE_SCHEDULE = "seat_availability";


        boolean inserted;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("src", source);
            values.put("dst", destination);
            values.put("day", day);
            values.put("month", month);
            values.put("year", year);

            values.put("train_name_number", TRAIN_NAME_NUM);
            long rowId = db.insert(INSERT_FIELD_VALUE_SCHEDULE, null, values);
            db.close();
            // insert returns -1 on failure instead of throwing, so that value maps to false here.
            inserted = rowId != -1;
        } catch (Exception e) {
            System.out.println("Exception::: " + e);
            inserted = false;
        }

        return inserted;

    }

    /**
     * Deletes all seat availability searches from the database.
     *
     * @return whether the delete succeeded
     */

    public final boolean clearSeatAvailability() {

        String DELETE_FIELD_VALUE_SCHEDULE = "delete from seat_availability";

        boolean deleted;

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Deletes every row and returns true unless execSQL throws.
            db.execSQL(DELETE_FIELD_VALUE_SCHEDULE);
            deleted = true;
        } catch (Exception e) {
            System.out.println("DB=-=- deleteException:: " + e);
            deleted = false;
        }

        return deleted;

    }
}
