/*
 * Receives the fare API result for FareFragment and turns it into the rows of its fare list.
 * onResponse copies each positive charge from the JSON into the labels and values lists that the
 * fragment created for this request, keeping the two lists the same length. It then either
 * installs a FareAdapter over them or switches the fragment's shared views to the retry state. The
 * fragment's hasError flag, reset before each request, carries parsing failures through to that
 * display decision.
 */
package app.fare;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

import errors.ApiError;
import listeners.ResponseListener;
import toast.ToastUtils;

final class FareCallback implements ResponseListener {
    final FareFragment fragment;
    /**
     * Filled step by step: each label added here is matched by a value at the same index, which
     * FareAdapter relies on when it reads both lists by position.
     */
    final ArrayList labels;
    final ArrayList values;

    FareCallback(FareFragment fragment, ArrayList labels, ArrayList values) {
        this.fragment = fragment;
        this.labels = labels;
        this.values = values;
    }

    @Override
    public void onError(ApiError error) {
        // Any exception from building or showing the message is ignored, so the views below still
        // switch to the retry image.
        try {
            ToastUtils.makeText(this.fragment.getActivity(), error.getMessage().trim()+"\nPlease Try Again",Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
        this.fragment.contentLayout.setVisibility(View.GONE);
        this.fragment.retryView.setVisibility(View.VISIBLE);
        this.fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response != null) {
                // Each field is added only when it is present and parses to more than zero, so
                // zero charges are left out. Fields appear in this fixed order, ending with the
                // total.
                if (response.has("baseFare") && Float.parseFloat(response.getString("baseFare")) > 0) {
                    this.labels.add("Base Fare");
                    this.values.add(response.getString("baseFare"));
                }

                if (response.has("reservationCharge") && Float.parseFloat(response.getString("reservationCharge")) > 0) {
                    this.labels.add("Reservation Charges");
                    this.values.add(response.getString("reservationCharge"));
                }

                if (response.has("serviceTax") && Float.parseFloat(response.getString("serviceTax")) > 0) {
                    this.labels.add("Service Tax");
                    this.values.add(response.getString("serviceTax"));
                }

                if (response.has("superfastCharge") && Float.parseFloat(response.getString("superfastCharge")) > 0) {
                    this.labels.add("Superfast Charge");
                    this.values.add(response.getString("superfastCharge"));
                }

                if (response.has("tatkalFare") && Float.parseFloat(response.getString("tatkalFare")) > 0) {
                    this.labels.add("Tatkal Fare");
                    this.values.add(response.getString("tatkalFare"));
                }

                if (response.has("cateringCharge") && Float.parseFloat(response.getString("cateringCharge")) > 0) {
                    this.labels.add("Catering Charges");
                    this.values.add(response.getString("cateringCharge"));
                }

                if (response.has("fuelAmount") && Float.parseFloat(response.getString("fuelAmount")) > 0) {
                    this.labels.add("Fuel Amount");
                    this.values.add(response.getString("fuelAmount"));
                }

                if (response.has("otherCharge") && Float.parseFloat(response.getString("otherCharge")) > 0) {
                    this.labels.add("Other Charges");
                    this.values.add(response.getString("otherCharge"));
                }

                if (response.has("totalConcession") && Float.parseFloat(response.getString("totalConcession")) > 0) {
                    this.labels.add("Concession");
                    // The concession is stored with a leading minus, so a value of 50 is listed as
                    // "-50" and later shown as "₹ -50".
                    this.values.add("-" + response.getString("totalConcession"));
                }

                if (response.has("totalFare") && Float.parseFloat(response.getString("totalFare")) > 0) {
                    this.labels.add("Total Fare");
                    this.values.add(response.getString("totalFare"));
                }

            } else {
                // A null response is treated as a server error and logged as an analytics event
                // that carries the fare link from preferences.
                this.fragment.hasError = true;

                Bundle bundle = new Bundle();
                bundle.putString("Type", "ELSE 1");
                bundle.putString("Class", "FareEnquiryFragment");
                bundle.putString("Url", this.fragment.fareLink);

                this.fragment.analytics.logEvent("device_error", bundle);
            }
        } catch (Exception e) {
            this.fragment.hasError = true;
        }
        if (this.fragment.hasError) {
            try {
                ToastUtils.makeText(this.fragment.getActivity(), "Server Error",Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
            this.fragment.contentLayout.setVisibility(View.GONE);
            this.fragment.retryView.setVisibility(View.VISIBLE);
            this.fragment.progressBar.setVisibility(View.GONE);
            return;
        }
        // Labels and values grow together, so both checks pass or neither does. An empty response,
        // or one where every field is zero, reaches the No Data path below.
        if (this.labels.size() >= 1) {
            if (this.values.size() >= 1) {
                this.fragment.retryView.setVisibility(View.GONE);
                // FareAdapter is an inner class of the fragment, which is why the
                // fragment-qualified new is needed.
                FareFragment.FareAdapter fareAdapter = this.fragment.new FareAdapter(this.fragment.getActivity(), this.labels, this.values);
                this.fragment.listView.setAdapter(fareAdapter);

                this.fragment.progressBar.setVisibility(View.GONE);
                this.fragment.contentLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
        try {
            ToastUtils.makeText(this.fragment.getActivity(), "No Data",Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
        this.fragment.contentLayout.setVisibility(View.GONE);
        this.fragment.retryView.setVisibility(View.VISIBLE);
        this.fragment.progressBar.setVisibility(View.GONE);
    }
}
