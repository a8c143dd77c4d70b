/*
 * Listens for banner ad loads and prints a line to standard output when one fails (with the error)
 * or succeeds, keeping the base class behaviour in both cases.
 */
package app.alarm;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

final class AdLoadListener extends AdListener {
    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        System.out.println("LOAD ERROR " + loadAdError);
    }

    @Override
    public final void onAdLoaded() {
        System.out.println("LOAD SUCCESSFULLY  ");
        super.onAdLoaded();
    }
}
