/*
 * Pager with two fixed pages: position 0 creates an AlarmSetFragment and position 1 an
 * AlarmListFragment. Any other position returns null, so the page count passed to the constructor
 * should not exceed 2.
 */
package app.alarm;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public final class TabPagerAdapter extends FragmentStatePagerAdapter {

  int pageCount;

  public TabPagerAdapter(FragmentManager fm, int pageCount) {
    super(fm);
    this.pageCount = pageCount;
  }

  @Override
  public final Fragment getItem(int position) {

    switch (position) {
      case 0:
        return new AlarmSetFragment();
      case 1:
        return new AlarmListFragment();
    }

    return null;
  }

  @Override
  public final int getCount() {
    return pageCount;
  }

}
