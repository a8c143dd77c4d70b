/*
 * Robolectric tests of app start-up: the splash screen and MainActivity are each built through
 * their whole lifecycle with setup(), and each test checks the dialog, fragment or drawer state
 * that results. Two tests call AppTest.noNetwork() before building. They expect the splash to show
 * a Retry dialog and MainActivity to put OfflineFragment in frame_container. Without that call,
 * MainActivity is expected to start on HomeFragment and swap fragments when a bottom tab is
 * selected. The last test checks that back closes an open drawer before it can end the activity.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import java.time.Duration;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import app.fare.HomeFragment;
import app.fare.OfflineFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashWithoutNetworkShowsRetryDialog() {
        AppTest.noNetwork();
        Robolectric.buildActivity(RailwaySplash.class).setup();
        // The title is read through the shadow because AlertDialog offers no public getter for it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please Switch on Internet.", shadowOf(dialog).getTitle().toString());
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void mainOpensOnlineTabWithNetworkAndSwitchesTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation_view);
        // This picks the tab at menu index 1 by its item id, so reordering the menu changes which
        // fragment this step expects.
        bar.setSelectedItemId(bar.getMenu().getItem(1).getItemId());
        // Idling runs whatever the selection posted to the main looper, so a fragment change
        // committed asynchronously is in place before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof OfflineFragment);
    }

    @Test
    public void mainOpensOfflineTabWithoutNetwork() {
        AppTest.noNetwork();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof OfflineFragment);
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so isDrawerOpen is true at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        for (int i = 0; i < 100; i++) { // the host draws no frames: drive the drawer's slide by hand
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Over 100 steps of 20 ms the clock moves 2 s, and each computeScroll call moves the
            // closing drawer on as a drawn frame would.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The activity must still be running, which shows that back was spent on the drawer.
        assertFalse(main.isFinishing());
    }
}
