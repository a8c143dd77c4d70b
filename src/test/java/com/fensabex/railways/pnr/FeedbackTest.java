/*
 * Drives the feedback Form through Robolectric and checks what it shows and what reaches
 * RailServer. Each test opens MainActivity, fires a drawer item and builds the Form from the
 * intent that item started. It then fills and sends the three fields and checks the dialog, toast
 * or field error. sent() reads the server's shared request log, so a check for absence must clear
 * that log first.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.google.android.material.navigation.NavigationView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import server.RailServer;

/** The feedback form from the drawer, answered by the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
    }

    /**
     * Under Robolectric the drawer action only records the intent it started, so the Form is built
     * by hand from getNextStartedActivity. The drawer item decides the title that callers check.
     */
    private static Form open(int drawerItem) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Form.class, intent).setup().get();
    }

    private static void fill(Form form, String name, String email, String message) {
        ((EditText) form.findViewById(R.id.form_name)).setText(name);
        ((EditText) form.findViewById(R.id.form_email)).setText(email);
        ((EditText) form.findViewById(R.id.form_message)).setText(message);
        // Setting all three fields and then clicking send is the only submit path these tests use.
        form.findViewById(R.id.form_send).performClick();
    }

    private static boolean sent() {
        // True if any request logged since the last clear contains the feedback path; it cannot
        // tell one send from another.
        return RailServer.requests.stream().anyMatch(q -> q.contains("/indian-railways-api/feedback.php"));
    }

    @Test
    public void reportABugIsSentAndConfirmed() throws Exception {
        Form form = open(R.id.nav_report_bug);
        assertEquals("Report a Bug", form.getSupportActionBar().getTitle().toString());
        fill(form, "Asha", "asha@example.in", "The fare screen shows no classes for 12952");
        // The dialog appears only after the server's reply is handled, so the test polls instead
        // of asserting at once.
        assertTrue(AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertTrue(sent());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SENT", shadowOf(done).getTitle().toString());
        assertEquals("Your message has been sent successfully. Thank you", shadowOf(done).getMessage().toString());
        // Pressing the positive button and then draining the main looper lets the dismissal run,
        // after which the form is finishing.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
    }

    @Test
    public void theServersRefusalIsShownAndAnEmptyMessageIsNotSent() throws Exception {
        Form form = open(R.id.nav_support_feedback);
        assertEquals("Support & Feedback", form.getSupportActionBar().getTitle().toString());
        // The malformed email is not stopped locally; the refusal comes back as a toast, and the
        // form stays open.
        fill(form, "Asha", "asha at example", "Where is my refund?");
        assertTrue(AppTest.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // Cleared so that the earlier refused request cannot make sent() true for the
        // blank-message case.
        RailServer.requests.clear();
        fill(form, "Asha", "asha@example.in", "  ");
        assertEquals("Please write your message", ((EditText) form.findViewById(R.id.form_message)).getError().toString());
        // Draining the looper gives any queued send time to be logged before sent() is checked.
        // The message of only spaces is stopped by the field error instead.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sent());
    }
}
