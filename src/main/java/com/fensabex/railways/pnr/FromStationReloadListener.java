package com.fensabex.railways.pnr;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the from station field once StationLoader has filled the train's stations: a tap on
 * the right-hand (clear) drawable empties the field; other touches go on to the field as usual.
 */
final class FromStationReloadListener implements View.OnTouchListener {
    final TrainFare.StationLoader loader;

    FromStationReloadListener(TrainFare.StationLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        TrainFare fare = loader.outer;
        if (event.getAction() == MotionEvent.ACTION_DOWN && fare.fromStation.getCompoundDrawables()[2] != null
                && event.getX() >= (fare.fromStation.getWidth() - fare.fromStation.getCompoundDrawables()[2].getBounds().width())) {
            fare.fromStation.getText().clear();
            return true;
        }
        return false;
    }
}
