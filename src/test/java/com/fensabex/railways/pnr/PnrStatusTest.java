/*
 * Exercises the PNR flow against the test server. The entry screen takes a number and starts the
 * result screen, which fetches the booking, fills in the journey and one row per passenger, and
 * starts onward screens from its tiles. RailServer.requests is read to see which endpoints were
 * called and how often, and RailServer.failing makes chosen paths fail. Expected dates are
 * computed from today, so they follow the clock.
 */
package com.fensabex.railways.pnr;

import static com.fensabex.railways.pnr.AppTest.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.time.DayOfWeek;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.RailServer;

@RunWith(RobolectricTestRunner.class)
public class PnrStatusTest {
    /**
     * Besides the server, the config from AppTest.servedConfig is part of every test's starting
     * state.
     */
    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        AppTest.servedConfig();
    }

    /** Types the PNR and taps the screen's submit text (android:onClick="submit"). */
    private static Intent submit(PnrStatus entry, String pnr) {
        ((EditText) entry.findViewById(R.id.pnr_edit_text)).setText(pnr);
        // submit is called directly with the edit text as its View argument. The returned intent
        // is null when nothing was started, as with an empty PNR.
        entry.submit(entry.findViewById(R.id.pnr_edit_text));
        return shadowOf(entry).getNextStartedActivity();
    }

    private static PnrStatusResult_new result(Intent intent) throws Exception {
        PnrStatusResult_new r = Robolectric.buildActivity(PnrStatusResult_new.class, intent).setup().get();
        // Waiting for the result layout to show both waits for the network answer and asserts that
        // the lookup succeeded; the failure tests leave it INVISIBLE.
        assertTrue(AppTest.waitFor(() -> r.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE));
        return r;
    }

    private static View row(PnrStatusResult_new r, int i) {
        ListView list = r.findViewById(R.id.passenger_list);
        // Inflates passenger row i from the adapter with no convertView, so the row can be
        // inspected without laying out the list.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void knownPnrFromTheHomeTileShowsJourneyAndEachPassenger() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This test reaches PnrStatus through the home screen's tile; the others build the screens
        // directly.
        main.findViewById(R.id.pnr_status).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PnrStatus.class.getName(), open.getComponent().getClassName());
        PnrStatus entry = Robolectric.buildActivity(PnrStatus.class, open).setup().get();
        Intent next = submit(entry, "4176092381");
        assertEquals(PnrStatusResult_new.class.getName(), next.getComponent().getClassName());

        // rail-data.txt: B|4176092381|12301|1|HWH|NDLS|2A|RAC 4>RAC 1|CNF A1 12 UB>...; 12301 leaves HWH 16:50 (not on
        // Saturdays), reaches NDLS 09:55 on day 2.
        PnrStatusResult_new r = result(next);
        // The request log shows the first endpoint was asked for this PNR.
        assertTrue(RailServer.requests.stream().anyMatch(q -> q.contains("/v1/pnr/4176092381")));
        // Departure is tomorrow, moved on a day if that is a Saturday: if today is Friday,
        // tomorrow is Saturday, so the expected date is Sunday.
        LocalDate dep = LocalDate.now().plusDays(1);
        if (dep.getDayOfWeek() == DayOfWeek.SATURDAY) dep = dep.plusDays(1);
        assertEquals("PNR:4176092381", text(r, R.id.pnr_number));
        assertEquals("Howrah Jn", text(r, R.id.source_name));
        assertEquals("New Delhi", text(r, R.id.destination_name));
        assertEquals("HWH", text(r, R.id.from_station));
        assertEquals("NDLS", text(r, R.id.to_station));
        assertEquals(dep.toString(), text(r, R.id.departure_date));
        // Times use a 12-hour clock, so 16:50 shows as 04:50 PM.
        assertEquals("04:50 PM", text(r, R.id.departure_time));
        assertEquals(dep.plusDays(1).toString(), text(r, R.id.arrival_date));
        assertEquals("09:55 AM", text(r, R.id.arrival_time));
        // From 16:50 on day 1 to 09:55 on day 2 is 7h10m to midnight plus 9h55m, which makes 17
        // hours 5 minutes.
        assertEquals("17 hours 5 minutes", text(r, R.id.duration));
        assertEquals("2A", text(r, R.id.journey_class));
        assertEquals("Chart Not Prepared", text(r, R.id.chart_status));
        assertEquals("Free WiFi available at HWH", text(r, R.id.wifi_text));

        ListView list = r.findViewById(R.id.passenger_list);
        assertEquals(2, list.getAdapter().getCount());
        // Passenger 1 is RAC and gets the chances panel; passenger 2 is confirmed and gets the
        // berth panel.
        View rac = row(r, 0), cnf = row(r, 1);
        assertEquals("Passenger 1", text(rac, R.id.passenger_label));
        assertEquals(View.VISIBLE, rac.findViewById(R.id.chances_layout).getVisibility());
        // Only the shape is asserted, a number followed by "% Chances " with its trailing space;
        // the percentage itself is not checked.
        assertTrue(text(rac, R.id.chances_text).matches("\\d+% Chances "));
        assertEquals("Passenger 2", text(cnf, R.id.passenger_label));
        assertEquals(View.VISIBLE, cnf.findViewById(R.id.status_layout).getVisibility());
        // The current CNF A1 12 UB is split as coach / berth / position, and the booked UB is
        // shown as Upper.
        assertEquals("A1 / 12 / UB", text(cnf, R.id.current_text));
        assertEquals("Booking: Upper", text(cnf, R.id.booking_text));

        // The onward tiles carry the booked train.
        r.findViewById(R.id.pnr_train_coach_position_button).performClick();
        Intent coach = shadowOf(r).getNextStartedActivity();
        assertEquals(CoachLocatorDetails.class.getName(), coach.getComponent().getClassName());
        assertEquals("12301", coach.getStringExtra("coach_no"));
        assertEquals("Howrah Rajdhani Express", coach.getStringExtra("coach_name"));
        // Like the offline fallback, live status passes the train through preferences under
        // traincode.
        r.findViewById(R.id.pnr_live_train_status_button).performClick();
        assertEquals(RouteResult.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertEquals("12301", AppTest.prefs().getString("traincode", null));
        r.findViewById(R.id.pnr_live_status_button).performClick();
        assertEquals("12301", shadowOf(r).getNextStartedActivity().getStringExtra("train_no"));
        r.findViewById(R.id.check_platform_layout).performClick();
        assertEquals("Howrah Rajdhani Express", shadowOf(r).getNextStartedActivity().getStringExtra("train_name"));
    }

    /**
     * First the main endpoint fails and the second one answers. Then, with both failing, each is
     * tried once and the screen stops.
     */
    @Test
    public void aFailingEndpointFallsBackToTheOtherOnceThenGivesUp() throws Exception {
        // PNR_flag 2 is served: red_pnr fails, link_pnr2 (the passengers' booking and current status) answers.
        RailServer.failing.add("/v1/pnr/2451836790");
        Intent i = new Intent(AppTest.context(), PnrStatusResult_new.class).putExtra("pnr", "2451836790");
        PnrStatusResult_new r = result(i);
        assertTrue(RailServer.requests.stream().anyMatch(q -> q.endsWith("/v1/pnr2/2451836790")));
        // B|2451836790|12951|3|MMCT|NDLS|3A|CNF B2 34 LB>CNF B2 34 LB|CNF B2 35 MB>CNF B2 35 MB
        assertEquals("Mumbai Central", text(r, R.id.source_name));
        assertEquals("New Delhi", text(r, R.id.destination_name));
        assertEquals("3A", text(r, R.id.journey_class));
        ListView list = r.findViewById(R.id.passenger_list);
        assertEquals(2, list.getAdapter().getCount());
        View second = row(r, 1);
        // With this endpoint, the booking text shows the raw booking status rather than a berth
        // word such as Upper.
        assertEquals("Booking: CNF B2 35 MB", text(second, R.id.booking_text));
        assertEquals("CNF B2 35 MB", text(second, R.id.current_text));

        RailServer.failing.add("/v1/pnr2/2451836790");
        // The log is cleared so the count below covers only this second screen.
        RailServer.requests.clear();
        PnrStatusResult_new failed = Robolectric.buildActivity(PnrStatusResult_new.class, i).setup().get();
        assertTrue(AppTest.waitFor(() -> "Something Went Wrong TRy Later".equals(ShadowToast.getTextOfLatestToast())));
        // Two requests, one per endpoint, with no retry of either.
        assertEquals(2, RailServer.requests.size());
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.result_layout).getVisibility());
    }

    @Test
    public void submittedPnrsLandInTheHistoryAndATapQueriesAgain() throws Exception {
        // The controller is kept so the screen can be paused and resumed between submits.
        ActivityController<PnrStatus> c = Robolectric.buildActivity(PnrStatus.class).setup();
        PnrStatus entry = c.get();
        assertEquals(View.GONE, entry.findViewById(R.id.last_status_container).getVisibility());
        for (String pnr : new String[] {"2451836790", "4176092381", "2451836790"}) {
            assertNotNull(submit(entry, pnr));
            c.pause().resume(); // back from the result screen
        }
        assertEquals(View.VISIBLE, entry.findViewById(R.id.last_status_container).getVisibility());
        ListView history = entry.findViewById(R.id.last_history);
        ListAdapter items = history.getAdapter();
        assertEquals(2, items.getCount()); // a PNR asked again moves to the top, once
        assertEquals("2451836790", items.getItem(0));
        assertEquals("4176092381", items.getItem(1));

        // performItemClick runs the list's click listener for position 1, the older PNR, which
        // starts the result screen again with that pnr extra.
        history.performItemClick(items.getView(1, null, history), 1, 1);
        Intent again = shadowOf(entry).getNextStartedActivity();
        assertEquals("4176092381", again.getStringExtra("pnr"));
        assertEquals("Howrah Jn", text(result(again), R.id.source_name));

        // Clearing the history hides the whole container again, as on first open.
        entry.findViewById(R.id.clear_history_button).performClick();
        assertEquals(View.GONE, entry.findViewById(R.id.last_status_container).getVisibility());
    }

    @Test
    public void emptyPnrGivesTheHintAndNoRequest() {
        PnrStatus entry = Robolectric.buildActivity(PnrStatus.class).setup().get();
        // Empty input starts nothing and shows the length hint, and no /pnr request is logged.
        assertNull(submit(entry, ""));
        assertEquals(entry.getString(R.string.pnr_length_for_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(RailServer.requests.stream().noneMatch(q -> q.contains("/pnr")));
    }

    @Test
    public void unknownPnrShowsTheServersMessageAndNoResult() throws Exception {
        Intent i = new Intent(AppTest.context(), PnrStatusResult_new.class).putExtra("pnr", "1234567890");
        PnrStatusResult_new r = Robolectric.buildActivity(PnrStatusResult_new.class, i).setup().get();
        // The first toast is awaited, then checked to be the server's message for this number.
        assertTrue(AppTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("PNR 1234567890 is not valid or has been flushed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, r.findViewById(R.id.result_layout).getVisibility());
        // After the failure, both the result layout and the loading indicator are left invisible.
        assertEquals(View.INVISIBLE, r.findViewById(R.id.loading_indicator).getVisibility());
    }
}
