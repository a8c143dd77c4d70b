/*
 * Shows fully and partially cancelled trains as two tabs over a ViewPager. onCreate colours the
 * status bar, fills an AlarmPagerAdapter with the two fragments, links the TabLayout to the pager
 * and gives the first tab the red clock icon. A page listener then swaps the red and dark icons so
 * that the tab at the pager's current left-hand position carries the red one.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.alarm.AlarmPagerAdapter;
import app.alarm.CancelledTrainsFragment;
import app.alarm.PartiallyCancelledTrainsFragment;

public class Traincancelled_pager extends AppCompatActivity {

    private TabLayout tabLayout;
    public ViewPager viewPager;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm_viewpager);

        Window window = this.getWindow();
        // The translucent flag must be cleared and the bar-background flag added for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.ColorPrimaryDark));

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.cancelled_trains_heading));

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        AlarmPagerAdapter adapter = new AlarmPagerAdapter(getSupportFragmentManager());
        // Fragments are added in tab order: index 0 is the fully cancelled list and index 1 the
        // partially cancelled one.
        adapter.addFragment(new CancelledTrainsFragment(),"Fully");
        adapter.addFragment(new PartiallyCancelledTrainsFragment(),"Partially");
        viewPager.setAdapter(adapter);

        // Registered before tabLayout is assigned; nothing between here and that assignment moves
        // the pager, so the field is set before any callback reads it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int state){}

            @Override
            public void onPageScrolled(int position, float dx, int dy)
            {
                // position is the page at the left edge while scrolling. Dragging from page 0
                // toward page 1 keeps reporting 0 until page 1 settles, so the icons switch only
                // then. Dragging back from page 1 reports 0 at once, so the icons switch as soon
                // as the drag starts.
                if(position == 0)
                {
                    tabLayout.getTabAt(1).setIcon(unselectedIcons[1]);
                    tabLayout.getTabAt(0).setIcon(selectedIcons[0]);
                }
                else if(position == 1)
                {
                    tabLayout.getTabAt(1).setIcon(selectedIcons[1]);
                    tabLayout.getTabAt(0).setIcon(unselectedIcons[0]);
                }
            }

            @Override
            public void onPageSelected(int position){}
        });

        tabLayout = (TabLayout)findViewById(R.id.tab);
        // setupWithViewPager rebuilds the tabs from the adapter, so tab icons can only be set
        // after this call.
        tabLayout.setupWithViewPager(viewPager);

        // The starting icons match page 0; the listener keeps them in step after that.
        tabLayout.getTabAt(0).setIcon(selectedIcons[0]);
        tabLayout.getTabAt(1).setIcon(unselectedIcons[1]);
    }

    /**
     * Field initialisers run at construction, before onCreate, so both arrays are ready although
     * declared below it; each index matches a tab position.
     */
    private int[] unselectedIcons = {R.drawable.clock_dark, R.drawable.clock_dark};
    private int[] selectedIcons = {R.drawable.clock_dark_red, R.drawable.clock_dark_red};

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the back key.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
