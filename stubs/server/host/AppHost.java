// The Android host's part for the README's run command (not a test): starts the replacement server, fires the
// manifest's launcher intent under Robolectric, runs the main looper, follows each activity that the app starts
// and prints what each screen shows.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import server.RailServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppHost {
    public static void main(String[] args) throws Exception {
        RailServer.start();
        org.junit.runner.Result r = new JUnitCore().run(AppHost.class);
        for (Failure f : r.getFailures()) System.out.println("host: " + f.getTrace());
        RailServer.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (!System.getProperty("host.start", "").isEmpty()) { // a screen that nothing in the app starts, by its class name
            intent = new Intent().setClassName(app, app.getPackageName() + "." + System.getProperty("host.start"));
        }
        int screens = Integer.getInteger("host.screens", 3);
        for (int i = 0; i < screens && intent != null; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            Activity a = c.get();
            intent = null;
            long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(Integer.getInteger("host.wait", 15));
            while (intent == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                intent = shadowOf(a).getNextStartedActivity();
                if (intent == null) Thread.sleep(50);
            }
            if (a.isFinishing()) c.pause().stop().destroy(); // as the system does with a finished activity
            System.out.println("=== screen " + (i + 1) + ": " + cls.getSimpleName() + (intent == null ? "" : " (starts " + intent + ")"));
            print(a.getWindow().getDecorView(), "");
            if (intent != null && intent.getComponent() == null) intent = null;
        }
    }

    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + " ");
        }
    }
}
