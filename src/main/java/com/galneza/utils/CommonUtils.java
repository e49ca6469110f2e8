/*
 * Static helpers the SDK shares: reading bundled assets, package queries and app launching, system
 * downloads of APKs, string checks, yyyy-MM-dd date strings, small view helpers, and file copying,
 * deleting and unzipping. The methods keep no state between calls. Each one reopens its asset or
 * builds its own parser or formatter, and the date helpers all compare against getToday.
 */
package com.galneza.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.galneza.remote.bean.AppInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

/**
 * 通用工具
 */
public class CommonUtils {
    private static final String DAY_FORMAT = "yyyy-MM-dd";
    // 游戏盒子最低可用版本
    static final int MIN_BOX_VERSION = 18;

    // 渠道号：assets/dordavex.properties 中的 agent
    public static String getChannel(Context context) {
        Properties properties = new Properties();
        // If the properties file is missing, the error is printed and the empty Properties give ""
        // as the channel.
        try (InputStream in = context.getAssets().open("dordavex.properties")) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties.getProperty("agent", "");
    }

    public static String getDeviceId(Context context) {
        return new DeviceInfo(context).getDeviceId();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    // 本地广告配置 assets/adconfig.json，没有时为 null
    public static AppInfoBean readAdConfig(Context context) {
        // Any failure, such as a missing asset or malformed JSON, ends as null; an empty file also
        // gives null from Gson.
        try (InputStream in = context.getAssets().open("adconfig.json")) {
            return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), AppInfoBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    // 广告开关与广告 key：{adFlag, adKey}，"1" 为启用广告 SDK
    public static String[] getAdConfigEntries(Context context) {
        AppInfoBean config = readAdConfig(context);
        if (config == null) {
            return new String[]{"0", ""};
        }
        // Fields absent from the JSON come back null, so either entry can be null here.
        return new String[]{config.adFlag, config.adKey};
    }

    public static <T> List<T> parseJsonList(String json, Class<T> clazz) {
        // getParameterized builds List<clazz> at run time, so the elements become clazz objects
        // rather than Gson's generic maps.
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isAppVersionValid(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // Only an installed package whose versionCode is above MIN_BOX_VERSION counts; a
            // missing package is false.
            return info.versionCode > MIN_BOX_VERSION;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 按包名（或 action）启动应用，没有可启动的页面时返回 false
    public static boolean launchApp(Context context, String target) {
        // target is first taken as a package name. If it has no launcher Activity, it is tried as
        // an Intent action, and false comes back when nothing resolves.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(target);
        if (intent == null) {
            intent = new Intent(target);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
        }
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start the Activity. A failing start
        // returns false instead of throwing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 交给系统下载，完成后由 DownloadCompleteReceiver 打开安装
    public static void downloadApk(Context context, String url) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is guessed from the URL; for example, a path ending in /dl/game.apk is
        // saved as game.apk in the app's own external Download folder.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, null));
        manager.enqueue(request);
    }

    public static boolean isUrl(String url) {
        // True only for http and https URLs; null gives false.
        return URLUtil.isNetworkUrl(url);
    }

    // 取出字符串中的号码（如 QQ 号），没有时返回 null
    public static String extractNumber(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = Pattern.compile("\\d+").matcher(text);
        // Returns the first run of digits; for example, "QQ: 12345, tel 678" gives "12345".
        return m.find() ? m.group() : null;
    }

    public static boolean isValidIp(String host) {
        // Matches four dot-separated numbers, each from 0 to 255: 255 passes, 256 fails, and host
        // names and IPv6 fail.
        return host != null && host.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
    }

    // 在 Activity 上盖一层布局，ms 毫秒后移除
    public static void showTemporaryLayout(Activity activity, String layoutName, int ms) {
        // Inflated with a null root, so only the MATCH_PARENT params given to addContentView size
        // it. It must be called on the main thread.
        final View view = activity.getLayoutInflater().inflate(ResourceUtils.getLayoutId(activity, layoutName), null);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }, ms);
    }

    // 设置输入框某一侧（0 左，1 上，2 右，3 下）图标的大小
    public static void setDrawableAt(EditText editText, int index, int left, int top, int right, int bottom) {
        Drawable[] drawables = editText.getCompoundDrawables();
        // An index outside 0..3 throws; a side with no drawable is left alone.
        if (drawables[index] != null) {
            drawables[index].setBounds(left, top, right, bottom);
            // setCompoundDrawables keeps the bounds just set, where the WithIntrinsicBounds
            // variant would reset them.
            editText.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    public static int dipToPx(Context context, int dip) {
        // Adding 0.5 rounds to the nearest pixel: 10 dip at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getToday() {
        // Formats in the default time zone, so "today" changes at local midnight.
        return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(new Date());
    }

    // 是否已到了新的一天
    public static boolean checkDay(String lastDay, String today) {
        // Any difference counts, including a null lastDay, which makes the first check true.
        return !TextUtils.equals(lastDay, today);
    }

    public static boolean isSameDay(String day) {
        return getToday().equals(day);
    }

    // 日期早于今天
    public static boolean isOverdue(String day) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.CHINA);
            // Both strings parse to midnight, so the comparison is by whole day. Today itself is
            // not overdue, and an unparseable day gives false.
            return format.parse(day).before(format.parse(getToday()));
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean isBetween(Date date, Date start, Date end) {
        // Half-open range: a date equal to start is inside, and one equal to end is not.
        return !date.before(start) && date.before(end);
    }

    // 保存到应用的外部文件目录，返回路径，失败返回 null
    public static String saveResponseBody(Context context, String fileName, ResponseBody body) {
        // An existing file with the same name is overwritten; both streams close when the block
        // ends.
        File file = new File(context.getExternalFilesDir(null), fileName);
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        // Children go first because a directory is deleted only once it is empty. For a plain
        // file, listFiles is null and only the file is deleted. Failures are ignored.
        file.delete();
    }

    public static void unzip(String zipPath, String dirPath) throws IOException {
        File dir = new File(dirPath);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created for files whose directory entry is missing or comes
                // later in the archive.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // Reading a ZipInputStream stops at the end of the current entry, so copy
                    // writes exactly one entry. os is closed here, while the archive stream stays
                    // open.
                    copy(zip, os);
                }
            }
        }
    }

    public static File getGameBoxDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "49app");
        dir.mkdirs();
        return dir;
    }

    public static boolean copyAsset(Context context, String asset, String dest) {
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies in 8 KB chunks until the end of the stream. Neither stream is closed here; the
     * callers close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
