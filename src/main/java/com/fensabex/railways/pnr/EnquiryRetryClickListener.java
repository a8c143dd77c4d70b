package com.fensabex.railways.pnr;

import android.content.DialogInterface;

/**
 * Dialog button that reruns the connection check and load on the activity reached through
 * task.outer.
 */
final class EnquiryRetryClickListener implements DialogInterface.OnClickListener {
    final PlatformEnquiryDetails.PlatformFetchTask task;
    EnquiryRetryClickListener(PlatformEnquiryDetails.PlatformFetchTask task)
    {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        task.outer.checkConnectionAndLoad();
    }
}
