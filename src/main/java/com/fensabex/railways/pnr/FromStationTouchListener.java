package com.fensabex.railways.pnr;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the from station field: a tap on its right-hand (clear) drawable empties the field.
 * Other touches go on to the field as usual.
 */
final class FromStationTouchListener implements View.OnTouchListener {
    final TrainFare fare;

    FromStationTouchListener(TrainFare fare) {
        this.fare = fare;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && fare.fromStation.getCompoundDrawables()[2] != null
                && event.getX() >= (fare.fromStation.getWidth() - fare.fromStation.getCompoundDrawables()[2].getBounds().width())) {
            fare.fromStation.getText().clear();
            return true;
        }
        return false;
    }
}
