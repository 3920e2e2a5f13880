/*
 * Keeps one process-wide AnalyticsTrackers and, inside it, one Google Analytics Tracker per
 * Target, built on the first get for that target. initialize must run exactly once before
 * getInstance. A second initialize or an early getInstance throws IllegalStateException. All three
 * entry points are synchronized, so concurrent first calls cannot create two instances or two
 * trackers for one target.
 */
package com.fenmevik.stafftrendy;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics tracker per target, made on first use; initialize must run before getInstance.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers sInstance;

    public static synchronized void initialize(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    private final Map<Target, Tracker> mTrackers = new HashMap<>();
    private final Context mContext;

    private AnalyticsTrackers(Context context) {
        // Only the application context is kept, so the static singleton does not hold on to the
        // caller's Activity.
        mContext = context.getApplicationContext();
    }

    public synchronized Tracker get(Target target) {
        if (!mTrackers.containsKey(target)) {
            // The tracker name is the app's package name followed by the constant, ending in
            // ".APP" for Target.APP.
            mTrackers.put(target, GoogleAnalytics.getInstance(mContext).newTracker(mContext.getPackageName() + "." + target));
        }
        return mTrackers.get(target);
    }
}
