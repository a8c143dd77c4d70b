/*
 * Builds a SearchResultAdapter over the outer SearchTrain's trainRoutes, using its private
 * "com.fensabex.railways.pnr_1" preferences, stores it in trainResultsAdapter and attaches it to
 * trainRoutesListView.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import app.rail.data.RouteSummary;

import adapters.SearchResultAdapter;

final class SearchTrainAdapterSetup implements Runnable
{
    final SearchTrain outer;

    SearchTrainAdapterSetup(SearchTrain outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        SearchTrain searchTrain;
        SearchTrain target = this.outer;
        SearchTrain context = this.outer;
        ArrayList<RouteSummary> results = this.outer.trainRoutes;
        SharedPreferences sp = this.outer.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        // The activity is passed twice: once as the adapter's context and once as its last
        // argument.
        target.trainResultsAdapter = new SearchResultAdapter(context, results, sp, this.outer);
        searchTrain = this.outer;
        searchTrain.trainRoutesListView.setAdapter(searchTrain.trainResultsAdapter);
    }
}
