package com.fensabex.railways.pnr;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import strings.StringBuilders;

import java.util.ArrayList;

/**
 * Handler for the positive button of the delete dialog. It builds the preference key from the
 * bound record.
 */
final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener listener;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.listener = deleteClickListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor edit = this.listener.adapter.preferences.edit();
        StringBuilder sb = StringBuilders.of("passenger");
        DeleteClickListener deleteClickListener = this.listener;
        // The key is "passenger" plus element 0 of the record, so a record whose element 0 is "3"
        // gives "passenger3".
        String remove = sb.append((String) ((ArrayList) deleteClickListener.adapter.passengers.get(deleteClickListener.position)).get(0)).toString();
        edit.remove(remove);
        this.listener.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
