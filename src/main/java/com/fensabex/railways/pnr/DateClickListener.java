package com.fensabex.railways.pnr;

import android.view.View;

import java.util.Calendar;
import java.util.Locale;

import picker.DateDialog;

/**
 * Date field of TrainFare after StationLoader has run: opens the date picker on today's date, with
 * today as the earliest date. TrainFare.onDateSelected receives the pick.
 */
final class DateClickListener implements View.OnClickListener {
    final TrainFare.StationLoader loader;

    DateClickListener(TrainFare.StationLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        DateDialog dialog = DateDialog.newInstance(loader.outer, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setMinDate(Calendar.getInstance(Locale.ENGLISH));
        dialog.show(loader.outer.getFragmentManager(), "Datepickerdialog");
    }
}
