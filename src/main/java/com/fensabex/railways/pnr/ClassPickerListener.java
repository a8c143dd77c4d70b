/*
 * Opens a titled list dialog of class labels when the class field is tapped; ClassItemListener,
 * given this picker, receives the tap and reads options and fare back from it.
 */
package com.fensabex.railways.pnr;

import android.view.View;

final class ClassPickerListener implements View.OnClickListener {
   final TrainFare fare;
   final String[] options;

   ClassPickerListener(TrainFare fare, String[] ss) {
      this.fare = fare;
      options = ss;
   }


   @Override
   public final void onClick(View view) {

      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.fare);
      builder.setTitle(this.fare.getResources().getString(R.string.select_class_title));
      builder.setItems(options,
              new ClassItemListener(this)).show();
   }
}
