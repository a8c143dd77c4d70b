package com.fensabex.railways.pnr;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

final class MenuClickListener implements View.OnClickListener {
    final Trainresult.TrainFetchTask holder;

    MenuClickListener(Trainresult.TrainFetchTask holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // A new PopupMenu is built from the tapped view on every click. None is kept between taps.
        PopupMenu popup = new PopupMenu(this.holder.trainResult, v);
        popup.setOnMenuItemClickListener(this.holder.trainResult);
        popup.inflate(R.menu.sort_trains);
        popup.show();
    }
}
