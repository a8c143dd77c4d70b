/*
 * Robolectric tests of the booking flow. The journey form stores the class and quota in
 * preferences and opens the passenger list. Passengers are added through the add form, one is
 * deleted after a confirm dialog, and the chosen passenger and the journey are pushed into the
 * booking web page as JavaScript as its pages finish loading. The static helpers pick list-dialog
 * items, click buttons by label and inflate list rows; they read shadows of live activities, so
 * each needs an activity that is already set up. A second test checks the empty-choice toast and
 * the age rule on the add form.
 */
package com.fensabex.railways.pnr;

import static com.fensabex.railways.pnr.AppTest.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Journey form -> saved passengers (add, delete, choose) -> the booking page's forms filled. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * Runs the queued main-looper tasks so that dialog and list callbacks settle before the next
     * check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the list dialog that a tap on the field opens. */
    private static void pick(View field, int which) {
        field.performClick();
        // Assumes the click opened an androidx AlertDialog; the cast fails for any other dialog.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // which is a zero-based index into the dialog's list.
        shadowOf(d.getListView()).performItemClick(which);
        idle();
    }

    /**
     * gender and berth are zero-based dialog indexes, and the ID type is always the third entry
     * (index 2).
     */
    private static void addPassenger(SelectPessenger list, String name, String age, int gender, int berth, String id) {
        clickButton(list, "Add Passenger");
        Intent open = shadowOf(list).getNextStartedActivity();
        // Checks that the Add Passenger button opened the add form before building the form from
        // that intent.
        assertEquals(AddPessanger.class.getName(), open.getComponent().getClassName());
        AddPessanger add = Robolectric.buildActivity(AddPessanger.class, open).setup().get();
        ((EditText) add.findViewById(R.id.passenger_name)).setText(name);
        ((EditText) add.findViewById(R.id.passenger_age)).setText(age);
        pick(add.findViewById(R.id.passenger_gender), gender);
        pick(add.findViewById(R.id.passenger_berth), berth);
        pick(add.findViewById(R.id.passenger_id_type), 2);
        ((EditText) add.findViewById(R.id.passenger_id_number)).setText(id);
        clickButton(add, "Save");
        // The form finishing means validation passed and the passenger was saved.
        assertTrue(add.isFinishing());
    }

    private static void clickButton(android.app.Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches the label as a case-insensitive substring, and the first match
        // in view order is clicked; get(0) throws if nothing matches.
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static View row(ListView list, int i) {
        // A new row view from the adapter each time, so it reflects current data, and clicks on it
        // reach the adapter's listeners.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void journeyThenTwoPassengersDeleteOneAndBookTheOther() {
        AddTrainDetails journey = Robolectric.buildActivity(AddTrainDetails.class).setup().get();
        ((EditText) journey.findViewById(R.id.sourceInput)).setText("New Delhi - NDLS");
        ((EditText) journey.findViewById(R.id.destInput)).setText("Mumbai Central - MMCT");
        ((EditText) journey.findViewById(R.id.trainNoInput)).setText("Mumbai Rajdhani Express - 12952");
        // Index 1 of the class dialog is Second AC; the field shows the long name while the
        // preferences get the code 2A.
        pick(journey.findViewById(R.id.classInput), 1);
        assertEquals("Second AC (2A)", ((EditText) journey.findViewById(R.id.classInput)).getText().toString());
        clickButton(journey, "Continue");
        Intent next = shadowOf(journey).getNextStartedActivity();
        assertEquals(SelectPessenger.class.getName(), next.getComponent().getClassName());
        assertEquals("2A", AppTest.prefs().getString("Irctc_class", null));
        // No quota was picked, yet GN is stored.
        assertEquals("GN", AppTest.prefs().getString("Irctc_quota", null));

        ActivityController<SelectPessenger> c = Robolectric.buildActivity(SelectPessenger.class, next).setup();
        SelectPessenger select = c.get();
        ListView list = select.findViewById(R.id.pessengerList);
        assertEquals(0, list.getAdapter().getCount());
        // Gender index 1 gives Female, as the row check below shows.
        addPassenger(select, "Asha Rao", "34", 1, 1, "P1234567");
        addPassenger(select, "Vikram Rao", "38", 0, 3, "P7654321");
        // Pause and resume let the list reload the passengers saved by the add forms.
        c.pause().resume();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Asha Rao", text(row(list, 0), R.id.name));
        assertEquals("34", text(row(list, 0), R.id.details));
        // The row's price view holds the gender.
        assertEquals("Female", text(row(list, 0), R.id.price));
        assertEquals("Vikram Rao", text(row(list, 1), R.id.name));

        // Delete the first: the other stays, in the list and in the stored passengers.
        row(list, 0).findViewById(R.id.popbutton1).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming removes the first row.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Vikram Rao", text(row(list, 0), R.id.name));
        // The stored count drops from 2 to 1.
        assertEquals(1, AppTest.prefs().getInt("passenger_count", 0));
        // A new SelectPessenger reads from storage again, which shows that the delete persisted.
        ListView again = Robolectric.buildActivity(SelectPessenger.class).setup().get().findViewById(R.id.pessengerList);
        assertEquals(1, again.getAdapter().getCount());
        assertEquals("Vikram Rao", text(row(again, 0), R.id.name));

        // Choose him and book: the booking page's forms get the journey and the chosen passenger.
        View chosen = row(list, 0);
        // Checking the remaining passenger's box selects that passenger, and button1 then starts
        // the booking screen.
        chosen.findViewById(R.id.checkBox1).performClick();
        select.findViewById(R.id.button1).performClick();
        Intent book = shadowOf(select).getNextStartedActivity();
        assertEquals(BookTicketResult.class.getName(), book.getComponent().getClassName());
        BookTicketResult result = Robolectric.buildActivity(BookTicketResult.class, book).setup().get();
        WebView web = result.findViewById(R.id.webview);
        assertEquals("https://www.irctc.co.in/eticketing/loginHome.jsf", shadowOf(web).getLastLoadedUrl());
        // The loading view stays visible until a page reports that it has finished.
        assertEquals(View.VISIBLE, result.findViewById(R.id.loading_view).getVisibility());
        // Finishing the home page hides the loader and loads JavaScript that sets the quota field
        // to the stored GN.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.irctc.co.in/eticketing/home");
        assertEquals(View.GONE, result.findViewById(R.id.loading_view).getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("getElementById('qbform:quota'); var val = 'GN';"));
        // Finishing the main page loads JavaScript that fills passenger 0's ID field with the
        // chosen passenger's ID, which shows that the deleted passenger was left out.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.irctc.co.in/eticketing/mainpage.jsf");
        assertEquals("javascript:(function(){document.getElementById('addPassengerForm:psdetail:0:idCardNumber').value = 'P7654321'})()",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void passengerFormAndChoiceRules() {
        SelectPessenger select = Robolectric.buildActivity(SelectPessenger.class).setup().get();
        // With no passenger checked, button1 only shows a toast and starts nothing.
        select.findViewById(R.id.button1).performClick();
        assertEquals("Please select at least one passenger", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(select).getNextStartedActivity());

        AddPessanger add = Robolectric.buildActivity(AddPessanger.class).setup().get();
        ((EditText) add.findViewById(R.id.passenger_name)).setText("Meera");
        ((EditText) add.findViewById(R.id.passenger_age)).setText("4");
        clickButton(add, "Save");
        assertFalse(add.isFinishing());
        assertEquals("Please enter a valid name and age. Age must be between 5 and 125 years !",
                ((EditText) add.findViewById(R.id.passenger_age)).getError().toString());
        // Nothing was stored for the rejected passenger.
        assertEquals(0, AppTest.prefs().getInt("passenger_count", 0));
    }
}
