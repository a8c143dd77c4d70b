/*
 * Robolectric tests that web-based screens load the expected address and show and hide progress.
 * For the cancelled and rescheduled lists, the test also fetches each loaded address itself and
 * parses the table with Jsoup. Each train row is then checked against the same day's running days
 * and origin from rail-data.txt. Since the host WebView renders nothing, page-finished and
 * progress events are raised by calling the shadow's WebViewClient and WebChromeClient by hand.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import androidx.viewpager.widget.ViewPager;
import app.alarm.AlarmPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cancelled, partially cancelled and rescheduled trains and the web screens: each loads its address. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        AppTest.servedConfig();
    }

    /**
     * The result is the last address the WebView with this id was asked to load, as seen by its
     * shadow.
     */
    private static String loaded(android.app.Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    /** What the host's WebView would show for an address: the replacement server's page, its train rows. */
    private static List<List<String>> rows(String url) throws Exception {
        // The page is fetched with URL.openStream; the text of every td cell is read from each tr
        // with class "train".
        try (InputStream in = new URL(url).openStream()) {
            List<List<String>> rows = new ArrayList<>();
            for (Element tr : Jsoup.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).select("tr.train"))
                rows.add(tr.select("td").eachText());
            return rows;
        }
    }

    @Test
    public void cancelledPartiallyCancelledAndRescheduledListsShowTodaysTrains() throws Exception {
        // rail-data.txt: T|number|name|type|running days (64 Mon .. 1 Sun)|..., then P|station|arr|dep|... stops.
        Map<String, String> names = new HashMap<>();
        // Only the first P line after a T line fills the origin code and its departure (field 3);
        // later stops are skipped by the null check.
        Map<String, String[]> trains = new HashMap<>(); // number -> days, origin, origin departure
        String last = null;
        for (String line : Files.readAllLines(Paths.get("stubs/server/server/rail-data.txt"))) {
            // Without a negative limit, split drops trailing empty fields; the indexes read here
            // (up to 4) sit earlier in each line.
            String[] f = line.split("\\|");
            if (f[0].equals("S")) names.put(f[1], f[2]);
            if (f[0].equals("T")) trains.put(last = f[1], new String[] {f[4], null, null});
            if (f[0].equals("P") && trains.get(last)[1] == null) trains.put(last, new String[] {trains.get(last)[0], f[1], f[3]});
        }
        LocalDate today = LocalDate.now();
        // getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday. So the bit goes from
        // 64 for Monday down to 1 for Sunday; for example, Wednesday (3) gives 1 << 4 = 16.
        int bit = 1 << (7 - today.getDayOfWeek().getValue());
        String day = today.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));

        Traincancelled_pager pager = Robolectric.buildActivity(Traincancelled_pager.class).setup().get();
        // Idling lets the pager create its fragments and their views before getView is called on
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager vp = pager.findViewById(R.id.viewpager);
        AlarmPagerAdapter tabs = (AlarmPagerAdapter) vp.getAdapter();
        assertEquals(2, ((TabLayout) pager.findViewById(R.id.tab)).getTabCount());
        assertEquals("Fully", tabs.getPageTitle(0));
        assertEquals("Partially", tabs.getPageTitle(1));
        String fully = shadowOf((WebView) tabs.getItem(0).getView().findViewById(R.id.cancelledtrains)).getLastLoadedUrl();
        String partially = shadowOf((WebView) tabs.getItem(1).getView().findViewById(R.id.cancelledtrains)).getLastLoadedUrl();
        // The loader stays visible because no page-finished event has been raised yet.
        assertEquals(View.VISIBLE, tabs.getItem(0).getView().findViewById(R.id.loader).getVisibility());
        TrainRescheduled resc = Robolectric.buildActivity(TrainRescheduled.class).setup().get();
        String rescheduled = loaded(resc, R.id.resheduledWebView);

        Set<String> seen = new HashSet<>();
        int count = 0;
        // Each address is checked in turn, and url == rescheduled compares by identity, which
        // holds because the array holds that same String.
        for (String url : new String[] {fully, partially, rescheduled}) {
            List<List<String>> list = rows(url);
            assertFalse(url, list.isEmpty());
            for (List<String> r : list) {
                String[] t = trains.get(r.get(0));
                assertTrue(r.get(0) + " runs today", (Integer.parseInt(t[0]) & bit) != 0);
                // seen.add returns false for a number already seen, so no train may appear in two
                // lists.
                assertTrue(r.get(0) + " is in one list only", seen.add(r.get(0)));
                // Column 3 must be today's date, column 4 the origin as "Name (CODE)", and for
                // rescheduled trains column 6 today's "dd-MMM " followed by the origin departure.
                assertEquals(day, r.get(3));
                assertEquals(names.get(t[1]) + " (" + t[1] + ")", r.get(4));
                if (url == rescheduled)
                    assertEquals(today.format(DateTimeFormatter.ofPattern("dd-MMM ")) + t[2], r.get(6));
                count++;
            }
        }
        // Across all three lists there must be at least three rows in total.
        assertTrue(count >= 3);

        WebView web = resc.findViewById(R.id.resheduledWebView);
        // The page-finished event is raised by hand; it must hide the loading indicator.
        shadowOf(web).getWebViewClient().onPageFinished(web, rescheduled);
        assertEquals(View.GONE, resc.findViewById(R.id.loadingIndicator).getVisibility());
    }

    @Test
    public void webScreensLoadTheirAddressesAndShowProgress() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_irctc).performClick();
        // The tile click must start the web screen, which is built from that intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        Railofy_Web railofy = Robolectric.buildActivity(Railofy_Web.class, open).setup().get();
        WebView web = railofy.findViewById(R.id.webView_1);
        assertEquals("https://www.irctc.co.in/nget/train-search", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, railofy.findViewById(R.id.loading_indicator).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.irctc.co.in/nget/train-search");
        assertEquals(View.GONE, railofy.findViewById(R.id.loading_indicator).getVisibility());
        // A link of another scheme goes to the app that handles it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "upi://pay?pa=irctc@upi"));
        assertEquals("upi://pay?pa=irctc@upi", shadowOf(railofy).getNextStartedActivity().getDataString());

        Alert news = Robolectric.buildActivity(Alert.class).setup().get();
        WebView page = news.findViewById(R.id.webp);
        assertEquals("http://www.railnews.example/railway/news/index.html", shadowOf(page).getLastLoadedUrl());
        // Progress values go straight to the bar, and 100 hides it.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(40, ((ProgressBar) news.findViewById(R.id.pb)).getProgress());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, news.findViewById(R.id.pb).getVisibility());

        RailBudget budget = Robolectric.buildActivity(RailBudget.class).setup().get();
        // The PDF is loaded through an embedding viewer address with the document address as its
        // url parameter.
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://www.indianrailways.gov.in/railwayboard/uploads/directorate/"
                + "finance_budget/Budget_2016-17/RailBudgetSpeech_2016-17_Hinglights_Eng.pdf", loaded(budget, R.id.webView_1));
        WebView pdf = budget.findViewById(R.id.webView_1);
        shadowOf(pdf).getWebChromeClient().onProgressChanged(pdf, 70);
        assertEquals(70, ((ProgressBar) budget.findViewById(R.id.loading_indicator)).getProgress());

        assertEquals("https://docs.google.com/gview?embedded=true&url=http://contents.irctc.co.in/en/REFUND%20RULES%20wef%2012-Nov-15.pdf",
                loaded(Robolectric.buildActivity(RefundBookTicket.class).setup().get(), R.id.webView));
        assertEquals("https://www.irctc.co.in/nget/train-search",
                loaded(Robolectric.buildActivity(BookTicketWebView.class).setup().get(), R.id.webview));

        RailwayWiFi wifi = Robolectric.buildActivity(RailwayWiFi.class).setup().get();
        // The Wi-Fi screen must show its background image as a BitmapDrawable.
        assertTrue(((android.widget.ImageView) wifi.findViewById(R.id.imagebg)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }
}
