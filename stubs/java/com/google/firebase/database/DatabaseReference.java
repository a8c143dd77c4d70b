// Small working replacement for Firebase Realtime Database's DatabaseReference: GETs <base>/<path>.json, answers on the main thread.
// As the real client does, only a refusal (HTTP 401/403) reaches onCancelled, once; on a network error or a failing server
// (5xx) the listener is kept and the node read again after RETRY_MILLIS, until an answer comes or the listener is removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONTokener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DatabaseReference {
    static final long RETRY_MILLIS = 3000;
    private static final ScheduledExecutorService NETWORK = Executors.newScheduledThreadPool(4);
    private static OkHttpClient client;

    private final FirebaseDatabase database;
    private final String path;
    private final Set<ValueEventListener> listeners =
            Collections.synchronizedSet(new HashSet<ValueEventListener>());

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    static String normalize(String path) {
        String p = path == null ? "" : path.trim();
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
        }
        return client;
    }

    /**
     * Characters such as '.', '#', '$', '[' and ']' pass unchecked here; the real client throws
     * for them.
     */
    public DatabaseReference child(String pathString) {
        String child = normalize(pathString);
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public FirebaseDatabase getDatabase() {
        return database;
    }

    /**
     * Answers at most once: the listener is dropped with its first answer, unlike the real client,
     * which keeps calling it on every later change.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(listener);
        read(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listeners.add(listener);
        read(listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private void read(final ValueEventListener listener) {
        read(listener, 0);
    }

    private void read(final ValueEventListener listener, long delayMillis) {
        NETWORK.schedule(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) return;
                DataSnapshot snapshot = null;
                DatabaseError error = null;
                String url = database.getUrl() + "/" + path + ".json";
                try {
                    Response response = client().newCall(new Request.Builder().url(url).build()).execute();
                    String body = response.body() != null ? response.body().string() : "";
                    if (response.code() == 401 || response.code() == 403) {
                        error = new DatabaseError(DatabaseError.PERMISSION_DENIED,
                                "Client doesn't have permission to access the desired data.", body);
                    } else if (!response.isSuccessful()) {
                        read(listener, RETRY_MILLIS);
                        return;
                    } else {
                        Object json = body.trim().isEmpty() ? null : new JSONTokener(body).nextValue();
                        snapshot = new DataSnapshot(getKey(), DataSnapshot.fromJson(json));
                    }
                } catch (Exception e) {
                    read(listener, RETRY_MILLIS);
                    return;
                }
                final DataSnapshot result = snapshot;
                final DatabaseError failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!listeners.remove(listener)) return;
                        if (failure != null) listener.onCancelled(failure);
                        else listener.onDataChange(result);
                    }
                });
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        return database.getUrl() + "/" + path;
    }
}
