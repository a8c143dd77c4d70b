/*
 * Supplies pager pages and tab titles from two parallel lists. addFragment adds to both together,
 * so getPageTitle(i) names the fragment returned by getItem(i), and getCount follows the number
 * added.
 */
package app.alarm;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public final class AlarmPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept in step with titles by addFragment; fragments added after the adapter is attached only
     * appear once the pager is told the data changed.
     */
    private final ArrayList fragments = new ArrayList();
    private final ArrayList titles = new ArrayList();

    public AlarmPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return (CharSequence) this.titles.get(position);
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }

    public final void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }
}
