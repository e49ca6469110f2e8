/*
 * Launches a separately installed game box app for login, vouchers or payment, and helps install
 * it when it is missing. Each launch method first calls prepareInstaller and then isBoxInstalled.
 * Only when a qualifying box package is found does it build an explicit intent to the box login
 * activity and start it for a result from the caller's Activity; otherwise it shows a TipDialog.
 * prepareInstaller and installDownloadedApk share the cache path temp.apk, so the bundled copy
 * must exist before the installer is opened. The context given at construction is used for package
 * queries, assets and dialogs.
 */
package com.galneza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.galneza.component.SjFileProvider;
import com.galneza.config.SdkConfig;
import com.galneza.remote.bean.PayOrder;
import com.galneza.wight.TipDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GameBoxHelper {

    private static final String EMPTY_TAG = "";
    /**
     * Both values depend on SdkConfig.sdkFlavor. Every launch method and isBoxInstalled target
     * these names, except openPayPage, which takes its package from the order.
     */
    private static final String LOGIN_ACTIVITY = "".equals(SdkConfig.sdkFlavor) ? "com.dordavex.gamebox.activity.LoginActivity" : "com.youni.gamebox.activity.LoginActivity";
    private static final String GAMEBOX_PACKAGE = "".equals(SdkConfig.sdkFlavor) ? "" : "com.youni.gamebox";

    Context context;
    String loginType;
    TipDialog dialog;

    public GameBoxHelper(Context ctx) {
        this.context = ctx;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            builder.detectFileUriExposure();
    }

    /**
     * Whether this app may open the installer for the box APK (from Android 8 the player allows it
     * per app).
     */
    public boolean checkPermissions() {
        // Below Android 8 there is no per-app switch, so the result is true without asking the
        // PackageManager.
        boolean allowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getPackageManager().canRequestPackageInstalls();
        Logger.debug("box install allowed=" + allowed);
        return allowed;
    }

    private String buildPayUrl(PayOrder order) {
        // A null order yields an empty string rather than a URL.
        if (order == null) return "";
        // Points at a page bundled in the app's own assets and carries the order fields as query
        // parameters, appended as the getters return them. openPayPage passes the result in the
        // url extra.
        String url = "file:///android_asset/www/sdk_pay.html?partnerid=" + order.getPartnerId()
                + "&prepayid=" + order.getPrepayId()
                + "&noncestr=" + order.getNonceStr()
                + "&timestamp=" + order.getTimestamp()
                + "&sign=" + order.getSign()
                + "&appid=" + order.getAppId();
        return url;
    }

    private void makeExecutable(String path) {
        String cmd = "chmod 755 " + path;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void prepareInstaller() {
        boolean installed = isBoxInstalled();
        Log.v("kk", "isMobile_spExist finish-------------->");
        if (!installed) {
            // The copy runs only when no qualifying box is found, and it writes to the same path
            // that installDownloadedApk opens later; the boolean from copyAsset is not checked.
            String dest = context.getCacheDir().getAbsolutePath() + "/temp.apk";
            copyAsset(context, "", dest);
        }
    }

    /**
     * The context parameter shadows the field: the Activity cast uses the parameter, while the
     * install check uses the field. A caller that is not an Activity makes the cast throw inside
     * the try, so the exception is only printed. Results come back with request code 200.
     */
    public void startBoxActivity(Context context, String action, int amount, String firstExtra, String secondExtra, String thirdExtra) {
        prepareInstaller();
        String gbPackage = GameBoxHelper.GAMEBOX_PACKAGE;
        if (isBoxInstalled()) {
            try {
                Intent intent = new Intent(action);
                intent.putExtra("moredjq", amount);
                intent.putExtra(GameBoxHelper.EMPTY_TAG, secondExtra);
                intent.putExtra(GameBoxHelper.EMPTY_TAG, thirdExtra);
                intent.putExtra(GameBoxHelper.EMPTY_TAG, firstExtra);
                intent.setClassName(gbPackage, GameBoxHelper.LOGIN_ACTIVITY);
                Logger.debug("tobox=moredjq:" + amount + GameBoxHelper.EMPTY_TAG + secondExtra + GameBoxHelper.EMPTY_TAG + thirdExtra + GameBoxHelper.EMPTY_TAG + firstExtra);
                ((Activity) context).startActivityForResult(intent, 200);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } else {
            showTipDialog("在游戏盒子可以领取海量代金券\n  精彩无限，\n先到先得");
        }
    }

    public void openPayPage(PayOrder order) {
        prepareInstaller();
        // The order must not be null, because this call sits outside the try and a null order
        // throws to the caller. The box check still uses the configured box package, while the
        // intent targets the package named by the order.
        String pkg = order.getPackageName();
        Log.e("kk", "installApk finish-------------->" + order.getPackageName());
        if (isBoxInstalled()) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                Bundle bundle = new Bundle();
                String url = buildPayUrl(order);
                Log.v("kk", "url-------------->" + url);
                bundle.putString("url", url);
                intent.putExtras(bundle);
                // SINGLE_TOP with CLEAR_TOP reuses an existing login activity in the task instead
                // of stacking a new one. Results come back with request code 555.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClassName(pkg, GameBoxHelper.LOGIN_ACTIVITY);
                ((Activity) context).startActivityForResult(intent, 555);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showTipDialog("");
        }
    }

    public void showTipDialog(String message) {
        // Each call replaces the dialog field, and DialogCallback is handed this helper.
        dialog = new TipDialog(this.context, message, new DialogCallback(this));
        dialog.show();
    }

    public void loginThroughBox(String target, int appId, String agent) {
        // The type is kept on the helper even when the box is missing and the tip dialog is shown
        // instead.
        loginType = target;
        prepareInstaller();
        String pkg = GameBoxHelper.GAMEBOX_PACKAGE;
        Logger.log("goJwBoxForLogin: type:" + target + " appid:" + appId + " agent:" + agent);
        if (isBoxInstalled()) {
            try {
                Intent intent;
                Bundle bundle = new Bundle();
                bundle.putInt("appid", appId);
                bundle.putString("agent", agent);
                // A null target throws here inside the try, so nothing is launched and the
                // exception is only printed. Only "qq" maps to its own action; every other target
                // uses the shared action. Results come back with request code 100.
                if (target.equals("qq")) {
                    intent = new Intent("loginqq");
                } else {
                    intent = new Intent(EMPTY_TAG);
                }
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClassName(pkg, LOGIN_ACTIVITY);
                ((Activity) context).startActivityForResult(intent, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showTipDialog("第三方登录，需安装游戏盒子，此安装不消耗流量，安装完请确认");
        }
    }

    public void setFilePermission(String mode, String apkPath) {
        try {
            // exec starts the process and returns without waiting, so chmod may still be running
            // when the caller continues. Only a failure to start the process is caught.
            String cmd = "chmod " + mode + " " + apkPath;
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean copyAsset(Context ctx, String source, String dest) {
        // Both streams are closed by try-with-resources on every path, and an existing destination
        // file is truncated and overwritten.
        try (InputStream in = ctx.getAssets().open(source); FileOutputStream out = new FileOutputStream(new File(dest))) {
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // bytes actually read into the 1024-byte buffer.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Any open, read or write failure returns false and may leave a partial file behind;
            // true comes only after the whole asset is copied.
            return false;
        }
    }

    public boolean isBoxInstalled() {
        Log.v("kk", "isMobile_spExist -------------->");
        PackageManager pm = context.getPackageManager();
        // Lists every installed package and scans it linearly. A match needs the box package name,
        // compared ignoring case, and a versionCode strictly above CommonUtils.MIN_BOX_VERSION, so
        // an older box counts as not installed.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        int size = packages.size();
        for (int i = 0; i < size; i++) {
            PackageInfo pkg = packages.get(i);
            if (pkg.packageName.equalsIgnoreCase(GameBoxHelper.GAMEBOX_PACKAGE) && pkg.versionCode > CommonUtils.MIN_BOX_VERSION) {
                return true;
            }
        }
        return false;
    }

    public void installDownloadedApk() {
        String apkPath = context.getCacheDir().getAbsolutePath() + "/temp.apk";
        // Makes the cached copy world-readable so the installer, which runs in another process,
        // can read it from this app's cache directory.
        setFilePermission("644", apkPath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike installApkFromStorage, this passes a raw file URI on every Android version.
        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public void downloadBox() {
        // The download runs on a new plain thread that is handed this helper. Nothing here waits
        // for it or tracks its completion.
        new Thread(new ApkDownloadTask(this)).start();
    }

    public void installApkFromStorage() {
        File root = new File(Environment.getExternalStorageDirectory(), EMPTY_TAG);
        File apkFile = new File(root, EMPTY_TAG);
        // If the file is absent, nothing happens and no dialog is shown.
        if (apkFile.exists()) {
            try {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                Uri apkUri;
                // From Android 7 the file is shared through a content URI from the app's own
                // FileProvider authority (package name plus .fileprovider), with a read grant for
                // the installer. Older versions pass a file URI directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String auth = context.getPackageName() + ".fileprovider";
                    apkUri = SjFileProvider.getUriForFile(this.context, auth, apkFile);
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    apkUri = Uri.fromFile(apkFile);
                }
                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                context.startActivity(installIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
