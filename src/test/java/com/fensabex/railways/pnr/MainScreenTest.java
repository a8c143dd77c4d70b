/*
 * Tests the main screen outside its tabs: drawer items, reading pages, the language and theme
 * dialogs, and the back-press rating prompt. It also covers the train-data fetch on start, the
 * options menu of a MenuActivity screen, and Lang_Theme. Most checks read the intent an action
 * started through getNextStartedActivity instead of following it. Stored choices are read back
 * through AppTest.prefs(). The default Locale is captured when the test object is built and
 * restored after each test, because the language tests change it for the whole process.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import server.RailServer;

/** The main screen beyond its tabs, the MenuActivity options menu, reading pages and Lang_Theme. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Captured when the test instance is constructed, before the test body can change the default.
     */
    private final Locale start = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
    }

    @After
    public void tearDown() {
        Locale.setDefault(start);
    }

    /**
     * The assertion requires the item to be handled; the intent returned is the one its handler
     * started, or null if none was started.
     */
    private static Intent drawer(MainActivity main, int id) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.performIdentifierAction(id, 0));
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Binds row i with no recycled view and reads the text of the given view id from it.
     */
    private static String row(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void drawerItemsStartWhatTheyName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PnrStatus.class.getName(), drawer(main, R.id.nav_pnr_status).getComponent().getClassName());
        assertEquals(Train_QNA.class.getName(), drawer(main, R.id.nav_learn_indian_trains).getComponent().getClassName());
        assertEquals(BookingTips.class.getName(), drawer(main, R.id.nav_booking_related_tips).getComponent().getClassName());
        assertEquals(RailwayWiFi.class.getName(), drawer(main, R.id.nav_railway_wifi).getComponent().getClassName());
        assertEquals(RailwayHelpline.class.getName(), drawer(main, R.id.nav_railway_helpline).getComponent().getClassName());
        // Sharing wraps its send intent in a chooser; the wrapped intent's text ends with the
        // app's store id.
        Intent share = drawer(main, R.id.nav_share_app);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.fensabex.railways.pnr"));
        // The second share item addresses a fixed package instead of going through a chooser.
        assertEquals("com.whatsapp", drawer(main, R.id.nav_share_whatsapp).getPackage());
        assertEquals("http://play.google.com/store/apps/details?id=com.fensabex.railways.pnr",
                drawer(main, R.id.nav_rate_app).getDataString());
        String[] titles = {"1", "2", "3"};
        int[] forms = {R.id.nav_report_bug, R.id.nav_suggest_feature, R.id.nav_support_feedback};
        // Each of the three form items starts Form, differing only in the title_no extra, "1" to
        // "3" in order.
        for (int i = 0; i < 3; i++) {
            Intent form = drawer(main, forms[i]);
            assertEquals(Form.class.getName(), form.getComponent().getClassName());
            assertEquals(titles[i], form.getStringExtra("title_no"));
        }
        assertEquals("http://www.privacy-policy.example/privacy.php", drawer(main, R.id.nav_privacy).getDataString());
    }

    @Test
    public void readingPagesListTheirQuestionsTipsAndNumbers() throws Exception {
        Train_QNA qna = Robolectric.buildActivity(Train_QNA.class).setup().get();
        ListView faq = qna.findViewById(R.id.faqList);
        // The FAQ adapter is set asynchronously, so the count is read after it exists.
        assertTrue(AppTest.waitFor(() -> faq.getAdapter() != null));
        assertEquals(17, faq.getAdapter().getCount());
        assertEquals("My status is not confirmed. Can I still board trains like Rajdhani?", row(faq, 3, R.id.faq_question));

        BookingTips tips = Robolectric.buildActivity(BookingTips.class).setup().get();
        ListView tipList = tips.findViewById(R.id.tips_list);
        assertTrue(AppTest.waitFor(() -> tipList.getAdapter() != null));
        boolean breakJourney = false;
        for (int i = 0; i < tipList.getAdapter().getCount(); i++) {
            View v = tipList.getAdapter().getView(i, null, tipList);
            String text = ((TextView) v.findViewById(R.id.tvText)).getText().toString();
            // Any row starting with the bullet and that phrase satisfies the check, so the tip's
            // position in the list does not matter.
            breakJourney |= text.startsWith("\u2022 Certain trains allow you to break your journey");
        }
        assertTrue(breakJourney);

        RailwayHelpline helpline = Robolectric.buildActivity(RailwayHelpline.class).setup().get();
        ListView numbers = helpline.findViewById(R.id.helpline_list);
        // The helpline adapter is ready right after setup, so no wait is needed here.
        assertEquals(5, numbers.getAdapter().getCount());
        assertEquals("Rail enquiry and complaints\n139", numbers.getAdapter().getItem(0));
        // Tapping the second row starts a dial intent carrying its number; ACTION_DIAL only opens
        // the dialer.
        shadowOf(numbers).performItemClick(1);
        Intent dial = shadowOf(helpline).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:182", dial.getDataString());
    }

    /** Picks the language dialog's item and returns the screen as it is rebuilt. */
    private static MainActivity chooseLanguage(ActivityController<MainActivity> c, int item) {
        c.get().findViewById(R.id.changeLang).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must offer seven languages before an item index is clicked.
        assertEquals(7, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(item);
        // Draining the looper lets the recreation run, so c.get() then returns the rebuilt
        // instance.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return c.get();
    }

    /** The home tile "PNR status" and the Online tab, as the screen shows them. */
    private static String tileAndTab(MainActivity main) {
        // Joins the PNR tile's first child text and the Online tab title with "|", so one string
        // shows both translations.
        return ((TextView) ((android.view.ViewGroup) main.findViewById(R.id.pnr_status)).getChildAt(0)).getText() + "|"
                + ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.bottom_navigation_view))
                        .getMenu().findItem(R.id.action_online).getTitle();
    }

    @Test
    public void languageDialogStoresHindiAndRecreatesInHindi() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        assertEquals("PNR status|Online", tileAndTab(main));
        MainActivity again = chooseLanguage(c, 1);
        assertEquals("hi", AppTest.prefs().getString("lang", null));
        assertEquals("hi", Locale.getDefault().getLanguage());
        // An identity check: the language change produced a new activity object instead of
        // updating the old one.
        assertTrue(again != main);
        assertEquals("hi", again.getResources().getConfiguration().locale.getLanguage());
        assertEquals("पीएनआर स्थिति|ऑनलाइन", tileAndTab(again));
        // Item 0 switches back to English and stores "en".
        assertEquals("PNR status|Online", tileAndTab(chooseLanguage(c, 0)));
        assertEquals("en", AppTest.prefs().getString("lang", null));
    }

    @Test
    public void themeDialogStoresTheThemeAndRestartsTheScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.changetheme).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button chooses the dark theme.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("dark", AppTest.prefs().getString("theme", null));
        // The restart finishes this screen and starts a fresh MainActivity.
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsTheRatingDialogUntilRated() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On the first back press the rating dialog shows and the screen stays open.
        main.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertFalse(main.isFinishing());
        rate.findViewById(R.id.rate_now).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.fensabex.railways.pnr",
                shadowOf(main).getNextStartedActivity().getDataString());
        // Draining the looper lets the finish that follows the rating click run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        // commit writes synchronously, so the next MainActivity sees this value; with it, back
        // finishes the screen without a dialog.
        AppTest.prefs().edit().putString("rate_status", "NR").commit();
        MainActivity rated = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reset after setup so the null check sees only dialogs raised by the back press.
        ShadowAlertDialog.reset();
        rated.onBackPressed();
        assertTrue(rated.isFinishing());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startFetchesTheNewerTrainDataAndStoresItsVersion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start has no stored version, so the default 0 holds until the update info and
        // archive have been fetched and the version stored.
        assertTrue(AppTest.waitFor(() -> AppTest.prefs().getInt("train_version", 0) > 0));
        assertTrue(RailServer.requests.stream().anyMatch(q -> q.contains("/trains/update.json")));
        assertTrue(RailServer.requests.stream().anyMatch(q -> q.contains("/trains/trains.zip")));
        // trains.json is written into the app's files directory and is read as UTF-8.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(main.getFilesDir(), "trains.json").toPath()), "UTF-8"));
        assertEquals(AppTest.prefs().getInt("train_version", 0), data.getInt("train_version"));
        // rail-data.txt: T|12951|Mumbai Rajdhani Express|RAJ|127|...
        assertEquals("12951", data.getJSONArray("trains").getJSONObject(0).getString("trainNumber"));

        // The stored version is current: the next start asks for the version only.
        RailServer.requests.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so once this flag is set
        // the fetch queued before it has finished.
        AtomicBoolean after = new AtomicBoolean(); // queued behind the start's FetchTrainDataTask
        AsyncTask.SERIAL_EXECUTOR.execute(() -> after.set(true));
        assertTrue(AppTest.waitFor(after::get));
        assertTrue(RailServer.requests.stream().anyMatch(q -> q.contains("/trains/update.json")));
        // With the stored version current, only the update info is requested and the archive is
        // not.
        assertFalse(RailServer.requests.stream().anyMatch(q -> q.contains("/trains/trains.zip")));
    }

    @Test
    public void optionsMenuOfAMenuActivityScreen() {
        SelectPessenger screen = Robolectric.buildActivity(SelectPessenger.class).setup().get();
        // Idling lets the options menu be inflated onto the toolbar before its items are looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        assertTrue(MenuItemCompat.getActionProvider(menu.findItem(R.id.action_share)) instanceof ShareActionProvider);
        menu.performIdentifierAction(R.id.action_alert, 0);
        assertEquals(Alert.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Items 1 to 4 are looked up by plain numeric ids, not resource ids.
        menu.performIdentifierAction(1, 0);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", shadowOf(screen).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(2, 0);
        assertEquals("http://play.google.com/store/apps/details?id=com.fensabex.railways.pnr", shadowOf(screen).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(3, 0);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("About", shadowOf(about).getTitle().toString());
        menu.performIdentifierAction(4, 0);
        // The mail intent arrives wrapped in a chooser, so the inner intent is unwrapped before
        // its fields are checked.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@railapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Railways Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void langThemeScreenStoresTheChoicesMainActivityReads() {
        Lang_Theme screen = Robolectric.buildActivity(Lang_Theme.class).setup().get();
        screen.findViewById(R.id.kannadaRow).performClick();
        screen.findViewById(R.id.darkThemeRow).performClick();
        // English's check is hidden once another language row is chosen.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.englishCheck).getVisibility());
        // Confirming writes both prefs, applies the locale, starts MainActivity and finishes this
        // screen.
        screen.findViewById(R.id.confirmButton).performClick();
        assertEquals("kn", AppTest.prefs().getString("lang", null));
        assertEquals("dark", AppTest.prefs().getString("theme", null));
        assertEquals("kn", Locale.getDefault().getLanguage());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
