package com.fensabex.railways.pnr;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import adapters.SearchResultAdapter;

/**
 * Second-list counterpart of SearchTrainAdapterSetup; it also calls setAdapter, so it has to run
 * on the main thread.
 */
final class SearchTrainSecondAdapterSetup implements Runnable
{
    final SearchTrain.SearchTrainLoadTask holder;

    SearchTrainSecondAdapterSetup(SearchTrain.SearchTrainLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        SearchTrain searchTrain;
        SearchTrain target = this.holder.outer;
        SearchTrain context = this.holder.outer;
        ArrayList<HashMap<String, String>> results = this.holder.outer.secondResults;
        // Same private preferences file as the first list, so both adapters read one shared store.
        SharedPreferences sp = this.holder.outer.getSharedPreferences("com.fensabex.railways.pnr_1", 0);
        target.secondAdapter = new SearchResultAdapter(context, results, sp, this.holder.outer);
        searchTrain = this.holder.outer;
        searchTrain.secondListView.setAdapter(searchTrain.secondAdapter);
    }
}
