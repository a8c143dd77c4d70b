/*
 * Checks the live running-status screens against the replacement server. served() fetches the same
 * live reply the screen asked for, and the assertions derive their expected values from it. open()
 * builds LiveStatusResult_expandable and waits until its reply is shown, and pickDate() drives its
 * date sheet. Other tests bind ExpandableStationAdapter directly and follow the home-tile path
 * through Live_status_new to LiveStatusResult. Dates come from LocalDate.now(), so tests pick rows
 * and trains from today's weekday. Setup serves the config whose link_cnf_ls entry served() reads.
 */
package com.fensabex.railways.pnr;

import static com.fensabex.railways.pnr.AppTest.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapters.ExpandableStationAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import server.RailServer;

@RunWith(RobolectricTestRunner.class)
public class LiveStatusTest {
    /**
     * Day, month and four-digit year with dashes; this is the form of both the doj query value and
     * the reply's startDate, so day 5 of month 3 starts "05-03-".
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        AppTest.servedConfig();
    }

    /** The live answer the server gives for a train and a date (the request the screen makes). */
    private static JSONObject served(String train, LocalDate doj) throws Exception {
        // Rebuilds the screen's request from the stored link plus trainno and doj, so the test
        // reads the same reply the screen got.
        String url = AppTest.prefs().getString("link_cnf_ls", "") + "?trainno=" + train + "&doj=" + doj.format(DMY);
        // try-with-resources closes the response once its body has been read into the JSONObject.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    private static LiveStatusResult_expandable open(Intent intent) throws Exception {
        LiveStatusResult_expandable a = Robolectric.buildActivity(LiveStatusResult_expandable.class, intent).setup().get();
        // The info layout becomes visible once a reply is shown, so callers can read the screen as
        // soon as open returns.
        assertTrue(AppTest.waitFor(() -> a.findViewById(R.id.infoLayout).getVisibility() == View.VISIBLE));
        return a;
    }

