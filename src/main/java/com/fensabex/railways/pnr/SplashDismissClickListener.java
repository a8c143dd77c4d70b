/*
 * Dialog button handler that closes the dialog and then makes the splash activity check its
 * connection and fetch again.
 */
package com.fensabex.railways.pnr;

import android.content.DialogInterface;

final class SplashDismissClickListener implements DialogInterface.OnClickListener {
    final RailwaySplash splash;
    SplashDismissClickListener(RailwaySplash splash)
    {
        this.splash = splash;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        splash.checkConnectionAndFetch();
    }
}
