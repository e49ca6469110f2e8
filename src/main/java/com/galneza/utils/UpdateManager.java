/*
 * Drives the app-update flow and holds the state its helper tasks share. checkUpdate and
 * downloadUpdate queue CheckUpdateTask and DownloadTask on a two-thread pool. Those tasks read
 * downloadDir, downloadingUrls and mainHandler directly and report back through the main-thread
 * handler. The download state is kept as one JSON string in a private SharedPreferences file, and
 * the same file also holds the auto-update flag and the daily tip counters. installApk passes the
 * finished file to the system installer.
 */
package com.galneza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galneza.component.SjFileProvider;
import com.galneza.component.UpdateNaticeLogic.CheckListener;
import com.galneza.component.UpdateNaticeLogic.UpdataListener;
import com.galneza.remote.bean.UpdateApp;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 处理升级更新的具体逻辑,有些方法是需要在主线程回调,有些需要在子线程回调，调用的时候需要注意
 *
 */

public class UpdateManager {

    /**
     * The holder class creates the instance on the first call, and class initialisation makes this
     * thread-safe.
     */
    public static UpdateManager getInstance() {
        return UpdateManagerHolder.instance;
    }

    private static class UpdateManagerHolder {
        static final UpdateManager instance = new UpdateManager();
    }

    public static final String KEY_SP_NAME = "downloadSf";
    public static final String KEY_DOWNLOAD = "downloadKey";
    public static final String KEY_TIPS_TIME = "tipstime";
    public static final String KEY_DOWNLOAD_TIPS_TIME = "download_tipstime";
    public static final String KEY_AUTO_UPDATE = "autoupdate";

    UpdateObserver observer = new DefaultUpdateObserver(this);
    /**
     * At most two tasks run their setup at once. The transfer itself goes on in OkHttp's own
     * threads after enqueue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * 下载文件的目录
     */
    String downloadDir = new File(Environment.getExternalStorageDirectory(),
            "49app").getAbsolutePath();
    /**
     * Tasks posted here, such as LocalFileCheckTask, run on the main looper, so the listener calls
     * they make happen on the UI thread.
     */
    Handler mainHandler = new Handler(
            Looper.getMainLooper());


    /**
     * 保存正在下载的url,避免重复下载
     */
    List<String> downloadingUrls = new LinkedList<String>();

    UpdateManager() {

    }

    List<UpdateObserver> observers = new ArrayList<UpdateObserver>();


    /**
     * 检查安装包是否存在,大小是否一致,如果存在,调用onDownload回调.如果文件不存在或者不完整,调用onNoDownload回调
     * @param context
     * @param info
     * @param checkListener
     */
    public void checkUpdate(final Context context, final UpdateApp info, final CheckListener checkListener) {
        // Returns at once. The result arrives later through tasks posted to mainHandler.
        executor.execute(new CheckUpdateTask(this, info, checkListener, context));
    }

    /**
     * 重新下载安装包
     * @param context
     * @param info
     * @param resume 重新下载安装包是否需要取得本地的进度
     * @param listener
     */
    public void downloadUpdate(final Context context, final UpdateApp info, final boolean resume,
                               UpdataListener listener) {
        // Does nothing if the URL is still in downloadingUrls, because DownloadTask returns early
        // in that case.
        executor.execute(new DownloadTask(this,info,resume,context,listener));
    }


