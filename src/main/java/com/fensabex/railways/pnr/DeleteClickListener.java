/*
 * Asks for confirmation before a passenger row is deleted; yes hands this listener, carrying its
 * adapter and row position, to ConfirmDeleteListener, which does the work.
 */
package com.fensabex.railways.pnr;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

final class DeleteClickListener implements View.OnClickListener {
    final SelectPessenger.PassengerAdapter adapter;
    final int position;

    DeleteClickListener(SelectPessenger.PassengerAdapter passengerAdapter, int i) {
        this.adapter = passengerAdapter;
        this.position = i;
    }

    public void onClick(View v) {
        // No dismisses through CancelDialogListener; yes deletes and then dismisses on its own.
        new AlertDialog.Builder(this.adapter.context, android.R.style.Theme_Material_Dialog_Alert).setTitle(this.adapter.context.getResources().getString(R.string.alert)).setMessage(this.adapter.context.getResources().getString(R.string.alert_delete_passenger)).setPositiveButton(android.R.string.yes, new ConfirmDeleteListener(this)).setNegativeButton(android.R.string.no, new CancelDialogListener()).setIcon(android.R.drawable.ic_dialog_alert).show();
    }
}
