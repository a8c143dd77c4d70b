/*
 * Robolectric tests for the station board, a train's platforms, its coach order and nearby
 * stations, run against the RailServer that setUp starts. Before each test, setUp loads
 * rail-data.txt into three static maps, and the assertions compare each shown row with those
 * records. Tests reach a screen the way a user would: tile() clicks a MainActivity tile, then
 * next() builds each started activity from its intent. Through next(), that intent's extras feed
 * the chain of screens. The last test puts endpoints into RailServer.failing to check the
 * Retry/Cancel dialog and the repeated request.
 */
package com.fensabex.railways.pnr;

import static com.fensabex.railways.pnr.AppTest.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import adapters.LabelValue;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import server.RailServer;

/** Live station board, platforms of a train, coach order, stations near the user. */
@RunWith(RobolectricTestRunner.class)
public class StationTest {
    /** rail-data.txt: stations by code (name, lat, lon) and each train's line and stops (P lines). */
    static final Map<String, String[]> stations = new HashMap<>();
    /**
     * Indexes used below: for stations, [2] is the name, [3] the latitude and [4] the longitude.
     * For trains, [2] is the name and [6] a comma-separated coach list. For stops, [1] is the
     * station code, [2] the arrival, [3] the departure and [6] the platform.
     */
    static final Map<String, String[]> trains = new HashMap<>();
    /**
     * Each train number maps to its P lines in file order, so index 0 is the origin and the last
     * entry is the destination.
     */
    static final Map<String, List<String[]>> stops = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        AppTest.servedConfig();
        // The maps are static and outlive each test, so they are emptied before being refilled.
        stations.clear();
        trains.clear();
        stops.clear();
        // train holds the number from the latest T line, and each P line is filed under the train
        // whose T line came above it.
        String train = null;
        for (String line : Files.readAllLines(Paths.get("stubs/server/server/rail-data.txt"))) {
            // A limit of -1 keeps trailing empty fields, so an origin's empty arrival or a
            // destination's empty departure stays as "" and does not shorten the array.
            String[] f = line.split("\\|", -1);
            if (f[0].equals("S")) stations.put(f[1], f);
            if (f[0].equals("T")) trains.put(train = f[1], f);
            if (f[0].equals("P")) stops.computeIfAbsent(train, k -> new ArrayList<>()).add(f);
        }
    }

    /**
     * A fresh MainActivity is built for every call, the view with this id is clicked, and the
     * activity that click started is returned.
     */
    private static Activity tile(int id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(id).performClick();
        return next(main);
    }

    /** Starts the screen that the given one asked for, with the intent it built. */
    @SuppressWarnings("unchecked")
    private static <A extends Activity> A next(Activity from) {
        // Each call takes the next intent in the shadow's queue of started activities. A second
        // call on the same activity sees the next start, not the same one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        try {
            // The unchecked cast takes its type from the caller's variable, so a wrong expected
            // type fails as a ClassCastException at the call site.
            Class<A> c = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException ex) {
            throw new AssertionError(ex);
        }
    }

    /** Picks a train in SearchTrain_Pass by typing its number (the first key only opens the result list). */
    private static <A extends Activity> A pickTrain(Activity from, String number) throws Exception {
        SearchTrain_Pass pick = next(from);
        assertTrue(AppTest.waitFor(() -> pick.searchAdapter != null));
        pick.searchInput.setText(number.substring(0, 1));
        pick.searchInput.append(number.substring(1));
        // The full number must narrow the list to exactly one train.
        assertEquals(1, pick.passListView.getAdapter().getCount());
        pick.passListView.performItemClick(null, 0, 0);
        return next(pick);
    }

    /**
     * This is a linear scan of the train's stops; it returns null when the train does not call at
     * that code.
     */
    private static String[] stop(String train, String code) {
        for (String[] s : stops.get(train)) if (s[1].equals(code)) return s;
        return null;
    }

    /**
     * Example: "23:50" plus "15 min" gives 23*60+50+15 = 1445, and 1445 % 1440 = 5, which prints
     * as "00:05". A delay text without " min" leaves the time as it was.
     */
    private static String plus(String hhmm, String delay) {
        if (!delay.endsWith(" min")) return hhmm;
        String[] t = hhmm.split(":");
        int m = (Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]) + Integer.parseInt(delay.replace(" min", ""))) % 1440;
        return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
    }

    @Test
    public void stationBoardListsTheTrainsDueWithDelaysAndARowOpensTheRoute() throws Exception {
        StationStatus entry = (StationStatus) tile(R.id.stationStatus);
        entry.findViewById(R.id.searchLayout).performClick();
        SearchStation_Pass pick = next(entry);
        assertTrue(AppTest.waitFor(() -> pick.stationAdapter != null));
        // After the loop, jhs holds the last adapter index whose value is JHS.
        int jhs = -1;
        for (int i = 0; i < pick.stationAdapter.getCount(); i++)
            if (((LabelValue) pick.stationAdapter.getItem(i)).getValue().equals("JHS")) jhs = i;
        pick.stationListView.performItemClick(null, jhs, jhs);
        // The station picker closes itself once the board has been asked for.
        assertTrue(pick.isFinishing());
        StationStatusResult board = next(pick);
        assertTrue(AppTest.waitFor(() -> board.listView.getAdapter() != null));

        // Daily 12616 calls at JHS, so some train is always due within the next day.
        ListAdapter rows = board.listView.getAdapter();
        assertTrue(rows.getCount() > 0);
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, board.listView);
            // Splitting on the first space only keeps a name of several words whole: "12616 A B"
            // gives "12616" and "A B".
            String[] numberName = text(row, R.id.src1).split(" ", 2);
            String[] s = stop(numberName[0], "JHS");
            assertNotNull(numberName[0] + " does not call at JHS", s);
            assertEquals(trains.get(numberName[0])[2], numberName[1]);
            // tr_timings1 must show the scheduled arrival and ai_time_sched the scheduled
            // departure.
            assertEquals(s[2], text(row, R.id.tr_timings1));
            assertEquals(s[3], text(row, R.id.ai_time_sched));
            // The delay texts (dd_time_sched for arrival, ai_time_a_est for departure) are added
            // to the scheduled times by plus(). The expected times must then show in dd_time_a_est
            // and dd_time_d_est.
            assertEquals(plus(s[2], text(row, R.id.dd_time_sched)), text(row, R.id.dd_time_a_est));
            assertEquals(plus(s[3], text(row, R.id.ai_time_a_est)), text(row, R.id.dd_time_d_est));
            // arr_num must show the platform field of this stop.
            assertEquals(s[6], text(row, R.id.arr_num));
        }

        View first = rows.getView(0, null, board.listView);
        first.findViewById(R.id.train_details).performClick();
        // The route screen gets its train through shared preferences (traincode, src5), not
        // through intent extras, as the next two checks show.
        Intent route = shadowOf(board).getNextStartedActivity();
        assertEquals(RouteResult.class.getName(), route.getComponent().getClassName());
        String[] numberName = text(first, R.id.src1).split(" ", 2);
        assertEquals(numberName[0], AppTest.prefs().getString("traincode", null));
        assertEquals(numberName[1], AppTest.prefs().getString("src5", null));
    }

    @Test
    public void platformsOfATrainAreListedAndTypingFiltersThem() throws Exception {
        Activity entry = tile(R.id.platformlocater);
        entry.findViewById(R.id.ll_coach_position_searchbar).performClick();
        PlatformEnquiryDetails details = pickTrain(entry, "12002");
        assertTrue(AppTest.waitFor(() -> details.stationListView.getAdapter() != null));

        ListAdapter rows = details.stationListView.getAdapter();
        List<String[]> data = stops.get("12002");
        // There is one row per stop of 12002, in the same order as in the file.
        assertEquals(data.size(), rows.getCount());
        for (int i = 0; i < data.size(); i++) {
            String[] s = data.get(i);
            View row = rows.getView(i, null, details.stationListView);
            assertEquals(stations.get(s[1])[2] + " (" + s[1] + ")", text(row, R.id.station_name));
            assertEquals("PF " + s[6], text(row, R.id.platform));
            // An empty arrival marks the origin and is shown as "Source"; an empty departure marks
            // the destination and is shown as "Destination".
            assertEquals(s[2].isEmpty() ? "Source" : s[2], text(row, R.id.arrival_time));
            assertEquals(s[3].isEmpty() ? "Destination" : s[3], text(row, R.id.departure_time));
        }

        // Filtering changes the count of the same adapter in place. "jhan" must leave only the
        // Jhansi row, and clearing the box must bring back every stop.
        details.searchBox.setText("jhan");
        assertEquals(1, rows.getCount());
        View row = rows.getView(0, null, details.stationListView);
        assertEquals("Jhansi Jn (JHS)", text(row, R.id.station_name));
        assertEquals("PF " + stop("12002", "JHS")[6], text(row, R.id.platform));
        details.searchBox.setText("");
        assertEquals(data.size(), rows.getCount());
    }

    @Test
    public void coachOrderOfATrainIsNumberedWithClassNames() throws Exception {
        Activity entry = tile(R.id.coach_position);
        entry.findViewById(R.id.coach_insearch).performClick();
        CoachLocatorDetails details = pickTrain(entry, "12616");
        assertTrue(AppTest.waitFor(() -> details.coachListView.getAdapter() != null));

        List<String[]> data = stops.get("12616");
        // The header stations are the first and last stops in the file, each as "Name (CODE)".
        assertEquals(stations.get(data.get(0)[1])[2] + " (" + data.get(0)[1] + ")", details.firstStationView.getText().toString());
        String last = data.get(data.size() - 1)[1];
        assertEquals(stations.get(last)[2] + " (" + last + ")", details.lastStationView.getText().toString());

        // The expected list is the train's coach field with "L" put in front as the engine. For
        // example, "S1,S2,B1" becomes L, S1, S2, B1.
        List<String> coaches = new ArrayList<>(Arrays.asList(("L," + trains.get("12616")[6]).split(",")));
        ListAdapter rows = details.coachListView.getAdapter();
        assertEquals(coaches.size(), rows.getCount());
        Map<String, String> classShown = new HashMap<>();
        for (int i = 0; i < coaches.size(); i++) {
            View row = rows.getView(i, null, details.coachListView);
            // Row numbers start at 1 and are followed by ". ".
            assertEquals((i + 1) + ". ", text(row, R.id.row_index));
            assertEquals(coaches.get(i), text(row, R.id.row_detail));
            // Keys are coach codes, so if a code repeated, its later row would replace the earlier
            // class text.
            classShown.put(coaches.get(i), text(row, R.id.row_title));
        }
        assertEquals("Engine", classShown.get("L"));
        assertEquals("Sleeper", classShown.get("S1"));
        assertEquals("", classShown.get("S2")); // the class shows on the first of adjacent coaches only
        assertEquals("AC Three Tier", classShown.get("B1"));
        assertEquals("AC Two Tier", classShown.get("A1"));
    }

    @Test
    public void nearestStationsAreThoseWithinTheRadiusOfTheHostsFix() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = AppTest.context().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(27.20); // about 6 km from Agra Cantt, about 41 km from Mathura Jn
        fix.setLongitude(77.95);
        fix.setTime(System.currentTimeMillis());
        // This hands the fix above to the LocationManager shadow, so the screen reads it as the
        // current location.
        shadowOf(lm).simulateLocation(fix);

        NearestMetroStations picker = (NearestMetroStations) tile(R.id.nearstmetro);
        // Location was allowed before; the screen asks again and hears the grant at once.
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        ((SeekBar) picker.findViewById(R.id.seekbar)).setProgress(20);
        // Progress 20 is shown as 20 KMs, so the bar value is used as kilometres one to one.
        assertEquals("Station Radius :- 20 KMs", text(picker.getWindow().getDecorView(), R.id.sbtext));
        picker.findViewById(R.id.findbutton).performClick();
        NearestMetroStationInfo info = next(picker);
        assertTrue(AppTest.waitFor(() -> info.findViewById(R.id.toolbar) != null));

        ListView list = info.findViewById(R.id.station_list);
        // Only Agra Cantt lies within 20 km of the fix; Mathura Jn is about 41 km away.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String[] agc = stations.get("AGC");
        // Haversine distance with an Earth radius of 6371 km, from the fix to the AGC coordinates
        // in rail-data.txt. It is formatted to one decimal, as the row must show it.
        double dLat = Math.toRadians(Double.parseDouble(agc[3]) - 27.20), dLon = Math.toRadians(Double.parseDouble(agc[4]) - 77.95);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(27.20)) * Math.cos(Math.toRadians(Double.parseDouble(agc[3]))) * Math.pow(Math.sin(dLon / 2), 2);
        double km = 2 * 6371.0 * Math.asin(Math.sqrt(h));
        assertEquals(agc[2], text(row, R.id.nearby_station_name));
        assertEquals("AGC", text(row, R.id.nearby_station_code));
        assertEquals(String.format(Locale.US, "%.1f KMs", km), text(row, R.id.nearby_station_distance));
    }

    @Test
    public void anErrorAnswerShowsRetryAndCancelAndRetryAsksAgain() throws Exception {
        // While the path is in RailServer.failing, the screen is expected to get an error answer
        // and offer Retry and Cancel.
        RailServer.failing.add("/v1/platform");
        Intent intent = new Intent(AppTest.context(), PlatformEnquiryDetails.class).putExtra("train_no", "12951").putExtra("train_name", "Mumbai Rajdhani Express");
        PlatformEnquiryDetails platforms = Robolectric.buildActivity(PlatformEnquiryDetails.class, intent).setup().get();
        assertTrue(AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The failure is removed before Retry, so the second platform request succeeds. That makes
        // two matching requests in RailServer.requests.
        RailServer.failing.clear();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppTest.waitFor(() -> platforms.stationListView.getAdapter() != null));
        assertEquals(2, RailServer.requests.stream().filter(r -> r.contains("/v1/platform?trainNum=12951")).count());
        assertEquals(stops.get("12951").size(), platforms.stationListView.getAdapter().getCount());

        RailServer.failing.add("/v1/coach");
        // Resetting stops getLatestAlertDialog from returning the platform screen's dialog.
        ShadowAlertDialog.reset();
        intent = new Intent(AppTest.context(), CoachLocatorDetails.class).putExtra("coach_no", "12951").putExtra("coach_name", "Mumbai Rajdhani Express");
        CoachLocatorDetails coaches = Robolectric.buildActivity(CoachLocatorDetails.class, intent).setup().get();
        assertTrue(AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // "/v1/coach" still fails, so Retry must lead to a new dialog (compared by identity) after
        // a second coach request.
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first));
        assertEquals(2, RailServer.requests.stream().filter(r -> r.contains("/v1/coach?trainNum=12951")).count());
        // Cancel must close the coach screen with no list ever set.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppTest.waitFor(coaches::isFinishing));
        assertNull(coaches.coachListView.getAdapter());
    }
}
