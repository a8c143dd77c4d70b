package com.fensabex.railways.pnr;

import android.view.View;

import androidx.appcompat.widget.W_2;

final class MenuClickListener implements View.OnClickListener {
    final Trainresult.TrainResultHolder holder;

    MenuClickListener(Trainresult.TrainResultHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // A new W_2 is built from the tapped view on every click. None is kept between taps.
        W_2 popup = new W_2(this.holder.trainResult, v);
        popup.b(this.holder.trainResult);
        popup.a();
        popup.c();
    }
}
