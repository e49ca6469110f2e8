package com.galneza.common;

import android.app.Application;

import com.galneza.analysis.AnalysisImpl;
import com.galneza.utils.ActivityManagerUtils;
import com.galneza.utils.PlayTimeMonitor;

/**
 * The SDK's Application base (the U8 framework's application extends it). When the process starts
 * it follows the Activities for ActivityManagerUtils and the play-time monitor, and starts the
 * analytics helpers.
 */
public class DordavexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ActivityManagerUtils.getInstance());
        PlayTimeMonitor.getInstance().registerLifecycle(this);
        AnalysisImpl.onApplicationCreate(this);
    }
}
