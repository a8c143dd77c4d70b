/*
 * Puts a prebuilt SQLite file from the app assets into the databases directory and opens it.
 * copyDatabaseIfMissing must run before openDatabase, which expects the file at databasePath plus
 * databaseName. Because the schema comes from the copied file, onCreate and onUpgrade do nothing.
 */
package app.rail.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class RailDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static and reassigned by every constructor call to the app's data directory plus
     * "/databases/".
     */
    private static String databasePath = "";

    private static final String databaseName = "indianrail_1.db";

    private final Context context;

    /**
     * The handle from openDatabase, separate from the one SQLiteOpenHelper manages. close releases
     * both.
     */
    private SQLiteDatabase database;

    public RailDatabaseHelper(Context ctx){
        super(ctx, databaseName, null,1);
        RailDatabaseHelper.databasePath = ctx.getApplicationInfo().dataDir + "/databases/";
        this.context = ctx;
    }

    private void copyDatabaseFromAssets() throws IOException {
        // Streams the asset in 1024-byte chunks. The nested finally blocks close the output and
        // then the input even when a read or write fails.
        InputStream ims = context.getAssets().open(databaseName);
        try {
            OutputStream ops = new FileOutputStream(databasePath + databaseName);
            try {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = ims.read(buffer)) > 0) {
                    ops.write(buffer, 0, length);
                }
                ops.flush();
            } finally {
                ops.close();
            }
        } finally {
            ims.close();
        }
    }

    /**
     * Copies the asset only when no file exists yet, so an existing copy is never replaced. A
     * failed copy is logged and the incomplete file is removed.
     */
    public void copyDatabaseIfMissing() {
        boolean exists = (new File(databasePath + databaseName)).exists();
        if (!exists) {
            // Opening and closing through SQLiteOpenHelper creates the databases directory and an
            // empty file, so the FileOutputStream below has a directory to write into.
            this.getReadableDatabase();
            this.close();
            try {
                this.copyDatabaseFromAssets();
                Log.e("DataBaseHelper", "createDatabase database created");
            } catch (Exception mye) {
                Log.e("DataBaseHelper", "createDatabase copy failed", mye);
                new File(databasePath + databaseName).delete();
            }
        }
    }

    @Override
    public synchronized void close() {
        if(database != null){
            database.close();
        }
        super.close();
    }

    /**
     * Returns true only when the file opened read-write. An SQLiteException is logged and gives
     * false.
     */
    public boolean openDatabase() {
        String mPath = databasePath + databaseName;
        try {
            database = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            Log.e("DataBaseHelper", "openDatabase failed", e);
            return false;
        }
        return database != null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int ox, int nx) {

    }
}
