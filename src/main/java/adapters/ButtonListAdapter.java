/*
 * Backs a list whose rows each pair a text label with a button caption, taken by position from two
 * parallel string arrays. The row count comes from the labels array alone, so buttonLabels needs
 * at least as many entries as labels.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensabex.railways.pnr.R;

import mehdi.sakout.fancybuttons.FancyButton;

public final class ButtonListAdapter extends BaseAdapter {
    private final Context context;
    String[] buttonLabels;
    String[] labels;

    public ButtonListAdapter(Context context, String[] labels, String[] buttonLabels) {
        this.context = context;
        this.labels = labels;
        this.buttonLabels = buttonLabels;
    }

    public final int getCount() {
        return this.labels.length;
    }

    /**
     * Rows carry no item object and no stable id, so callers read the arrays directly.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses the ButtonHolder tagged on a recycled row, so findViewById runs only when a row is
     * first inflated. Position i indexes both arrays.
     */
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ButtonHolder courseHolder;
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.adapter_button, null);
            courseHolder = new ButtonHolder();
            courseHolder.button = (FancyButton) view.findViewById(R.id.cabp_button);
            courseHolder.label = (TextView) view.findViewById(R.id.cabp_label);
            view.setTag(courseHolder);
        } else {
            courseHolder = (ButtonHolder) view.getTag();
        }
        if (labels.length > 0) {
            courseHolder.button.setText(buttonLabels[i]);
            courseHolder.label.setText(labels[i]);
        }
        return view;
    }

    public static final class ButtonHolder {
        public FancyButton button;
        public TextView label;
    }
}
