/*
 * Robolectric tests that drive the station alarm flow end to end. setUp starts the replacement
 * server, seeds the remote config, grants location, places the device in New Delhi, opens the
 * alarm screen from the main screen's tile and answers the permission prompt. Each test then sets
 * alarms through the station picker and checks the alarm list and the rows stored in
 * AlarmDatabase. One test also moves the device inside a radius and checks the started foreground
 * service and its notification. Every helper uses the shared controller and activity, so setUp
 * must run before any of them.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import app.alarm.AlarmDatabase;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Online tab's alarm tile -> AlarmActivity (set, list, delete) -> the geofence -> GeofenceTransitionsForegroundService. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Kept so setAlarm can pause and resume the alarm screen after the picker finishes; the
     * station name is checked only after that resume.
     */
    private ActivityController<AlarmActivity> controller;
    private AlarmActivity alarms;

    @Before
    public void setUp() throws Exception {
        // The server and the config must be in place before MainActivity starts and reads them.
        AppTest.startServer();
        AppTest.servedConfig();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The first known fix is set before any screen starts and is far from every station used
        // below, so no alarm can fire while the alarms are being set.
        moveTo(28.6430, 77.2194); // the host's location: New Delhi

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.setAlarm).performClick();
        // Built from the intent that MainActivity actually started, so the alarm screen receives
        // whatever the tile put in it.
        controller = Robolectric.buildActivity(AlarmActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        alarms = controller.get();
        // the screen explains the location use; Allow asks the system, which grants it
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the permission request reach the shadow activity before it is read back.
        idle();
        String[] asked = shadowOf(alarms).getLastRequestedPermission().requestedPermissions;
        // Robolectric shows no system prompt, so the result is delivered by hand, with a grant for
        // each of three entries.
        alarms.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Runs the tasks already queued on the main looper.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Feeds one GPS fix, stamped with the current time, to the shadow LocationManager.
     */
    static void moveTo(double lat, double lon) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf(AppTest.context().getSystemService(LocationManager.class)).simulateLocation(here);
        // Idling runs the location callbacks queued on the main looper, so the caller can check
        // for started services right after the move.
        idle();
    }

    private String text(int id) {
        return ((TextView) alarms.findViewById(id)).getText().toString();
    }

    /** Picks the station through SearchStation, comes back to the alarm screen, sets the radius and taps Set. */
    private void setAlarm(String typed, String name, int km) throws Exception {
        alarms.findViewById(R.id.station_search_layout).performClick();
        // The picker is built from the intent the alarm screen started; waitFor keeps polling
        // because its station list fills in off the main thread.
        SearchStation picker = Robolectric.buildActivity(SearchStation.class, shadowOf(alarms).getNextStartedActivity()).setup().get();
        ListView stations = picker.findViewById(R.id.station_list);
        assertTrue(AppTest.waitFor(() -> stations.getAdapter() != null));
        ((EditText) picker.findViewById(R.id.search_edit_text)).setText(typed);
        // Each row is rendered through the adapter, and only a row whose name matches exactly is
        // clicked; with no match nothing is clicked and the isFinishing check fails.
        for (int p = 0; p < stations.getAdapter().getCount(); p++)
            if (((TextView) stations.getAdapter().getView(p, null, stations).findViewById(R.id.txt_stn_fil_name)).getText().toString().equals(name))
                shadowOf(stations).performItemClick(p);
        assertTrue(picker.isFinishing());
        controller.pause().resume(); // back from the picker
        assertEquals(name, text(R.id.station_name));
        ((SeekBar) alarms.findViewById(R.id.distance_seek_bar)).setProgress(km);
        alarms.findViewById(R.id.set_alarm_layout).performClick();
        idle();
    }

    /**
     * The second tab shows the saved alarms; selecting it and idling lets the list refresh.
     */
    private ListView alarmList() {
        ((TabLayout) alarms.findViewById(R.id.tabLayout)).getTabAt(1).select();
        idle();
        return alarms.findViewById(R.id.alarm_list);
    }

    /**
     * Inflates a new row view for position p, so the text reflects the adapter's current data.
     */
    private static String row(ListView list, int p, int id) {
        return ((TextView) list.getAdapter().getView(p, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void anAlarmSetForAStationIsListedAndDeleteRemovesIt() throws Exception {
        setAlarm("jha", "Jhansi Jn", 10);
        assertEquals("Alarm has been set successfully.\nYou will be notified when you are in 10 KMs range of Jhansi Jn station.", ShadowToast.getTextOfLatestToast());

        ListView list = alarmList();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(List.of("1.", "Jhansi Jn", "10 Kms"), List.of(row(list, 0, R.id.alarm_number), row(list, 0, R.id.alarm_title), row(list, 0, R.id.alarm_distance)));

        list.getAdapter().getView(0, null, list).findViewById(R.id.alarm_delete).performClick();
        idle();
        // The delete toast has a custom view, so its text is read from the view's first child.
        assertEquals(alarms.getString(R.string.alarm_deleted), ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString());
        // With no alarms left, the adapter still returns a row at position 0, and its title is the
        // no-alarms message.
        assertEquals(alarms.getString(R.string.no_alarms), row(list, 0, R.id.alarm_title)); // the placeholder row
        // A new database reader shows that the delete reached storage and not only the list.
        assertEquals(0, new AlarmDatabase(alarms).getAlarms().size());
    }

    @Test
    public void enteringTheRadiusPostsTheNotificationAndEndsThatAlarm() throws Exception {
        setAlarm("jha", "Jhansi Jn", 5);
        setAlarm("bho", "Bhopal Jn", 5);
        // Both alarms were set at the New Delhi fix, so no transition has started the service yet.
        assertEquals(null, shadowOf(alarms.getApplication()).getNextStartedService()); // New Delhi is far from both

        moveTo(25.4584, 78.5685); // 0.01 degree north of Jhansi Jn: inside the 5 km circle
        // 0.01 degree of latitude is about 1.11 km (roughly 111.2 km per degree), which the
        // notification shows as 1.1.
        Intent transition = shadowOf(alarms.getApplication()).getNextStartedService();
        assertEquals(GeofenceTransitionsForegroundService.class.getName(), transition.getComponent().getClassName());
        // Robolectric only records the started service, so it is built by hand from the captured
        // intent; startCommand runs its handling once.
        Robolectric.buildService(GeofenceTransitionsForegroundService.class, transition).create().startCommand(0, 1);
        idle();

        NotificationManager nm = alarms.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("You're about to reach your Destination", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("You are 1.1 KMS away from Jhansi Jn station.", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(AlarmActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        List<String> left = new ArrayList<>();
        // Index 1 of each stored alarm is the station name; only Bhopal Jn is left, so entering
        // one radius removed that alarm alone.
        for (List<String> alarm : new AlarmDatabase(alarms).getAlarms()) left.add(alarm.get(1));
        assertEquals(List.of("Bhopal Jn"), left);
    }

    @Test
    public void setWithNoStationPickedAsksForOne() {
        // With no station picked, Set shows a toast and stores nothing.
        alarms.findViewById(R.id.set_alarm_layout).performClick();
        assertEquals(alarms.getString(R.string.select_station), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new AlarmDatabase(alarms).getAlarms().size());
    }
}
