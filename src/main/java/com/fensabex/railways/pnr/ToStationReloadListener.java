package com.fensabex.railways.pnr;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the to station field once StationLoader has filled the train's stations: a tap on
 * the right-hand (clear) drawable empties the field; other touches go on to the field as usual.
 */
final class ToStationReloadListener implements View.OnTouchListener {
    final TrainFare.StationLoader loader;

    ToStationReloadListener(TrainFare.StationLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        TrainFare fare = loader.outer;
        if (event.getAction() == MotionEvent.ACTION_DOWN && fare.toStation.getCompoundDrawables()[2] != null
                && event.getX() >= (fare.toStation.getWidth() - fare.toStation.getCompoundDrawables()[2].getBounds().width())) {
            fare.toStation.getText().clear();
            return true;
        }
        return false;
    }
}
