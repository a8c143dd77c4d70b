// Small working replacement for the Firebase Realtime Database client: reads nodes over its REST path (<base>/<path>.json).
package com.google.firebase.database;

public class FirebaseDatabase {
    public static final String DEFAULT_URL = "https://railways-pnr-default-rtdb.firebaseio.com";
    private static FirebaseDatabase instance;

    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase(System.getProperty("firebase.database.url", DEFAULT_URL));
        return instance;
    }

    /**
     * Returns a fresh object on each call, where the real client hands back one shared instance
     * per URL.
     */
    public static FirebaseDatabase getInstance(String url) {
        return new FirebaseDatabase(url);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.normalize(path));
    }

    String getUrl() {
        return url;
    }
}