    /** Taps the date bar, then the sheet's row for dateList index `row` (Today, one to four days back, Tomorrow). */
    private static void pickDate(LiveStatusResult_expandable a, int row) {
        a.findViewById(R.id.dateSelectLayout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The six row ids follow dateList order: 0 is today, 1 to 4 are one to four days back, and
        // 5 is tomorrow.
        int[] rows = {R.id.date_today_rb_1, R.id.date_today_rb_2, R.id.date_today_rb_3, R.id.date_today_rb_4, R.id.date_today_rb_5, R.id.date_today_rb_6};
        sheet.findViewById(rows[row]).performClick();
        // Choosing a row closes the sheet, and this is asserted before callers wait for the new
        // request.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void trainDetailsTileShowsTheRouteWithTheCurrentStationAndDelaysThenTomorrow() throws Exception {
        Intent details = new Intent(AppTest.context(), SearchTrainDetails.class)
                .putExtra("train_number", "12951").putExtra("train_name", "Mumbai Rajdhani Express");
        SearchTrainDetails d = Robolectric.buildActivity(SearchTrainDetails.class, details).setup().get();
        View tile = d.findViewById(R.id.details_live_status);
        // The tile gets its click listener only after the details load, so the click waits for it.
        assertTrue(AppTest.waitFor(tile::hasOnClickListeners));
        tile.performClick();
        Intent live = shadowOf(d).getNextStartedActivity();
        assertEquals(LiveStatusResult_expandable.class.getName(), live.getComponent().getClassName());
        LiveStatusResult_expandable a = open(live);

        // 12951 runs daily (rail-data.txt), so today's run is asked for and shown.
        LocalDate today = LocalDate.now();
        // An exact match against the server's log entry, host then path, proves that today's run
        // was the one requested on opening.
        assertTrue(RailServer.requests.contains("api.indianrails.in /v1/live/cnf?trainno=12951&doj=" + today.format(DMY)));
        JSONObject run = served("12951", today);
        JSONArray st = run.getJSONArray("stations");
        // startDate is the run's first day. A stop's scheduled day is that date plus dayCnt minus
        // one, so dayCnt 2 falls on the next day.
        LocalDate start = LocalDate.parse(run.getString("startDate"), DMY);
        ExpandableListView list = a.findViewById(R.id.listView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Each served station becomes one group in the expandable list.
        assertEquals(st.length(), adapter.getGroupCount());
        String[] codes = {"MMCT", "ST", "BRC", "RTM", "KOTA", "NDLS"};
        for (int i = 0; i < codes.length; i++) {
            View row = adapter.getGroupView(i, false, null, list);
            JSONObject s = st.getJSONObject(i);
            assertEquals(codes[i], text(row, R.id.station_code));
            // The current station is marked; the others are not.
            assertEquals(codes[i].equals(run.getString("curStn")) ? View.VISIBLE : View.GONE,
                    row.findViewById(R.id.current_station_indicator).getVisibility());
            // The arrival delay: the served actual arrival minus the scheduled one.
            LocalDateTime sched = start.plusDays(s.getInt("dayCnt") - 1).atTime(java.time.LocalTime.parse(s.getString("schArrTime")));
            long late = ChronoUnit.MINUTES.between(sched, LocalDateTime.parse(s.getString("actArrDate")));
            assertEquals(late == 0 ? "-" : late + "m", text(row, R.id.arrival_delay));
            assertEquals(s.getString("actArr"), text(row, R.id.actual_arrival));
        }
        // Between two stations the sheet shows the next one with its own delay.
        int cur = java.util.Arrays.asList(codes).indexOf(run.getString("curStn"));
        if (cur > 0 && cur < codes.length - 1) {
            JSONObject next = st.getJSONObject(cur + 1);
            View sheet = a.findViewById(R.id.bottom_sheet_layout);
            assertEquals("Next Station", text(sheet, R.id.headerText));
            // The sheet's station line joins the station's name text with its platform number in
            // brackets.
            assertEquals(next.getString("stnCodeName") + " (PF " + next.getString("pfNo") + ")", text(sheet, R.id.station_name));
            assertEquals(next.getInt("delayArr") + "m delay", text(sheet, R.id.delayText));
        }
        // Before departure the text reads "On time"; once departed, zero lateness reads "Running
        // on time". Otherwise it starts "Running late by", and 75 minutes must mention "15 mins",
        // while 120 has no remainder to look for.
        int late = run.getInt("totalLateMins");
        String delayShown = text(a, R.id.delay_status_text);
        if (!run.getBoolean("departed")) assertEquals("On time", delayShown);
        else if (late == 0) assertEquals("Running on time", delayShown);
        else assertTrue(delayShown, delayShown.startsWith("Running late by") && (late % 60 == 0 || delayShown.contains(late % 60 + " mins")));

        // Tomorrow in the date sheet asks for tomorrow's run, which has not started.
        pickDate(a, 5);
        // Row 5 is tomorrow, so the day label changes before the new reply arrives.
        assertEquals("Tomorrow", text(a, R.id.stop_day_text));
        String tomorrow = "doj=" + today.plusDays(1).format(DMY);
        // Polls until a request ending with tomorrow's doj is logged and the not-started text
        // shows; a run that has not started shows zero distance and "On time".
        assertTrue(AppTest.waitFor(() -> RailServer.requests.stream().anyMatch(r -> r.endsWith(tomorrow))
                && text(a, R.id.status_text).equals("Train has not started yet")));
        assertEquals("0", text(a, R.id.distance_text));
        assertEquals("On time", text(a, R.id.delay_status_text));
    }

    @Test
    public void aDateTheTrainDoesNotRunOnShowsStatusNotAvailable() throws Exception {
        // 12002 does not run on Fridays, 12301 not on Saturdays (rail-data.txt). The sheet offers today, four days
        // back and tomorrow: take the train whose day off is among them.
        LocalDate today = LocalDate.now();
        // Mirrors the sheet's rows: index k is k days back for k from 0 to 4, and index 5 is
        // tomorrow.
        List<LocalDate> dates = new ArrayList<>();
        for (int k = 0; k <= 4; k++) dates.add(today.minusDays(k));
        dates.add(today.plusDays(1));
        int row = -1;
        String train = "12002";
        // The six dates are consecutive days, so exactly one weekday is missing; if Friday is the
        // one missing, Saturday is present and 12301 is used, so a row is always found.
        for (int i = 0; i < 6 && row < 0; i++) if (dates.get(i).getDayOfWeek() == DayOfWeek.FRIDAY) row = i;
        if (row < 0) {
            train = "12301";
            for (int i = 0; i < 6 && row < 0; i++) if (dates.get(i).getDayOfWeek() == DayOfWeek.SATURDAY) row = i;
        }
        LiveStatusResult_expandable a = open(new Intent(AppTest.context(), LiveStatusResult_expandable.class)
                .putExtra("train_no", train).putExtra("train_name", "").putExtra("dateOfJourney", ""));
        // Picking the off day triggers a new request for that date, which the next assertion waits
        // for.
        pickDate(a, row);
        String doj = "trainno=" + train + "&doj=" + dates.get(row).format(DMY);
        assertTrue(AppTest.waitFor(() -> RailServer.requests.stream().anyMatch(r -> r.endsWith(doj))
                && text(a, R.id.status_text).equals("Running status not available")));
        assertEquals("0", text(a, R.id.distance_text));
        // The route stays listed, without live values.
        ExpandableListView list = a.findViewById(R.id.listView);
        // The route stays listed even without a run: 12002 has six stops and 12301 has four.
        assertEquals(train.equals("12002") ? 6 : 4, list.getExpandableListAdapter().getGroupCount());
        // The second stop's actual arrival shows "-" because the reply for an off day carries no
        // live values.
        assertEquals("-", text(list.getExpandableListAdapter().getGroupView(1, false, null, list), R.id.actual_arrival));
    }

    @Test
    public void inHindiTheLastUpdateIsStillShown() throws Exception {
        Locale english = Locale.getDefault();
        // The default locale is changed before the screen is built, so the screen formats its
        // update time under Hindi.
        Locale.setDefault(new Locale("hi")); // as the language choice does
        try {
            LiveStatusResult_expandable a = open(new Intent(AppTest.context(), LiveStatusResult_expandable.class)
                    .putExtra("train_no", "12951").putExtra("train_name", "").putExtra("dateOfJourney", ""));
            // The last-update line must still start with the "Updated " prefix under the Hindi
            // default.
            assertTrue(text(a, R.id.message).startsWith("Updated "));
        } finally {
            // Restored in finally so that later tests in the same process keep the previous
            // default even if the assertion fails.
            Locale.setDefault(english);
        }
    }

    @Test
    public void aStopLooksTheSameWhateverWasBoundBeforeIt() throws Exception {
        // As the reply handlers build the list: "false" before the current station (BRC, inside ST's stops
        // for the children), "true" from it on. Scrolling back up binds the rows out of order.
        JSONArray stations = new JSONArray();
        // Three groups in route order: ST is before the current station, and BRC and RTM are from
        // it on.
        for (String[] r : new String[][]{{"ST", "false"}, {"BRC", "true"}, {"RTM", "true"}})
            stations.put(new JSONObject().put("Station", new JSONObject().put("code", r[0]).put("name", r[0]).put("CheckLiveTrainStatus", r[1])));
        // ST's children are KIM, which is not current, followed by BRC, whose flag is true like
        // the group rows from BRC on.
        stations.getJSONObject(0).put("IntermediateStations", new JSONArray()
                .put(new JSONObject().put("Station", new JSONObject().put("code", "KIM")).put("CheckLiveTrainStatus", "false"))
                .put(new JSONObject().put("Station", new JSONObject().put("code", "BRC")).put("CheckLiveTrainStatus", "true")));
        // "BRC" is passed as the current station code that the adapter marks.
        ExpandableStationAdapter adapter = new ExpandableStationAdapter(AppTest.context(), stations, "BRC");
        ExpandableListView list = new ExpandableListView(AppTest.context());
        // Binding BRC and then ST reproduces scrolling back up. The next assertion checks that RTM
        // still shows its upper timeline after ST was bound just before it.
        adapter.getGroupView(1, false, null, list);
        adapter.getGroupView(0, false, null, list);
        assertEquals(View.VISIBLE, adapter.getGroupView(2, false, null, list).findViewById(R.id.upper_timeline).getVisibility());
        // Binding the current child first and KIM after it checks that KIM's timeline is gone,
        // whatever the previous bind left set.
        adapter.getChildView(0, 1, true, null, list);
        assertEquals(View.GONE, adapter.getChildView(0, 0, false, null, list).findViewById(R.id.intermediate_station_timeline).getVisibility());
    }

    @Test
    public void homeTileLiveStatusListsTheRunsAndShowsTheChosenRun() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.liveTrainStatus).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Live_status_new.class.getName(), open.getComponent().getClassName());
        Live_status_new entry = Robolectric.buildActivity(Live_status_new.class, open).setup().get();
        ((EditText) entry.findViewById(R.id.train_number_input)).setText("12002");
        entry.findViewById(R.id.check_status_button).performClick();
        // The date layout appears only once the train's runs are known, so the spinner is read
        // after this wait.
        assertTrue(AppTest.waitFor(() -> entry.findViewById(R.id.date_layout).getVisibility() == View.VISIBLE));
        // The spinner offers the runs of the last four days: 12002 does not run on Fridays.
        Spinner spinner = entry.findViewById(R.id.spinner_date);
        List<String> expected = new ArrayList<>();
        expected.add("Select Date");
        // Locale.ENGLISH fixes the month abbreviations whatever the default locale is.
        DateTimeFormatter label = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
        // Covers zero to three days back and skips a Friday. If yesterday was a Friday, the list
        // is the placeholder, today, then two and three days back.
        for (int back = 0; back <= 3; back++) {
            LocalDate day = LocalDate.now().minusDays(back);
            if (day.getDayOfWeek() != DayOfWeek.FRIDAY)
                expected.add(day.format(label) + (back == 0 ? " (Today)" : back == 1 ? " (Yesterday)" : ""));
        }
        List<String> shown = new ArrayList<>();
        // The spinner's items are plain strings, read in adapter order for a whole-list
        // comparison.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) shown.add((String) spinner.getAdapter().getItem(i));
        assertEquals(expected, shown);

