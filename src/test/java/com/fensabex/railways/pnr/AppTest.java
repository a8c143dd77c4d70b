package com.fensabex.railways.pnr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import server.RailServer;

/** Test helpers: the replacement server, the host's network, and waiting for the app's background work. */
final class AppTest {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return context().getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
    }

    static void startServer() throws Exception {
        RailServer.failing.clear();
        RailServer.refused.clear();
        RailServer.omitted.clear();
        RailServer.start();
        RailServer.requests.clear();
    }

    /** The remote config in the prefs as RailwaySplash leaves it (PNR_flag as an int, the rest as strings). */
    static void servedConfig() throws Exception {
        org.json.JSONObject c = RailServer.config();
        SharedPreferences.Editor e = prefs().edit();
        for (java.util.Iterator<String> k = c.keys(); k.hasNext(); ) {
            String key = k.next();
            if (key.equals("PNR_flag")) e.putInt(key, c.getInt(key));
            else e.putString(key, String.valueOf(c.get(key)));
        }
        e.commit();
    }

    static String text(android.view.View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    static void noNetwork() {
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds (the app's requests run on their own threads). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
