/*
 * Records an error both in an analytics bundle and in the log, or prints an exception message
 * after a prefix.
 */
package logging;

import android.os.Bundle;
import android.util.Log;

import java.io.PrintStream;

// Fills the analytics error bundle and prints caught exceptions.
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void logError(Bundle bundle, String key, String value, Exception e, String errorKey) {
        bundle.putString(key, value);
        // The exception message is stored under errorKey, next to the value stored under key.
        bundle.putString(errorKey, e.getMessage());
        Log.e("ErrorLogger", key + ": " + value, e);
    }

    public static void printError(Exception e, StringBuilder prefix, PrintStream out) {
        // append changes the caller's builder, so reusing one builder repeats earlier messages.
        out.println(prefix.append(e.getMessage()).toString());
    }
}
