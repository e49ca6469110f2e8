/*
 * Registered as an Activity lifecycle callback, it keeps one count of started Activities. It
 * drives the PlayTimeMonitor's pauseTask and onGuestResume from the edges of that count, on the
 * main thread.
 */
package com.galneza.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Tells PlayTimeMonitor when the player leaves the game and comes back. It counts the started
 * Activities: when the last one stops it posts the monitor's pause task, and when one starts again
 * it drops a pending pause (an Activity replaced by another, or recreated on rotation) or resumes
 * the paused monitor.
 */
class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {

    final PlayTimeMonitor monitor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Number of Activities between onStart and onStop; only the changes from 0 to 1 and from 1 to
     * 0 act.
     */
    private int started;

    ActivityLifecycleWatcher(PlayTimeMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            // Only a pause still waiting in the main queue is dropped. One that has already run is
            // left to the guestPaused branch.
            handler.removeCallbacks(monitor.pauseTask);
            if (monitor.guestPaused) {
                monitor.onGuestResume(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The started > 0 guard stops a stop from an Activity started before registration from
        // pushing the count below zero.
        if (started > 0 && --started == 0) {
            // Posted instead of run here, so a start arriving in the same pass of the main loop
            // can still cancel it.
            handler.post(monitor.pauseTask);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
