/*
 * Launches the splash screen as the launcher would and checks which link values it fetches from
 * the local server and stores in preferences before opening MainActivity. The cases are a node
 * request that succeeds, one that fails, one that is refused, and a key answer without a token.
 * Each test fills RailServer's failing, refused or omitted lists before launch, so the splash's
 * first requests already see them.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.RailServer;

@RunWith(RobolectricTestRunner.class)
public class SplashConfigTest {
    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
    }

    private RailwaySplash launch() {
        // The intent comes from the package manager, so the assertion also proves RailwaySplash is
        // the launcher activity.
        Intent launcher = AppTest.context().getPackageManager().getLaunchIntentForPackage(AppTest.context().getPackageName());
        assertEquals(RailwaySplash.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(RailwaySplash.class, launcher).setup().get();
    }

    private static Intent waitForNextScreen(RailwaySplash splash) throws Exception {
        // A one-element array holds the intent because the lambda cannot assign a local variable;
        // on a timeout the caller gets null and fails at its next use.
        Intent[] next = new Intent[1];
        AppTest.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void splashStoresTheServedLinksAndOpensMain() throws Exception {
        Intent next = waitForNextScreen(launch());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Each stored preference must equal the served config value under the same key.
        assertEquals(RailServer.config().getString("link_platform"), AppTest.prefs().getString("link_platform", null));
        assertEquals(RailServer.config().getString("red_pnr"), AppTest.prefs().getString("red_pnr", null));
        assertEquals(RailServer.config().getString("xyz12"), AppTest.prefs().getString("xyz12", null));
    }

    private static long nodeRequests() {
        // Counts the requests whose path ends with the node path, used to check how often it is
        // retried.
        return RailServer.requests.stream().filter(r -> r.endsWith("/link/0.json")).count();
    }

    @Test
    public void withTheFirebaseNodeFailingTheKeyAndDataRequestsStoreTheLinks() throws Exception {
        RailServer.failing.add("/link/0.json");
        Intent next = waitForNextScreen(launch());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The failed node is asked again after a pause, not in a burst.
        assertTrue(String.valueOf(nodeRequests()), nodeRequests() >= 1 && nodeRequests() <= 3);
        // The fallback sends a data request carrying a token, and its links still end up stored.
        assertTrue(RailServer.requests.stream().anyMatch(r -> r.contains("/getdata.php?token=")));
        assertEquals(RailServer.config().getString("link_station"), AppTest.prefs().getString("link_station", null));
        assertEquals(RailServer.config().getString("link_pnr2"), AppTest.prefs().getString("link_pnr2", null));
    }

    @Test
    public void aRefusedNodeReachesTheSplashsOnCancelled() throws Exception {
        // A refused connection, unlike a failing answer, must lead to the splash's network-error
        // toast.
        RailServer.refused.add("/link/0.json");
        launch();
        assertTrue(AppTest.waitFor(() -> "Network Error ,Please Wait...".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aKeyAnswerWithoutTokenSendsNoDataRequest() throws Exception {
        RailServer.failing.add("/link/0.json");
        // The key answer is served without its token field, so no token is available for a data
        // request.
        RailServer.omitted.add("token");
        launch();
        AppTest.waitFor(() -> RailServer.requests.stream().anyMatch(r -> r.contains("/getkey.php")));
        // A real two-second sleep gives background work time to finish, then idling the main
        // looper runs anything it posted before the check.
        Thread.sleep(2000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(RailServer.requests.stream().anyMatch(r -> r.contains("/getdata.php")));
        // No config value may be stored: both sampled keys must differ from the served values.
        assertNotEquals(RailServer.config().getString("link_station"), AppTest.prefs().getString("link_station", null));
        assertNotEquals(RailServer.config().getString("xyz12"), AppTest.prefs().getString("xyz12", null));
    }
}
