/*
 * Shows a DatePickerDialog opened on a given date, with an optional earliest date, and reports the
 * pick to a listener. newInstance copies the date into both the fields and the arguments Bundle.
 * Fragment arguments survive re-creation, but the listener and minDate fields do not, so
 * onCreateDialog prefers the Bundle. onDateSet falls back to the hosting activity when the
 * listener field is empty.
 */
package picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

// A date picker dialog that opens on the given date and hands the chosen date (month 0-based) to its listener.
public class DateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSelectedListener listener;
    private int year, month, day;
    private Calendar minDate;

    public static DateDialog newInstance(OnDateSelectedListener listener, int year, int month, int day) {
        DateDialog dialog = new DateDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        dialog.setArguments(args);
        return dialog;
    }

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
        // minDate is copied into the arguments only when they exist, so call this after
        // newInstance. The stored milliseconds restore it if the fragment is re-created.
        if (getArguments() != null && minDate != null) {
            getArguments().putLong("minDate", minDate.getTimeInMillis());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // The field values serve as defaults when a key is absent.
            year = args.getInt("year", year);
            month = args.getInt("month", month);
            day = args.getInt("day", day);
            // A live minDate field wins; the stored milliseconds are used only when the field was
            // lost.
            if (minDate == null && args.containsKey("minDate")) {
                minDate = Calendar.getInstance();
                minDate.setTimeInMillis(args.getLong("minDate"));
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        if (minDate != null) {
            // Dates before minDate are disabled in the picker.
            dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // After re-creation the listener field is null, so the activity is used if it implements
        // the interface; otherwise the pick is dropped. The month passes through unchanged, with 0
        // for January.
        OnDateSelectedListener target = listener;
        if (target == null && getActivity() instanceof OnDateSelectedListener) {
            target = (OnDateSelectedListener) getActivity();
        }
        if (target != null) {
            target.onDateSelected(year, month, dayOfMonth);
        }
    }
}
