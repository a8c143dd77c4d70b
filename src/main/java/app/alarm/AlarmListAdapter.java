/*
 * Shows the saved alarms as list rows and deletes an alarm by removing its geofence through the
 * Google Play services location API, then dropping it from AlarmDatabase. Tapping a row's delete
 * icon stores that alarm's id in pendingUuid and calls connectClient, which connects a new
 * GoogleApiClient. When it connects, onConnected asks the geofencing API to remove that id. On
 * success the result callback deletes the database row, reloads the list and refreshes the view.
 * Every success, failure or suspension path shows a toast and clears pendingUuid, so the clicked
 * id is the only state passed from the click to the callbacks.
 */
package app.alarm;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.fensabex.railways.pnr.R;

import customfonts.MyTextView_Bold;
import customfonts.MyTextView_Medium;

import toast.ToastUtils;

import java.util.ArrayList;

public final class AlarmListAdapter extends BaseAdapter {
    GoogleApiClient client;
    /**
     * Runs after client.connect() finishes, and removes the single geofence whose request id is
     * the pending alarm id.
     */
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        public final void onConnected(Bundle bundle) {
            try {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(AlarmListAdapter.this.pendingUuid);
                // Captures the client that just connected, so the result callback disconnects this
                // client even if connectClient has put a newer one in the field meanwhile.
                final GoogleApiClient connectedClient = AlarmListAdapter.this.client;
                if (arrayList.size() > 0) {
                    LocationServices.GeofencingApi.removeGeofences(AlarmListAdapter.this.client, arrayList).setResultCallback(new ResultCallback() {
                        public final void onResult(Result result) {
                            Status status = (Status) result;
                            if (status.isSuccess()) {
                                // The database row is deleted only after the geofence removal
                                // succeeds, so a failed removal leaves the alarm listed and
                                // stored.
                                AlarmDatabase dbHelper = new AlarmDatabase(AlarmListAdapter.this.activity);
                                dbHelper.deleteAlarm(AlarmListAdapter.this.pendingUuid);
                                // Removing the list from itself empties it in place; refilling it
                                // from the database makes the rows match what is stored after the
                                // delete.
                                AlarmListAdapter.this.items.removeAll(AlarmListAdapter.this.items);
                                AlarmListAdapter.this.items.addAll(dbHelper.getAlarms());
                                AlarmListAdapter.this.notifyDataSetChanged();
                                ToastUtils.showSuccess(AlarmListAdapter.this.activity, AlarmListAdapter.this.activity.getResources().getString(R.string.alarm_deleted), 1).show();
                                System.out.println("ADAPTER-- GeoFence Removed - UUID: " + AlarmListAdapter.this.pendingUuid);
                            } else {
                                System.out.println("ADAPTER-- Removing geofence failed: " + status.getStatusMessage());
                                ToastUtils.showError(AlarmListAdapter.this.activity, "Alarm couldn't be deleted:\n" + status.getStatusMessage(), 1).show();
                            }
                            // Runs on both success and failure: the id is cleared and the
                            // connection is closed, so the next delete click starts with a fresh
                            // client.
                            AlarmListAdapter.this.pendingUuid = "";
                            connectedClient.disconnect();
                        }
                    });
                }
            } catch (Exception e) {
                // Catches exceptions thrown while starting the removal; the alarm stays in the
                // database and the pending id is dropped.
                System.out.println("ADAPTER-- Removing geofence failed: " + e.getMessage());
                ToastUtils.showError(AlarmListAdapter.this.activity, "Alarm couldn't be deleted:\n" + e.getMessage(), 1).show();
                AlarmListAdapter.this.pendingUuid = "";
            }
        }

