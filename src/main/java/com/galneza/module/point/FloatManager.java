/*
 * Process-wide singleton that puts overlay views (float button, hezi, red bag, countdown) into
 * each allowed activity's decor view. It also keeps the files those views use in a "user" folder
 * under the app's external files dir. init creates a main-looper Handler and registers lifecycle
 * callbacks. On resume, a create task and then a show task are posted; on pause the views are
 * hidden; on destroy they are removed. Config arrives through requestConfig or updateConfig. The
 * zip archive comes either from a download or from a bundled asset, and is extracted on a
 * two-thread executor. The activity field is shared state that most file and launch methods need
 * set first.
 */
package com.galneza.module.point;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galneza.component.DialogActivity;
import com.galneza.component.PermissionActivity;
import com.galneza.component.SjFileProvider;
import com.galneza.component.UserActicity;
import com.galneza.config.AppConfig;
import com.galneza.module.BaseActivity;
import com.galneza.remote.SdkApi;
import com.galneza.remote.params.RequestParamsBuilder;
import com.galneza.remote.bean.FloatConfig;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.user.UserManager;
import com.galneza.utils.CommonUtils;
import com.galneza.utils.FileUtils;
import com.galneza.utils.Logger;
import com.galneza.utils.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

public class FloatManager {

  public static final String DOT = ".";

  public static final String ASSET_DIR = "usercenter";

  /**
   * Created lazily by getInstance; the lock is taken only while it is still null.
   */
  private static FloatManager INSTANCE;

  /**
   * Stays null until init runs, so postCreateFloatViews and postResumeFloatViews need init to be
   * called first.
   */
  private Handler handler;

  /**
   * The latest config. FloatResumeTask shows the float view only when this is non-null and reports
   * the float as visible.
   */
  FloatConfig config;
  private Activity activity;
  FloatView floatView;
  FloatHeziView heziView;
  FloatRedBagView redBagView;
  FloatCountDownView countDownView;
  /**
   * Margins of the most recent float view. FloatCreateTask copies them into each newly created
   * float view, so its position carries over between activities.
   */
  ViewGroup.MarginLayoutParams marginParams;
  private Activity redBagActivity;
  /**
   * Set by hideHezi. While true, FloatCreateTask does not add a hezi view.
   */
  boolean heziHidden;
  /**
   * Copied from AppConfig.heziConfig.enabled in updateConfig. FloatResumeTask shows an existing
   * hezi view only when this is true.
   */
  boolean heziResumable;
  /**
   * Set only when showRedBagView finds a view, and cleared by hideRedBagView. FloatResumeTask uses
   * it to show the red bag view again in each resumed activity.
   */
  boolean redBagShown;
  /**
   * Set by showCountDownView and cleared when hideCountDownView removes a view. While it is set,
   * FloatResumeTask restarts the countdown in resumed activities.
   */
  boolean countDownShown;
  private static final String HEZI_ID_NAME = "sj_floathezi_id";
  private static final String REDBAG_ID_NAME = "sj_floatredbag_id";
  private static final String COUNTDOWN_ID_NAME = "sj_float_countdown_id";

  /**
   * At most two saves or extractions run at once; further FloatSaveTasks wait in the queue.
   */
  private ExecutorService executor = Executors.newFixedThreadPool(2);

  private FloatManager() {
  }

  public static FloatManager getInstance() {
    if (INSTANCE == null) {
      synchronized (FloatManager.class) {
        if (INSTANCE == null) {
          INSTANCE = new FloatManager();
        }
      }
    }
    return INSTANCE;
  }

  /**
   * Applies the config to the last stored activity without downloading files, because the
   * downloadFiles argument is false.
   */
  void onConfigResponse(ApiResponse<FloatConfig> res) {
    Logger.log(res);
    if (res.getData() != null) {
      FloatConfig config = res.getData();
      if (config != null) {
        updateConfig(activity, config, false);
      }
    }
  }

