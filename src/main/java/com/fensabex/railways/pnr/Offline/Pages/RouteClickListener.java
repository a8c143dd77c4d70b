/*
 * Item-click handler that opens TrainRoute for the tapped row, copying seven columns of that row
 * from the load task's train list into intent extras, along with the task's source and destination
 * station codes.
 */
package com.fensabex.railways.pnr.Offline.Pages;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class RouteClickListener implements AdapterView.OnItemClickListener {
    final TrainsList.TrainListLoadTask listState;

    RouteClickListener(TrainsList.TrainListLoadTask listState) {
        this.listState = listState;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent(this.listState.owner, TrainRoute.class);
            // Columns 0 to 6 of each row are read by position, so the row layout must keep this
            // order; a short row or a position past the list end throws, and the empty catch drops
            // the click without starting anything.
            intent.putExtra("train_id", this.listState.trains.get(position).get(0));
            intent.putExtra("train_no", this.listState.trains.get(position).get(1));
            intent.putExtra("train_name", this.listState.trains.get(position).get(2));
            intent.putExtra("train_type", this.listState.trains.get(position).get(3));
            intent.putExtra("day", this.listState.trains.get(position).get(4));
            intent.putExtra("class_", this.listState.trains.get(position).get(5));
            intent.putExtra("istnid", this.listState.trains.get(position).get(6));
            intent.putExtra("source", this.listState.sourceCode);
            intent.putExtra("dest", this.listState.destCode);
            this.listState.owner.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
