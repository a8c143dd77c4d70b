/*
 * Walks the search flow from the home tile through FindTrain to FindTrainresult. pick() opens
 * SearchStation for a field, filters it, taps the named row and hands the result back into
 * FindTrain. A DatePickerDialog then sets the journey date, and the intent FindTrain starts is
 * used to build the result screen. The test checks that screen's single row column by column.
 * Setup starts the server and serves the config before any screen is built.
 */
package com.fensabex.railways.pnr;

import static com.fensabex.railways.pnr.AppTest.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Online tab's search tile -> FindTrain (From, To, date) -> FindTrainresult (trains between the stations). */
@RunWith(RobolectricTestRunner.class)
public class FindTrainTest {
    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        AppTest.servedConfig();
    }

    /** Picks a station in SearchStation as the user does (type, tap the row) and hands the result back. */
    static void pick(Activity caller, int field, String typed, String name) throws Exception {
        caller.findViewById(field).performClick();
        // The intent started for a result is replayed into a real SearchStation, so its own list
        // loading and filtering run.
        SearchStation picker = Robolectric.buildActivity(SearchStation.class, shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        ListView stations = picker.findViewById(R.id.station_list);
        // The station list is filled asynchronously, so the filter text is typed only after the
        // adapter exists.
        assertTrue(AppTest.waitFor(() -> stations.getAdapter() != null));
        ((EditText) picker.findViewById(R.id.search_edit_text)).setText(typed);
        // Each filtered row whose name matches exactly is clicked; if none matches, no row is
        // clicked and the picker sets no result.
        for (int p = 0; p < stations.getAdapter().getCount(); p++)
            if (text(stations.getAdapter().getView(p, null, stations), R.id.txt_stn_fil_name).equals(name)) shadowOf(stations).performItemClick(p);
        // receiveResult hands the picker's result code and data to FindTrain as the system would
        // on return.
        shadowOf(caller).receiveResult(new Intent(caller, SearchStation.class), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void fromToAndDateListTheTrainsThatRunThatDay() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.searchlay).performClick();
        FindTrain find = Robolectric.buildActivity(FindTrain.class, shadowOf(main).getNextStartedActivity()).setup().get();
        pick(find, R.id.find_from_station, "new", "New Delhi");
        pick(find, R.id.find_to_station, "bho", "Bhopal Jn");
        // The field shows the station name and code joined by " - ", which is the form the src
        // extra carries later.
        assertEquals("New Delhi - NDLS", text(find.getWindow().getDecorView(), R.id.find_from_station));
        // a Friday: of the two trains from New Delhi to Bhopal, the Shatabdi (12002) does not run on Fridays
        LocalDate friday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.FRIDAY));
        find.findViewById(R.id.find_journey_date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence the minus one; a Friday in March is passed as
        // month 2.
        dialog.updateDate(friday.getYear(), friday.getMonthValue() - 1, friday.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the main looper lets the positive button's date listener run before the search
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        // find_trains is called directly with a null view, standing in for the search button's
        // click.
        find.find_trains(null);

        Intent open = shadowOf(find).getNextStartedActivity();
        // The greedy regex drops everything up to the last "- ", so "New Delhi - NDLS" becomes
        // "NDLS".
        assertEquals("NDLS", open.getStringExtra("src").replaceAll(".*- ", ""));
        FindTrainresult result = Robolectric.buildActivity(FindTrainresult.class, open).setup().get();
        ListView list = result.findViewById(R.id.result_list);
        assertTrue(AppTest.waitFor(() -> list.getAdapter() != null));
        // Only one row is expected because the chosen day is a Friday, which removes the other
        // train between these stations.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.train_name_text, R.id.train_from, R.id.train_dep_time, R.id.train_to, R.id.train_arr_time, R.id.distance, R.id.train_time})
            shown.add(text(row, id));
        // The expected list follows the id array order: name with number, from code, departure, to
        // code, arrival, distance and travel time.
        assertEquals(List.of("Grand Trunk Express - 12616", "NDLS", "16:10", "BPL", "03:10", "702 Km", "11:00 Hrs"), shown);
    }
}
