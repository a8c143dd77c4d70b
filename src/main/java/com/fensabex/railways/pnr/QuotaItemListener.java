/*
 * Applies a quota choice from the picker dialog: shows the tapped label in the quota field,
 * records its position in quotaIndex, then dismisses the dialog.
 */
package com.fensabex.railways.pnr;

import android.content.DialogInterface;

final class QuotaItemListener implements DialogInterface.OnClickListener {
   final QuotaPickerListener picker;

   QuotaItemListener(QuotaPickerListener picker) {
      this.picker = picker;
   }


   @Override
   public final void onClick(DialogInterface dialogIn, int which) {
      this.picker.fare.quotaField.setText(this.picker.options[which]);
      this.picker.fare.quotaIndex = which;
      dialogIn.dismiss();
   }
}
