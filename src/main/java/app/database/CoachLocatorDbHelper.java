/*
 * Creates the coach_loactor table in the shared HistoryDB file, with an autoincrementing sno and
 * one text column, train_name_number, and recreates it empty when the version changes.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CoachLocatorDbHelper extends SQLiteOpenHelper {
    public CoachLocatorDbHelper(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
        // SQLiteOpenHelper calls onCreate only when HistoryDB does not exist yet, so this table is
        // created here only if this helper opens the file first.
        database.execSQL("create table IF NOT EXISTS coach_loactor (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS coach_loactor");
        database.execSQL("create table IF NOT EXISTS coach_loactor (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
    }
}
