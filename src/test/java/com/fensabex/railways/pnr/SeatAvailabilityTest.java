/*
 * Exercises the trip search under Robolectric. The seat-availability tile, the station pickers and
 * the date lead to Trainresult, and its rows, sort menu, date strip and class dialog lead on to
 * SeatQueryResult and CurrentSeatQueryResult. search and pick fill the form by feeding
 * SearchStation-style results back to SeatAvailablity, trains submits the form and waits for the
 * list, and classDialog chooses a class and taps Go. Expected statuses come from served, which
 * finds a recorded request and fetches the same URL again, so assertions compare against whatever
 * the local server answers rather than fixed values. Journey dates come from
 * TemporalAdjusters.next, which is strictly after today, so they always lie ahead.
 */
package com.fensabex.railways.pnr;

import static com.fensabex.railways.pnr.AppTest.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.alarm.HttpHelper;
import com.google.android.material.tabs.TabLayout;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import server.RailServer;

/** Trains between two stations (Trainresult), one train's availability by class (SeatQueryResult), current availability (CurrentSeatQueryResult). */
@RunWith(RobolectricTestRunner.class)
public class SeatAvailabilityTest {
    /**
     * Day, month and year without zero padding, joined by hyphens; used for the seat-query answer
     * dates and the current-availability date field.
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d-M-yyyy");

    /**
     * The server and served configuration are ready before any screen is built.
     */
    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        AppTest.servedConfig();
    }

    /** The server's answer to the last request whose path and query contain the given text. */
    private static JSONObject served(String contains) throws Exception {
        String r = null;
        // Every recorded request is scanned and the last match kept, so among several matches the
        // newest wins; with no match, assertNotNull fails using the search text as its message.
        for (String q : RailServer.requests) if (q.contains(contains)) r = q;
        assertNotNull(contains, r);
        // A recorded request is the host, one space, then path and query; the split rebuilds an
        // HTTPS URL fetched again through the app's HttpHelper, which relies on the server
        // answering a repeat the same way.
        String host = r.substring(0, r.indexOf(' ')), path = r.substring(r.indexOf(' ') + 1);
        return new JSONObject(HttpHelper.fetchJson(AppTest.context(), "https://" + host + path));
    }

    /** Home tile -> SeatAvailablity; the station pickers answer as SearchStation does (RESULT_OK, STATION, STATION_CODE). */
    private static SeatAvailablity search(String from, String fromCode, String to, String toCode, LocalDate date) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.seatAvailability).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SeatAvailablity.class.getName(), open.getComponent().getClassName());
        SeatAvailablity seat = Robolectric.buildActivity(SeatAvailablity.class, open).setup().get();
        pick(seat, R.id.layout_src_picker, from, fromCode);
        pick(seat, R.id.layout_dst_picker, to, toCode);
        // A null date leaves the screen's own date; otherwise the month goes in zero-based, as
        // Android's date picker reports it, so March is passed as 2.
        if (date != null) seat.onDateSelected(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        return seat;
    }

    private static void pick(SeatAvailablity seat, int picker, String name, String code) {
        // A null name skips the picker entirely, which the missing-station test uses to leave the
        // destination unset.
        if (name == null) return;
        seat.findViewById(picker).performClick();
        Intent intent = shadowOf(seat).getNextStartedActivity();
        assertEquals(SearchStation.class.getName(), intent.getComponent().getClassName());
        // The picker is answered through receiveResult with RESULT_OK plus STATION and
        // STATION_CODE, for example "Bhopal Jn" and "BPL", so SearchStation itself never runs.
        shadowOf(seat).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("STATION", name).putExtra("STATION_CODE", code));
    }

    private static Trainresult trains(SeatAvailablity seat) throws Exception {
        // The form is submitted directly with a null view, and a valid form must start
        // Trainresult.
        seat.submit(null);
        Intent next = shadowOf(seat).getNextStartedActivity();
        assertEquals(Trainresult.class.getName(), next.getComponent().getClassName());
        Trainresult tr = Robolectric.buildActivity(Trainresult.class, next).setup().get();
        ListView list = tr.findViewById(R.id.list_train);
        assertTrue(AppTest.waitFor(() -> list.getAdapter() != null));
        return tr;
    }

    private static List<String> names(Trainresult tr) {
        ListView list = tr.findViewById(R.id.list_train);
        List<String> out = new ArrayList<>();
        // Each row's R.id.name text, in list order, such as "12002 - BHOPAL SHATABDI EXPRESS".
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(text(list.getAdapter().getView(i, null, list), R.id.name));
        return out;
    }

    private static View row(Trainresult tr, int i) {
        ListView list = tr.findViewById(R.id.list_train);
        // A fresh view on each call, so lookups reflect the adapter's current data after a sort or
        // reload.
        return list.getAdapter().getView(i, null, list);
    }

    /** A row's button opens the class dialog; picks the class label and taps Go. */
    private static Intent classDialog(Trainresult tr, int row, int button, String label) {
        row(tr, row).findViewById(button).performClick();
        // The click shows a DialogFragment through a transaction that runs on the main looper, so
        // the looper is idled before the lookup by the "Sample Fragment" tag.
        ShadowLooper.idleMainLooper();
        DialogFragment d = (DialogFragment) tr.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        Spinner classes = d.getView().findViewById(R.id.spinner_class);
        // Each entry equal to the label is selected in turn, so the last match wins; a label not
        // offered leaves the spinner on its default class.
        for (int i = 0; i < classes.getCount(); i++) if (classes.getItemAtPosition(i).equals(label)) classes.setSelection(i);
        d.getView().findViewById(R.id.dialog_go).performClick();
        return shadowOf(tr).getNextStartedActivity();
    }

    @Test
    public void tripFromTheHomeTileListsTheTrainsOfTheDayAndSortAndDateStripRedoTheList() throws Exception {
        // rail-data.txt: NDLS -> BPL by 12002 Bhopal Shatabdi (06:00 -> 14:40, 702 km, CC/EC, not on Fridays) and
        // 12616 Grand Trunk (16:10 -> 03:10, 702 km, 2A/3A/SL/2S, daily).
        LocalDate thursday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.THURSDAY));
        // next(THURSDAY) falls after today, and the following day on the date strip is then a
        // Friday.
        Trainresult tr = trains(search("New Delhi", "NDLS", "Bhopal Jn", "BPL", thursday));
        assertEquals(List.of("12002 - BHOPAL SHATABDI EXPRESS", "12616 - GRAND TRUNK EXPRESS"), names(tr));
        View shatabdi = row(tr, 0);
        assertEquals("06:00", text(shatabdi, R.id.dep_time));
        assertEquals("14:40", text(shatabdi, R.id.arr_time));
        assertEquals("NDLS", text(shatabdi, R.id.from));
        assertEquals("BPL", text(shatabdi, R.id.to));
        // The journey time is the clock difference between 06:00 and 14:40, shown as hours and
        // minutes with a dot: 08.40.
        assertEquals("08.40", text(shatabdi, R.id.time));
        // The Shatabdi skips Fridays, so its row shows the partial-day indicator, while the daily
        // Grand Trunk below shows all_days.
        assertEquals(View.VISIBLE, shatabdi.findViewById(R.id.partial_day_row).getVisibility());
        // Classes: CC (EC is not among the eight the screen shows) at 90 + 1.3/km, rounded to 5 rupees; availability as served.
        assertEquals(View.VISIBLE, shatabdi.findViewById(R.id.box_cc).getVisibility());
        assertEquals(View.GONE, shatabdi.findViewById(R.id.box_sl).getVisibility());
        // 90 + 1.3 × 702 = 1002.6, which rounds to the nearest 5 as 1005.
        assertEquals("1005", text(shatabdi, R.id.name_cc));
        // The availability request takes the date as ddMMyyyy, and its answer is keyed by train
        // number, then by class and quota joined as "CC|GN".
        JSONObject cc = served("/avlnow?originCode=NDLS&destinationCode=BPL&travelDate=" + thursday.format(DateTimeFormatter.ofPattern("ddMMyyyy")))
                .getJSONObject("data").getJSONObject("12002").getJSONObject("CC|GN");
        int p = Integer.parseInt(cc.getString("p"));
        // With p equal to 0 the cell shows the bare status; otherwise a space, the number and "%"
        // follow it.
        assertEquals(cc.getString("a") + (p == 0 ? "" : " " + p + "%"), text(shatabdi, R.id.status_cc));
        View gt = row(tr, 1);
        assertEquals(View.GONE, gt.findViewById(R.id.box_cc).getVisibility());
        assertEquals(View.VISIBLE, gt.findViewById(R.id.box_sl).getVisibility());
        assertEquals("460", text(gt, R.id.name_sl));
        assertEquals(View.VISIBLE, gt.findViewById(R.id.all_days).getVisibility());

        // Sort button -> the sort menu; by arrival the 03:10 arrival comes first.
        tr.findViewById(R.id.retry_layout).performClick();
        // The test builds its own PopupMenu from R.menu.sort_trains only to obtain a MenuItem for
        // onMenuItemClick, which must return true for a handled sort.
        androidx.appcompat.widget.PopupMenu menu = new androidx.appcompat.widget.PopupMenu(tr, tr.findViewById(R.id.retry_layout));
        menu.inflate(R.menu.sort_trains);
        assertTrue(tr.onMenuItemClick(menu.getMenu().findItem(R.id.action_arrival)));
        assertEquals(List.of("12616 - GRAND TRUNK EXPRESS", "12002 - BHOPAL SHATABDI EXPRESS"), names(tr));

        // The next day on the date strip (a Friday): the Shatabdi does not run.
        RecyclerView strip = tr.findViewById(R.id.date_wheel);
        // A holder of view type 0 is bound to position 1, the day after the searched Thursday, and
        // clicked as a tap on the strip would be.
        RecyclerView.ViewHolder day = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(day, 1);
        day.itemView.performClick();
        String friday = thursday.plusDays(1).format(DateTimeFormatter.ofPattern("ddMMyyyy"));
        // The reload counts as done only when a second trains enquiry has been recorded and the
        // list is down to one train; the old two-train list remains until the new answer lands.
        assertTrue(AppTest.waitFor(() -> RailServer.requests.stream().filter(r -> r.contains("/v1/enquiry/trains?")).count() == 2
                && names(tr).size() == 1));
        assertTrue(RailServer.requests.stream().anyMatch(r -> r.contains("travelDate=" + friday)));
        assertEquals(List.of("12616 - GRAND TRUNK EXPRESS"), names(tr));
        // The picked day is saved under "day" as the bare day of month, such as "6" rather than
        // "06".
        assertEquals(String.valueOf(thursday.plusDays(1).getDayOfMonth()), AppTest.prefs().getString("day", null));

        // The row's options: seat availability opens the train's seat query.
        row(tr, 0).findViewById(R.id.route_row).performClick();
        // route_row opens a dialog of options, and its seat_availablity_layout entry starts
        // SeatQueryResult for that row; row 0 is now the Grand Trunk, the only Friday train.
        ShadowDialog.getLatestDialog().findViewById(R.id.seat_availablity_layout).performClick();
        Intent seat = shadowOf(tr).getNextStartedActivity();
        assertEquals(SeatQueryResult.class.getName(), seat.getComponent().getClassName());
        assertEquals("12616 NDLS BPL", seat.getStringExtra("train_code") + " " + seat.getStringExtra("src_code") + " " + seat.getStringExtra("dst_code"));
    }

    @Test
    public void sortingBySpeedOrdersTheNumbersByValue() throws Exception {
        // NDLS -> AGC: the Shatabdi at 106 km/h (195 km in 1h50), the Grand Trunk at 75 km/h.
        Trainresult tr = trains(search("New Delhi", "NDLS", "Agra Cantt", "AGC", LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.THURSDAY))));
        // 195 km over 110 minutes is about 106 km/h, against 75 km/h. As text, "106" would sort
        // before "75", so the Grand Trunk coming first shows the speeds compared as numbers,
        // lowest first.
        androidx.appcompat.widget.PopupMenu menu = new androidx.appcompat.widget.PopupMenu(tr, tr.findViewById(R.id.retry_layout));
        menu.inflate(R.menu.sort_trains);
        assertTrue(tr.onMenuItemClick(menu.getMenu().findItem(R.id.action_speed)));
        assertEquals(List.of("12616 - GRAND TRUNK EXPRESS", "12002 - BHOPAL SHATABDI EXPRESS"), names(tr));
    }

    @Test
    public void withNoSavedDateAPickedDateStillLoadsTheTrains() throws Exception {
        SeatAvailablity seat = search("New Delhi", "NDLS", "Bhopal Jn", "BPL", LocalDate.now().plusDays(1));
        seat.submit(null);
        Intent next = shadowOf(seat).getNextStartedActivity();
        // The saved day is removed after submit has built the intent but before Trainresult
        // starts, so the screen starts with no "day" preference.
        AppTest.prefs().edit().remove("day").commit();
        Trainresult tr = Robolectric.buildActivity(Trainresult.class, next).setup().get();
        RecyclerView strip = tr.findViewById(R.id.date_wheel);
        RecyclerView.ViewHolder tomorrow = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(tomorrow, 1);
        tomorrow.itemView.performClick();
        ListView list = tr.findViewById(R.id.list_train);
        assertTrue(AppTest.waitFor(() -> list.getAdapter() != null));
        assertTrue(names(tr).contains("12616 - GRAND TRUNK EXPRESS"));
    }

    @Test
    public void aMissingStationIsRefusedAndTheSameStationTwiceFindsNoTrain() throws Exception {
        SeatAvailablity seat = search("New Delhi", "NDLS", null, null, null);
        seat.submit(null);
        // With no destination, submit starts nothing and shows the valid_source_destination toast
        // instead.
        assertNull(shadowOf(seat).getNextStartedActivity());
        assertEquals(seat.getString(R.string.valid_source_destination), ShadowToast.getTextOfLatestToast());

        Trainresult tr = trains(search("New Delhi", "NDLS", "New Delhi", "NDLS", null));
        assertEquals(0, names(tr).size());
        // For the same station at both ends the served enquiry carries an "error" key, and the
        // screen shows an empty list with the sort_less_message toast.
        assertTrue(served("/v1/enquiry/trains?fromStation=NDLS&toStation=NDLS").has("error"));
        assertEquals(tr.getString(R.string.sort_less_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seatQueryShowsThePickedClassForTheNextDatesAndTabsAndPagesMoveTogether() throws Exception {
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        Trainresult tr = trains(search("New Delhi", "NDLS", "Bhopal Jn", "BPL", monday));
        // Row 1 is the Grand Trunk; its seat_availablity button with "SECOND AC" opens
        // SeatQueryResult on 2A.
        Intent next = classDialog(tr, 1, R.id.seat_availablity, "SECOND AC");
        assertEquals(SeatQueryResult.class.getName(), next.getComponent().getClassName());
        SeatQueryResult r = Robolectric.buildActivity(SeatQueryResult.class, next).setup().get();
        TabLayout tabs = r.findViewById(R.id.toolbarTabLayout);
        // Tabs appear only once the classes have loaded, so the test waits for at least one.
        assertTrue(AppTest.waitFor(() -> tabs.getTabCount() > 0));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(List.of("2A", "3A", "SL", "2S"), titles);
        ViewPager pager = r.findViewById(R.id.detailPager);
        assertEquals(0, pager.getCurrentItem());

        // The 2A page: the six dates from the journey date on which 12616 runs (daily), each with the served status.
        String[] statuses = page(pager, 0);
        // The seat query sends doj as yyyyMMdd (BASIC_ISO_DATE), while its answer lists dates in
        // the d-M-yyyy form.
        JSONArray days = served("/v1/enquiry/seat?trainNo=12616&source=NDLS&destination=BPL&class=2A&quota=GN&doj="
                + monday.format(DateTimeFormatter.BASIC_ISO_DATE)).getJSONArray("avlDayList");
        assertEquals(6, statuses.length);
        // Each of the six rows must match the served day at the same index, both its date,
        // counting up from Monday, and its status.
        for (int i = 0; i < 6; i++) {
            assertEquals(monday.plusDays(i).format(DMY), days.getJSONObject(i).getString("availablityDate"));
            assertEquals(monday.plusDays(i).format(DMY) + " " + days.getJSONObject(i).getString("availablityStatus"), statuses[i]);
        }

        // A tab moves the pager to its class, and a swipe of the pager selects the tab.
        tabs.getTabAt(2).select();
        // Selecting tab 2, SL, moves the pager to page 2.
        assertEquals(2, pager.getCurrentItem());
        String[] sl = page(pager, 2);
        // split with a limit of 2 removes only the date, so a status containing spaces stays whole
        // for the comparison with the first SL day.
        assertEquals(served("class=SL&quota=GN").getJSONArray("avlDayList").getJSONObject(0).getString("availablityStatus"), sl[0].split(" ", 2)[1]);
        pager.setCurrentItem(1);
        // Moving the pager to page 1 must select tab 1, so the link works in both directions.
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    /** The rows ("date status") of the pager's page at a position, once its answer is in. */
    private static String[] page(ViewPager pager, int position) throws Exception {
        // instantiateItem adds the page fragment and finishUpdate commits that transaction, giving
        // the fragment its view; the wait then covers the page's own request.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        pager.getAdapter().finishUpdate(pager);
        assertTrue(AppTest.waitFor(() -> f.getView() != null && ((ListView) f.getView().findViewById(R.id.lpe_list)).getAdapter() != null));
        ListView list = f.getView().findViewById(R.id.lpe_list);
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Date label and status joined by one space, the form the SL check splits apart.
            rows[i] = text(v, R.id.cfp_label) + " " + text(v, R.id.cfp_value);
        }
        return rows;
    }

    @Test
    public void currentAvailabilityShowsTheStatusAndPredictionThenChangesDateAndOpensTheRoute() throws Exception {
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        Trainresult tr = trains(search("New Delhi", "NDLS", "Bhopal Jn", "BPL", monday));
        // current_availablity on the Grand Trunk row with "SLEEPER CLASS" starts
        // CurrentSeatQueryResult.
        Intent next = classDialog(tr, 1, R.id.current_availablity, "SLEEPER CLASS");
        assertEquals(CurrentSeatQueryResult.class.getName(), next.getComponent().getClassName());
        CurrentSeatQueryResult r = Robolectric.buildActivity(CurrentSeatQueryResult.class, next).setup().get();
        // The status text stays empty until the answer arrives, so its length is the readiness
        // signal.
        assertTrue(AppTest.waitFor(() -> text(r, R.id.availability_status).length() > 0));
        // The request carries doj as d-M-yyyy with travelclass SL, and the answer's
        // ConfirmTktStatus, CurrentStatus and Prediction map to three fields on the screen.
        JSONObject now = served("/api/trains/12616/availability?source=NDLS&destination=BPL&doj=" + monday.format(DMY) + "&travelclass=SL&quota=GN");
        assertEquals("12616 - Grand Trunk Express", text(r, R.id.id_trainno));
        assertEquals(monday.format(DMY), text(r, R.id.idDate));
        assertEquals("Bhopal Jn - BPL", text(r, R.id.id_Destination));
        assertEquals("SL", text(r, R.id.idClass));
        assertEquals(now.getString("ConfirmTktStatus"), text(r, R.id.availability_status));
        assertEquals(now.getString("CurrentStatus"), text(r, R.id.id_coach_number));
        assertEquals(now.getString("Prediction"), text(r, R.id.idQuata));

        // Change of date: the picker re-asks for the new day.
        LocalDate tuesday = monday.plusDays(1);
        // chg_date, given the date field, shows a DatePickerDialog, which is read back as the
        // latest dialog.
        r.chg_date(r.findViewById(R.id.idDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, and the positive button confirms the choice as a
        // user would.
        picker.updateDate(tuesday.getYear(), tuesday.getMonthValue() - 1, tuesday.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTest.waitFor(() -> text(r, R.id.idDate).equals(tuesday.format(DMY))));
        // The new status must come from the Tuesday request, found by its doj and class.
        assertEquals(served("doj=" + tuesday.format(DMY) + "&travelclass=SL").getString("CurrentStatus"), text(r, R.id.id_coach_number));

        r.findViewById(R.id.route_button).performClick();
        // The route button starts RouteResult from this screen too.
        assertEquals(RouteResult.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
    }
}
