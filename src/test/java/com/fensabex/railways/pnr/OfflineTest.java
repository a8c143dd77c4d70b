/*
 * Drives the Offline tab's screens in Robolectric the way a user would. Each test reaches a screen
 * by tapping a tile on the main screen, or by building an activity from an intent. It then picks
 * stations or trains through picker activities and reads back what the lists render. Pickers are
 * started for a result, and returnTo hands that result back to the caller by hand. Row contents
 * are compared as the TextView texts of each row joined by "|", so expected strings follow the
 * order of text views in each row layout. Recent-pick lists are checked by reopening a picker
 * after a pick within the same test.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.database.RecentTrainsStore;
import app.fare.OfflineFragment;
import com.fensabex.railways.pnr.Offline.Pages.TrainRoute;
import com.fensabex.railways.pnr.Offline.Pages.TrainsAtStation;
import com.fensabex.railways.pnr.Offline.Pages.TrainsBetweenStations;
import com.fensabex.railways.pnr.Offline.Pages.TrainsList;
import com.fensabex.railways.pnr.Offline.Pages.TrainsListAtStation;
import com.fensabex.railways.pnr.Offline.Pages.TrainsTimeTable;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Offline tab's jobs over the shipped offline data (src/main/assets, made from rail-data.txt) and the pickers. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    /**
     * Runs before every test, so each one starts with the test server from AppTest.startServer()
     * in place.
     */
    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
    }

    // ---- helpers: reach a screen the way the user does and read what it shows

    private static Intent tapOfflineTile(int tile) {
        AppTest.noNetwork(); // the main screen then opens on the Offline tab
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // and has a view before the lookup below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cast throws ClassCastException if frame_container holds some other fragment, that
        // is, if the main screen did not open on the Offline tab.
        OfflineFragment offline = (OfflineFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        offline.getView().findViewById(tile).performClick();
        // Returns null if the tap started nothing; open would then throw on getComponent.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The intent is checked against the expected class before the activity is built, so a wrong
     * tile or button fails here with a class-name mismatch rather than later on a missing view.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T openPicker(Class<T> screen, Activity from, int button) {
        from.findViewById(button).performClick();
        // Only the intent of the started-for-result request is used; returnTo later matches the
        // request by the picker's class.
        return open(screen, shadowOf(from).getNextStartedActivityForResult().intent);
    }

    /** Back to the caller with the picker's result, as the system does when the picker finishes. */
    private static void returnTo(Activity caller, Activity picker) {
        // A picker that has not finished has made no choice, so the test fails here instead of
        // delivering an empty result.
        assertTrue(picker.isFinishing());
        // The request is identified by an intent naming the picker's class, and the result code
        // and data are copied from whatever the picker set before finishing.
        shadowOf(caller).receiveResult(new Intent(caller, picker.getClass()), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void type(Activity a, int field, String text) { // one key at a time
        EditText edit = a.findViewById(field);
        // Each prefix is set in turn, so "agra" arrives as "a", "ag", "agr", "agra" and a text
        // watcher sees one change per key.
        for (int n = 1; n <= text.length(); n++) edit.setText(text.substring(0, n));
    }

    private static ListView loaded(Activity a, int id) throws Exception {
        ListView list = a.findViewById(id);
        // The test treats the arrival of an adapter as the data being loaded, and fails if waitFor
        // reports the adapter never came.
        assertTrue(AppTest.waitFor(() -> list.getAdapter() != null));
        return list;
    }

    /**
     * Depth-first walk that adds the text of every TextView in layout order; EditTexts and Buttons
     * count too, since they are TextViews.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The texts of each row, joined by "|". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Rows are built from the adapter rather than from visible children, so every item is read
        // even if the ListView was never laid out; a null convertView makes getView inflate a
        // fresh row.
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(p, null, list), texts);
            rows.add(String.join("|", texts));
        }
        return rows;
    }

    private static List<String> rows(RecyclerView list) {
        // A RecyclerView creates child views only during layout, so it is measured and laid out in
        // a 1000 by 2000 pixel area first; rows beyond that area are not counted.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        for (int p = 0; p < list.getChildCount(); p++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(p), texts);
            rows.add(String.join("|", texts));
        }
        return rows;
    }

    private static void tapRowWith(ListView list, String text) {
        List<String> rows = rows(list);
        for (int p = 0; p < rows.size(); p++) {
            // Wrapping both sides in "|" matches whole cell texts only: "12301" matches a cell
            // "12301" but not "123010" or a name that merely contains it.
            if (("|" + rows.get(p) + "|").contains("|" + text + "|")) {
                // The first matching row is tapped by its adapter position.
                shadowOf(list).performItemClick(p);
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    private static View viewWithText(View v, String text) {
        // Returns the first view, depth first, whose whole text equals the given text, or null; a
        // null result makes submit throw.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void submit(Activity a) { // the screen's Submit button (android:onClick in its layout)
        // Searching the whole window by the Submit label means the lookup does not depend on a
        // view id.
        viewWithText(a.getWindow().getDecorView(), a.getString(R.string.submit)).performClick();
    }

    /**
     * One complete station pick: open SearchStation from the caller's button, wait for its list,
     * type to filter it, tap the row with the exact name and hand the result back. tapRowWith
     * throws if the filter left no such row.
     */
    private static void pickStation(Activity caller, int button, String typed, String name) throws Exception {
        SearchStation picker = openPicker(SearchStation.class, caller, button);
        ListView stations = loaded(picker, R.id.station_list);
        // Typing starts only after the list has loaded, so the filter runs over the loaded
        // stations.
        type(picker, R.id.search_edit_text, typed);
        tapRowWith(stations, name);
        returnTo(caller, picker);
    }

    private static List<String> routeOf(Intent intent) throws Exception {
        // Every route check goes through TrainRoute, asserting that the intent targets it. Each
        // returned row reads stop|station (code)|arrival|day|departure.
        TrainRoute route = open(TrainRoute.class, intent);
        return rows(loaded(route, R.id.list_routes));
    }

    // ---- trains between two stations

    @Test
    public void trainsBetweenTwoStationsAndTheRouteOfOne() throws Exception {
        // The between-stations search is reached through the searchlay tile.
        TrainsBetweenStations search = open(TrainsBetweenStations.class, tapOfflineTile(R.id.searchlay));
        pickStation(search, R.id.sourceSelector, "agra", "Agra Cantt");
        pickStation(search, R.id.destSelector, "bhop", "Bhopal Jn");
        // Each pick fills a code field from the picker's result: Agra Cantt gives AGC and Bhopal
        // Jn gives BPL.
        assertEquals("AGC", ((TextView) search.findViewById(R.id.train_from_code)).getText().toString());
        assertEquals("BPL", ((TextView) search.findViewById(R.id.train_to_code)).getText().toString());

        search.findViewById(R.id.search_button).performClick();
        TrainsList list = open(TrainsList.class, shadowOf(search).getNextStartedActivity());
        ListView trains = loaded(list, R.id.list_trains);
        // number: name, from, to, departure at AGC, arrival at BPL, running days M T W T F S S
        assertEquals(List.of("12002: Bhopal Shatabdi Express|AGC|BPL|07:55|14:40|M|T|W|T|F|S|S",
                "12616: Grand Trunk Express|AGC|BPL|18:50|03:10|M|T|W|T|F|S|S"), rows(trains));
        View shatabdi = trains.getAdapter().getView(0, null, trains); // runs on days 123 = all but Friday
        // The day letters are the same on every row, so running days are checked through their
        // colours only: days 4 and 6 green, day 5 red.
        int green = list.getColor(R.color.md_green_A700), red = list.getColor(R.color.md_red_A700);
        assertEquals(green, ((TextView) shatabdi.findViewById(R.id.r_running_day_4)).getCurrentTextColor());
        assertEquals(red, ((TextView) shatabdi.findViewById(R.id.r_running_day_5)).getCurrentTextColor());
        assertEquals(green, ((TextView) shatabdi.findViewById(R.id.r_running_day_6)).getCurrentTextColor());

        // The second row is the Grand Trunk Express, and its route lists every stop from NDLS to
        // NGP, not just AGC to BPL.
        shadowOf(trains).performItemClick(1);
        // Bhopal shows day 2 because 03:10 falls after midnight; the first stop has SRC in place
        // of an arrival and the last has DST in place of a departure.
        Intent routeIntent = shadowOf(list).getNextStartedActivity();
        // stop number, station, arrival, day, departure
        assertEquals(List.of("1|New Delhi (NDLS)|SRC|1|16:10", "2|Mathura Jn (MTJ)|17:55|1|17:57",
                "3|Agra Cantt (AGC)|18:45|1|18:50", "4|Gwalior Jn (GWL)|20:33|1|20:35", "5|Jhansi Jn (JHS)|22:05|1|22:15",
                "6|Bhopal Jn (BPL)|03:10|2|03:20", "7|Nagpur Jn (NGP)|09:05|2|DST"), routeOf(routeIntent));
    }

    @Test
    public void twoStationsWithoutACommonTrainShowNoTrains() throws Exception {
        // Nagpur Jn and Howrah Jn have no train in common in the data, so the list screen opens
        // but gets only a toast and no adapter.
        TrainsBetweenStations search = open(TrainsBetweenStations.class, tapOfflineTile(R.id.searchlay));
        pickStation(search, R.id.sourceSelector, "nag", "Nagpur Jn");
        pickStation(search, R.id.destSelector, "howr", "Howrah Jn");
        search.findViewById(R.id.search_button).performClick();
        TrainsList list = open(TrainsList.class, shadowOf(search).getNextStartedActivity());
        // The toast comes from the list screen's own search, so the test waits for it instead of
        // reading it at once.
        assertTrue(AppTest.waitFor(() -> "No trains found".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(((ListView) list.findViewById(R.id.list_trains)).getAdapter());
    }

    @Test
    public void searchingWithNothingPickedAsksForAPick() throws Exception {
        // Each of the three Offline tiles refuses to go on with nothing picked: it shows a toast
        // and starts no activity.
        TrainsBetweenStations between = open(TrainsBetweenStations.class, tapOfflineTile(R.id.searchlay));
        between.findViewById(R.id.search_button).performClick();
        assertEquals(between.getString(R.string.prompt_select_stations), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(between).getNextStartedActivity());

        TrainsAtStation atStation = open(TrainsAtStation.class, tapOfflineTile(R.id.trainsAtStation));
        submit(atStation);
        assertEquals(atStation.getString(R.string.prompt_select_stations), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(atStation).getNextStartedActivity());

        TrainsTimeTable timetable = open(TrainsTimeTable.class, tapOfflineTile(R.id.timetable));
        // The timetable screen asks for a train, not a station, so it shows a different message.
        submit(timetable);
        assertEquals(timetable.getString(R.string.select_train_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(timetable).getNextStartedActivity());
    }

    // ---- trains at a station

    @Test
    public void trainsAtAStationFilteredAndTheStopsOfOne() throws Exception {
        TrainsAtStation board = open(TrainsAtStation.class, tapOfflineTile(R.id.trainsAtStation));
        pickStation(board, R.id.pick_button, "jhan", "Jhansi Jn");
        submit(board);
        TrainsListAtStation list = open(TrainsListAtStation.class, shadowOf(board).getNextStartedActivity());
        // The three trains come in ascending order of departure at JHS: 10:53, 19:15, 22:15.
        ListView trains = loaded(list, R.id.offline_trains_list);
        // every train calling at JHS, with its departure there
        assertEquals(List.of("12002: Bhopal Shatabdi Express|10:53", "12001: Bhopal Shatabdi Express|19:15",
                "12616: Grand Trunk Express|22:15"), rows(trains));

        // Typing into the list screen's own search box filters by name, and the adapter count
        // drops, so rows reads only what is left.
        type(list, R.id.search_edit_text, "trunk");
        assertEquals(List.of("12616: Grand Trunk Express|22:15"), rows(trains));
        // Position 0 is now the Grand Trunk row; its fifth stop is Jhansi, with the same 22:15
        // departure the board showed.
        shadowOf(trains).performItemClick(0);
        List<String> stops = routeOf(shadowOf(list).getNextStartedActivity());
        assertEquals(7, stops.size());
        assertEquals("5|Jhansi Jn (JHS)|22:05|1|22:15", stops.get(4));
    }

    // ---- a train's timetable

    @Test
    public void timetableOfATrainPickedByNumber() throws Exception {
        TrainsTimeTable timetable = open(TrainsTimeTable.class, tapOfflineTile(R.id.timetable));
        SearchTrain picker = openPicker(SearchTrain.class, timetable, R.id.offline_pick_train);
        // The picker's station_list is awaited as well as popular_list, though only popular_list
        // is filtered and read below.
        loaded(picker, R.id.station_list);
        ListView found = loaded(picker, R.id.popular_list);
        // The prefix "1230" leaves only 12301, shown as number|name|from|to.
        type(picker, R.id.search_edit_text, "1230");
        assertEquals(List.of("12301|Howrah Rajdhani Express|HWH|NDLS"), rows(found));
        tapRowWith(found, "12301");
        returnTo(timetable, picker);
        assertEquals("12301", ((TextView) timetable.findViewById(R.id.offline_train_number)).getText().toString());

        submit(timetable);
        assertEquals(List.of("1|Howrah Jn (HWH)|SRC|1|16:50", "2|Prayagraj Jn (PRYJ)|01:50|2|01:52",
                "3|Kanpur Central (CNB)|04:10|2|04:15", "4|New Delhi (NDLS)|09:55|2|DST"), routeOf(shadowOf(timetable).getNextStartedActivity()));

        // the pick is kept among the recent trains
        SearchTrain again = openPicker(SearchTrain.class, timetable, R.id.offline_pick_train);
        // Reopening the picker shows the train just used in frequent_list, read through the
        // RecyclerView version of rows.
        assertEquals(List.of("12301|Howrah Rajdhani Express|HWH|NDLS"), rows((RecyclerView) again.findViewById(R.id.frequent_list)));
    }

    /**
     * A train held only in the recent store, not in the offline data, is picked from the recents.
     * Submit then shows a toast and opens the online RouteResult screen, passing the train through
     * shared preferences.
     */
    @Test
    public void aTrainMissingFromTheOfflineDataGoesToRouteResult() throws Exception {
        new RecentTrainsStore(AppTest.context()).saveRecentTrain("22691", "Rajdhani Express", "SBC", "NZM"); // an earlier online search
        TrainsTimeTable timetable = open(TrainsTimeTable.class, tapOfflineTile(R.id.timetable));
        SearchTrain picker = openPicker(SearchTrain.class, timetable, R.id.offline_pick_train);
        RecyclerView recents = picker.findViewById(R.id.frequent_list);
        rows(recents); // lays the recent rows out
        // The recent row exists as child 0 only because rows() laid the RecyclerView out first;
        // clicking that row view makes the pick.
        recents.getChildAt(0).performClick();
        returnTo(timetable, picker);
        submit(timetable);
        assertEquals("Train Data Not Available For Offline", ShadowToast.getTextOfLatestToast());
        assertEquals(RouteResult.class.getName(), shadowOf(timetable).getNextStartedActivity().getComponent().getClassName());
        // RouteResult gets the number under traincode and the name under src5, not as intent
        // extras.
        assertEquals("22691", AppTest.prefs().getString("traincode", null));
        assertEquals("Rajdhani Express", AppTest.prefs().getString("src5", null));
    }

    // ---- the pickers (the host reports the location through the Play services location stand-in)

    @Test
    public void stationPickerShowsPopularRecentAndNearestStations() throws Exception {
        // Location permission and a GPS last-known fix are set before the picker opens, so its
        // nearest-station card has a position to work from.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.57);
        here.setLongitude(88.35); // under 2 km from Howrah Jn
        shadowOf(AppTest.context().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        TrainsAtStation board = open(TrainsAtStation.class, tapOfflineTile(R.id.trainsAtStation));
        SearchStation picker = openPicker(SearchStation.class, board, R.id.pick_button);
        ListView popular = loaded(picker, R.id.search_list);
        assertEquals(10, popular.getAdapter().getCount()); // the Wi-Fi stations of the data set
        // Howrah Jn is the tenth and last popular row, shown as code|name|state.
        assertEquals("HWH|Howrah Jn|West Bengal", rows(popular).get(9));
        View nearest = picker.findViewById(R.id.cardView1);
        // The nearest card starts hidden and becomes visible once the location lookup finishes,
        // hence the wait.
        assertTrue(AppTest.waitFor(() -> nearest.getVisibility() == View.VISIBLE));
        assertEquals("Howrah Jn", ((TextView) picker.findViewById(R.id.station_name)).getText().toString());
        // Tapping the card sets the result at once, with HWH as the STATION_CODE extra.
        nearest.performClick();
        assertEquals("HWH", shadowOf(picker).getResultIntent().getStringExtra("STATION_CODE"));

        // The same board is reused, and each pick is handed back to it; the Surat pick fills the
        // board's code field with ST.
        picker = openPicker(SearchStation.class, board, R.id.pick_button);
        tapRowWith(loaded(picker, R.id.search_list), "Surat");
        returnTo(board, picker);
        assertEquals("ST", ((TextView) board.findViewById(R.id.station_code)).getText().toString());
        // After reopening, Surat is the only recent entry, code first; tapping it returns the name
        // in the STATION extra.
        picker = openPicker(SearchStation.class, board, R.id.pick_button);
        RecyclerView recents = picker.findViewById(R.id.frequent_list);
        assertEquals(List.of("ST|Surat"), rows(recents));
        recents.getChildAt(0).performClick();
        assertEquals("Surat", shadowOf(picker).getResultIntent().getStringExtra("STATION"));
    }

    @Test
    public void liveStationPickerOpensTheStationAndKeepsItAmongRecents() throws Exception {
        // The KEY_AC value LIVE_STATION makes a tap start StationStatusResult with code and name
        // extras, instead of returning a result.
        Intent fromStationStatus = new Intent(AppTest.context(), SearchStation_Pass.class).putExtra("KEY_AC", "LIVE_STATION");
        SearchStation_Pass picker = open(SearchStation_Pass.class, fromStationStatus);
        ListView stations = loaded(picker, R.id.station_list);
        type(picker, R.id.search_edit_text, "kanp");
        assertEquals(List.of("Kanpur Central|CNB"), rows(stations));
        shadowOf(stations).performItemClick(0);
        Intent next = shadowOf(picker).getNextStartedActivity();
        // Only the simple class name is compared; the regex drops everything up to the last dot.
        assertEquals("StationStatusResult", next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("CNB", next.getStringExtra("code"));
        assertEquals("Kanpur Central", next.getStringExtra("name"));
        // Reopening with the same intent lists CNB among the recents, code first, although the
        // search rows put the name first.
        SearchStation_Pass again = open(SearchStation_Pass.class, fromStationStatus);
        assertEquals(List.of("CNB|Kanpur Central"), rows((RecyclerView) again.findViewById(R.id.frequent_list)));
    }

    @Test
    public void stationOnATrainsRoutePicker() throws Exception {
        // With is_picking and a train number, the picker lists that train's stops rather than all
        // stations.
        Intent intent = new Intent(AppTest.context(), SearchTrainDataExternal.class)
                .putExtra("is_picking", true).putExtra("train_no", "12002").putExtra("train_name", "Bhopal Shatabdi Express");
        SearchTrainDataExternal picker = open(SearchTrainDataExternal.class, intent);
        ListView stops = loaded(picker, R.id.trainList);
        // The 12002 route has six stops, New Delhi to Bhopal, each shown as name|code; typing
        // filters them by name.
        assertEquals(List.of("New Delhi|NDLS", "Mathura Jn|MTJ", "Agra Cantt|AGC", "Gwalior Jn|GWL", "Jhansi Jn|JHS", "Bhopal Jn|BPL"), rows(stops));
        type(picker, R.id.search_input, "gwa");
        assertEquals(List.of("Gwalior Jn|GWL"), rows(stops));
        shadowOf(stops).performItemClick(0);
        assertEquals("GWL", shadowOf(picker).getResultIntent().getStringExtra("STATION_CODE"));
    }

    @Test
    public void trainPickersFilterByNameAndReturnThePick() throws Exception {
        // The KEY_AC value ROUTE_SCHEDULD makes a tap open TimeTable and store the train number in
        // preferences.
        SearchTrain_Pass schedule = open(SearchTrain_Pass.class, new Intent(AppTest.context(), SearchTrain_Pass.class).putExtra("KEY_AC", "ROUTE_SCHEDULD"));
        ListView all = loaded(schedule, R.id.station_list);
        type(schedule, R.id.search_edit_text, "shatab");
        // "shatab" matches both directions of the Shatabdi; row 1 is 12001, the BPL to NDLS run.
        assertEquals(List.of("12002|Bhopal Shatabdi Express|NDLS|BPL", "12001|Bhopal Shatabdi Express|BPL|NDLS"), rows(all));
        shadowOf(all).performItemClick(1);
        assertEquals("TimeTable", shadowOf(schedule).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("12001", AppTest.prefs().getString("traincode", null));

        // This second picker already lists 12001, just picked on the other screen, in its
        // result_list.
        SearchTrainReturnLivenew back = open(SearchTrainReturnLivenew.class, new Intent(AppTest.context(), SearchTrainReturnLivenew.class));
        assertEquals(List.of("12001|Bhopal Shatabdi Express|BPL|NDLS"), rows((RecyclerView) back.findViewById(R.id.result_list)));
        ListView found = loaded(back, R.id.frequentList);
        type(back, R.id.search_input, "mumbai");
        // Two trains match "mumbai"; 12952 is picked by its number cell and returned as
        // train_number, with BACK_PROCESS set to yes.
        assertEquals(2, found.getAdapter().getCount());
        tapRowWith(found, "12952");
        assertEquals("12952", shadowOf(back).getResultIntent().getStringExtra("train_number"));
        assertEquals("yes", shadowOf(back).getResultIntent().getStringExtra("BACK_PROCESS"));
    }
}
