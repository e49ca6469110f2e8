/*
 * Runs the SDK startup sequence and reports the outcome to an InitListener. The constructor writes
 * package, version, channel and cached-user state into AppConfig and UserManager. start() then
 * shows a loading dialog and obtains the OAID on Android 8.0 and later (or uses an empty one)
 * before calling requestInit. The reply goes through InitResultCallback to handleResponse, then to
 * onInitDataReceived, which caches the data and runs finishInit: ad setup, the success callback,
 * any notice and the update check. Error replies, network failures and server failures open a
 * retry dialog instead.
 */
package com.galneza.module.init;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cf.cfadsdk.common.CfAd;
import com.galneza.common.InitListener;
import com.galneza.component.UpdateNaticeLogic;
import com.galneza.config.AppConfig;
import com.galneza.remote.ApiManager;
import com.galneza.remote.SdkApi;
import com.galneza.remote.bean.AppInfoBean;
import com.galneza.remote.bean.InitDao;
import com.galneza.remote.bean.TopOnDataBean;
import com.galneza.remote.bean.UpdateApp;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.remote.image.ImageLoader;
import com.galneza.remote.params.RequestParamsBuilder;
import com.galneza.user.UserManager;
import com.galneza.utils.ActivityManagerUtils;
import com.galneza.utils.CommonUtils;
import com.galneza.utils.LocalTestHelper;
import com.galneza.utils.Logger;
import com.galneza.utils.MiitHelper;
import com.galneza.utils.ResourceUtils;
import com.galneza.utils.ShanyanManager;
import com.galneza.wight.AnnounceDialog;
import com.galneza.wight.LoadingDialog;
import com.galneza.wight.LoadingDialogBuilder;

import java.util.HashMap;
import java.util.List;

/**
 * 初始化管理类
 */
public class InitManager {
    Context context;                        // 应用上下文
    String channel;                         // 渠道号
    private LoadingDialog loadingDialog = null;    // 加载进度框
    InitListener listener;             // 初始化状态监听
    private InitDao initData;                  // 初始化数据
    int loginMode;    // 登录状态，已登录时置为0
    private String[] paramArray;                   // 初始化需要增加的参数
    private int adAppId ;                   // 广告初始化使用的appid
    private String adAppKey;                // 广告初始化使用的appKey

    // 构造初始化管理类，传入上下文、渠道号和监听
    public InitManager(Context context, String channel, InitListener listener){
        this.context = context;
        this.channel = channel;
        this.listener = listener;
        // initAppInfo overwrites the channel argument with the value from CommonUtils.getChannel.
        initAppInfo(context);
    }


