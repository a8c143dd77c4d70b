package reporting;

import android.content.Context;
import android.util.Log;

// Logs an uncaught exception with the app's package, then hands it to the handler that was there before.
public final class CrashUtils {
    private CrashUtils() {
    }

    public static void install(Context context) {
        final String tag = context.getPackageName();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e(tag, "Crash in " + thread.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
