/*
 * Runnable that builds a search result adapter from the activity's route results and its private
 * preferences file. It stores the adapter in stationAdapter, replacing the earlier one, and sets
 * it on the route list view.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import adapters.SearchResultAdapter;

final class PassAdapterSetter implements Runnable {
    final SearchTrain_Pass activity;

    PassAdapterSetter(SearchTrain_Pass activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.stationAdapter = new SearchResultAdapter(activity, activity.routeResults, activity.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE), activity);
        activity.routeListView.setAdapter(activity.stationAdapter);
    }
}
