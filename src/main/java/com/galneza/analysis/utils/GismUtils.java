/*
 * Analytics wrapper that only writes to Logcat under tag gism. init logs two values from the
 * manifest meta-data and a channel name resolved from three sources in turn. onLaunchApp sets the
 * shared isOpen flag, and register, onExitApp and payment log only after it has been set. getAgent
 * tries HumeSDK first, then ChannelReaderUtil, then the dordavex.properties asset.
 */
package com.galneza.analysis.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.leon.channel.helper.ChannelReaderUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GismUtils {

    /**
     * This package-private flag is set only by onLaunchApp and is never cleared here.
     */
    static boolean isOpen = false;

    public static void init(Application application){
        // init does not read or change isOpen, so it logs whether it runs before or after
        // onLaunchApp.
        log("init default appid="+getXmlInt(application,"gism_appid")
                +" appName="+getXmlString(application,"gism_appname")
                +" agent="+getAgent(application));
    }

    public static void register(){
        if (isOpen)
            log("default register");
    }

    public static void onLaunchApp(){
        isOpen = true;
        log("default onLaunchApp");
    }

    public static void onExitApp(){
        if (isOpen)
            log("default onExitApp");
    }

    public static void payment(float amount){
        if (isOpen)
        log("default payment: amount="+amount);
    }

    private static int getXmlInt(Context context,String key){
        int intFromXML = 0;
        try {
            // Bundle.getInt gives 0 for a missing key, the same value returned when the package
            // lookup fails.
            intFromXML = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return intFromXML;
    }

    private static String getXmlString(Context context,String key){
        String stringFromXML = "";
        try {
            // A missing key makes getString return null, so the value can be null rather than the
            // empty default.
            stringFromXML = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return stringFromXML;
    }

    // 依次从 HumeSDK、渠道包信息和 dordavex.properties 读取渠道号
    private static String getAgent(Context context){
        String agent = "49app";
        try{
            // Catching Throwable lets a missing or failing channel library fall through to the
            // next source.
            String ttChannel = HumeSDK.getChannel(context);
            Log.d("kk","ttChannel is "+ ttChannel);
            if (!TextUtils.isEmpty(ttChannel)){
                return ttChannel;
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
        try{
            String newAgent = ChannelReaderUtil.getChannel(context);
            Log.d("kk","newAgent is "+ newAgent);
            if (!TextUtils.isEmpty(newAgent)){
                return newAgent;
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
        Properties properties = new Properties();
        // The 49app default survives only if the asset cannot be opened or read; if the file loads
        // without an agent key, getProperty returns null.
        try (InputStream in = context.getAssets().open("dordavex.properties")) {
            properties.load(in);
            agent = properties.getProperty("agent");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("kk","old Agent is "+ agent);
        return agent;
    }

    public static void log(String info){
        Log.v("gism",info);
    }
}
