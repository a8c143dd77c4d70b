/*
 * Same steps as SearchTrainAdapterSetup, but builds the adapter over allRoutes, stores it in
 * secondResultsAdapter and attaches it to allRoutesList.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import app.rail.data.RouteSummary;

import adapters.SearchResultAdapter;

final class SearchTrainSecondAdapterSetup implements Runnable
{
    final SearchTrain outer;

    SearchTrainSecondAdapterSetup(SearchTrain outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        SearchTrain searchTrain;
        SearchTrain target = this.outer;
        SearchTrain context = this.outer;
        ArrayList<RouteSummary> results = this.outer.allRoutes;
        SharedPreferences sp = this.outer.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        // The adapter reads the same preferences file as the first result list.
        target.secondResultsAdapter = new SearchResultAdapter(context, results, sp, this.outer);
        searchTrain = this.outer;
        searchTrain.allRoutesList.setAdapter(searchTrain.secondResultsAdapter);
    }
}
