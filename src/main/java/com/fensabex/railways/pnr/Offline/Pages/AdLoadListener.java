/*
 * Ad listener that prints a line to standard output when a banner loads or fails to load,
 * including the error object on failure, and otherwise defers to AdListener.
 */
package com.fensabex.railways.pnr.Offline.Pages;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

final class AdLoadListener extends AdListener {
    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        System.out.println("LOAD ERROR " + adError);
    }

    @Override
    public final void onAdLoaded() {
        System.out.println("LOAD SUCCESSFULLY  ");
        super.onAdLoaded();
    }
}
