/*
 * Handles the server reply after the feedback form sends a message. If the reply flags an error,
 * the server's message is shown as a toast; otherwise a success dialog appears whose OK button
 * finishes the form. Malformed JSON is toasted and logged as a device_error event, and a request
 * failure toasts the error's message.
 */
package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import org.json.JSONException;
import org.json.JSONObject;

import errors.ApiError;
import listeners.ResponseListener;
import toast.ToastUtils;

final class MessageSentResponseListener implements ResponseListener {
    final Form form;

    MessageSentResponseListener(Form form) {
        this.form = form;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Both keys are required. A missing "error" or "message" throws JSONException and goes
            // to the catch below.
            boolean error = response.getBoolean("error");
            String message = response.getString("message");

            if (error) {
                ToastUtils.makeText(this.form, message, 1).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.form);
                builder.setIcon(R.drawable.success);
                builder.setTitle("SENT");
                builder.setMessage(Html.fromHtml("Your message has been sent successfully. Thank you", null, null));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        form.finish();
                    }
                });
                builder.setCancelable(true);
                Dialog alertDialog = builder.create();
                // The dialog is shown only while the form is not finishing, so a late reply does
                // not attach a window to a closing activity.
                if (this.form != null && !this.form.isFinishing()) {
                    alertDialog.show();
                }
            }
        } catch (JSONException e) {
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null to the toast.
            ToastUtils.makeText(this.form, String.valueOf(e.getMessage()), 1).show();
            Bundle params = new Bundle();
            params.putString("Type", "CATCH");
            params.putString("Class", "Form");
            params.putString("error", e.getMessage());
            this.form.analytics.logEvent("device_error", params);
        }
    }

    @Override
    public void onError(ApiError error) {
        ToastUtils.makeText(this.form, error.getMessage(), 1).show();
    }
}
