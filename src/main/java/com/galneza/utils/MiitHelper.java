/*
 * Hands a device identifier to the AppIdsUpdater passed to the constructor. getDeviceIds calls it
 * back synchronously on the caller's thread, before it returns.
 */
package com.galneza.utils;

import android.content.Context;

/**
 * 获取移动安全联盟的匿名设备标识（OAID）
 */
public class MiitHelper {

    public interface AppIdsUpdater {
        void OnGotOAID(String oaid);
    }

    private final AppIdsUpdater updater;

    public MiitHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    // 本包未集成厂商 OAID 服务，结果为 ""；回调总会发生，初始化才能继续
    public void getDeviceIds(Context context) {
        updater.OnGotOAID("");
    }
}
