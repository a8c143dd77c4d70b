/*
 * Prints a line to standard output each time the banner it is attached to finishes loading or
 * fails to load, with the error in the failure case, and keeps the base listener's handling.
 */
package com.fensabex.railways.pnr.Offline.Pages;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.io.PrintStream;

final class AdLoadLogger extends AdListener {
    AdLoadLogger() {
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        PrintStream printStream = System.out;
        printStream.println("LOAD ERROR " + loadAdError);
    }

    @Override
    public final void onAdLoaded() {
        System.out.println("LOAD SUCCESSFULLY  ");
        super.onAdLoaded();
    }
}
