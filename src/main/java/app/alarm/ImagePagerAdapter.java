/*
 * Supplies ImageFragment pages to a pager, and each page carries one image id under the "img"
 * argument. getCount returns the pageCount given to the constructor, while getItem uses tabType to
 * decide which positions really produce a page.
 */
package app.alarm;

import android.os.Bundle;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.fare.ImageFragment;

public final class ImagePagerAdapter extends FragmentPagerAdapter {

    int pageCount;
    int tabType;
    int firstImage;
    int secondImage;

    public ImagePagerAdapter(FragmentManager fm, int pageCount, int tabType, int firstImage, int secondImage) {
        super(fm);

        this.pageCount = pageCount;
        this.tabType = tabType;
        this.firstImage = firstImage;
        this.secondImage = secondImage;

    }

    @Override
    public int getCount() {
        return pageCount;

    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;

        Bundle args = new Bundle();


        // Tab types 4–9, 12 and 13 get one page (firstImage), and every other type gets two. For
        // example, tabType 3 at position 1 gives secondImage, but tabType 5 at position 1 returns
        // null. Any position beyond a branch's cases returns null even when pageCount is larger.
        if (tabType != 4 && tabType != 5 && tabType != 6 && tabType != 7 && tabType != 8 && tabType != 9 && tabType != 12 && tabType != 13) {
            switch (position) {
                case 0:
                    args.putInt("img", firstImage);
                    f = new ImageFragment();
                    break;
                case 1:
                    args.putInt("img", secondImage);
                    f = new ImageFragment();
                    break;
                default:
                    return null;

            }
        } else {

            switch (position) {
                case 0:
                    args.putInt("img", firstImage);
                    f = new ImageFragment();
                    break;
                default:
                    return null;


            }
        }

        // Reached only after a case has set f, because every default branch returns earlier, so f
        // is non-null here.
        f.setArguments(args);

        return f;
    }
}