    /**
     * 初始化应用渠道信息
     * @param context
     */
    private void initAppInfo(Context context) {
        channel = CommonUtils.getChannel(context);
        // 应用包名写入AppConfig
        AppConfig.packageName=context.getPackageName();
        // 应用版本号、应用版本名称写入AppConfig
        String markname = "";
        try {
            PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            AppConfig.versionCode =pi.versionCode;
            AppConfig.versionName =pi.versionName;
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // With no metadata bundle, markname is empty; a bundle without the key gives null; a
            // failed package lookup leaves it empty.
            markname = bundle == null ? "" : bundle.getString("markname");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The pay URL is built from the appId already held in AppConfig, before any init reply
        // arrives.
        ApiManager.getInstance().buildPayUrl(AppConfig.appId, markname);
        ApiManager.getInstance().readUrls(context);
        // 渠道信息写入AppConfig
        AppConfig.channel=channel;
        // 启动时获取缓存用户列表
        UserManager.getInstance().loadCachedUsers(context);
        // 如果已登录，则设置相应登录方式
        if (UserManager.getInstance().isLoggedIn()){
            // loginMode is what requestInit later sends as sessionStatus.
            loginMode = 0;
        }
    }


    /**
     * Stores the ad id and key for initAd, which runs later. paramArray needs at least two
     * entries. Its first entry also decides in initAd whether the outer ad SDK starts. The result
     * arrives in InitResultCallback with a null token.
     */
    final void requestInit(Context context, int appRealId,String appKey, String channel, int sessionStatus) {

        // The entries are read again on every call, so each request uses fresh entries and initAd
        // sees whatever the latest call stored.
        paramArray = CommonUtils.getAdConfigEntries(context);
        this.adAppId =  appRealId;
        this.adAppKey = appKey;

        HashMap<String, String> map = RequestParamsBuilder.build(context, appRealId, channel, paramArray[0], paramArray[1], sessionStatus);
        SdkApi.getInstance()
                .init("" + appRealId,appKey,  map)
                .subscribe(new InitResultCallback(this,appKey,null, context));


    }

    void handleResponse(ApiResponse<InitDao> responseDao){

        Logger.debug(responseDao);
        // Loading is hidden first so it does not cover the retry dialog or any UI that follows.
        dismissLoading();
        // Code 10001 is the only reply handled as an error here. Every other code goes to
        // onInitDataReceived, whether isSuccess is true or not, and a null payload there ends in
        // listener.fail.
        if (responseDao.getCode() == 10001){
            showErrorDialog(responseDao.getMessage());
            return;
        }
        initData = responseDao.getData();
        Logger.debug(responseDao.isSuccess());
        onInitDataReceived(initData);
        // 结束之前的activity
        ActivityManagerUtils.getInstance().finishActivities(context);
    }


    private void showNotice(String content){
        if (TextUtils.isEmpty(content)) {
            return;
        }
        AnnounceDialog dialog = new AnnounceDialog(context, content, new DismissNoticeListener(this)
        );
        // Because it cannot be canceled, the dialog closes only through DismissNoticeListener.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void initAd(InitDao initDao) {
        // Relies on paramArray from requestInit. The outer ad SDK starts only when that flag is
        // set and the server returned topOnData.
        boolean isOutSdk = "1".equals(paramArray[0]);
        try {
            TopOnDataBean topOnData = initDao.topOnData;
            if(isOutSdk && topOnData!=null){
                AppInfoBean adConfig = CommonUtils.readAdConfig(context);
                List plans = null;
                if (adConfig!=null){
                    plans = adConfig.adPlans;
                }
                // Passes the ad id and key saved by requestInit and the OAID that start or
                // OaidCallback stored in AppConfig; plans stay null when no local ad config
                // exists.
                CfAd.getInstance().initOuter(context,""+adAppId,adAppKey,topOnData.topOnAppId,topOnData.topOnAppKey,plans,topOnData.outerConfig,AppConfig.oaId);
            }
        }catch (Throwable t){
            Log.v("adlog", "不含adsdk!");
        }

    }

    void showErrorDialog(String message){
        // The back key cannot close this dialog, so the user must pick one of the two buttons.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("重试一次", new RetryClickListener(this))
                .setNegativeButton("不了", new CancelClickListener(this))
                .create()
                .show();
    }


    private void showLoading(){
        // Built once and then reused, so repeated start calls share one dialog.
        if (loadingDialog == null) {
            int style = ResourceUtils.getIdentifier(context, "Sj_MyDialog", "style");
            LoadingDialogBuilder builder = new LoadingDialogBuilder(context)
                    .setStyle(style)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setMessage("正在初始化...")
                    .setCancelListener(new LoadingCancelListener(this));
            loadingDialog = builder.build();
        }

        try {
            // Skips show() when the dialog is already visible; exceptions from show() are printed
            // rather than thrown.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存初始化数据到AppConfig和本地
    private void cacheInitData(InitDao initDao) {
        // A null payload caches nothing.
        if(null != initDao){
            AppConfig.cachingInitData(context,initDao);
            if (AppConfig.shanyanEnabled) ShanyanManager.getInstance().init(context, AppConfig.appId + "", AppConfig.appKey);
            // 保存域名列表
            ApiManager.getInstance().updateUrls(initDao.getDomain());

            // The gift image is preloaded only when the server sent a non-empty URL.
            if (!TextUtils.isEmpty(initDao.giftImg)) {
                ImageLoader.getInstance().load(context,initDao.giftImg);
            }

        }
    }

    final void dismissLoading() {
        // Does nothing if the dialog was never built or is already hidden, so handleResponse,
        // onCompleted and the cancel listener can all call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void checkUpdate(InitDao initDao){
        // 通过自定义更新逻辑判断是否需要更新
        UpdateApp updateData = new UpdateApp();
        updateData.setInstallApp(initDao.getInstallApp());
        updateData.setUpappdata(initDao.getUpappdata());
        updateData.setAppUrl(initDao.getAppUrl());
        // 公告里的内容
        updateData.setNoticeContent(initDao.getNotice() == null ? null : initDao.getNotice().getContent());
        updateData.apkVersion=initDao.getApkVersion();
        updateData.autoUpdateStatus=initDao.autoUpdateStatus;
        updateData.finishTip=initDao.finishTip;
        updateData.packageSizeTip=initDao.packageSizeTip;
        updateData.showTipStatus=initDao.showTipStatus;
        updateData.showTipOpportunity=initDao.showTipOpportunity;
        updateData.silentTipsStatus=initDao.silentTipsStatus;
        updateData.updateTitle=initDao.updateTitle;
        updateData.updateId=initDao.updateId;
        UpdateNaticeLogic.toDecideUpdate(context, updateData);
    }

    public void start() {
        showLoading();
        // On API 26 and above, the request waits until MiitHelper hands the OAID to OaidCallback,
        // which then calls requestInit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 安卓 8.0 及以上先获取oaid
            MiitHelper miitHelper = new MiitHelper(new OaidCallback(this));
            miitHelper.getDeviceIds(context);
        } else {
            // Below API 26 the OAID stays empty and the request goes out at once.
            AppConfig.oaId = "";
            Log.v("kk", "got oaid is " + AppConfig.oaId);
            requestInit(context, AppConfig.appId, AppConfig.appKey, channel, loginMode);
        }
    }


    /**
     * handleResponse calls this too. It stores the data for finishInit, and a null payload reports
     * failure without calling finishInit.
     */
    public void onInitDataReceived(InitDao initDao){
        this.initData = initDao;
        if(initDao != null){
            Log.e("blend", "initDaoSubmit-----" + initDao.toString());
            //保存初始化数据
            cacheInitData(initDao);

            finishInit();
        }else{
            // 回调外部应用
            if (listener != null) {
                listener.fail("fail");
            }
        }
    }


    public void finishInit() {
        if (initData == null){
            // 回调外部应用
            if (listener != null) {
                listener.fail("fail");
            }
            return;
        }

        // Ad setup and the success report run only when a listener exists; the notice and the
        // update check below run either way.
        if (listener != null) {
            initAd(initData);
            listener.Success("success");
            LocalTestHelper.getInstance().onInitSuccess();
        }
        if (initData.getNotice() != null) {
            //弹出公告
            showNotice(initData.getNotice().getContent());
        }


        // Runs after showNotice has opened any notice.
        checkUpdate(initData);
    }


}
