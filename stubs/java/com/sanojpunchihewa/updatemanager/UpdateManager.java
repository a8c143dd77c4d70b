// Stand-in for the InAppUpdater library's UpdateManager (not served here): the check finds no update, so nothing is shown.
package com.sanojpunchihewa.updatemanager;

import android.app.Activity;

public class UpdateManager {
    private final Activity activity;
    private int mode = UpdateManagerConstant.FLEXIBLE;

    private UpdateManager(Activity activity) {
        this.activity = activity;
    }

    public static UpdateManager Builder(Activity activity) {
        return new UpdateManager(activity);
    }

    public UpdateManager mode(int mode) {
        this.mode = mode;
        return this;
    }

    public void start() {
    }
}
