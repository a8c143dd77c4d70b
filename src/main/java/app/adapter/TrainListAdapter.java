/*
 * Backs a list of trains between two stations. Each row shows a train's number and name, the same
 * from and to codes on every row, two times from the item, and seven running-day labels coloured
 * green or red. The day colours come from a flag string in the item, split into one flag per day:
 * a flag of exactly "1" means green, and anything else, including a missing flag, means red. Views
 * are cached in a TrainRowHolder so recycled rows only rebind text and colours.
 */
package app.adapter;

import com.fensabex.railways.pnr.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter class for listing the trains between given stations.
 */
public final class TrainListAdapter extends BaseAdapter {

    private final Context context;
    String fromCode;
    /**
     * Each item is read at indices 1, 2, 4, 7 and 8, so every item needs at least nine entries; a
     * shorter one throws out of getView.
     */
    ArrayList<ArrayList<String>> items;
    String toCode;

    public TrainListAdapter(Context context, ArrayList<ArrayList<String>> items, String from, String to) {
        super();
        new ArrayList<>();
        new ArrayList<>();
        this.context = context;
        this.items = items;
        this.fromCode = from;
        this.toCode = to;

    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View inflateView, ViewGroup viewGroup) {

        TrainRowHolder holder;
        if (inflateView == null) {
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
            inflateView = inflater.inflate(R.layout.row_listview_item, null);
            holder = new TrainRowHolder();
            holder.titleView = inflateView.findViewById(R.id.train_name_number_tv);
            holder.badgeView = inflateView.findViewById(R.id.src_code_text_view);
            holder.codeView = inflateView.findViewById(R.id.dst_code_text_view);
            holder.statusView = inflateView.findViewById(R.id.src_time_text_view);
            holder.timeView = inflateView.findViewById(R.id.dst_time_text_view);
            holder.daySevenView = inflateView.findViewById(R.id.r_running_day_7);
            holder.dayOneView = inflateView.findViewById(R.id.r_running_day_1);
            holder.dayTwoView = inflateView.findViewById(R.id.r_running_day_2);
            holder.dayThreeView = inflateView.findViewById(R.id.r_running_day_3);
            holder.dayFourView = inflateView.findViewById(R.id.r_running_day_4);
            holder.dayFiveView = inflateView.findViewById(R.id.r_running_day_5);
            holder.daySixView = inflateView.findViewById(R.id.r_running_day_6);
            inflateView.setTag(holder);
        } else {
            holder = (TrainRowHolder) inflateView.getTag();
        }
        // Returns the row unfilled only when items is empty.
        if (!(!items.isEmpty() || items.size() != 0)) {
            return inflateView;
        }
        // Example: an item with "12345" at index 1 and "Express" at index 2 gives the title
        // "12345: Express".
        holder.titleView.setText(items.get(position).get(1) + ": " + items.get(position).get(2));
        // Both codes come from the constructor, not from the item, so every row shows the same
        // pair.
        holder.badgeView.setText(fromCode);
        holder.codeView.setText(toCode);
        // Index 7 fills the source time view and index 8 the destination time view.
        holder.statusView.setText(items.get(position).get(7));
        holder.timeView.setText(items.get(position).get(8));
        // Splitting on the empty pattern gives one-character strings, the first day at index 0. An
        // empty day string yields a single empty element, so all seven days end up red.
        holder.dayFlags = items.get(position).get(4).trim().split("");
        // Each day falls back to "N" when the split gave fewer than seven flags; for example "101"
        // leaves days four to seven at "N". Flag 0 feeds the day-one view and flag 6 the day-seven
        // view. The day string itself must be non-null, since trim is called on it.
        try {
            holder.dayOneFlag = holder.dayFlags[0];
        } catch (Exception e) {
            holder.dayOneFlag = "N";
        }
        try {
            holder.dayTwoFlag = holder.dayFlags[1];
        } catch (Exception e) {
            holder.dayTwoFlag = "N";
        }
        try {
            holder.dayThreeFlag = holder.dayFlags[2];
        } catch (Exception e) {
            holder.dayThreeFlag = "N";
        }
        try {
            holder.dayFourFlag = holder.dayFlags[3];
        } catch (Exception e) {
            holder.dayFourFlag = "N";
        }
        try {
            holder.dayFiveFlag = holder.dayFlags[4];
        } catch (Exception e) {
            holder.dayFiveFlag = "N";
        }
        try {
            holder.daySixFlag = holder.dayFlags[5];
        } catch (Exception e) {
            holder.daySixFlag = "N";
        }
        try {
            holder.daySevenFlag = holder.dayFlags[6];
        } catch (Exception e) {
            holder.daySevenFlag = "N";
        }
        // Both branches set a colour, so a recycled row never keeps the previous train's colour.
        // Example: "0111110" colours days one and seven red and days two to six green. Day seven
        // is coloured before days one to six, and the order has no effect since each view is set
        // on its own.
        int daySevenColor;
        if (holder.daySevenFlag.equals("1")) {
            daySevenColor = context.getResources().getColor(R.color.md_green_A700);
            holder.daySevenView.setTextColor(daySevenColor);
        } else {
            daySevenColor = context.getResources().getColor(R.color.md_red_A700);
            holder.daySevenView.setTextColor(daySevenColor);
        }

        int dayOneColor;
        if (holder.dayOneFlag.equals("1")) {
            dayOneColor = context.getResources().getColor(R.color.md_green_A700);
            holder.dayOneView.setTextColor(dayOneColor);
        } else {
            dayOneColor = context.getResources().getColor(R.color.md_red_A700);
            holder.dayOneView.setTextColor(dayOneColor);
        }

        int dayTwoColor;

        if (holder.dayTwoFlag.equals("1")) {
            dayTwoColor = context.getResources().getColor(R.color.md_green_A700);
            holder.dayTwoView.setTextColor(dayTwoColor);
        } else {
            dayTwoColor = context.getResources().getColor(R.color.md_red_A700);
            holder.dayTwoView.setTextColor(dayTwoColor);
        }
        int dayThreeColor;
        if (holder.dayThreeFlag.equals("1")) {
            dayThreeColor = context.getResources().getColor(R.color.md_green_A700);
            holder.dayThreeView.setTextColor(dayThreeColor);
        } else {
            dayThreeColor = context.getResources().getColor(R.color.md_red_A700);
            holder.dayThreeView.setTextColor(dayThreeColor);
        }

        int dayFourColor;
        if (holder.dayFourFlag.equals("1")) {
            dayFourColor = context.getResources().getColor(R.color.md_green_A700);
            holder.dayFourView.setTextColor(dayFourColor);
        } else {
            dayFourColor = context.getResources().getColor(R.color.md_red_A700);
            holder.dayFourView.setTextColor(dayFourColor);
        }

        int dayFiveColor;
        if (holder.dayFiveFlag.equals("1")) {
            dayFiveColor = context.getResources().getColor(R.color.md_green_A700);
            holder.dayFiveView.setTextColor(dayFiveColor);
        } else {
            dayFiveColor = context.getResources().getColor(R.color.md_red_A700);
            holder.dayFiveView.setTextColor(dayFiveColor);
        }

        int daySixColor;
        if (holder.daySixFlag.equals("1")) {
            daySixColor = context.getResources().getColor(R.color.md_green_A700);
            holder.daySixView.setTextColor(daySixColor);
        } else {
            daySixColor = context.getResources().getColor(R.color.md_red_A700);
            holder.daySixView.setTextColor(daySixColor);
        }
        return inflateView;
    }

    /**
     * Holds one row's views plus the flags of its last bind; the flag fields are overwritten on
     * every getView call and read only within it.
     */
    public static final class TrainRowHolder {
        String dayFiveFlag;
        TextView dayFiveView;
        TextView dayFourView;


        String daySevenFlag;
        TextView daySevenView;

        String daySixFlag;
        TextView daySixView;

        String dayThreeFlag;
        TextView dayThreeView;

        String dayTwoFlag;
        TextView dayTwoView;


        String dayOneFlag;
        TextView dayOneView;
        String dayFourFlag;
        String[] dayFlags;
        TextView badgeView;
        TextView codeView;
        TextView statusView;
        TextView timeView;
        TextView titleView;

    }

}
