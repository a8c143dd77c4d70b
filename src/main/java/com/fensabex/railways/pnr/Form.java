/*
 * Sends a feedback message under one of three titles chosen by the "title_no" extra. send() checks
 * that a message was typed, packs the title, name, email and message into a JSON body and posts it
 * through ApiRequest. It then logs a "device_data" analytics event that carries the title as its
 * class.
 */
package com.fensabex.railways.pnr;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import network.ApiRequest;
import toast.ToastUtils;

/**
 * Feedback form: report a bug ("title_no" "1"), suggest a feature ("2") or support and feedback
 * ("3"). Send posts name, email and message as JSON; MessageSentResponseListener handles the
 * {error, message} reply.
 */
public class Form extends AppCompatActivity {
    static final String SEND_URL = "https://www.railapi.example/indian-railways-api/feedback.php";

    FirebaseAnalytics analytics;
    EditText nameEdit, emailEdit, messageEdit;
    Button sendButton;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        analytics = FirebaseAnalytics.getInstance(this);

        // Any value other than "1" or "2", including a missing extra, falls back to the support
        // and feedback title.
        String titleNo = getIntent().getStringExtra("title_no");
        if ("1".equals(titleNo)) {
            title = getString(R.string.form_report_bug);
        } else if ("2".equals(titleNo)) {
            title = getString(R.string.form_suggest_feature);
        } else {
            title = getString(R.string.form_support_feedback);
        }

        Toolbar toolbar = findViewById(R.id.form_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);

        nameEdit = findViewById(R.id.form_name);
        emailEdit = findViewById(R.id.form_email);
        messageEdit = findViewById(R.id.form_message);
        sendButton = findViewById(R.id.form_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    void send() {
        String name = nameEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String message = messageEdit.getText().toString().trim();
        // Only the message is required; an empty name or email is sent as an empty string.
        if (message.isEmpty()) {
            messageEdit.setError(getString(R.string.form_message_required));
            return;
        }
        JSONObject body = new JSONObject();
        // If building the body fails, the error text is shown in a toast and nothing is sent or
        // logged.
        try {
            body.put("title", title);
            body.put("name", name);
            body.put("email", email);
            body.put("message", message);
        } catch (JSONException e) {
            ToastUtils.makeText(this, String.valueOf(e.getMessage()), 1).show();
            return;
        }
        ApiRequest.RequestBuilder<JSONObject> builder = new ApiRequest.RequestBuilder<>(SEND_URL);
        builder.setBody(body);
        new ApiRequest<>(builder).execute(new MessageSentResponseListener(this));

        // Logged as soon as the request has been handed to ApiRequest, whatever reply later
        // reaches MessageSentResponseListener.
        Bundle params = new Bundle();
        params.putString("Type", "Form Sent");
        params.putString("Class", title);
        analytics.logEvent("device_data", params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the form with finish() rather than through back handling.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
