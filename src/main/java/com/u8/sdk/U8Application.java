/*
 * Extends DordavexApplication and forwards each application lifecycle event to the U8SDK singleton
 * after the parent class has handled it.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.galneza.common.DordavexApplication;

public class U8Application extends DordavexApplication {

    @Override
    public void attachBaseContext(Context base) {
        // super runs first, so DordavexApplication is attached before U8SDK receives the context.
        super.attachBaseContext(base);
        U8SDK.getInstance().onAppAttachBaseContext(this ,  base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        U8SDK.getInstance().onAppConfigurationChanged(this , newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both hooks run after the parent onCreate, and onAppCreateAll runs before onAppCreate.
        U8SDK.getInstance().onAppCreateAll(this);
        U8SDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Forwarded after the parent's onTerminate, the same as the other hooks.
        U8SDK.getInstance().onTerminate();
    }
}
