/*
 * Handles the outcome of the fare request for a TrainFareDetails screen. onResponse appends each
 * "fareDetail" entry to the activity's fareResults list and writes up to twelve of them into fixed
 * label pairs. onError, an error reply and any exception thrown while reading the reply all hide
 * the loading indicator and offer an error dialog. In that dialog Cancel finishes the activity and
 * Retry calls fetchFares again. When the activity's isVisible flag is false, or the dialog throws
 * while being shown, a toast is shown instead. This handler appends to fareResults and never
 * clears it, so entries from earlier replies still count toward the rows filled.
 */
package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import errors.ApiError;
import listeners.ResponseListener;
import toast.ToastUtils;

final class FareResponseHandler implements ResponseListener {
    /**
     * The screen this handler updates. It supplies loadingIndicator, isVisible, the fareResults
     * list, the fare TextViews and fetchFares for the Retry button.
     */
    final TrainFareDetails activity;

    FareResponseHandler(TrainFareDetails activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(ApiError error) {
        System.out.println("DATA ------ (ERROR) onError:: " + error.getMessage());
        // The indicator is hidden before the visibility check, so it goes away even when neither a
        // dialog nor a toast can reach the user.
        this.activity.loadingIndicator.setVisibility(View.GONE);
        // The dialog is tried only while the activity reports itself visible. If building or
        // showing it throws, the empty catch lets control fall through to the toast.
        if (this.activity.isVisible) {
            try {
                new AlertDialog.Builder(this.activity).setTitle(this.activity.getResources().getString(R.string.error)).setMessage("Error in getting data. Please try again later.").setIcon(R.drawable.ic_alert).setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        FareResponseHandler.this.activity.finish();
                    }
                }).setPositiveButton("Retry", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        FareResponseHandler.this.activity.fetchFares();
                    }
                }).create().show();
                // Returning here stops the toast below from appearing on top of a dialog that was
                // shown.
                return;
            } catch (Exception e) {
            }
        }
        ToastUtils.makeText(this.activity, "Error in getting data. Please try again later.", 0).show();
    }

    @Override
    public final void onResponse(JSONObject pnrResponse) {
        try {
            // Whether the "fareDetail" key is present decides the path: with it the fares are
            // displayed, without it the reply is treated as an error and its "error" text is
            // shown.
            if (pnrResponse.has("fareDetail")) {
                JSONArray array = pnrResponse.getJSONArray("fareDetail");
                // Each entry must hold string values "fareType" and "fare". A missing key throws
                // into the outer catch, but entries added before the bad one stay in fareResults.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject fareDetail_object = array.getJSONObject(i);
                    // The keys "fare_type" and "fare" are the ones read back when the rows below
                    // are filled.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("fare_type", fareDetail_object.getString("fareType"));
                    map.put("fare", fareDetail_object.getString("fare"));
                    this.activity.fareResults.add(map);
                }
                System.out.println("DATA ------ rowdata:: " + this.activity.fareResults.size());
                // This is the size of the whole list, not of this reply. An empty "fareDetail"
                // array with an empty list leads to the no-data dialog.
                if (this.activity.fareResults.size() > 0) {
                    TextView fare_type_1 = (TextView) this.activity.findViewById(R.id.fare_type_1);
                    TextView fare_1 = (TextView) this.activity.findViewById(R.id.fare_1);
                    TextView fare_type_2 = (TextView) this.activity.findViewById(R.id.fare_type_2);
                    TextView fare_2 = (TextView) this.activity.findViewById(R.id.fare_2);
                    TextView fare_type_3 = (TextView) this.activity.findViewById(R.id.fare_type_3);
                    TextView fare_3 = (TextView) this.activity.findViewById(R.id.fare_3);
                    TextView fare_type_4 = (TextView) this.activity.findViewById(R.id.fare_type_4);
                    TextView fare_4 = (TextView) this.activity.findViewById(R.id.fare_4);
                    TextView fare_type_5 = (TextView) this.activity.findViewById(R.id.fare_type_5);
                    TextView fare_5 = (TextView) this.activity.findViewById(R.id.fare_5);
                    TextView fare_type_6 = (TextView) this.activity.findViewById(R.id.fare_type_6);
                    TextView fare_6 = (TextView) this.activity.findViewById(R.id.fare_6);
                    TextView fare_type_7 = (TextView) this.activity.findViewById(R.id.fare_type_7);
                    TextView fare_7 = (TextView) this.activity.findViewById(R.id.fare_7);
                    TextView fare_type_8 = (TextView) this.activity.findViewById(R.id.fare_type_8);
                    TextView fare_8 = (TextView) this.activity.findViewById(R.id.fare_8);
                    TextView fare_type_9 = (TextView) this.activity.findViewById(R.id.fare_type_9);
                    TextView fare_9 = (TextView) this.activity.findViewById(R.id.fare_9);
                    TextView fare_type_10 = (TextView) this.activity.findViewById(R.id.fare_type_10);
                    TextView fare_10 = (TextView) this.activity.findViewById(R.id.fare_10);
                    TextView fare_type_11 = (TextView) this.activity.findViewById(R.id.fare_type_11);
                    TextView fare_11 = (TextView) this.activity.findViewById(R.id.fare_11);
                    TextView fare_type_12 = (TextView) this.activity.findViewById(R.id.fare_type_12);
                    TextView fare_12 = (TextView) this.activity.findViewById(R.id.fare_12);
                    // Rows after the first are filled only when fareResults has an entry for
                    // them; the remaining rows keep their text. Entries past the twelfth are never
                    // shown.
                    int count = this.activity.fareResults.size();
                    // The first row needs no guard because the size check above ensures at least
                    // one entry. The fare is shown as the R.string.rs text followed by the raw
                    // fare string.
                    fare_type_1.setText(this.activity.fareResults.get(0).get("fare_type"));
                    fare_1.setText(this.activity.getResources().getString(R.string.rs) + this.activity.fareResults.get(0).get("fare"));
                    // Each further row checks the count before reading its index, which avoids an
                    // IndexOutOfBoundsException. For example, a count of 3 fills rows 1 to 3 and
                    // leaves rows 4 to 12 as they were.
                    if (count > 1) {
                        fare_type_2.setText(this.activity.fareResults.get(1).get("fare_type"));
                        fare_2.setText(this.activity.getResources().getString(R.string.rs) + this.activity.fareResults.get(1).get("fare"));
                    }
                    if (count > 2) {
                        fare_type_3.setText(this.activity.fareResults.get(2).get("fare_type"));
                        fare_3.setText(this.activity.getResources().getString(R.string.rs) + this.activity.fareResults.get(2).get("fare"));
                    }
                    if (count > 3) {
                        fare_type_4.setText(this.activity.fareResults.get(3).get("fare_type"));
                        fare_4.setText(this.activity.getResources().getString(R.string.rs) + this.activity.fareResults.get(3).get("fare"));
                    }
                    if (count > 4) {
                        fare_type_5.setText(this.activity.fareResults.get(4).get("fare_type"));
                        fare_5.setText(this.activity.getResources().getString(R.string.rs) + this.activity.fareResults.get(4).get("fare"));
                    }
                    if (count > 5) {
                        fare_type_6.setText(this.activity.fareResults.get(5).get("fare_type"));
                        fare_6.setText(this.activity.getResources().getString(R.string.rs) + this.activity.fareResults.get(5).get("fare"));
                    }
                    if (count > 6) {
                        fare_type_7.setText(this.activity.fareResults.get(6).get("fare_type"));
                        fare_7.setText(this.activity.getResources().getString(R.string.rs) + this.activity.fareResults.get(6).get("fare"));
                    }
                    if (count > 7) {
                        fare_type_8.setText(this.activity.fareResults.get(7).get("fare_type"));
                        fare_8.setText(this.activity.getResources().getString(R.string.rs) + this.activity.fareResults.get(7).get("fare"));
                    }
                    if (count > 8) {
                        fare_type_9.setText(this.activity.fareResults.get(8).get("fare_type"));
                        fare_9.setText(this.activity.getResources().getString(R.string.rs) + this.activity.fareResults.get(8).get("fare"));
                    }
                    if (count > 9) {
                        fare_type_10.setText(this.activity.fareResults.get(9).get("fare_type"));
                        fare_10.setText(this.activity.getResources().getString(R.string.rs) + this.activity.fareResults.get(9).get("fare"));
                    }
                    if (count > 10) {
                        fare_type_11.setText(this.activity.fareResults.get(10).get("fare_type"));
                        fare_11.setText(this.activity.getResources().getString(R.string.rs) + this.activity.fareResults.get(10).get("fare"));
                    }
                    if (count > 11) {
                        fare_type_12.setText(this.activity.fareResults.get(11).get("fare_type"));
                        fare_12.setText(this.activity.getResources().getString(R.string.rs) + this.activity.fareResults.get(11).get("fare"));
                    }
                } else {
                    // Unlike the other error paths, this no-data dialog is tried without checking
                    // isVisible. If it throws, the noDataFound text is shown as a toast.
                    try {
                        new AlertDialog.Builder(this.activity).setTitle(this.activity.getResources().getString(R.string.error)).setMessage(this.activity.getResources().getString(R.string.noDataFound)).setIcon(R.drawable.ic_alert).setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                FareResponseHandler.this.activity.finish();
                            }
                        }).setPositiveButton("Retry", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                FareResponseHandler.this.activity.fetchFares();
                            }
                        }).create().show();
                    } catch (Exception e) {
                        ToastUtils.makeText(this.activity, this.activity.getResources().getString(R.string.noDataFound), 0).show();
                    }
                }
                // Reached after both the filled-rows branch and the no-data branch, so the
                // indicator is hidden either way. It runs only after the rows are written or the
                // dialog is shown.
                this.activity.loadingIndicator.setVisibility(View.GONE);
            } else {
                String errorMsg;
                // The server's "error" text is preferred. The generic message is used only when
                // that key is absent.
                if (pnrResponse.has("error")) {
                    errorMsg = pnrResponse.getString("error");
                } else {
                    errorMsg = "Error in getting data. Please try again later.";
                }
                // Drop the trailing "- ..." part when present
                try {
                    // When there is no hyphen, lastIndexOf returns -1 and substring throws. The
                    // catch then keeps the whole message. For example, "Invalid train - 12"
                    // becomes "Invalid train " and is shown trimmed as "Invalid train". A hyphen
                    // at index 0 leaves an empty message.
                    errorMsg = errorMsg.substring(0, errorMsg.lastIndexOf("-"));
                } catch (Exception e) {
                }
                this.activity.loadingIndicator.setVisibility(View.GONE);
                // The same visible-then-dialog, otherwise-toast pattern as onError, here with the
                // server's trimmed text as the message.
                if (this.activity.isVisible) {
                    try {
                        new AlertDialog.Builder(this.activity).setTitle(this.activity.getResources().getString(R.string.error)).setMessage(errorMsg.trim()).setIcon(R.drawable.ic_alert).setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                FareResponseHandler.this.activity.finish();
                            }
                        }).setPositiveButton("Retry", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                FareResponseHandler.this.activity.fetchFares();
                            }
                        }).create().show();
                        // Returning here means the toast is shown only when the activity is not
                        // visible or the dialog failed.
                        return;
                    } catch (Exception e) {
                    }
                }
                ToastUtils.makeText(this.activity, errorMsg.trim(), 0).show();
            }
        } catch (Exception e3) {
            // Missing keys and wrong JSON types end here with the generic message.
            this.activity.loadingIndicator.setVisibility(View.GONE);
            // A null pnrResponse also lands here, because the first has call throws on it. The
            // user then sees the generic message rather than a crash.
            System.out.println("DATA ------ (ERROR) catch:: " + e3);
            // Same fallback order as the other paths: the dialog when visible, otherwise or on
            // failure the toast with the generic text.
            if (this.activity.isVisible) {
                try {
                    new AlertDialog.Builder(this.activity).setTitle(this.activity.getResources().getString(R.string.error)).setMessage("Error in getting data. Please try again later.").setIcon(R.drawable.ic_alert).setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            FareResponseHandler.this.activity.finish();
                        }
                    }).setPositiveButton("Retry", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            FareResponseHandler.this.activity.fetchFares();
                        }
                    }).create().show();
                    return;
                } catch (Exception e) {
                }
            }
            ToastUtils.makeText(this.activity, "Error in getting data. Please try again later.", 0).show();
        }
    }
}
