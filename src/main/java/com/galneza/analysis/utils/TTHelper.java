/*
 * Channel-reporting helper whose public lifecycle, register and payment methods have empty bodies.
 * Its private helpers send pay, activation and register events to the SjyxSDK singleton, each
 * tagged with CHANNEL. Other helpers read the toutiao_aid meta-data integer and resolve a channel
 * name from HumeSDK, then ChannelReaderUtil, then the dordavex.properties asset. Every SDK call
 * and lookup catches its own failures and prints or ignores them instead of throwing.
 */
package com.galneza.analysis.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.leon.channel.helper.ChannelReaderUtil;
import com.galneza.common.PaymentInfo;
import com.galneza.controller.SjyxSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class TTHelper {
    private static final String TT_TAG = "toutiao";
    private static boolean isTt = false;
    /**
     * This field is public and non-final, so a reassignment changes the tag sent by each post
     * helper after it.
     */
    public static String CHANNEL = "toutiao";
    public static String tempuid = "";

    public static void init(Context context) {

    }

    public static void onResume(Context context) {

    }

    private static void postPay(Context context, String oderID, String money) {
        try {
            // Catching Throwable rather than Exception also absorbs errors such as a missing
            // class, so a failed report cannot crash the caller.
            SjyxSDK.getInstance().postChannelPayCallback(context, oderID, CHANNEL, money);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void postAct(Context context) {

        try {
            SjyxSDK.getInstance().postChannelActCallback(context, CHANNEL);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void postRegister(Context context, String oderID) {
        try {
            SjyxSDK.getInstance().postChannelRegisterCallback(context, oderID, CHANNEL);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onPause(Context context) {
    }

    public static void pushRegister(String gameId) {
    }


    public static void payment(PaymentInfo paymentInfo) {
    }

    private static int getTouTiaoAid(Context context) {
        int intFromXML = 0;
        try {
            // Any Exception, including a missing package or a null metaData bundle, leaves 0, the
            // same value a missing key gives, so callers cannot tell these cases apart.
            intFromXML = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("toutiao_aid");
        } catch (Exception e) {

        }
        return intFromXML;
    }

    // 依次从 HumeSDK、渠道包信息和 dordavex.properties 读取渠道号
    private static String getAgent(Context context) {
        // This default is returned only when the properties asset cannot be opened or read; a file
        // without an agent key gives null instead.
        String agent = "49app";
        try {
            // A non-empty HumeSDK channel wins at once; any Throwable here falls through to the
            // next source.
            String ttChannel = HumeSDK.getChannel(context);
            Log.d("kk", "ttChannel is " + ttChannel);
            if (!TextUtils.isEmpty(ttChannel)) {
                return ttChannel;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // A null or empty result also falls through to dordavex.properties.
            String newAgent = ChannelReaderUtil.getChannel(context);
            Log.d("kk", "newAgent is " + newAgent);
            if (!TextUtils.isEmpty(newAgent)) {
                return newAgent;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Properties properties = new Properties();
        // try-with-resources closes the asset stream even when load throws.
        try (InputStream in = context.getAssets().open("dordavex.properties")) {
            properties.load(in);
            agent = properties.getProperty("agent");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("kk", "old Agent is " + agent);
        return agent;
    }
}
