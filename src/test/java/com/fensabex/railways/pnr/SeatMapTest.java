/*
 * Walks from the home screen's seat-map tile to the coach list and on to the image pages for one
 * coach type, checking the list size, the action bar title, the two tab titles and the drawables
 * shown. Each step reads the intent Robolectric recorded and builds the next activity from it.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Online tab's seat map tile -> SeatMap (coach types) -> SeatMapImage (the coach's seat-map pages). */
@RunWith(RobolectricTestRunner.class)
public class SeatMapTest {
    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        AppTest.servedConfig();
    }

    @Test
    public void aCoachTypeOpensItsSeatMapPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.select_seat).performClick();
        SeatMap seatMap = Robolectric.buildActivity(SeatMap.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView coaches = seatMap.findViewById(R.id.listview_coach_names);
        // The assertion runs with no wait, so all 16 coach entries must be present right after
        // setup.
        assertEquals(16, coaches.getAdapter().getCount());
        shadowOf(coaches).performItemClick(1); // Third AC
        Intent toImages = shadowOf(seatMap).getNextStartedActivity();
        // The recorded intent carries the picked coach to SeatMapImage, whose title must then read
        // Third AC.
        SeatMapImage images = Robolectric.buildActivity(SeatMapImage.class, toImages).setup().get();
        assertEquals("Third AC", images.getSupportActionBar().getTitle());

        TabLayout tabs = images.findViewById(R.id.tab_layout);
        assertEquals(List.of("ICF Coach", "LHB Coach"), List.of(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString()));
        ViewPager pager = images.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        List<Integer> pages = new ArrayList<>();
        // Every fragment the activity holds is taken as a page whose root view is an ImageView,
        // and the resource its drawable was created from is collected.
        for (Fragment page : images.getSupportFragmentManager().getFragments())
            pages.add(shadowOf(((ImageView) page.getView()).getDrawable()).getCreatedFromResId());
        // Both lists are sorted so the check ignores the order in which the fragment manager
        // returns the pages.
        pages.sort(null);
        List<Integer> expected = new ArrayList<>(List.of(R.drawable.bacc_seat_first, R.drawable.bacc_seat_second));
        expected.sort(null);
        assertEquals(expected, pages);
    }
}