        // A suspended connection reports the problem and forgets the pending id, so no deletion
        // happens for that click.
        public final void onConnectionSuspended(int i) {
            System.out.println("ADAPTER-- Connecting to GoogleApiClient suspended.");
            ToastUtils.showError(AlarmListAdapter.this.activity, AlarmListAdapter.this.activity.getResources().getString(R.string.connection_suspended), 1).show();
            AlarmListAdapter.this.pendingUuid = "";
        }
    };
    private final GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        // No removal is attempted when the client cannot connect; the user sees an error toast and
        // the pending id is cleared.
        public final void onConnectionFailed(ConnectionResult connectionResult) {
            System.out.println("ADAPTER-- onConnectionFailed");
            ToastUtils.showError(AlarmListAdapter.this.activity, AlarmListAdapter.this.activity.getResources().getString(R.string.connection_failed), 1).show();
            AlarmListAdapter.this.pendingUuid = "";
        }
    };
    private final Activity activity;
    /**
     * One inner list per alarm. getView reads index 0 as the id, 1 as the title, 2 as the distance
     * in km, 3 as the time and 4 as the days. This is the caller's list, stored by reference and
     * changed in place.
     */
    private final ArrayList<ArrayList<String>> items;
    /**
     * Set by a delete click and read by the connection callbacks. A second click before the first
     * finishes overwrites it, so only one deletion is tracked at a time.
     */
    String pendingUuid = "";

    /**
     * Kept in each row's tag so a recycled row reuses its looked-up views instead of calling
     * findViewById again.
     */
    public static final class ViewHolder {
        public MyTextView_Bold number;
        public MyTextView_Bold title;
        public MyTextView_Medium time;
        public MyTextView_Medium days;
        public MyTextView_Medium distance;
        public ImageView icon;
    }

    public AlarmListAdapter(Activity activity2, ArrayList<ArrayList<String>> items2) {
        this.activity = activity2;
        this.items = items2;
    }

    /**
     * Clears the shared list in place and refills it. Passing the adapter's own list would clear
     * it before the copy, which leaves it empty.
     */
    public final void replaceItems(ArrayList<ArrayList<String>> passedItems) {
        ArrayList<ArrayList<String>> arrayList = this.items;
        arrayList.removeAll(arrayList);
        this.items.addAll(passedItems);
        notifyDataSetChanged();
    }

    /**
     * Any earlier client is disconnected before it is replaced. connect() is asynchronous, so the
     * deletion continues in onConnected or ends in one of the failure callbacks.
     */
    public final void connectClient(Activity activity2) {
        if (this.client != null) {
            this.client.disconnect();
        }
        this.client = new GoogleApiClient.Builder(activity2).addApi(LocationServices.API).addConnectionCallbacks(this.connectionCallbacks).addOnConnectionFailedListener(this.connectionFailedListener).build();
        this.client.connect();
    }

    // An empty list still shows one placeholder row.
    public final int getCount() {
        return this.items.size() <= 0 ? 1 : this.items.size();
    }

    /**
     * Rows are read straight from items by position in getView, so this method and getItemId
     * return fixed values.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.alarm_list_item, null);
            holder = new ViewHolder();
            holder.number = (MyTextView_Bold) convertView.findViewById(R.id.alarm_number);
            holder.title = (MyTextView_Bold) convertView.findViewById(R.id.alarm_title);
            holder.time = (MyTextView_Medium) convertView.findViewById(R.id.alarm_time);
            holder.days = (MyTextView_Medium) convertView.findViewById(R.id.alarm_days);
            holder.distance = (MyTextView_Medium) convertView.findViewById(R.id.alarm_distance);
            holder.icon = (ImageView) convertView.findViewById(R.id.alarm_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When there are no alarms, getCount reports 1 and position 0 shows this placeholder.
        // INVISIBLE hides the delete icon but keeps its space in the layout.
        if (this.items.size() <= 0) {
            holder.number.setText("0.");
            holder.title.setText(this.activity.getResources().getString(R.string.no_alarms));
            holder.time.setText(" - ");
            holder.days.setText(" - ");
            holder.distance.setText(" - ");
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            // Positions count from zero and labels from one. Position 2 shows "3.", and a stored
            // distance of "12" shows as "12 Kms".
            holder.number.setText((position + 1) + ".");
            holder.title.setText((CharSequence) ((ArrayList) this.items.get(position)).get(1));
            holder.time.setText((CharSequence) ((ArrayList) this.items.get(position)).get(3));
            holder.days.setText((CharSequence) ((ArrayList) this.items.get(position)).get(4));
            holder.distance.setText(((String) ((ArrayList) this.items.get(position)).get(2)) + " Kms");
            holder.icon.setVisibility(View.VISIBLE);
            // A new listener is set on every bind and replaces the old one, so a recycled row
            // deletes the alarm it currently shows, not the one it showed before.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    AlarmListAdapter alarmListAdapter = AlarmListAdapter.this;
                    alarmListAdapter.pendingUuid = (String) ((ArrayList) AlarmListAdapter.this.items.get(position)).get(0);
                    AlarmListAdapter.this.connectClient(AlarmListAdapter.this.activity);
                }
            });
        }
        return convertView;
    }
}
