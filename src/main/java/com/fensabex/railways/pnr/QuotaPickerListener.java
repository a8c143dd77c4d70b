/*
 * Opens a titled list dialog of quota labels when the quota field is tapped; QuotaItemListener,
 * given this picker, receives the tap and reads options and fare back from it.
 */
package com.fensabex.railways.pnr;

import android.view.View;

final class QuotaPickerListener implements View.OnClickListener {
   final TrainFare fare;
   final String[] options;

   QuotaPickerListener(TrainFare fare, String[] ss) {
      this.fare = fare;
      options = ss;
   }


   @Override
   public final void onClick(View view) {
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.fare);
      builder.setTitle(this.fare.getResources().getString(R.string.select_quota));
      builder.setItems(options,
              new QuotaItemListener(this)).show();
   }
}
