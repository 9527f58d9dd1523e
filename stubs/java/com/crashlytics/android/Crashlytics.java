/* Stand-in for Crashlytics and Answers (a crash-reporting service that cannot run here): reports
 * are written to android.util.Log under the tag "Crashlytics". */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "User identifier: " + identifier);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "User name: " + name);
    }
}
