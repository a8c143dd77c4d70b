/*
 * Deletes one stored passenger after the user confirms, then rewrites the numbered preference keys
 * so they stay continuous and refreshes the list.
 */
package com.fensabex.railways.pnr;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.ui.ViewHelpersKt;
import strings.StringBuilders;

import java.util.ArrayList;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener listener;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.listener = deleteClickListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor edit = this.listener.adapter.preferences.edit();
        StringBuilder sb = StringBuilders.of("passenger");
        DeleteClickListener deleteClickListener = this.listener;
        // Element 0 of each entry holds its number as text, so an entry numbered 3 gives the key
        // "passenger3".
        String remove = sb.append((String) ((ArrayList) deleteClickListener.adapter.passengers.get(deleteClickListener.position)).get(0)).toString();
        edit.remove(remove);
        // The later passengers move down one key, so "passenger1".."passenger<count>" stay whole
        // for the readers, which loop up to "passenger_count".
        ArrayList passengers = deleteClickListener.adapter.passengers;
        // List remove by index returns the removed entry, which is then dropped from the selection
        // too, so a deleted passenger is no longer sent for booking.
        deleteClickListener.adapter.selectedPassengers.remove(passengers.remove(deleteClickListener.position));
        for (int i = deleteClickListener.position; i < passengers.size(); i++) {
            ((ArrayList<String>) passengers.get(i)).set(0, String.valueOf(i + 1));
            edit.putString("passenger" + (i + 1), ViewHelpersKt.serialize((ArrayList<String>) passengers.get(i)));
        }
        // Example: deleting position 1 of 5 leaves size 4, the loop rewrites passenger2 to
        // passenger4, and this line drops the leftover passenger5.
        edit.remove("passenger" + (passengers.size() + 1));
        edit.putInt("passenger_count", passengers.size());
        edit.commit();
        // Redrawing after the commit rebuilds each row's delete listener with its new position.
        this.listener.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
