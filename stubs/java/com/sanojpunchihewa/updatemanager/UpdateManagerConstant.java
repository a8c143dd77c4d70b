// Stand-in for the InAppUpdater library's update modes (not served here).
package com.sanojpunchihewa.updatemanager;

public class UpdateManagerConstant {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;
}