        // A finished run (the second date back) opens the stop list.
        spinner.setSelection(2);
        // A one-element array lets the lambda store the intent it polls for.
        Intent[] next = new Intent[1];
        // Selecting a date starts LiveStatusResult only after the run's data arrive, so the
        // started intent is polled for.
        assertTrue(AppTest.waitFor(() -> (next[0] = shadowOf(entry).getNextStartedActivity()) != null));
        assertEquals(LiveStatusResult.class.getName(), next[0].getComponent().getClassName());
        LiveStatusResult r = Robolectric.buildActivity(LiveStatusResult.class, next[0]).setup().get();
        ListView list = r.findViewById(R.id.list_view);
        // The list is filled asynchronously; the test waits for all six stops.
        assertTrue(AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6));
        @SuppressWarnings("unchecked")
        HashMap<String, String> last = ((ArrayList<ArrayList<HashMap<String, String>>>) next[0].getSerializableExtra("data")).get(1).get(5);
        String[] names = {"New Delhi (NDLS)", "Mathura Jn (MTJ)", "Agra Cantt (AGC)", "Gwalior Jn (GWL)", "Jhansi Jn (JHS)", "Bhopal Jn (BPL)"};
        for (int i = 0; i < 6; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], text(row, R.id.station_text));
            assertEquals("Day 1", text(row, R.id.day_text));
        }
        // Reached the terminus; a late run shows its delay with "+" (in red), an early one with "-".
        int delay = Integer.parseInt(last.get("delayDep"));
        String hhmm = String.format("%02d:%02d", delay / 60, delay % 60);
        // The status names the last stop and its actual arrival on the first line and begins the
        // delay on the second.
        assertTrue(text(r, R.id.status_text).startsWith("Reached Bhopal Jn - BPL at " + last.get("actArr") + "\nDelay: "));
        // A zero delay shows "-"; any other value shows "+" followed by the hours and minutes.
        assertEquals(delay == 0 ? "-" : "+" + hhmm, text(list.getAdapter().getView(5, null, list), R.id.delay_text));
    }
}
