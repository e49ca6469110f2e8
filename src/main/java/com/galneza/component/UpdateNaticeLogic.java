/*
 * Runs the app-update flow as a started service, driven by intents from toDecideUpdate,
 * toCheckUpdate and toSetLogin. decideUpdate stores the server's UpdateApp, records whether a
 * previously downloaded version is now installed, and passes optional ("1") and forced ("2")
 * updates to UpdateManager.checkUpdate. The service instance keeps updateApp and isLogin between
 * commands, so a later manual check or login reuses the last decision. Counters kept by
 * UpdateManager limit how often automatic, non-forced prompts appear, while manual and forced
 * prompts bypass them.
 */
package com.galneza.component;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.galneza.config.AppConfig;
import com.galneza.remote.SdkApi;
import com.galneza.remote.params.RequestParamsBuilder;
import com.galneza.remote.bean.UpdateApp;
import com.galneza.utils.CommonUtils;
import com.galneza.utils.Logger;
import com.galneza.utils.MetaDataReader;
import com.galneza.utils.UpdateManager;

import java.io.File;
import java.util.HashMap;

public class UpdateNaticeLogic extends Service {
	public static final String NAME = "updateApp";
	/**
	 * Update-type codes matched against getUpdateType(). For "0", decideUpdate stops and a manual
	 * check shows tips only; "2" is treated as forced.
	 */
	private static final String UNINSTALLAPP = "0";
	private static final String INSTALLAPP = "1";
	public static final String COMPELINSTALLAPP = "2";
	public static final String TYPE = "type";
	/**
	 * Values of the TYPE extra, dispatched in onStartCommand.
	 */
	public static final int TYPE_UPDATE = 1;
	public static final int TYPE_CHECK = 2;
	public static final int TYPE_SET_LOGIN = 3;
	Handler handler;
	/**
	 * Last UpdateApp received; null until toDecideUpdate runs, in which case checkUpdate shows
	 * only a toast.
	 */
	private UpdateApp updateApp;
	/**
	 * Set by loginUpdate and reset by newUpdate, so one login lets one login-triggered update
	 * through.
	 */
	private boolean isLogin = false;

	/**
	 * Result of UpdateManager's check: the package is downloaded, or not (isDownload: partly).
	 */
	public interface CheckListener {
		void onDownload();

		void onNoDownload(boolean isDownload);
	}

	/**
	 * End of a download or of an update dialog; isExit when the player chose to leave the game.
	 */
	public interface UpdataListener {
		void onSuccess(boolean isExit);
	}

