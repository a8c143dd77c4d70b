/*
 * Feeds a list of date and value rows from two parallel lists, reformatting each date for display.
 * When there are no dates, it shows a single placeholder row instead. The values list must hold an
 * entry for every index of dates.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensabex.railways.pnr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class DateAdapter extends BaseAdapter {
    private final Context context;
    ArrayList<String> dates = new ArrayList<>();
    ArrayList<String> values;

    public DateAdapter(Context context, ArrayList<String> dates, ArrayList<String> values) {
        this.context = context;
        this.dates = dates;
        this.values = values;
    }

    /**
     * Returns 1 for an empty dates list so that getView still runs once and can show the no-data
     * text.
     */
    public final int getCount() {
        return this.dates.size() > 0 ? this.dates.size() : 1;
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        DateHolder dateHolder;
        if (view == null) {
            View inflate = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.adapter_date, viewGroup, false);
            DateHolder courseHolder = new DateHolder();
            courseHolder.dateView = (TextView) inflate.findViewById(R.id.cdtp_date_text);
            courseHolder.valueView = (TextView) inflate.findViewById(R.id.cdtp_value_text);
            inflate.setTag(courseHolder);
            dateHolder = courseHolder;
            view = inflate;
        } else {
            dateHolder = (DateHolder) view.getTag();
        }
        // In the empty case only the value text is set; the date text is left as the inflated or
        // recycled view already has it.
        if (this.dates.size() <= 0) {
            dateHolder.valueView.setText(this.context.getResources().getString(R.string.no_data_found));
        } else {
            try {
                // Parses the dd-MM-yyyy input and prints it as dd MMM yyyy with English month
                // abbreviations, so a month of 03 appears as Mar. Locale.ENGLISH keeps the month
                // name independent of the device language.
                SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                String finalDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(format1.parse(this.dates.get(i)));
                dateHolder.dateView.setText(finalDate);
                dateHolder.valueView.setText(this.values.get(i));
            } catch (Exception e) {
                dateHolder.dateView.setText(this.dates.get(i));
                dateHolder.valueView.setText(this.values.get(i));
            }
        }
        return view;
    }

    public final class DateHolder {
        public TextView dateView;
        public TextView valueView;
    }
}
