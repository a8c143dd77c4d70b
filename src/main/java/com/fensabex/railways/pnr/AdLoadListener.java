/*
 * Banner ad listener that prints each load failure, with its error, and each successful load to
 * standard output, while keeping the superclass handling.
 */
package com.fensabex.railways.pnr;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

final class AdLoadListener extends AdListener {
    AdLoadListener() {
    }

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
