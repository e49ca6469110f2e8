/*
 * Static helpers that query Android resources, system services and /proc for the screen's physical
 * size and pixel metrics, the external storage state, the build, free and total RAM and the active
 * network. They return raw numbers or short strings for display. Every call reads live values, and
 * the Activity-based ones need an attached Activity.
 */
package com.galneza.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 获取设备信息工具类
 *
 */
public class DeviceInfoHelper {
	/**
	 * 获取屏幕对角线长度（英寸）
	 */
	public static double getScreenDiagonalInches(Activity activity) {
		// getRealSize includes system bars. Pixels divided by each axis's dpi give inches,
		// combined by Pythagoras: 720×1280 at 320 dpi gives 2.25 and 4.0, about 4.59 in.
		Point point = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(point);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		double inches = Math.sqrt(Math.pow(point.x / dm.xdpi, 2)
				+ Math.pow(point.y / dm.ydpi, 2));
		return inches;
	}

	/**
	 * 判断外部存储是否可用
	 */
	public static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED returns true; a read-only mount counts as unavailable.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取屏幕尺寸信息
	 *
	 * @return float数组{width,height,densityDpi}
	 */
	public static float[] getScreenInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;	// 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		int densityDPI = dm.densityDpi;	// 屏幕密度（每寸像素：120/160/240/320）
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		int screenWidth = dm.widthPixels;	// 屏幕宽（像素，如：480px）
		int screenHeight = dm.heightPixels;	// 屏幕高（像素，如：800px）
		// The array holds width, height and densityDpi as floats, in that order.
		return new float[] { screenWidth, screenHeight, dm.densityDpi };
	}

	/**
	 * 获取设备的信息
	 */
	public static String getDeviceInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("DeviceName:");
		sb.append(Build.MODEL);
		sb.append(",");
		sb.append("API:");
		sb.append(Build.VERSION.SDK);
		sb.append(",");
		sb.append("System:");
		sb.append(Build.VERSION.RELEASE);
		return sb.toString();
	}

	/**
	 * 获取系统或手机剩余的内存(RAM)
	 */
	public static String getSpareMemoryInfo(Activity activity) {
		StringBuilder sb = new StringBuilder();
		ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);
		long availMem = outInfo.availMem;
		sb.append("SystemSpareMemory:");
		// Bytes shifted right by 10 give KiB, and dividing by 1024 gives whole MiB: 2147483648
		// becomes 2097152 and then 2048 MB.
		sb.append((availMem >> 10) / 1024);
		sb.append("MB");
		return sb.toString();
	}

    public static String getNetworkType(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and no active network both give the no-network string.
        if(conn!=null){
            NetworkInfo info = conn.getActiveNetworkInfo();
            if(info == null){
                return "无网络";
            }else{
                int type = info.getType();
                if(type == ConnectivityManager.TYPE_WIFI){ //判断是不是WiFi网络
                    return info.getTypeName();
                }else{
                    // 移动网络
                    String subType = info.getSubtypeName();
                    if (subType == null || subType.length() == 0) {
                        return "未知网络";
                    }

                    // Non-Wi-Fi subtypes are cut to four characters at most: "HSPA+" becomes
                    // "HSPA", and "LTE" stays whole.
                    return info.getSubtypeName().substring(0, subType.length() > 3 ? 4 : subType.length());
                }
            }

        }
        return "无网络";
    }

	/**
	 * 获取手机总内存和可用内存
	 */
	private String[] getMemorySizes(Activity activity) {
		String[] sizes = new String[] { "", "" };
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
		am.getMemoryInfo(outInfo);
		long availMem = outInfo.availMem;	// 当前系统的可用内存
		// 获取手机总内存
		long totalMem = 0;
		FileReader fr;
		try {
			fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			// The first line looks like "MemTotal: 511720 kB"; split[1] is the number of kB.
			String firLine = br.readLine();
			String[] split = firLine.split("\\s+");
			// The 1024L operand makes this long arithmetic, so large totals don't overflow int:
			// 511720 kB becomes 524001280 bytes.
			totalMem = Integer.valueOf(split[1]) * 1024L;
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If reading /proc/meminfo failed, totalMem is still 0 and is formatted as zero.
		sizes[0] = Formatter.formatFileSize(activity, totalMem);
		sizes[1] = Formatter.formatFileSize(activity, availMem);
		return sizes;
	}

}