    public String getFilePath(String fileName){
        return downloadDir + File.separator + fileName;
    }
    /**
     * 安装APK文件
     * @param context
     * @param apkName
     */
    public void installApk(Context context, String apkName) {
        // apkName must be the same fileName the download used, because both paths are built by
        // getFilePath.
        String path = getFilePath(apkName);
        Logger.d(path);
        // Runs chmod 644 as a separate process so other processes can read the file. The call does
        // not wait for that process to finish.
        chmodFile(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(path);
            String authority = context.getPackageName() + ".fileprovider";
            logDownload("authority=" + authority, null);
            uri = SjFileProvider.getUriForFile(context, authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(getFilePath(apkName)));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private void chmodFile(String path) {
        String cmdStr = "chmod 644 " + path;

        Runtime mRuntime = Runtime.getRuntime();

        try {
            mRuntime.exec(cmdStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void addObserver(UpdateObserver updateObserver) {
        // Uses equals, so adding the same observer twice keeps a single entry.
        if (!observers.contains(updateObserver)) {
            observers.add(updateObserver);
        }

    }

    public void removeObserver(UpdateObserver updateObserver) {
        observers.remove(updateObserver);
    }

    public static void logDownload(String msg,Throwable throwable){
        Logger.d("download:"+msg);
    }

    /**
     * 保存更新信息到Sp
     * @param context
     * @param info
     */
    public void saveUpdateApp(Context context, UpdateApp info) {
        // A null info stores an empty string, which getSavedUpdateApp reads back as null, so
        // saving null clears the saved state.
        String updateInfoKeyValue = "";
        Gson gson = new Gson();
        if (info != null) {
            updateInfoKeyValue = gson.toJson(info);
        }
        SharedPreferences sp = context.getSharedPreferences(KEY_SP_NAME,
                Activity.MODE_PRIVATE);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following getSavedUpdateApp sees the new value.
        sp.edit().putString(KEY_DOWNLOAD, updateInfoKeyValue).apply();
    }

    /**
     * 获取sp中保存的下载信息
     * @param context
     * @return
     */
    public UpdateApp getSavedUpdateApp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_SP_NAME,
                Activity.MODE_PRIVATE);
        String saveValue = sp.getString(KEY_DOWNLOAD, "");
        UpdateApp info = null;
        // A missing value gives null, which isSameUpdate treats as a different update.
        if (!TextUtils.isEmpty(saveValue)) {
            Gson gson = new Gson();
            info = gson.fromJson(saveValue, UpdateApp.class);
        }
        return info;
    }


    /**
     * 比较两次更新信息是否一致
     * @param oldInfo
     * @param newInfo
     * @return
     */
    boolean isSameUpdate(UpdateApp oldInfo, UpdateApp newInfo) {
        boolean isSame = false;
        // The two infos match only when the URL, updateId and h are all equal. Comparing updateId
        // through String.valueOf makes two null ids count as equal.
        if (oldInfo == null) {
            return false;
        }
        if (oldInfo.downloadUrl.equals(newInfo.downloadUrl) && String.valueOf(oldInfo.updateId).equals(String.valueOf(newInfo.updateId)) && oldInfo.h == newInfo.h) {
            isSame = true;
        }
        return isSame;
    }

    /**
     * 取得app下载目录
     * @return
     */
    public String getDownloadDir() {
        return downloadDir;
    }


    /**
     * 设置自动更新状态
     * @param context
     * @param auto
     */

    public void setAutoUpdate(Context context, boolean auto) {
        SharedPreferences sp = context.getSharedPreferences(KEY_SP_NAME,
                Activity.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_AUTO_UPDATE, auto).apply();
    }

    /**
     * 是否自动更新
     * @param context
     * @return
     */
    public boolean isAutoUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_SP_NAME,
                Activity.MODE_PRIVATE);
        // Defaults to true when the flag was never set.
        return sp.getBoolean(KEY_AUTO_UPDATE, true);
    }

    /**
     * 增加当天的提示次数和时间戳
     * @param context
     */
    public void incrementTipsCount(Context context) {
        // The count is read through getTipsCount, so a value stored on an earlier day restarts at
        // 0. If yesterday's value was 3, today's first call stores 1. The value is kept as
        // "count#timestamp".
        int nowCount = getTipsCount(context);
        nowCount++;
        SharedPreferences sp = context.getSharedPreferences(KEY_SP_NAME,
                Activity.MODE_PRIVATE);
        String value = nowCount + "#" + System.currentTimeMillis();
        sp.edit().putString(KEY_TIPS_TIME, value).apply();
    }

    /**
     * 取得当天的提示次数
     * @param context
     * @return
     */
    public int getTipsCount(Context context) {
        int result = 0;
        SharedPreferences sp = context.getSharedPreferences(KEY_SP_NAME,
                Activity.MODE_PRIVATE);
        String info = sp.getString(KEY_TIPS_TIME, "");
        if (TextUtils.isEmpty(info)) {
            return result;
        }
        try {
            String[] data = info.split("#");
            // A value with no "#" or with non-numeric parts throws and counts as 0. A timestamp
            // from another day also gives 0.
            if (isSameDay(Long.parseLong(data[1]))) { //同一天内
                result = Integer.parseInt(data[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }


    /**
     * 增加当天的下载提示次数和时间戳
     * @param context
     */
    public void incrementDownloadTipsCount(Context context) {
        // Uses the same scheme as incrementTipsCount under a separate key, so the two counters
        // reset independently.
        int nowCount = getDownloadTipsCount(context);
        nowCount++;
        SharedPreferences sp = context.getSharedPreferences(KEY_SP_NAME,
                Activity.MODE_PRIVATE);
        String value = nowCount + "#" + System.currentTimeMillis();
        sp.edit().putString(KEY_DOWNLOAD_TIPS_TIME, value).apply();
    }

    /**
     * 取得当天的下载提示次数
     * @param context
     * @return
     */
    public int getDownloadTipsCount(Context context) {
        int result = 0;
        SharedPreferences sp = context.getSharedPreferences(KEY_SP_NAME,
                Activity.MODE_PRIVATE);
        String info = sp.getString(KEY_DOWNLOAD_TIPS_TIME, "");
        if (TextUtils.isEmpty(info)) {
            return result;
        }
        try {
            String[] data = info.split("#");
            if (isSameDay(Long.parseLong(data[1]))) { //同一天内
                result = Integer.parseInt(data[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * 是否在同一天
     * @param time
     * @return true 同一天
     */
    public static boolean isSameDay(long time) {
        return isSamePeriod(time, "yyyy-MM-dd");
    }

    /**
     * 是不是在同一个月
     * @param time
     * @return
     */
    public static boolean isSameMonth(long time) {
        return isSamePeriod(time, "yyyy-MM");
    }


    /**
     * 是否同一段时间(天\月\年等)
     * @param time
     * @param format
     * @return
     */
    private static boolean isSamePeriod(long time, String format) {
        Date date = new Date(time);
        // Both times are formatted in the default time zone and compared as strings, so periods
        // follow the calendar. 23:59 and 00:01 on the next day are not the same day.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String timeStr = sdf.format(date);
        String currentStr = sdf.format(new Date());
        if (timeStr.equals(currentStr)) { //同一段时间内
            return true;
        }
        return false;
    }
}
