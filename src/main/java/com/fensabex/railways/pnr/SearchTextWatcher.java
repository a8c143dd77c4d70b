/*
 * Filters the train list as the user types. Each text change reads the holder's trainResult filter
 * field, trims and lowercases it, then passes it to the train adapter's filter.
 */
package com.fensabex.railways.pnr;

import android.text.Editable;
import android.text.TextWatcher;

import app.alarm.TrainResultAdapter;

final class SearchTextWatcher implements TextWatcher {
    final Trainresult.TrainFetchTask holder;

    SearchTextWatcher(Trainresult.TrainFetchTask holder) {
        this.holder = holder;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Reads the field rather than the s argument. A null adapter is skipped, and any
            // exception is swallowed.
            String text = this.holder.trainResult.filterInput.getText().toString().trim().toLowerCase();
            TrainResultAdapter trainResultAdapter = this.holder.trainResult.trainAdapter;
            if (trainResultAdapter != null) {
                trainResultAdapter.filter(text);
            }
        } catch (Exception e) {
        }
    }
}