	/**
	 * If the saved update's apkVersion equals the running version and installState isn't 2, the
	 * update has been installed. It reports status 2, saves the state so the report is sent once,
	 * and deletes the package file. For example, saved "1.2" with state 1 while running "1.2"
	 * reports it, and the next run sees state 2 and skips.
	 */
	private void checkInstall() {
		UpdateApp savedUpdateApp = UpdateManager.getInstance().getSavedUpdateApp(this);
		String versionName = CommonUtils.getVersionName(this);
		if (savedUpdateApp != null && savedUpdateApp.apkVersion.equals(versionName) && savedUpdateApp.installState != 2) {
			recode(this, AppConfig.appId, AppConfig.appKey, String.valueOf(savedUpdateApp.updateId), 2);
			String filePath = UpdateManager.getInstance().getFilePath(savedUpdateApp.fileName);
			savedUpdateApp.installState = 2;
			UpdateManager.getInstance().saveUpdateApp(this, savedUpdateApp);

			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * needInstall is handed to UpdateSuccessListener, which receives the download result.
	 */
	final void download(UpdateApp updateApp, boolean isSilent, boolean needInstall) {
		UpdateManager.getInstance().downloadUpdate(this, updateApp, isSilent, new UpdateSuccessListener(this, updateApp,
			needInstall));
	}

	final boolean isMustUpdate(UpdateApp updateApp) {
		return updateApp != null && updateApp.getUpdateType().equals(COMPELINSTALLAPP);
	}

	/**
	 * The type is upper-cased first, so "wifi" also matches.
	 */
	final boolean isWifi() {
		String networkType = MetaDataReader.getNetworkType(this).toUpperCase();
		Logger.d("network type is " + networkType);
		return "WIFI".equals(networkType);
	}

	private void newUpdate(UpdateApp updateApp, boolean isManual) {
		if (updateApp != null) {
			// Updates with triggerType 2 proceed only from a login or a manual check; automatic
			// decisions stop here.
			if (updateApp.triggerType == 2 && !isLogin && !isManual) {
				return;
			}
			isLogin = false;
			Logger.d("newUpdate:" + updateApp.toString());
			UpdateManager.getInstance().checkUpdate(this, updateApp, new UpdateCheckListener(this, updateApp, isManual));
		}
	}

	/**
	 * Sends the status for update id code; the response goes to RecodeCallback. A null context
	 * sends nothing.
	 */
	final void recode(Context context, int appId, String appKey, String code, int status) {
		if (context == null) {
			return;
		}
		HashMap params = RequestParamsBuilder.buildUpdateParams(context, code, status);
		SdkApi.getInstance().recordSdkUpdate(appId + "", appKey, params)
			.subscribe(new RecodeCallback(this, appKey, null));
	}

	final void selectUpdata(UpdateApp updateApp, UpdataListener listener) {
		if (updateApp == null) {
			return;
		}
		Logger.d(updateApp.toString());
		String desc = updateApp.getDescription();
		isMustUpdate(updateApp);
		String downloadUrl = updateApp.downloadUrl;
		// Only an empty description suppresses the dialog; a non-empty description with an empty
		// downloadUrl also shows nothing.
		if (!"".equals(desc)) {
			if ("".equals(downloadUrl)) {
				return;
			}
			DialogActivity.showInstallDialog(this, updateApp,
				new UpdateDialogListener(this, updateApp, listener));
		}
	}

	final void showInstallDialog(UpdateApp updateApp, boolean isManual) {
		// Automatic, non-forced install prompts show while the stored count is at most 2, and the
		// count is raised before showing. With counts 0, 1 and 2 the dialog shows, and at 3 it is
		// skipped.
		if (!COMPELINSTALLAPP.equals(updateApp.getUpdateType()) && !isManual) {
			if (UpdateManager.getInstance().getTipsCount(this) > 2) {
				return;
			}
			UpdateManager.getInstance().incrementTipsCount(this);
		}
		selectUpdata(updateApp, new InstallCallback(this));
	}

	private void showNotive(String notice, boolean forceUpdate) {
		// Null or empty notices show nothing.
		if (TextUtils.isEmpty(notice)) {
			return;
		}
		DialogActivity.showNoticeDialog(this, notice, new DismissDialogListener(this, forceUpdate));
	}

	final void showUpdateTips(UpdateApp updateApp, boolean downloaded, boolean isManual, boolean tipsOnly) {
		// Automatic, non-forced download tips show only while the stored count is 0, so once. A
		// null updateApp also bypasses the counter.
		if (!isManual && updateApp != null && !COMPELINSTALLAPP.equals(updateApp.getUpdateType())) {
			int downloadTipsCount = UpdateManager.getInstance().getDownloadTipsCount(this);
			Logger.d("times is " + downloadTipsCount);
			if (downloadTipsCount > 0) {
				return;
			}
			UpdateManager.getInstance().incrementDownloadTipsCount(this);
		}
		DialogActivity.showUpdateTips(this, updateApp, tipsOnly,
			new UpdateTipsCallback(this, updateApp, tipsOnly, downloaded, isManual));
	}

	public static void toCheckUpdate(Context context) {
		Intent intent = new Intent(context, UpdateNaticeLogic.class);
		intent.putExtra(TYPE, TYPE_CHECK);
		context.startService(intent);
	}

	/**
	 * updateApp travels as a Parcelable under NAME, alongside TYPE_UPDATE.
	 */
	public static void toDecideUpdate(Context context, UpdateApp updateApp) {
		Intent intent = new Intent(context, UpdateNaticeLogic.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable(NAME, updateApp);
		bundle.putInt(TYPE, TYPE_UPDATE);
		intent.putExtras(bundle);
		context.startService(intent);
	}

	public static void toSetLogin(Context context) {
		Intent intent = new Intent(context, UpdateNaticeLogic.class);
		intent.putExtra(TYPE, TYPE_SET_LOGIN);
		context.startService(intent);
	}

	/**
	 * Manual check: shows a toast saying the app is current when nothing is stored. Type "0" shows
	 * tips only, and anything else goes through newUpdate as manual, which skips the triggerType
	 * gate.
	 */
	public void checkUpdate() {
		if (updateApp == null) {
			Toast.makeText(this, "当前是最新版！", Toast.LENGTH_SHORT).show();
		} else if (updateApp.getUpdateType().equals(UNINSTALLAPP)) {
			showUpdateTips(updateApp, false, true, true);
		} else {
			newUpdate(updateApp, true);
		}
	}

	public void decideUpdate(UpdateApp updateApp) {
		if (updateApp == null) {
			return;
		}
		this.updateApp = updateApp;
		Logger.d("decideUpdate updateApp is" + updateApp.toString());
		try {
			checkInstall();
			// The name is the last path segment of the URL: "a/b/game.apk" gives "game.apk". A URL
			// without "/" gives lastIndexOf -1, so the whole URL is used.
			if (TextUtils.isEmpty(updateApp.fileName)) {
				updateApp.fileName = updateApp.downloadUrl.substring(updateApp.downloadUrl.lastIndexOf("/") + 1);
			}
			if (updateApp.getUpdateType().equals(UNINSTALLAPP)) {
				return;
			}
			if (updateApp.getUpdateType().equals(COMPELINSTALLAPP) || updateApp.getUpdateType().equals(INSTALLAPP)) {
				newUpdate(updateApp, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loginUpdate() {
		if (updateApp != null) {
			// Only login-triggered updates (triggerType 2) are re-decided at login; isLogin must
			// be set before decideUpdate reaches newUpdate.
			if (updateApp.triggerType != 2) {
				return;
			}
			Logger.d("loginUpdate updateApp is" + updateApp.toString());
			isLogin = true;
			decideUpdate(updateApp);
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding isn't supported.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a sticky restart, does nothing; every path returns START_STICKY.
		if (intent != null) {
			int type = intent.getIntExtra(TYPE, 0);
			if (type == TYPE_UPDATE) {
				decideUpdate(intent.getParcelableExtra(NAME));
				return START_STICKY;
			} else if (type == TYPE_CHECK) {
				checkUpdate();
				return START_STICKY;
			} else if (type == TYPE_SET_LOGIN) {
				loginUpdate();
			}
		}
		return START_STICKY;
	}
}
