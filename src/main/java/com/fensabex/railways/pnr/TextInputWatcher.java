/*
 * Search-box watcher that filters a station adapter on each text change, reading the query from
 * task.outer.searchBox.
 */
package com.fensabex.railways.pnr;

import android.text.Editable;
import android.text.TextWatcher;

import adapters.StationAdapter;

final class TextInputWatcher implements TextWatcher {
    final PlatformEnquiryDetails.PlatformFetchTask task;
    final StationAdapter adapter;
    TextInputWatcher(PlatformEnquiryDetails.PlatformFetchTask task, StationAdapter stationAdapter)
    {
        this.task = task;
        adapter = stationAdapter;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The query is read from the search box rather than from s, and every exception is
        // swallowed, so a failing read or filter is ignored silently.
        try
        {
            String text = task.outer.searchBox.getText().toString();
            // A null adapter skips filtering.
            if (adapter != null) {
                adapter.filter(text);
            }
        }
        catch (Exception e)
        {
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
