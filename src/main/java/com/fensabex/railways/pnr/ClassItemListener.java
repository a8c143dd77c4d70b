/*
 * Applies a class choice from the picker dialog: shows the tapped label in the class field,
 * records its position in classIndex, then dismisses the dialog.
 */
package com.fensabex.railways.pnr;

import android.content.DialogInterface;

final class ClassItemListener implements DialogInterface.OnClickListener {
   final ClassPickerListener picker;

   ClassItemListener(ClassPickerListener picker) {
      this.picker = picker;
   }


   @Override
   public final void onClick(DialogInterface dialogIn, int which) {
      this.picker.fare.classField.setText(this.picker.options[which]);
      this.picker.fare.classIndex = which;
      dialogIn.dismiss();
   }
}
