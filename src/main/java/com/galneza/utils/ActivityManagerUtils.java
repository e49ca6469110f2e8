/*
 * A single shared instance records Activities as they are created and drops them when they are
 * destroyed, so the list holds references only to Activities still alive. finishActivities filters
 * that list by class-name prefix.
 */
package com.galneza.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the live Activities (DordavexApplication registers it) so that, once init is done, the
 * SDK's own screens still open from an earlier start are finished; the game's are left alone.
 */
public class ActivityManagerUtils implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManagerUtils instance = new ActivityManagerUtils();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManagerUtils getInstance() {
        return instance;
    }

    public void finishActivities(Context current) {
        // A copy is walked so that the list changing during the loop cannot break the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            // The passed Context is compared by reference, so passing an Application Context
            // excludes nothing. For example, with SDK screens A and B live and A passed, only B is
            // finished.
            if (activity != current && activity.getClass().getName().startsWith("com.galneza.")) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
