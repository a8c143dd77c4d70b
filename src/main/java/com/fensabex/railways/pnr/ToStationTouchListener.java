package com.fensabex.railways.pnr;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the to station field: a tap on its right-hand (clear) drawable empties the field.
 * Other touches go on to the field as usual.
 */
final class ToStationTouchListener implements View.OnTouchListener {
    final TrainFare fare;

    ToStationTouchListener(TrainFare fare) {
        this.fare = fare;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && fare.toStation.getCompoundDrawables()[2] != null
                && event.getX() >= (fare.toStation.getWidth() - fare.toStation.getCompoundDrawables()[2].getBounds().width())) {
            fare.toStation.getText().clear();
            return true;
        }
        return false;
    }
}
