// Stand-in for Google Analytics for Android (not served by a public registry): records the
// activities it is told of, in order, and sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class EasyTracker {

    private static EasyTracker instance;
    private final List<Class<?>> startedActivities = new ArrayList<Class<?>>();

    private EasyTracker() {
    }

    /**
     * The context is ignored here, whereas the library reads its settings from the app's resources
     * through it.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public synchronized void activityStart(Activity activity) {
        startedActivities.add(activity.getClass());
    }

    public synchronized List<Class<?>> getStartedActivities() {
        return new ArrayList<Class<?>>(startedActivities);
    }
}
