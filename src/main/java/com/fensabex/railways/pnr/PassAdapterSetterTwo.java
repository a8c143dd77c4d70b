/*
 * Runnable that builds a search result adapter from the activity's pass results and its private
 * preferences file. It stores the adapter in searchAdapter, replacing the earlier one, and sets it
 * on the pass list view.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import adapters.SearchResultAdapter;

final class PassAdapterSetterTwo implements Runnable {
    final SearchTrain_Pass activity;

    PassAdapterSetterTwo(SearchTrain_Pass activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.searchAdapter = new SearchResultAdapter(activity, activity.passResults, activity.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE), activity);
        activity.passListView.setAdapter(activity.searchAdapter);
    }
}
