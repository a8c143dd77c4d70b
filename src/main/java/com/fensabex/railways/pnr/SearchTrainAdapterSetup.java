package com.fensabex.railways.pnr;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import adapters.SearchResultAdapter;

/**
 * Binds the first search-result list to a new adapter. It calls setAdapter on a ListView, so it
 * has to run on the main thread.
 */
final class SearchTrainAdapterSetup implements Runnable
{
    final SearchTrain.SearchTrainLoadTask holder;

    SearchTrainAdapterSetup(SearchTrain.SearchTrainLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        SearchTrain searchTrain;
        SearchTrain target = this.holder.outer;
        SearchTrain context = this.holder.outer;
        ArrayList<HashMap<String, String>> results = this.holder.outer.firstResults;
        // The same preferences file, in mode 0 (private), is passed to the second list's adapter
        // as well.
        SharedPreferences sp = this.holder.outer.getSharedPreferences("com.fensabex.railways.pnr_1", 0);
        target.firstAdapter = new SearchResultAdapter(context, results, sp, this.holder.outer);
        searchTrain = this.holder.outer;
        searchTrain.firstListView.setAdapter(searchTrain.firstAdapter);
    }
}
