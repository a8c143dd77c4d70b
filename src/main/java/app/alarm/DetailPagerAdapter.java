/*
 * Builds the pages of a tabbed pager that shows one page per travel class, either fare pages or
 * seat-availability pages. The page type comes from tabType: 0 creates FareFragment pages and any
 * other value creates SeatAvailFragment pages. Every page gets a Bundle holding the class at its
 * position plus the shared date, station codes, train code and quota given to the constructor.
 * Only positions 0 to 7 produce a page, and getCount reports tabCount for both page types.
 */
package app.alarm;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.fare.FareFragment;
import app.fare.SeatAvailFragment;

import java.util.ArrayList;

/**
 * Because this extends FragmentStatePagerAdapter, pages that scroll out of range can be destroyed
 * and later rebuilt through getItem. Each page's data therefore travels in its arguments Bundle
 * and not in fragment fields, since Android keeps fragment arguments across recreation.
 */
public final class DetailPagerAdapter extends FragmentStatePagerAdapter {

  //region Variables
  public final int tabType;

  /**
   * Number of pages reported by getCount. It must not exceed the size of classes, because getItem
   * calls classes.get(position) for every position below it, and it must not exceed 8, since only
   * positions 0 to 7 return a page.
   */
  int tabCount;
  /**
   * Raw list of class labels indexed by page position. Each element is cast to String in getItem,
   * so an element of any other type throws ClassCastException when its page is created.
   */
  ArrayList classes;
  /**
   * Sent to each page under the key "mdy".
   */
  String date;
  String srcCode;
  String dstCode;
  String trainCode;
  String quota;
  //endregion

  public DetailPagerAdapter(FragmentManager fm, int tabCount, ArrayList classes, String date, String srcCode, String dstCode, String trainCode, String quota, int tabType) {
    super(fm);

    this.tabType = tabType;
    this.tabCount = tabCount;
    this.classes = classes;
    this.date = date;
    this.srcCode = srcCode;
    this.dstCode = dstCode;
    this.trainCode = trainCode;
    this.quota = quota;
  }

  /**
   * Creates a new fragment on every call and never reuses one. The outer switch picks the fragment
   * type from tabType, and the inner switch uses position only to pick the class label.
   */
  @Override
  public final Fragment getItem(int position) {
    Bundle bundle;

    // tabType 0 selects fare pages, and every other value falls to the default branch, which
    // builds seat-availability pages.
    switch (tabType) {
      case 0:
        // A fresh Bundle is needed for each call, because the Bundle becomes the arguments of one
        // fragment only.
        bundle = new Bundle();

        // Cases 0 to 7 differ only in the fragment variable, so a page's content is set by
        // classes.get(position) alone. For example, position 2 yields a FareFragment whose "cls"
        // is classes.get(2), with all other keys equal on every page.
        switch (position) {
          case 0:
            // These six keys form the whole of each page's arguments, so renaming any key changes
            // what the fragment receives.
            bundle.putString("cls", (String) classes.get(position));
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);

            FareFragment fareFragment = new FareFragment();
            // Arguments must be attached before the fragment is returned, so the pager never adds
            // a page that lacks its Bundle.
            fareFragment.setArguments(bundle);

            return fareFragment;

          case 1:
            bundle.putString("cls", (String) classes.get(position));
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);

            FareFragment fareFragment1 = new FareFragment();
            fareFragment1.setArguments(bundle);

            return fareFragment1;

          case 2:
            bundle.putString("cls", (String) classes.get(position));
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);

            FareFragment fareFragment2 = new FareFragment();
            fareFragment2.setArguments(bundle);

            return fareFragment2;

          case 3:
            bundle.putString("cls", (String) classes.get(position));
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);

            FareFragment fareFragment3 = new FareFragment();
            fareFragment3.setArguments(bundle);

            return fareFragment3;

          case 4:
            bundle.putString("cls", (String) classes.get(position));
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);

            FareFragment fareFragment4 = new FareFragment();
            fareFragment4.setArguments(bundle);

            return fareFragment4;

          case 5:
            bundle.putString("cls", (String) classes.get(position));
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);

            FareFragment fareFragment5 = new FareFragment();
            fareFragment5.setArguments(bundle);

            return fareFragment5;

          case 6:
            bundle.putString("cls", (String) classes.get(position));
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);

            FareFragment fareFragment6 = new FareFragment();
            fareFragment6.setArguments(bundle);

            return fareFragment6;

          case 7:
            bundle.putString("cls", (String) classes.get(position));
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);

            FareFragment fareFragment7 = new FareFragment();
            fareFragment7.setArguments(bundle);

            return fareFragment7;
        }

        // Reached only when position is outside 0 to 7. Control then leaves the outer switch and
        // the method returns null.
        break;

      // Builds the same Bundle as the fare branch, so seat-availability pages receive exactly the
      // same keys and values as fare pages.
      default:
        bundle = new Bundle();

        switch (position) {
          case 0:
            bundle.putString("cls", (String) classes.get(position));
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);

            // Seat-availability page for the class at this position, built the same way as the
            // fare page at the same index.
            SeatAvailFragment seatAvailFragment = new SeatAvailFragment();
            seatAvailFragment.setArguments(bundle);

            return seatAvailFragment;

          case 1:
            bundle.putString("cls", (String) classes.get(position));
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);

            SeatAvailFragment seatAvailFragment1 = new SeatAvailFragment();
            seatAvailFragment1.setArguments(bundle);

            return seatAvailFragment1;

          case 2:
            bundle.putString("cls", (String) classes.get(position));
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);

            SeatAvailFragment seatAvailFragment2 = new SeatAvailFragment();
            seatAvailFragment2.setArguments(bundle);

            return seatAvailFragment2;

          case 3:
            bundle.putString("cls", (String) classes.get(position));
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);

            SeatAvailFragment seatAvailFragment3 = new SeatAvailFragment();
            seatAvailFragment3.setArguments(bundle);

            return seatAvailFragment3;

          case 4:
            bundle.putString("cls", (String) classes.get(position));
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);

            SeatAvailFragment seatAvailFragment4 = new SeatAvailFragment();
            seatAvailFragment4.setArguments(bundle);

            return seatAvailFragment4;

          case 5:
            bundle.putString("cls", (String) classes.get(position));
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);

            SeatAvailFragment seatAvailFragment5 = new SeatAvailFragment();
            seatAvailFragment5.setArguments(bundle);

            return seatAvailFragment5;

          case 6:
            bundle.putString("cls", (String) classes.get(position));
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);

            SeatAvailFragment seatAvailFragment6 = new SeatAvailFragment();
            seatAvailFragment6.setArguments(bundle);

            return seatAvailFragment6;

          case 7:
            bundle.putString("cls", (String) classes.get(position));
            bundle.putString("mdy", date);
            bundle.putString("src_code", srcCode);
            bundle.putString("dst_code", dstCode);
            bundle.putString("train_code", trainCode);
            bundle.putString("quota", quota);

            SeatAvailFragment seatAvailFragment7 = new SeatAvailFragment();
            seatAvailFragment7.setArguments(bundle);

            return seatAvailFragment7;
        }

        break;
    }

    // Returned for any position above 7 in either branch, so tabCount has to stay within the
    // handled range.
    return null;
  }

  /**
   * Both branches of the switch return tabCount, so the page count does not depend on tabType.
   */
  @Override
  public final int getCount() {

    switch (tabType) {
      case 0:
        return tabCount;
      default:
        return tabCount;
    }
  }

}
