package com.fensabex.railways.pnr;

import android.content.DialogInterface;

/**
 * Dialog button that closes the activity reached through task.outer instead of retrying.
 */
final class EnquiryFinishClickListener implements DialogInterface.OnClickListener {
    final PlatformEnquiryDetails.PlatformFetchTask task;
    EnquiryFinishClickListener(PlatformEnquiryDetails.PlatformFetchTask task)
    {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        task.outer.finish();
    }
}
