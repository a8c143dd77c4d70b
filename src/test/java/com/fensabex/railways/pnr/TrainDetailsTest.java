/*
 * Robolectric tests for train search and train details against the RailServer started in setUp.
 * openSearch reaches SearchTrain through its MainActivity tile and waits for both result adapters,
 * and type() fills its box. From the results, a pick leads to SearchTrainDetails, whose fields and
 * running-day colours are checked once its loading indicator is gone. Further tests follow each of
 * the six detail tiles to the intent it starts, check the offline form of the details while both
 * server paths fail, and check an online search that finds nothing.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.rail.data.RouteSummary;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.RailServer;

/** Search a train (HomeFragment tile trainbtwstation -> SearchTrain) and see its details (SearchTrainDetails). */
@RunWith(RobolectricTestRunner.class)
public class TrainDetailsTest {
    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        AppTest.servedConfig();
    }


    /**
     * The tile must start SearchTrain; that intent is then replayed to build the screen. The
     * method waits until both result adapters exist.
     */
    private static SearchTrain openSearch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.trainbtwstation).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchTrain.class.getName(), next.getComponent().getClassName());
        SearchTrain search = Robolectric.buildActivity(SearchTrain.class, next).setup().get();
        assertTrue(AppTest.waitFor(() -> search.trainResultsAdapter != null && search.secondResultsAdapter != null));
        return search;
    }

    /** Types the first key (which opens the results panel), then pastes the whole text. */
    private static void type(SearchTrain search, String text) {
        EditText box = search.findViewById(R.id.search_edit_text);
        box.setText(text.substring(0, 1));
        // The second setText replaces the whole box, as a paste would.
        box.setText(text);
    }

    /**
     * Each row is built anew with getView and read as "number name", so the result can be compared
     * with a plain list.
     */
    private static List<String> shown(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.train_no)).getText() + " " + ((TextView) row.findViewById(R.id.train_name)).getText());
        }
        return rows;
    }

    private static SearchTrainDetails openDetails(Intent intent) throws Exception {
        SearchTrainDetails details = Robolectric.buildActivity(SearchTrainDetails.class, intent).setup().get();
        // A hidden loading indicator is taken as the sign that loading has ended.
        assertTrue(AppTest.waitFor(() -> details.loadingIndicator.getVisibility() == View.GONE));
        return details;
    }

    private static String text(SearchTrainDetails a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    /**
     * A running day is marked only by its text colour, which must equal R.color.running_day.
     */
    private static boolean marked(SearchTrainDetails a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor() == a.getResources().getColor(R.color.running_day);
    }

    @Test
    public void searchByNumberListsTheMatchingTrainsAndAPickShowsItsDetails() throws Exception {
        SearchTrain search = openSearch();
        type(search, "120");
        ListView list = search.findViewById(R.id.popular_list);
        // The order matters: 12002 is listed before 12001.
        assertEquals(List.of("12002 Bhopal Shatabdi Express", "12001 Bhopal Shatabdi Express"), shown(list));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchTrainDetails.class.getName(), next.getComponent().getClassName());
        SearchTrainDetails d = openDetails(next);
        assertEquals("12002", text(d, R.id.details_train_number));
        assertEquals("Bhopal Shatabdi Express", text(d, R.id.details_train_name));
        assertEquals("New Delhi", text(d, R.id.details_source_name));
        assertEquals("NDLS", text(d, R.id.details_source_code));
        assertEquals("06:00", text(d, R.id.details_departure_time));
        assertEquals("Bhopal Jn", text(d, R.id.details_destination_name));
        assertEquals("BPL", text(d, R.id.details_destination_code));
        assertEquals("14:40", text(d, R.id.details_arrival_time));
        // Departure 06:00 to arrival 14:40 is 8 h 40 min, as the duration line must read.
        assertEquals("702", text(d, R.id.distance));
        assertEquals("8 Hours 40 Minutes", text(d, R.id.details_duration));
        // Running days 123 = Mon Tue Wed Thu Sat Sun.
        assertTrue(marked(d, R.id.mon) && marked(d, R.id.sat) && marked(d, R.id.sun));
        // Friday is the one day of the week that must stay unmarked.
        assertTrue(!marked(d, R.id.fri));
        // The pick is kept among the recent trains.
        assertTrue(new app.database.RecentTrainsStore(d).getRecentTrains().stream().anyMatch(r -> r.get(0).equals("12002")));
    }

    @Test
    public void aNumberPastedInOneGoIsFilteredAtOnce() throws Exception {
        SearchTrain search = openSearch();
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("120");
        assertEquals(List.of("12002 Bhopal Shatabdi Express", "12001 Bhopal Shatabdi Express"), shown(search.findViewById(R.id.popular_list)));
    }

    @Test
    public void theSixTilesOpenTheirScreensWithTheTrain() throws Exception {
        // The details screen is built straight from an intent carrying train_number and
        // train_name.
        SearchTrainDetails d = openDetails(new Intent(AppTest.context(), SearchTrainDetails.class)
                .putExtra("train_number", "12301").putExtra("train_name", "Howrah Rajdhani Express"));
        d.findViewById(R.id.details_route_schedule).performClick();
        assertEquals(RouteResult.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // Route schedule passes the train through preferences. The other tiles below pass it as
        // intent extras.
        assertEquals("12301", AppTest.prefs().getString("traincode", null));
        assertEquals("Howrah Rajdhani Express", AppTest.prefs().getString("src5", null));

        d.findViewById(R.id.details_live_status).performClick();
        Intent live = shadowOf(d).getNextStartedActivity();
        assertEquals(LiveStatusResult_expandable.class.getName(), live.getComponent().getClassName());
        assertEquals("12301", live.getStringExtra("train_no"));
        assertEquals("Howrah Rajdhani Express", live.getStringExtra("train_name"));

        d.findViewById(R.id.details_seat_availability).performClick();
        Intent seat = shadowOf(d).getNextStartedActivity();
        assertEquals(SeatQueryResult.class.getName(), seat.getComponent().getClassName());
        // The seat query takes the source and destination codes from the loaded details: HWH
        // first, then NDLS.
        assertEquals("HWH", seat.getStringExtra("src_code"));
        assertEquals("NDLS", seat.getStringExtra("dst_code"));
        assertEquals("12301", seat.getStringExtra("train_code"));

        d.findViewById(R.id.details_fare_enquiry).performClick();
        Intent fare = shadowOf(d).getNextStartedActivity();
        assertEquals(FareEnquiry.class.getName(), fare.getComponent().getClassName());
        assertEquals("12301", fare.getStringExtra("code_s"));
        assertEquals("st", fare.getStringExtra("from_class"));

        d.findViewById(R.id.details_coach_position).performClick();
        Intent coach = shadowOf(d).getNextStartedActivity();
        assertEquals(CoachLocatorDetails.class.getName(), coach.getComponent().getClassName());
        assertEquals("12301", coach.getStringExtra("coach_no"));
        // The coach screen gets the name and number joined as "Name - number".
        assertEquals("Howrah Rajdhani Express - 12301", coach.getStringExtra("coach_name"));

        d.findViewById(R.id.details_platform).performClick();
        Intent platform = shadowOf(d).getNextStartedActivity();
        assertEquals(PlatformEnquiryDetails.class.getName(), platform.getComponent().getClassName());
        assertEquals("12301", platform.getStringExtra("train_no"));
    }

    @Test
    public void withTheServerFailingTheDetailsComeFromTheOfflineData() throws Exception {
        // Both paths fail, so the screen is expected to fall back to offline data.
        RailServer.failing.add("/v1/newtrainschedule");
        RailServer.failing.add("/v1/train_igo_details_Info/12002");
        SearchTrainDetails d = openDetails(new Intent(AppTest.context(), SearchTrainDetails.class)
                .putExtra("train_number", "12002").putExtra("train_name", "Bhopal Shatabdi Express"));
        // The screen must still have tried the details path before falling back.
        assertTrue(RailServer.requests.stream().anyMatch(r -> r.contains("/v1/train_igo_details_Info/12002")));
        // Offline data shows station code with name in one field, and the distance below carries a
        // " KMs" suffix, unlike the online form.
        assertEquals("New Delhi (NDLS)", text(d, R.id.details_source_name));
        assertEquals("06:00", text(d, R.id.details_departure_time));
        assertEquals("Bhopal Jn (BPL)", text(d, R.id.details_destination_name));
        assertEquals("14:40", text(d, R.id.details_arrival_time));
        assertEquals("702 KMs", text(d, R.id.distance));
        assertTrue(marked(d, R.id.mon) && marked(d, R.id.sat) && marked(d, R.id.sun));
        assertTrue(!marked(d, R.id.fri));
        d.findViewById(R.id.details_route_schedule).performClick();
        assertEquals(RouteResult.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTextNoTrainHasLocallyIsSearchedOnlineAndNoMatchLeavesTheListEmpty() throws Exception {
        SearchTrain search = openSearch();
        ListView list = search.findViewById(R.id.popular_list);
        type(search, "12002 bhopal");
        // This text is expected to be searched online, with a request carrying nameOrCode=12002,
        // and the list fills only when the answer arrives.
        assertTrue(AppTest.waitFor(() -> list.getAdapter().getCount() > 0));
        assertEquals(List.of("12002 Bhopal Shatabdi Express"), shown(list));
        assertTrue(RailServer.requests.stream().anyMatch(r -> r.contains("nameOrCode=12002")));

        // The search is cleared so the next text starts from an empty box.
        search.findViewById(R.id.clearSearch).performClick();
        type(search, "Duronto");
        // Once the request has been seen, the sleep and the looper idle let any posted answer
        // reach the list before the count is checked.
        AppTest.waitFor(() -> RailServer.requests.stream().anyMatch(r -> r.contains("nameOrCode=Duronto")));
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getCount());
    }
}