  /**
   * Runs on the executor through FloatSaveTask. With no localFile it saves the body under the last
   * URL path segment: a URL ending in "/res/pack.zip" is saved as "pack.zip". It then extracts the
   * file only if its salted hash equals zKey. With a localFile it extracts without any check.
   * Either way the "user" folder is emptied before unzipping, and the hash is stored so
   * downloadFloatFile can skip an identical archive later.
   */
  final void extractUserFiles(String downloadUrl, ResponseBody body, String localFile, String zKey) {
    try {
      FileUtils.initPackage(activity.getPackageName());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Needs the activity field to be set and external storage to be available, because
    // getExternalFilesDir is called on it directly.
    final String dirpath = activity.getExternalFilesDir(null).getAbsolutePath() + File.separator + "user";
    Logger.info("dirpath=" + dirpath);
    try {
      if (TextUtils.isEmpty(localFile)) {
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        Logger.info("fileName=" + fileName);
        String filepath = CommonUtils.saveResponseBody(activity, fileName, body);
        if (TextUtils.isEmpty(filepath)) {
          return;
        }
        String md5 = computeFileMd5(filepath);
        // The hash is stored before unzipping. If unzip fails partway, downloadFloatFile still
        // downloads again, because it also needs an index file to be present before it skips.
        if (verifyMd5(filepath, zKey)) {
          Logger.info("unziping...");
          UserManager.getInstance().setFloatFileMd5(md5);
          CommonUtils.deleteFiles(new File(dirpath));
          CommonUtils.unzip(filepath, dirpath);
        }
      } else {
        // The bundled-asset path does no hash check and always replaces the folder's contents.
        CommonUtils.deleteFiles(new File(dirpath));
        CommonUtils.unzip(localFile, dirpath);
        String md5 = computeFileMd5(localFile);
        UserManager.getInstance().setFloatFileMd5(md5);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true only when the file exists and the hash of its text plus a fixed suffix equals
   * zKey. This is the same hash computeFileMd5 produces, so the stored value and zKey can be
   * compared directly.
   */
  private boolean verifyMd5(String filepath, String zKey) {
    if (TextUtils.isEmpty(filepath)) {
      return false;
    }
    File file = new File(filepath);
    if (!file.exists()) {
      return false;
    }
    String contents = FileUtils.readFile(file);
    Logger.info("file=" + contents);
    String md5 = FileUtils.md5(contents + "MD5_SALT_PLACEHOLDER");
    Logger.info("md5=" + md5 + "------------zkey=" + zKey);
    if (zKey.equals(md5)) {
      return true;
    }
    return false;
  }

  /**
   * Copies assets "usercenter/<name>" into a "49app" folder on external storage in 1 KB chunks.
   * desFile is assigned inside the resource declaration, so it is null when the asset cannot be
   * opened. It is the target file, possibly incomplete, when a later read or write fails.
   */
  private File copyAssetFile(String name) {
    File desFile = null;
    File desDir = new File(Environment.getExternalStorageDirectory(), "49app");
    desDir.mkdirs();
    try (InputStream in = activity.getAssets().open(ASSET_DIR + File.separator + name);
         FileOutputStream fileOutputStream = new FileOutputStream(desFile = new File(desDir, name))) {
      byte[] buffer = new byte[1024];
      while (true) {
        int read = in.read(buffer);
        // read returns -1 at the end of the stream. Zero is also treated as the end.
        if (read <= 0) {
          break;
        }
        fileOutputStream.write(buffer, 0, read);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return desFile;
  }

  private void startDownloadThread() {
    try {
      new FloatDownloadThread(this).start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Both posts go to the same main-thread handler, so the create task always runs before the
   * resume task that shows the views.
   */
  void handleActivityResumed(Activity activity) {
    Logger.debug("onActivityResumed----->1");
    if (isFloatAllowed(activity)) {
      postCreateFloatViews(activity);
      Logger.debug("onActivityResumed----->2");
    }
    if (isFloatAllowed(activity)) {
      postResumeFloatViews(activity);
      Logger.debug("onActivityResumed----->4");
    }
  }

  /**
   * The context is used only for its package name. The folder path comes from the activity field,
   * so that field has to be set. Returns true when the "user" folder holds any entry whose name
   * starts with "index".
   */
  private boolean hasIndexFile(Context context) {
    try {
      FileUtils.initPackage(context.getPackageName());
    } catch (Exception e) {
      e.printStackTrace();
    }
    String dirPath = activity.getExternalFilesDir(null).getAbsolutePath() + File.separator + "user";
    File dir = new File(dirPath);
    if (dir.exists() && dir.list(new IndexFileFilter(this)).length > 0) {
      return true;
    }
    return false;
  }

  /**
   * Picks the first asset under "usercenter" whose name starts with the orientation prefix. In
   * portrait, the list ["landscape_01.zip", "portrait_01.zip"] gives "portrait_01.zip". A square
   * or undefined orientation keeps the landscape prefix. Returns null when nothing matches or the
   * folder cannot be listed.
   */
  private String selectAssetForOrientation() {
    String prefix = "landscape_0";
    Configuration config = activity.getResources().getConfiguration();
    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      prefix = "landscape_0";
    } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
      prefix = "portrait_0";
    }
    String[] assets = listAssetFiles();
    if (assets != null) {
      for (int i = 0; i < assets.length; i++) {
        Logger.debug("name=" + assets[i]);
        if (assets[i].startsWith(prefix)) {
          return assets[i];
        }
      }
    }
    return null;
  }

  /**
   * Returns an empty string for a missing file. Otherwise it returns the same salted hash of the
   * file's text that verifyMd5 compares with zKey.
   */
  private String computeFileMd5(String filepath) {
    File file = new File(filepath);
    if (!file.exists()) {
      return "";
    }
    String contents = FileUtils.readFile(file);
    Logger.info("file=" + contents);
    return FileUtils.md5(contents + "MD5_SALT_PLACEHOLDER");
  }

  private void postCreateFloatViews(Activity activity) {
    handler.post(new FloatCreateTask(this, activity));
  }

  /**
   * The view is given the id "sj_float_id" so later lookups in this decor view find it instead of
   * adding a duplicate. It starts hidden and wrap-sized; FloatResumeTask decides when it is shown.
   */
  final FloatView addFloatView(Activity activity) {
    FloatView floatView = new FloatView(activity, false, false);
    floatView.setId(ResourceUtils.getId(activity, "sj_float_id"));
    floatView.hide();
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);

    FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
    container.addView(floatView, params);
    Logger.debug("addFloatView----->1");
    return floatView;
  }

  /**
   * Returns null when the asset folder cannot be listed, and callers check for that.
   */
  private String[] listAssetFiles() {
    String[] assets = null;
    try {
      assets = activity.getAssets().list(FloatManager.ASSET_DIR);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return assets;
  }

  /**
   * Same pattern as addFloatView: resource id, hidden, wrap-sized, added to the decor view.
   */
  final FloatHeziView addHeziView(Activity activity) {
    final FloatHeziView mHeziView = new FloatHeziView(activity);
    mHeziView.setId(ResourceUtils.getId(activity, HEZI_ID_NAME));
    mHeziView.hide();
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);

    FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
    container.addView(mHeziView, params);
    Logger.debug("addFloatView----->hezi");
    return mHeziView;
  }

  private void installGameBoxApk() {
    if (CommonUtils.isAppInstalled(activity, "com.dordavex.gamebox") && CommonUtils.isAppVersionValid(activity, "com.dordavex.gamebox")) {
      return;
    }
    File boxRoot = CommonUtils.getGameBoxDir();
    if (CommonUtils.copyAsset(activity, "49gamebox.apk", boxRoot.getAbsolutePath() + "/49gamebox.apk")) {
      try {
        {
          Intent apkIntent = new Intent(Intent.ACTION_VIEW);
          apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          File apk = new File(boxRoot, "49gamebox.apk");
          Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
              ? SjFileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk) : Uri.fromFile(apk);
          apkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          apkIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
          activity.startActivity(apkIntent);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Added hidden. It becomes visible only through showRedBagView or, when redBagShown is set,
   * through FloatResumeTask.
   */
  final FloatRedBagView addRedBagView(Activity activity) {
    final FloatRedBagView mRedBagView = new FloatRedBagView(activity);
    mRedBagView.setId(ResourceUtils.getId(activity, REDBAG_ID_NAME));
    mRedBagView.hide();
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);

    FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
    container.addView(mRedBagView, params);

    Logger.debug("addFloatView----->redBag");
    return mRedBagView;
  }

  /**
   * Added hidden. It is also called directly by showCountDownView when the current activity has no
   * countdown view yet.
   */
  final FloatCountDownView addCountDownView(Activity activity) {
    final FloatCountDownView mCountDownView = new FloatCountDownView(activity);
    mCountDownView.setId(ResourceUtils.getId(activity, COUNTDOWN_ID_NAME));
    mCountDownView.hide();
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);

    FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
    container.addView(mCountDownView, params);

    Logger.debug("addFloatView----->countDown");
    return mCountDownView;
  }

  /**
   * Removes only the float view itself. hideHezi removes the hezi and countdown views. The red bag
   * view stays in the hierarchy.
   */
  final void removeFloatViews(Activity activity) {
    FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
    FloatView floatView = container.findViewById(ResourceUtils.getId(activity, "sj_float_id"));
    if (floatView != null) {
      floatView.hide();
      floatView.release();
      container.removeView(floatView);
    }
    // Passing false also clears heziHidden, so the next created activity gets a hezi view again.
    hideHezi(activity, false);
  }

  private void postResumeFloatViews(Activity activity) {
    handler.post(new FloatResumeTask(this, activity));
  }

  /**
   * Hides all four overlay views without removing them. It is used on pause, so they can be shown
   * again on the next resume.
   */
  final void resumeFloatViews(Activity activity) {
    FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();

    FloatView mFloat = container.findViewById(ResourceUtils.getId(activity, "sj_float_id"));
    if (mFloat != null) {
      mFloat.hide();
    }

    FloatHeziView mHeziView = container.findViewById(ResourceUtils.getId(activity, HEZI_ID_NAME));
    if (mHeziView != null) {
      mHeziView.hide();
    }
    FloatRedBagView mRedBagView = container.findViewById(ResourceUtils.getId(activity, REDBAG_ID_NAME));
    if (mRedBagView != null) {
      mRedBagView.hide();
    }
    FloatCountDownView mCountDownView = container.findViewById(ResourceUtils.getId(activity, COUNTDOWN_ID_NAME));
    if (mCountDownView != null) {
      mCountDownView.hide();
    }
  }

  /**
   * Returns false for the SDK's own BaseActivity, PermissionActivity and DialogActivity, including
   * their subclasses. It also returns false for three login activities matched by exact class name
   * only. No overlays are added to or managed in those screens.
   */
  final boolean isFloatAllowed(Activity activity) {
    String clazz = activity.getClass().getName();
    return !((activity instanceof BaseActivity) ||
        (activity instanceof PermissionActivity) || (activity instanceof DialogActivity) ||
        clazz.equals("com.sdk.mobile.manager.login.cucc.OauthActivity") ||
        clazz.equals("com.cmic.sso.sdk.activity.LoginAuthActivity") ||
        clazz.equals("com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity"));
  }

  public void showRedBagView(Activity activity) {
    if (activity != null) {
      // Kept so that hideRedBagView can find the view again later without being given an activity.
      redBagActivity = activity;
      FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
      FloatRedBagView mRedBagView = container.findViewById(ResourceUtils.getId(activity, REDBAG_ID_NAME));
      if (mRedBagView != null) {
        mRedBagView.show();
        redBagShown = true;
      }
    }
  }

  /**
   * Creates the countdown view first when this activity has none.
   */
  public void showCountDownView(Activity activity, long duration, int icon) {
    if (activity != null) {
      FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
      FloatCountDownView mCountDownView = container.findViewById(ResourceUtils.getId(activity, COUNTDOWN_ID_NAME));
      if (mCountDownView != null) {
        mCountDownView.startCountDown(duration, icon);
      } else {
        Logger.debug("createFloatViewIfNotHave----->countdown");
        countDownView = addCountDownView(activity);
        countDownView.startCountDown(duration, icon);
      }
      // Set whenever an activity is given, so FloatResumeTask restarts the countdown in the next
      // resumed activity.
      countDownShown = true;
    }
  }

  /**
   * Sets the shared activity and config, then pushes the logo and tip to the current float view.
   * With downloadFiles true it also starts downloadFloatFile, which may skip the download.
   * heziResumable becomes false when no hezi config exists.
   */
  public void updateConfig(Activity activity, FloatConfig config, boolean downloadFiles) {
    this.activity = activity;
    this.config = config;
    updateFloatViewData(config);
    if (downloadFiles) {
      downloadFloatFile(config.floatFileUrl, config.floatFileMd5);
    }
    if (floatView != null) {
      floatView.setFloatInfo(config.floatLogo, config.floatTip);
    }
    this.heziResumable = AppConfig.heziConfig == null ? false : AppConfig.heziConfig.enabled;
  }

  /**
   * Removes the hezi view and the countdown view from this activity and records the flag. With
   * true, the hezi view is kept out of activities created later.
   */
  public void hideHezi(Activity activity, boolean hidden) {
    this.heziHidden = hidden;
    FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
    FloatHeziView mHeziView = container.findViewById(ResourceUtils.getId(activity, HEZI_ID_NAME));
    if (mHeziView != null) {
      mHeziView.hide();
      mHeziView.release();
      container.removeView(mHeziView);
    }
    hideCountDownView(activity);
  }

  /**
   * Only the handler creation is guarded. Each further call starts another download thread and
   * registers another lifecycle callbacks object.
   */
  public void init(Application application) {

    startDownloadThread();

    if (handler == null) {
      handler = new Handler(application.getMainLooper());
    }

    application.registerActivityLifecycleCallbacks(new FloatLifecycleCallbacks(this));
  }

  /**
   * Used when the bundled archive should be in place before any download. The matching asset is
   * copied out, and it is extracted through the executor only when no hash has been stored yet or
   * the "user" folder has no index file.
   */
  public void loadFloatAssets(Context ctx) {
    if (ctx instanceof Activity) {
      this.activity = (Activity) ctx;
    }
    String name = selectAssetForOrientation();
    if (!TextUtils.isEmpty(name)) {
      File assetFile = copyAssetFile(name);
      if (TextUtils.isEmpty(UserManager.getInstance().getFloatFileMd5()) || !hasIndexFile(activity)) {
        Logger.info("--------------->getFloatAssets");
        saveDownloadAsync(null, null, assetFile.getAbsolutePath(), null);
      }
    }
  }

  public void updateFloatViewData(FloatConfig config) {
    if (floatView != null) {
      floatView.setFloatInfo(config.floatLogo, config.floatTip);
    }
  }

  /**
   * The response goes to ConfigResultSubscriber, then onConfigResponse, then updateConfig, without
   * a file download. The activity field must already be set for the request parameters.
   */
  public void requestConfig(final String mobile) {
    HashMap<String, String> params = RequestParamsBuilder.build(activity, mobile, AppConfig.appId, AppConfig.token);
    SdkApi.getInstance().fetchFloatPoint(mobile, AppConfig.appId + "", AppConfig.appKey, params).subscribe(new ConfigResultSubscriber(this, AppConfig.appKey, AppConfig.EncryptToken));
  }

  /**
   * Skips the download only when the stored hash equals zKey and an index file exists. Otherwise
   * the file is fetched, and FloatFileCallback passes it to saveDownloadAsync for checking and
   * extraction.
   */
  public void downloadFloatFile(String fileUrl, final String zKey) {
    if (UserManager.getInstance().getFloatFileMd5().equals(zKey) && hasIndexFile(activity)) {
      return;
    }
    Logger.info("--------------->getFloatHtmls");
    SdkApi.getInstance().downloadFile(fileUrl).enqueue(new FloatFileCallback(this, fileUrl, zKey));

  }

  /**
   * Runs extractUserFiles on the two-thread executor. Pass either a downloaded body with its URL
   * and expected hash, or a local file path with the rest null.
   */
  public void saveDownloadAsync(final String downloadUrl, final ResponseBody body, final String localFile, final String zKey) {
    executor.execute(new FloatSaveTask(this, downloadUrl, body, localFile, zKey));
  }

  /**
   * Acts on the activity remembered by showRedBagView. redBagShown stays true if that activity no
   * longer holds the view.
   */
  public void hideRedBagView() {
    if (redBagShown) {
      FrameLayout container = (FrameLayout) redBagActivity.getWindow().getDecorView();
      FloatRedBagView mRedBagView = container.findViewById(ResourceUtils.getId(redBagActivity, REDBAG_ID_NAME));
      if (mRedBagView != null) {
        mRedBagView.hide();
        redBagShown = false;
      }
    }
  }

  /**
   * Unlike resumeFloatViews, this removes the view and releases it; a later showCountDownView adds
   * a new one.
   */
  public void hideCountDownView(Activity activity) {
    if (activity != null) {
      FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
      FloatCountDownView mCountDownView = container.findViewById(ResourceUtils.getId(activity, COUNTDOWN_ID_NAME));
      if (mCountDownView != null) {
        mCountDownView.hide();
        mCountDownView.release();
        container.removeView(mCountDownView);
        countDownShown = false;
      }
    }
  }

  /**
   * Releases the float and hezi views and clears the activity field. Until updateConfig or
   * loadFloatAssets sets an activity again, the methods that read that field cannot run.
   */
  public void release(Context context) {
    if (floatView != null) {
      floatView.release();
    }
    if (heziView != null) {
      heziView.release();
    }
    activity = null;
  }

  /**
   * Starts the user centre from the stored activity in a new task that is left out of the
   * recent-apps list.
   */
  public void openUserCenter(String token) {
    activity.startActivity(UserActicity.getCreateIntent(activity,
        token).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
  }
}
