/*
 * Runnable that wraps the activity's frequent trains in a new search result adapter backed by the
 * private preferences file. It stores the adapter as searchAdapter and sets it on the frequent
 * list view, replacing any previous adapter.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import adapters.SearchResultAdapter;

final class ReturnLiveAdapterSetterTwo implements Runnable {
    final SearchTrainReturnLivenew activity;

    ReturnLiveAdapterSetterTwo(SearchTrainReturnLivenew activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.searchAdapter = new SearchResultAdapter(activity, activity.frequentTrains, activity.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE), activity);
        activity.frequentListView.setAdapter(activity.searchAdapter);
    }
}
