/*
 * Spinner adapter that treats its first entry as a prompt. Position 0 is drawn in the field color
 * and cannot be selected, while every other row is black and selectable.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

final class ColoredFirstItemAdapter extends ArrayAdapter<String> {
    final LiveStatusDateCallback owner;

    ColoredFirstItemAdapter(LiveStatusDateCallback owner, Context context, List<String> arrayList) {
        super(context, android.R.layout.simple_list_item_1, arrayList);
        this.owner = owner;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        TextView tv = (TextView) view;

        if (position == 0) {
            // The color is resolved through the owner's activity field, so that field must be set
            // before the dropdown opens.
            tv.setTextColor(ContextCompat.getColor(owner.activity, R.color.black_text_field));
        } else {
            tv.setTextColor(Color.BLACK);
        }

        return view;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Disabling row 0 keeps the prompt from being chosen as a value.
        return position != 0;
    }
}
