/*
 * Singleton that starts analytics SDKs from manifest metadata: Umeng when "umeng_sjappkey" is set,
 * and TTHelper when "toutiao_aid" is nonzero. Once TTHelper is started, isTt is set and
 * onPause/onResume are forwarded to it. A small Base64-encoded state file, named after the package
 * and holding "ratio#flag", is read and rewritten by paired getters and setters. initByServer uses
 * that ratio to decide by chance whether TTHelper starts.
 */
package com.galneza.analysis;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.galneza.analysis.utils.TTHelper;
import com.galneza.pay.SjyxPaymentInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ANSManager {
	private static final String TT_TAG = "toutiao";
	private static final String ANS_TAG = "com.galneza.ANSManager";
	public static final String TTPUSHRATIO = "ttPushRatio";
	public static final int TYPE_UMENG_SINGLE = 1;
	public static final int TYPE_TOUTIAO_SINGLE = 2;
	public static final int TYPE_ALL = 3;
	private boolean isTt = false;
	private Context mContext;

	/**
	 * Created once. Later getInstance calls return it whatever context they pass.
	 */
	private static ANSManager mANSManager;
	private boolean isUmeng;
	private static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/49app/toutiao";

	private ANSManager(Context context) {
		mContext = context;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Any failure, including NoClassDefFoundError where android.util.Base64 is absent, yields the
	 * empty string.
	 */
	private String decode(String s) {
		if (s != null) {
			try {
				return new String(Base64.decode(s.getBytes(), Base64.DEFAULT));
			} catch (Exception e) {
				Log.i(TT_TAG, "decode Exception " + e);
			} catch (NoClassDefFoundError e) {
				Log.i(TT_TAG, "decode NoClassDefFoundError " + e);
			}
		}
		return "";
	}

	/**
	 * On failure or null input this returns "tt", so the state file would be named "tt.txt".
	 */
	private String encode(byte[] bytes) {
		if (bytes != null) {
			try {
				return Base64.encodeToString(bytes, Base64.DEFAULT);
			} catch (Exception e) {
				Log.i(TT_TAG, "encode Exception " + e);
			} catch (NoClassDefFoundError e) {
				Log.i(TT_TAG, "encode NoClassDefFoundError " + e);
			}
			return "tt";
		}
		return "tt";
	}

	public static ANSManager getInstance(Context context) {
		if (null != mANSManager) {
			return mANSManager;
		} else {
			synchronized (ANSManager.class) {
				if (mANSManager == null) {
					mANSManager = new ANSManager(context);
				}
				return mANSManager;
			}
		}
	}

	/**
	 * For stored text "30#true", split gives ["30","true"] and this returns true. Any other part
	 * count, or a missing file, gives false.
	 */
	private boolean getIsTt(Context context) {
		String info = readInfo(context);
		Log.v(TT_TAG, "get " + info);
		if (TextUtils.isEmpty(info)) {
			return false;
		}
		String[] split = info.split("#");
		if (split.length == 2) {
			return Boolean.valueOf(split[1]);
		}
		return false;
	}

	// 0 -- 100% 代表有几率
	private String getRatio(Context context) {
		String info = readInfo(context);
		Log.v(TT_TAG, "get " + info);

		if (TextUtils.isEmpty(info)) {
			return null;
		}
		String[] split = info.split("#");
		if (split.length == 2) {
			return String.valueOf(split[0]);
		}
		return null;
	}

	/**
	 * A missing key reads as 0 from the metadata Bundle, the same as a lookup failure.
	 */
	public static int getXmlInt(Context context, String key) {
		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData.getInt(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * An empty ratio or a non-numeric one always starts TTHelper. A value of 100 or more always
	 * starts it, and 0 or less never does.
	 */
	private void initByServer(Context context, String ratio, String channel) {
		if (TextUtils.isEmpty(ratio)) {
			initTouTiao(context, channel);
			Log.v(TT_TAG, "ratio no data");
			return;
		}
		try {
			int intR = Integer.valueOf(ratio);
			if (intR >= 100) {
				initTouTiao(context, channel);
			} else if (intR > 0 && intR < 100) {
				double v = Math.random();
				// (int)(v*100) is uniform over 0–99, so the odds are (intR+1)/100. For example,
				// intR 30 starts it for 0–30, which is 31% of draws.
				if ((int) (v * 100) <= intR) {
					initTouTiao(context, channel);
				}
			}
        } catch (NumberFormatException e) {
            e.printStackTrace();
            initTouTiao(context, channel);
        }
        // Reached only with a non-empty ratio; it stores the ratio and keeps the current flag.
        setRatio(context, ratio);
	}

	private void initTouTiao(Context context, String channel) {
		TTHelper.init(context);
		isTt = true;
	}

	private String readInfo(Context context) {
		String content = "";
		// The file name is the encoded package name. A null return means the file is unreadable,
		// which getters treat like no data.
		File file = new File(path, encode(context.getPackageName().getBytes()) + ".txt");
		if (!file.canRead()) {
			Log.e(TT_TAG, "file no exists=" + file.getAbsolutePath());
			return null;
		}
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String temp;
			StringBuffer buffer = new StringBuffer();
			while ((temp = br.readLine()) != null) {
				buffer.append(temp);
			}
			content = buffer.toString();
			Log.i(TT_TAG, content);
			content = decode(content);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}

	/**
	 * Read-modify-write that keeps the stored ratio. With no file, the ratio is null and
	 * "null#true" is written.
	 */
	private void setIsTt(Context context, boolean isTt) {
		String ratio = getRatio(context);
		String info = ratio + "#" + isTt;
		writeInfo(context, info);
		Log.v(TT_TAG, "set " + info);
	}

	private void setRatio(Context context, String ratio) {
		String info = ratio + "#" + getIsTt(context);
		writeInfo(context, info);
		Log.v(TT_TAG, "set " + info);
	}

	private void writeInfo(Context context, String info) {
		File file = new File(path, encode(context.getPackageName().getBytes()) + ".txt");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(encode(info.getBytes()).getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 指令接口
	 */
	public void command(Context context, String cmd, HashMap<String, String> data) {
		if (null == context) {
			Log.i(ANS_TAG, "command context is null");
			return;
		}

		Log.i(ANS_TAG, "command " + cmd);
	}

	public void delFile(Context context) {
		File file = new File(path, encode(context.getPackageName().getBytes()) + ".txt");
		file.delete();
	}

	/**
	 * Any exception, including missing metadata, gives 0, and initAll treats 0 as not configured.
	 */
	public int getTouTiaoAid(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("toutiao_aid");
		} catch (Exception e) {
		}
		return 0;
	}

	public void initAll(Context context, String channelId, HashMap<String, Object> exData) {
		initAll(context, channelId, exData, TYPE_ALL);
	}

	/**
	 * 初始化接口
	 *
	 * @param channelId 渠道
	 * @param type      只用友盟或者只用头条还是全部
	 * @param exData    额外参数
	 */
	public void initAll(Context context, String channelId, HashMap<String, Object> exData, int type) {
		Log.v(ANS_TAG, "ANSManager initAll channel is " + channelId);

		Log.v(ANS_TAG, "type is " + type);
		// Type 1 runs only this block, 2 only the TTHelper block and 3 both.
		if (type == TYPE_UMENG_SINGLE || type == TYPE_ALL) {
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				String umeng_sjappkey = ai.metaData.getString("umeng_sjappkey");
				if (!TextUtils.isEmpty(umeng_sjappkey)) {
					Log.v(ANS_TAG, "umeng_sjappkey is " + umeng_sjappkey);
					UMConfigure.init(context, umeng_sjappkey, channelId, UMConfigure.DEVICE_TYPE_PHONE, "");
					// 是否场景化处理
					MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
					// 两次启动之间间隔大于30秒认为是一次新的启动
					MobclickAgent.setSessionContinueMillis(30000L);
					isUmeng = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
			}

		}

		if (type == TYPE_TOUTIAO_SINGLE || type == TYPE_ALL) {
			int touTiaoAid = getTouTiaoAid(context);
			// Returning here leaves isTt false, so the pause and resume hooks skip TTHelper.
			if (touTiaoAid == 0) {
				// 没有设置就不激活
				return;
			}
			initTouTiao(context, channelId);

		}
	}

	public void onKillProcess(Context context) {

	}

	public void onPause(Context context) {
		Log.v(ANS_TAG, "com.galneza.ANSManager onPause");

		// Guarded so TTHelper is called only after initTouTiao ran in this process.
		if (isTt) {
			try {
				Log.i(TT_TAG, "onPause");
				TTHelper.onPause(context);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
			}
		}
	}

	public void onResume(Context context) {
		Log.v(ANS_TAG, "com.galneza.ANSManager onResume");

		if (isTt) {
			try {
				Log.i(TT_TAG, "onResume");
				TTHelper.onResume(context);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
			}
		}
	}

	public void payment(SjyxPaymentInfo pi) {


	}

	public void pushRegister() {

	}
}
