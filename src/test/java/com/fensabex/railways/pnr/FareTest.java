/*
 * Robolectric tests of two fare flows, run against the replacement server with the served remote
 * config. Fare enquiry: a train, a source and a destination are picked through screens started for
 * a result, then the result screen is checked for each class's fare, its charges list and sharing,
 * and the enquiry is repeated from the form's history strip. Train fare: the splash runs first,
 * the form is filled from autocomplete suggestions and list dialogs, and after submit the
 * breakdown is checked and repeated from history. The helpers find rows and views by their visible
 * text, and waitFor polls because the app's requests finish on their own threads.
 */
package com.fensabex.railways.pnr;

import static com.fensabex.railways.pnr.AppTest.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Fare enquiry (HomeFragment fare -> FareEnquiry -> FareEnquiryResult) and train fare (TrainFare -> TrainFareDetails). */
@RunWith(RobolectricTestRunner.class)
public class FareTest {
    /**
     * Each test starts the server and writes the config before any activity reads them.
     */
    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        AppTest.servedConfig();
    }

    /** Starts the screen that the activity asked for, with the intent it built. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails if no activity was started or if a different one was.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Opens the picker that the click asked for, taps the row that shows {@code text} and hands its answer back. */
    private static void pick(Activity caller, View trigger, Class<? extends Activity> type, int listId, String text) throws Exception {
        trigger.performClick();
        // Pickers are started for a result; the recorded intent is used both to build the picker
        // and to route its answer back.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(type, asked.intent).setup().get();
        ListView list = picker.findViewById(listId);
        // A one-slot array lets the lambda keep the index it found, and waitFor retries because
        // the picker's rows can arrive later.
        int[] at = {-1};
        assertTrue(AppTest.waitFor(() -> (at[0] = row(list, text)) >= 0));
        // Fires the picker's item listener with that position and a new row view.
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], 0);
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data to the caller's onActivityResult, as the system
        // does after a picker finishes.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static int row(ListView list, String text) {
        // With no adapter the list has not loaded yet; returning -1 keeps waitFor polling.
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        return -1;
    }

    private static String texts(View v) {
        // Each TextView's text ends with "|", so all the texts of a row join into one string for
        // contains checks; two views showing A and B give "A|B|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text, so it also finds
     * buttons by label; returns null if none matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** The first row of a history strip, laid out as the screen draws it. */
    private static View firstRow(RecyclerView list) {
        // RecyclerView creates child views only during layout, so it is measured and laid out in a
        // 1000 by 1000 area first; without this, getChildAt(0) has no child to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.getChildAt(0);
    }

    // Grand Trunk Express 12616, New Delhi -> Bhopal Jn: 702 km; a class's fare = base + rate x km, to 5 rupees
    // (2A 200 + 2.4/km = 1885, 3A 150 + 1.7/km = 1345, SL 40 + 0.6/km = 460, 2S 15 + 0.35/km = 260).
    @Test
    public void fareEnquiryShowsEachClassFareAndItsHistoryRepeatsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fare).performClick();
        FareEnquiry form = open(main, FareEnquiry.class);
        // The train row is found by its number among the texts of each row.
        pick(form, form.findViewById(R.id.ll_train_picker), SearchTrain.class, R.id.station_list, "12616");
        assertEquals("12616", text(form, R.id.tv_train_number));
        // The station pickers can only be used once a train is chosen, as the later test shows.
        pick(form, form.findViewById(R.id.ll_src_picker), SearchTrainDataExternal.class, R.id.trainList, "NDLS");
        pick(form, form.findViewById(R.id.ll_dst_picker), SearchTrainDataExternal.class, R.id.trainList, "BPL");
        withText(form.getWindow().getDecorView(), form.getString(R.string.fare)).performClick();

        FareEnquiryResult result = open(form, FareEnquiryResult.class);
        TextView fare = result.findViewById(R.id.fare_value);
        // The fare shows up only after the request finishes off the main thread.
        assertTrue(AppTest.waitFor(() -> fare.getText().length() > 0));
        assertEquals("Grand Trunk Express - 12616", result.trainTitle.getText().toString());
        assertEquals("702 Km", text(result, R.id.dep_distance));
        // The default class is 2A: 200 + 2.4 × 702 = 1884.8, which rounds to the nearest 5 as
        // 1885.
        assertEquals("1885", fare.getText().toString());
        result.findViewById(R.id.radio_sleeper).performClick();
        // Sleeper: 40 + 0.6 × 702 = 461.2, which rounds to 460.
        assertEquals("460", fare.getText().toString());
        result.findViewById(R.id.radio_2s).performClick();
        // Second sitting: 15 + 0.35 × 702 = 260.7, which rounds to 260.
        assertEquals("260", fare.getText().toString());
        TabLayout tabs = result.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        // There is one tab per class; tab 1 is 3A, where 150 + 1.7 × 702 = 1343.4 rounds to 1345.
        assertEquals("3A", tabs.getTabAt(1).getText().toString());
        // The first class's page lists its charges (FareFragment, FareCallback).
        ListView breakdown = result.findViewById(R.id.lpe_list);
        assertTrue(AppTest.waitFor(() -> row(breakdown, "Total Fare") >= 0));
        // The Total Fare row on the first tab carries the 2A fare.
        assertTrue(texts(breakdown.getAdapter().getView(row(breakdown, "Total Fare"), null, breakdown)).contains("1885"));
        // Share: a screenshot goes to a chooser.
        shadowOf(result.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        result.findViewById(R.id.iv_shareIcon).performClick();
        // The started activity is a chooser, and its EXTRA_INTENT holds the send intent.
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream URI names a png file.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".png"));

        // Back on the form the enquiry is in the history strip; a tap repeats it.
        FareEnquiry again = Robolectric.buildActivity(FareEnquiry.class, new Intent().putExtra("from_class", "")).setup().get();
        // A new form reads the saved enquiry, and the strip holds exactly one entry.
        RecyclerView history = again.findViewById(R.id.rv_history);
        assertEquals(1, history.getAdapter().getItemCount());
        View first = firstRow(history);
        // The row's title is the source station code.
        assertEquals("NDLS", ((TextView) first.findViewById(R.id.title)).getText().toString());
        first.performClick();
        Intent repeat = shadowOf(again).getNextStartedActivity();
        assertEquals(FareEnquiryResult.class.getName(), repeat.getComponent().getClassName());
        // The repeat intent carries the saved codes, so no picker is needed.
        assertEquals("12616", repeat.getStringExtra("train_code"));
        assertEquals("NDLS", repeat.getStringExtra("src_code"));
        assertEquals("BPL", repeat.getStringExtra("dst_code"));
    }

    @Test
    public void fareEnquiryStationPickerWantsATrainFirst() {
        // A form with no train chosen: tapping the source picker starts nothing and shows a toast
        // instead.
        FareEnquiry form = Robolectric.buildActivity(FareEnquiry.class, new Intent().putExtra("from_class", "")).setup().get();
        form.findViewById(R.id.ll_src_picker).performClick();
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(form.getString(R.string.please_select_a_train_number_first), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the item at {@code position} of the list dialog that the click opened. */
    private static void choose(View field, int position) {
        // Unlike BookingTest's pick, this clicks through ListView.performItemClick with a new row
        // view and does not idle the looper.
        field.performClick();
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(position, null, items), position, 0);
    }

    private static String suggestion(AutoCompleteTextView field, String code) {
        // Suggestions end in " - CODE", so matching that suffix finds a station by its code;
        // returns null if there is none.
        for (int i = 0; i < field.getAdapter().getCount(); i++)
            if (field.getAdapter().getItem(i).toString().endsWith("- " + code)) return field.getAdapter().getItem(i).toString();
        return null;
    }

    // Grand Trunk Express 12616, New Delhi -> Bhopal Jn (702 km), Sleeper, Tatkal: the fare 460 less reservation 20
    // and superfast 30 leaves base 410; the Tatkal charge is 30% of base, 123 (between 100 and 200): total 583.
    /** TrainFare, with the history tables as the start leaves them, filled in for that journey (no date yet). */
    private static TrainFare trainFareForm() throws Exception {
        RailwaySplash splash = Robolectric.buildActivity(RailwaySplash.class).setup().get();
        // Waits until the splash has started its next screen, which is when its start-up work is
        // done.
        assertTrue(AppTest.waitFor(() -> shadowOf(splash).getNextStartedActivity() != null));
        TrainFare form = Robolectric.buildActivity(TrainFare.class, new Intent()
                .putExtra("train", "Grand Trunk Express - 12616").putExtra("from_class", "st")).setup().get();
        AutoCompleteTextView from = form.findViewById(R.id.fare_from_station), to = form.findViewById(R.id.fare_to_station);
        // Polls until the station suggestions have loaded, seven entries in all.
        assertTrue(AppTest.waitFor(() -> from.getAdapter() != null && from.getAdapter().getCount() == 7));
        String ndls = suggestion(from, "NDLS"), bpl = suggestion(to, "BPL");
        from.setText(ndls, false); // as a tapped suggestion fills the field
        to.setText(bpl, false);
        // Index 5 of the class dialog is Sleeper.
        choose(form.findViewById(R.id.spinner_class), 5);
        assertEquals("Sleeper (SL)", form.classField.getText().toString());
        // Index 1 of the quota dialog is the one stored as TQ, as the repeat intent below shows.
        choose(form.findViewById(R.id.fare_quota), 1);
        return form;
    }

    @Test
    public void trainFareShowsTheBreakdownAndItsHistoryRepeatsIt() throws Exception {
        TrainFare form = trainFareForm();
        form.findViewById(R.id.fare_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now().plusDays(3);
        // DatePickerDialog months are zero-based, hence the minus 1; the day is set three days
        // ahead.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        withText(form.getWindow().getDecorView(), form.getString(R.string.submit)).performClick();

        TrainFareDetails details = open(form, TrainFareDetails.class);
        // The total row is filled once the request finishes, so the test waits for it.
        assertTrue(AppTest.waitFor(() -> text(details, R.id.fare_12).length() > 0));
        assertEquals("Grand Trunk Express - 12616", text(details, R.id.trainName));
        assertEquals("Base Fare", text(details, R.id.fare_type_1));
        // The breakdown rows are numbered views: 1 is the base fare, 5 the Tatkal charge and 12
        // the total.
        assertEquals("Rs 410", text(details, R.id.fare_1));
        assertEquals("Tatkal Charge", text(details, R.id.fare_type_5));
        // 30% of 410 is 123, which falls inside the 100 to 200 band and so is used unchanged.
        assertEquals("Rs 123", text(details, R.id.fare_5));
        assertEquals("Total Fare", text(details, R.id.fare_type_12));
        // 410 + 123 + 20 + 30 = 583.
        assertEquals("Rs 583", text(details, R.id.fare_12));

        // A new TrainFare with no extras still lists the saved query in its recent list.
        TrainFare back = Robolectric.buildActivity(TrainFare.class).setup().get();
        RecyclerView history = back.findViewById(R.id.fare_recent_list);
        assertEquals(1, history.getAdapter().getItemCount());
        firstRow(history).performClick();
        Intent repeat = shadowOf(back).getNextStartedActivity();
        assertEquals(TrainFareDetails.class.getName(), repeat.getComponent().getClassName());
        // The repeat intent replays the stored query: the destination as displayed, the class and
        // quota codes, and the picked day of the month as a string.
        assertEquals("Bhopal Jn - BPL", repeat.getStringExtra("dst"));
        assertEquals("SL", repeat.getStringExtra("class"));
        assertEquals("TQ", repeat.getStringExtra("quota"));
        assertEquals(String.valueOf(day.getDayOfMonth()), repeat.getStringExtra("day"));
    }

    @Test
    public void trainFareWithoutADateShowsTheBreakdown() throws Exception {
        TrainFare form = trainFareForm();
        withText(form.getWindow().getDecorView(), form.getString(R.string.submit)).performClick();
        TrainFareDetails details = open(form, TrainFareDetails.class);
        // With no date picked, the day extra is "ZZ".
        assertEquals("ZZ", details.getIntent().getStringExtra("day"));
        assertTrue(AppTest.waitFor(() -> text(details, R.id.fare_12).length() > 0));
        // The breakdown is the same without a date: the same Tatkal charge and total.
        assertEquals("Rs 123", text(details, R.id.fare_5));
        assertEquals("Rs 583", text(details, R.id.fare_12));
    }

    @Test
    public void trainFareWithoutATrainSaysSo() {
        // A form with no train extra: submit shows the enter-train toast and opens nothing.
        TrainFare form = Robolectric.buildActivity(TrainFare.class).setup().get();
        withText(form.getWindow().getDecorView(), form.getString(R.string.submit)).performClick();
        assertEquals(form.getString(R.string.enter_train), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
