/*
 * Shows the alarms from AlarmDatabase in a ListView through AlarmListAdapter. When the fragment
 * becomes visible again, it reloads them from the database, so changes made elsewhere appear.
 */
package app.alarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import com.fensabex.railways.pnr.R;

public class AlarmListFragment extends Fragment {
    AlarmListAdapter adapter;

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alarm_list, container, false);
        ListView alarmListView = (ListView) rootView.findViewById(R.id.alarm_list);
        AlarmDatabase alarmDB = new AlarmDatabase(getActivity());
        ArrayList<ArrayList<String>> alarmList = alarmDB.getAlarms();
        this.adapter = new AlarmListAdapter(getActivity(), alarmList);
        alarmListView.setAdapter(this.adapter);
        return rootView;
    }

    /**
     * This can be called before onCreateView, while adapter is still null. The reload is then
     * skipped, because onCreateView loads fresh rows anyway.
     */
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.adapter != null) {
            ArrayList<ArrayList<String>> alarmList = new AlarmDatabase(getActivity()).getAlarms();
            this.adapter.replaceItems(alarmList);
            System.out.println("--:Fragment Visible:--");
        }
    }
}
