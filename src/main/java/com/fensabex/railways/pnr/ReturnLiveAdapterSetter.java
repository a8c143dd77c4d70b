/*
 * Runnable that wraps the activity's recent trains in a new search result adapter backed by the
 * private preferences file. It stores the adapter as recentAdapter and sets it on the recent list
 * view, replacing any previous adapter.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import adapters.SearchResultAdapter;

final class ReturnLiveAdapterSetter implements Runnable {
    final SearchTrainReturnLivenew activity;

    ReturnLiveAdapterSetter(SearchTrainReturnLivenew activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.recentAdapter = new SearchResultAdapter(activity, activity.recentTrains, activity.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE), activity);
        activity.recentListView.setAdapter(activity.recentAdapter);
    }
}
