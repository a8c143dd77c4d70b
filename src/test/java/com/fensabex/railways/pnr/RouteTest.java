/*
 * Drives the route, schedule and time-table screens under Robolectric against the local
 * RailServer, from a home tile through the train picker to the result screen, and checks the rows,
 * the map and the running days. pickTrain walks the shared path (tile, entry screen, search bar,
 * SearchTrain_Pass) and returns the intent its chosen row starts. openRoute and openTimeTable
 * build that intent into RouteResult or TimeTable and wait for the list adapter. The rows helpers
 * flatten each list into "a | b | c" strings so one assertEquals checks a whole stop, and map and
 * titles read the markers off the route's map tab. Failure cases add request paths to
 * RailServer.failing before the screen opens, so the screen's first fetch already sees them.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.alarm.RouteMapFragment;
import app.alarm.TrainRouteFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.RailServer;

/**
 * Route and schedule with its map (HomeFragment tile timetable -> RouteSchedule -> SearchTrain_Pass -> RouteResult),
 * and RouteScheduleResult; time table (tile root_schedul -> TimeTable_Activity -> SearchTrain_Pass -> TimeTable).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    /**
     * Each test starts the server and sets up the served configuration before any activity is
     * built, so screens that fetch during setup find it ready.
     */
    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        AppTest.servedConfig();
    }

    /** From the home tile through the entry screen's search bar to the train picker, then picks a popular train. */
    private static Intent pickTrain(int tile, Class<? extends Activity> entry, int searchBar, String number) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        // Robolectric only records started activities, so each step reads the recorded intent and
        // builds the next screen from it; the assertion checks that the tile leads to the expected
        // entry screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(entry.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(entry, next).setup().get();
        screen.findViewById(searchBar).performClick();
        next = shadowOf(screen).getNextStartedActivity();
        SearchTrain_Pass picker = Robolectric.buildActivity(SearchTrain_Pass.class, next).setup().get();
        ListView popular = picker.findViewById(R.id.popular_list);
        // The popular list is filled after the answer arrives, so the scan waits for its adapter;
        // a timeout fails here rather than reading a null adapter.
        assertTrue(AppTest.waitFor(() -> popular.getAdapter() != null));
        for (int i = 0; i < popular.getAdapter().getCount(); i++) {
            // Each row is inflated fresh with a null convert view and matched on its train_no
            // text, such as "12301"; the first match is clicked, with its position passed as both
            // position and id.
            View row = popular.getAdapter().getView(i, null, popular);
            if (((TextView) row.findViewById(R.id.train_no)).getText().toString().equals(number)) {
                popular.performItemClick(row, i, i);
                return shadowOf(picker).getNextStartedActivity();
            }
        }
        // Reached only when no popular row carries that number.
        throw new AssertionError(number + " not listed");
    }

    private static RouteResult openRoute(String number) throws Exception {
        // The timetable tile opens RouteSchedule, whose search bar is R.id.search, and the picked
        // train must lead to RouteResult.
        Intent next = pickTrain(R.id.timetable, RouteSchedule.class, R.id.search, number);
        assertEquals(RouteResult.class.getName(), next.getComponent().getClassName());
        RouteResult route = Robolectric.buildActivity(RouteResult.class, next).setup().get();
        // The wait's result is not asserted, so a timeout shows up only in the assertions that
        // follow; both the list view and its adapter must exist before rows can be read.
        AppTest.waitFor(() -> route.findViewById(R.id.list_route) != null && ((ListView) route.findViewById(R.id.list_route)).getAdapter() != null);
        return route;
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View r = list.getAdapter().getView(i, null, list);
            // One trimmed "station | arrival | departure | distance" string per row, so a stop
            // such as "Kanpur Central (CNB) | 04:10 | 04:15 | 1013 Kms" is compared in one piece.
            out.add(t(r, R.id.stationname) + " | " + t(r, R.id.arrival) + " | " + t(r, R.id.departure) + " | " + t(r, R.id.distance));
        }
        return out;
    }

    private static String t(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    private static GoogleMap map(RouteResult route) {
        // The map sits in the RouteMapFragment tab; its SupportMapFragment is a child found by
        // R.id.mapnew, and the first RouteMapFragment found is used.
        for (androidx.fragment.app.Fragment f : route.getSupportFragmentManager().getFragments())
            if (f instanceof RouteMapFragment)
                return ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.mapnew)).getMap();
        throw new AssertionError("no map tab");
    }

    private static List<String> titles(GoogleMap map) {
        List<String> out = new ArrayList<>();
        // Titles are trimmed and kept in marker order, which these tests expect to match the order
        // of the stops.
        for (Marker m : map.getMarkers()) out.add(m.getTitle().trim());
        return out;
    }

    @Test
    public void routeListsTheStopsInOrderAndTheMapMarksEachStation() throws Exception {
        RouteResult route = openRoute("12301");
        // Opening the route stores the picked number under "traincode" in the preferences.
        assertEquals("12301", AppTest.prefs().getString("traincode", null));
        ListView list = route.findViewById(R.id.list_route);
        // The source row shows SRC in place of an arrival and the destination row DST in place of
        // a departure; distances are cumulative, from 0 at Howrah to 1453 at New Delhi.
        assertEquals(List.of("Howrah Jn (HWH) | SRC | 16:50 | 0 Kms", "Prayagraj Jn (PRYJ) | 01:50 | 01:52 | 819 Kms",
                "Kanpur Central (CNB) | 04:10 | 04:15 | 1013 Kms", "New Delhi (NDLS) | 09:55 | DST | 1453 Kms"), rows(list));
        assertEquals("Howrah Rajdhani Express - 12301", ((TextView) route.findViewById(R.id.train_title)).getText().toString());

        GoogleMap map = map(route);
        // Markers appear only once the map is ready, so the test waits for all four; the three
        // polylines are one fewer than the stops.
        assertTrue(AppTest.waitFor(() -> map.getMarkers().size() == 4));
        assertEquals(List.of("Howrah Jn", "Prayagraj Jn", "Kanpur Central", "New Delhi"), titles(map));
        assertEquals(3, map.getPolylines().size());
        // The camera frames the route: Howrah is its south-east corner, New Delhi its north-west.
        assertEquals(22.5839, map.getCameraUpdate().getBounds().southwest.latitude, 1e-6);
        // Each corner mixes the two ends: south-west pairs Howrah's latitude with New Delhi's
        // longitude 77.2194, north-east pairs New Delhi's latitude 28.6430 with Howrah's longitude
        // 88.3425; the 1e-6 tolerance covers only floating-point noise.
        assertEquals(77.2194, map.getCameraUpdate().getBounds().southwest.longitude, 1e-6);
        assertEquals(28.6430, map.getCameraUpdate().getBounds().northeast.latitude, 1e-6);
        assertEquals(88.3425, map.getCameraUpdate().getBounds().northeast.longitude, 1e-6);
    }

    @Test
    public void withTheScheduleFailingTheRouteComesFromTheTrainInfoAndTheMapFromTheOfflineData() throws Exception {
        // The path is registered before openRoute, so the schedule request fails from its first
        // attempt.
        RailServer.failing.add("/v1/newtrainschedule");
        RouteResult route = openRoute("12002");
        ListView list = route.findViewById(R.id.list_route);
        assertEquals(6, list.getAdapter().getCount());
        // In this fallback the names carry no station code, and "-" stands where SRC and DST
        // appear in the normal route.
        assertEquals("New Delhi | - | 06:00 | 0 Kms", rows(list).get(0));
        assertEquals("Bhopal Jn | 14:40 | - | 702 Kms", rows(list).get(5));
        GoogleMap map = map(route);
        // Six markers, one per listed stop, titled in the same order as the rows.
        assertTrue(AppTest.waitFor(() -> map.getMarkers().size() == 6));
        assertEquals("New Delhi", titles(map).get(0));
        assertEquals("Bhopal Jn", titles(map).get(5));
    }

    @Test
    public void scheduleByTrainNumberListsTheTrainsFromTheHtmlAnswer() throws Exception {
        // jsoup on Android sends through HttpURLConnection (it has no java.net.http, which refuses the Host header set here).
        System.setProperty("jsoup.useHttpClient", "false");
        // RouteScheduleResult is built directly with a "trainname" extra, skipping the home tile;
        // the name Shatabdi is expected to match two trains.
        RouteScheduleResult result = Robolectric.buildActivity(RouteScheduleResult.class,
                new Intent(AppTest.context(), RouteScheduleResult.class).putExtra("trainname", "Shatabdi")).setup().get();
        ListView list = result.findViewById(R.id.result_list);
        assertTrue(AppTest.waitFor(() -> list.getAdapter() != null));
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("12002 Bhopal Shatabdi Express", t(first, R.id.stationname));
        // The from and to cells hold station and time together, so only containment is checked,
        // not the exact layout.
        assertTrue(t(first, R.id.from).contains("New Delhi (NDLS)") && t(first, R.id.from).contains("06:00"));
        assertTrue(t(first, R.id.to).contains("Bhopal Jn (BPL)") && t(first, R.id.to).contains("14:40"));
        // Clicking the row opens TimeTable and stores its number under "traincode", as the route
        // screen does.
        first.performClick();
        assertEquals(TimeTable.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertEquals("12002", AppTest.prefs().getString("traincode", null));
    }

    private static TimeTable openTimeTable(String number) throws Exception {
        // The tile R.id.root_schedul opens TimeTable_Activity, whose train selector is
        // R.id.selectTrain, and the picker must lead straight to TimeTable.
        Intent next = pickTrain(R.id.root_schedul, TimeTable_Activity.class, R.id.selectTrain, number);
        assertEquals(TimeTable.class.getName(), next.getComponent().getClassName());
        TimeTable tt = Robolectric.buildActivity(TimeTable.class, next).setup().get();
        RecyclerView list = tt.findViewById(R.id.scheduleList);
        // Unlike openRoute, this wait is asserted, so an adapter that never arrives fails here.
        assertTrue(AppTest.waitFor(() -> list.getAdapter() != null));
        return tt;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position gets a new holder of view type 0, bound directly without layout; this
            // relies on the adapter using view type 0 for every row.
            RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(h, i);
            // Three fields only, because the time-table rows carry no distance.
            out.add(t(h.itemView, R.id.stationname) + " | " + t(h.itemView, R.id.arrival) + " | " + t(h.itemView, R.id.departure));
        }
        return out;
    }

    private static boolean green(TimeTable tt, int id) {
        // A day counts as running only when its label's text color equals R.color.green; any other
        // color reads as not running.
        return ((TextView) tt.findViewById(id)).getCurrentTextColor() == tt.getResources().getColor(R.color.green);
    }

    @Test
    public void timeTableShowsTheStopsAndTheRunningDays() throws Exception {
        TimeTable tt = openTimeTable("12002");
        assertEquals("12002", tt.getSupportActionBar().getTitle().toString());
        List<String> rows = rows((RecyclerView) tt.findViewById(R.id.scheduleList));
        assertEquals(6, rows.size());
        assertEquals("New Delhi (NDLS) | SRC | 06:00", rows.get(0));
        assertEquals("Agra Cantt (AGC) | 07:50 | 07:55", rows.get(2));
        assertEquals("Bhopal Jn (BPL) | 14:40 | DST", rows.get(5));
        // Running days 123 = every day but Friday.
        assertTrue(green(tt, R.id.monTrainCalTime) && green(tt, R.id.thuTrainCalTime) && green(tt, R.id.sunTrainCalTime));
        assertTrue(!green(tt, R.id.friTrainCalTime));
        // With some days off, the calendar of day labels stays visible.
        assertEquals(View.VISIBLE, tt.findViewById(R.id.calendar_days).getVisibility());
    }

    @Test
    public void withTheServerFailingTheTimeTableComesFromTheOfflineData() throws Exception {
        RailServer.failing.add("/v1/newtrainschedule");
        // Both the schedule and the train info fail, so only the offline data is left.
        RailServer.failing.add("/v1/train_igo_details_Info/12951");
        TimeTable tt = openTimeTable("12951");
        // The failing train-info path still appears in RailServer.requests, which shows the
        // request was tried before the offline data was used.
        assertTrue(RailServer.requests.stream().anyMatch(r -> r.contains("/v1/train_igo_details_Info/12951")));
        List<String> rows = rows((RecyclerView) tt.findViewById(R.id.scheduleList));
        assertEquals(6, rows.size());
        // Offline rows carry no station codes, yet SRC and DST still mark the two ends.
        assertEquals("Mumbai Central | SRC | 17:00", rows.get(0));
        assertEquals("Ratlam Jn | 00:35 | 00:38", rows.get(3));
        assertEquals("New Delhi | 08:32 | DST", rows.get(5));
        // 127: every day, shown as the daily text.
        assertEquals(View.GONE, tt.findViewById(R.id.calendar_days).getVisibility());
        assertEquals(View.VISIBLE, tt.findViewById(R.id.no_running_days_text).getVisibility());
    }
}
