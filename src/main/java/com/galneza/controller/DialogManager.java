/*
 * Filters, queues and shows the SDK's popups one at a time. Requests come in through the enqueue
 * methods, which run shouldShowDialog against per-account SharedPreferences dates and counters,
 * append accepted requests to pendingQueue and call showNextDialog. showNextDialog removes the
 * head only while dialogShowing is false and hands it to dispatchRequest. Its builders raise the
 * flag, attach a listener object and show the dialog on the activity stored by the last accepted
 * enqueue. Those listener classes lower the flag, and several of them call showNextDialog again,
 * so the queue drains as each dialog closes.
 */
package com.galneza.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galneza.config.AppConfig;
import com.galneza.remote.ApiService;
import com.galneza.remote.bean.ActionCallback;
import com.galneza.remote.bean.NoticeBean;
import com.galneza.remote.params.RequestParamsBuilder;
import com.galneza.user.UserInfo;
import com.galneza.user.UserManager;
import com.galneza.utils.CommonUtils;
import com.galneza.utils.Logger;
import com.galneza.utils.PrefsStore;
import com.galneza.wight.AccountDialog;
import com.galneza.wight.AnnounceDialog;
import com.galneza.wight.GiftDialog;
import com.galneza.wight.IdentifyDialog;
import com.galneza.wight.PrivacyDialog;
import com.galneza.wight.SdkDialog;
import com.galneza.wight.SetPswDialog;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Serializes SDK popups: accepted requests wait in pendingQueue, and one is dispatched only while
 * dialogShowing is false. Each dialog's click or dismiss listener clears the flag and pulls the next
 * entry.
 */
class DialogManager {

    /**
     * FIFO of accepted requests. Entries are appended at the tail and removed from the head only
     * by showNextDialog.
     */
    LinkedList<SdkResult> pendingQueue = new LinkedList<>();
    /**
     * Gate for the queue. While it is true, showNextDialog does nothing; the dialog builders raise
     * it and the dialog listeners lower it.
     */
    boolean dialogShowing = false;
    /**
     * Set only when enqueueDialogWithCount accepts a request. Every dialog is built on it,
     * including requests added through enqueueRequest.
     */
    Activity activity;
    /**
     * When true, shouldShowBoundPhone returns true without reading or advancing its counter.
     */
    boolean bypassCheck = false;

    // Dialogs
    IdentifyDialog realNameDialog;
    /**
     * These fields, with realNameDialog above, keep the last instance of each dialog so
     * DismissAllRunnable and setRealNameCloseable can reach it.
     */
    GiftDialog giftDialog;
    AccountDialog accountDialog;
    SetPswDialog setPswDialog;
    PrivacyDialog privacyDialog;

    // Constants
    static final int DIALOG_WEB = 1;
    /**
     * Request types read by dispatchRequest and shouldShowDialog. shouldShowDialog refuses
     * DIALOG_CUSTOM, so it reaches the queue only through enqueueRequest.
     */
    static final int DIALOG_ANNOUNCE = 2;
    static final int DIALOG_GIFT = 3;
    static final int DIALOG_ACCOUNT = 4;
    static final int DIALOG_SET_PSW = 5;
    static final int DIALOG_PRIVATE = 6;
    static final int DIALOG_CUSTOM = 9;
    /**
     * Message code that DialogHandler turns into a showNextDialog call.
     */
    static final int MSG_NEXT = 492001;
    /**
     * Values of the Integer request data. getPopupTime keeps separate limits for MOBILE and
     * IDCARD, and the gift check treats IDCARD specially.
     */
    static final int ID_TYPE_MOBILE = 1;
    static final int ID_TYPE_IDCARD = 2;
    static final int ID_TYPE_OTHER = 3;

    /**
     * Bound to the main looper, so its messages and DismissAllRunnable run on the UI thread
     * whichever thread posts them.
     */
    Handler handler = new DialogHandler(this, Looper.getMainLooper());
    /**
     * Receives action strings such as "accountDialog" or "privateDialogSucceed" through
     * notifyListener. It may be null, in which case the actions are dropped.
     */
    PrivateDialogCallback listener;

    public DialogManager() {
    }

    /**
     * Sends MSG_NEXT only when something is queued and no dialog is up. The handler then calls
     * showNextDialog.
     */
    private void scheduleNext(int delayMs) {
        if (pendingQueue.size() > 0 && !dialogShowing) {
            handler.sendEmptyMessageAtTime(MSG_NEXT, delayMs);
        }
    }

    /**
     * The flag is raised before the content check. An empty notice lowers it again and moves
     * straight on to the next request. Data that is not a NoticeBean is skipped without touching
     * the flag or the queue.
     */
    private void showAnnounce(Object data) {
        if (data instanceof NoticeBean) {
            dialogShowing = true;
            NoticeBean noticeBean = (NoticeBean) data;
            if (TextUtils.isEmpty(noticeBean.getContent())) {
                dialogShowing = false;
                showNextDialog();
                return;
            }
            // A click goes through AnnounceClickListener, which advances the queue. The dismiss
            // listener only lowers the flag and reports.
            AnnounceDialog dialog = new AnnounceDialog(activity, noticeBean.getContent(), "公告",
                    new AnnounceClickListener(this));
            dialog.setOnDismissListener(new WebDialogDismissListener(this));
            // Not cancelable, so the back key or an outside touch cannot close it without going
            // through the click path that pulls the next request.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Compares the stored last_login_time with today through CommonUtils.checkDay. On the first
     * call for an account, today is stored and compared with itself. The stored date moves to
     * today only when checkDay returns false, so while it returns true the old date stays.
     */
    private boolean isNewLoginDay(Activity activity, String account) {
        // Each account has its own prefs file named account + "_record". A null account yields the
        // file "null_record".
        SharedPreferences sp = activity.getSharedPreferences(
                account + "_record", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        String currentDate = CommonUtils.getToday();
        String lastDate = sp.getString("last_login_time", "");

        if (TextUtils.isEmpty(lastDate)) {
            editor.putString("last_login_time", currentDate);
            editor.apply();
            lastDate = currentDate;
        }

        boolean isNewDay = CommonUtils.checkDay(lastDate, currentDate);

        if (!isNewDay) {
            editor.putString("last_login_time", currentDate);
            editor.apply();
        }

        return isNewDay;
    }

    /**
     * Keeps a counter per id type under "setpsw_show_times" + type. While isNewDay is true it
     * allows two shows: count 0 becomes 1 and returns true, 1 becomes 2 and returns true, and 2
     * returns false without a write. When isNewDay is false, the counter resets to 1 and the show
     * is allowed.
     */
    private boolean shouldShowSetPsw(Activity activity, String account, int idCardType,
                                     boolean isNewDay) {
        SharedPreferences sp = activity.getSharedPreferences(
                account + "_record", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        String key = "setpsw_show_times" + idCardType;
        int count = sp.getInt(key, 0);

        if (isNewDay) {
            if (count >= 2) {
                return false;
            }
            editor.putInt(key, count + 1);
        } else {
            editor.putInt(key, 1);
        }
        editor.apply();
        return true;
    }

    /**
     * Counts the same way as shouldShowSetPsw, but with the limit passed in. With maxExpandTimes 3
     * and isNewDay true, stored counts 0, 1 and 2 pass and become 1, 2 and 3, and a count of 3
     * returns false.
     */
    private boolean shouldShowBoundPhone(Activity activity, String account, int idCardType,
                                         boolean isNewDay, int maxExpandTimes) {
        if (bypassCheck) {
            return true;
        }

        SharedPreferences sp = activity.getSharedPreferences(
                account + "_record", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        String key = "show_bound_phone" + idCardType;
        int count = sp.getInt(key, 0);

        if (isNewDay) {
            if (count >= maxExpandTimes) {
                return false;
            }
            editor.putInt(key, count + 1);
        } else {
            editor.putInt(key, 1);
        }
        editor.apply();
        return true;
    }

    /**
     * Limits come from the PrefsStore file "account_file_name" and default to 3. Any other type
     * gets 3 without a lookup. A stored 0 makes shouldShowDialog accept the gift request with no
     * counting.
     */
    private int getPopupTime(Activity activity, int type) {
        PrefsStore sp = new PrefsStore(activity);
        if (type == ID_TYPE_IDCARD) {
            return sp.getInt("account_file_name", "pupuptime_idcard", 3);
        }
        if (type == ID_TYPE_MOBILE) {
            return sp.getInt("account_file_name", "pupuptime_mobile", 3);
        }
        return 3;
    }

    /**
     * Unknown types are ignored. DIALOG_CUSTOM data must be an ActionCallback, otherwise the cast
     * throws. It runs without setting dialogShowing, and the next request is taken afterwards.
     */
    void dispatchRequest(SdkResult request) {
        switch (request.type) {
            case DIALOG_WEB:
                showWebDialog(request.data);
                break;
            case DIALOG_ANNOUNCE:
                showAnnounce(request.data);
                break;
            case DIALOG_CUSTOM:
                if (request.data != null) {
                    ((ActionCallback) request.data).onAction();
                }
                showNextDialog();
                break;
            case DIALOG_GIFT:
                showGiftDialog(request.data);
                break;
            case DIALOG_ACCOUNT:
                showAccountDialog();
                break;
            case DIALOG_SET_PSW:
                showSetPswDialog();
                break;
            case DIALOG_PRIVATE:
                Logger.debug("showPrivate");
                showPrivateDialog();
                break;
        }
    }

    /**
     * Only String data is shown, as the URL for SdkDialog. Other data is skipped without raising
     * the flag or advancing the queue.
     */
    private void showWebDialog(Object data) {
        if (data instanceof String) {
            dialogShowing = true;
            String url = (String) data;
            SdkDialog dialog = new SdkDialog(activity, url,
                    new DialogButtonListener(this));
            dialog.setOnDismissListener(new DismissFlagListener(this));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Stores today as first_login_time the first time an account is seen and leaves it unchanged
     * after that. CommonUtils.isOverdue decides from that date.
     */
    private boolean isFirstLoginExpired(Activity activity, String account) {
        SharedPreferences sp = activity.getSharedPreferences(
                account + "_record", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        String currentDate = CommonUtils.getToday();
        String firstDate = sp.getString("first_login_time", "");

        if (TextUtils.isEmpty(firstDate)) {
            editor.putString("first_login_time", currentDate);
            editor.apply();
            firstDate = currentDate;
        }

        return CommonUtils.isOverdue(firstDate);
    }

    /**
     * Reached from showGiftDialog, with the request's Integer as level. Level 2 is skipped, and
     * the next request pulled, once AppConfig.realNameStatus is 0 or more.
     */
    private void showRealNameDialog(Object data) {
        if (data instanceof Integer) {
            dialogShowing = true;
            int level = (Integer) data;

            if (level == 2 && AppConfig.realNameStatus >= 0) {
                Logger.debug("已经实名了");
                dialogShowing = false;
                showNextDialog();
                return;
            }

            // The new dialog replaces realNameDialog, which shouldShowDialog and
            // setRealNameCloseable read.
            realNameDialog = new IdentifyDialog(activity, level);
            realNameDialog.setListener(new DialogResultListener(this));
            realNameDialog.setOnDismissListener(new IdentifyDismissListener(this));
            realNameDialog.setCancelable(false);
            realNameDialog.setStyle(2);
            realNameDialog.show();

            // Not skippable when ID cards are forced for level 2. It is also not skippable when
            // verification is forced, verifyMode is 1 or realNameStatus is -1, and verifyLevel is
            // above 0. It is skippable otherwise, including when popupConfig is null.
            if ((AppConfig.popupConfig != null && AppConfig.popupConfig.realNameRule.forceIdCard && level == 2)
                    || (AppConfig.popupConfig != null && AppConfig.popupConfig.realNameRule.forceVerify
                    && (AppConfig.verifyMode == 1 || AppConfig.realNameStatus == -1)
                    && AppConfig.verifyLevel > 0)) {
                realNameDialog.setSkippable(false);
            } else {
                realNameDialog.setSkippable(true);
            }

            // The dialog is already shown at this point, so a missing user only skips the report
            // below.
            UserInfo user = UserManager.getInstance().getCurrentUser();
            if (user == null) {
                return;
            }

            // Only level 2 popups are reported, and ReportSubscriber just logs the result.
            if (level == 2) {
                HashMap params = RequestParamsBuilder.build(
                        activity, user.userId, AppConfig.channelId, AppConfig.appId, 2, 0, 0);
                ApiService.getInstance()
                        .reportRealNamePopup(AppConfig.appId + "", AppConfig.appKey, params)
                        .subscribe(new ReportSubscriber(this, AppConfig.appKey, AppConfig.EncryptToken));
            }
        }
    }

    /**
     * Reads is_show_private from the shared "_record" file rather than the account's file. An
     * unset key counts as true, so the privacy request is queued.
     */
    private boolean isPrivateShown(Activity activity, String account) {
        SharedPreferences sp = activity.getSharedPreferences("_record",
                Context.MODE_PRIVATE);
        sp.edit();
        boolean shown = sp.getBoolean("is_show_private", true);
        Logger.debug("didshowprivate" + shown);
        return shown;
    }

    /**
     * Position 1 shows the gift dialog when AppConfig.giftSwitch is 1. Any other value, or
     * giftSwitch off, falls through to the real-name dialog with the same Integer as its level,
     * and exceptions there are printed and dropped.
     */
    private void showGiftDialog(Object data) {
        if (data instanceof Integer) {
            int type = (Integer) data;
            Log.v("kk", "position=" + type);

            if (type == 1 && AppConfig.giftSwitch == 1) {
                dialogShowing = true;
                giftDialog = new GiftDialog(activity);
                giftDialog.setOnDismissListener(new GiftDismissListener(this));
                giftDialog.setCancelable(false);
                giftDialog.show();
                return;
            }

            try {
                showRealNameDialog(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pops the head only when nothing is showing. Builders that skip their dialog call back in
     * here, so several skipped requests can drain in one call chain.
     */
    final void showNextDialog() {
        if (pendingQueue.size() > 0 && !dialogShowing) {
            dispatchRequest(pendingQueue.removeFirst());
        }
    }

    /**
     * The privacy dialog is built once and reused. dialogShowing is set only while it is visible,
     * so a finishing activity leaves the queue free.
     */
    private void showPrivateDialog() {
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialog(activity);
            privacyDialog.setListener(new PrivacyDialogCallback(this));
            privacyDialog.setOnDismissListener(new PrivateDismissListener(this));
        }
        if (activity != null && !activity.isFinishing() && !privacyDialog.isShowing()) {
            privacyDialog.show();
        }
        dialogShowing = privacyDialog.isShowing();
    }

    /**
     * Unlike the privacy dialog, the account and password dialogs are rebuilt on every request,
     * replacing the stored field.
     */
    private void showAccountDialog() {
        accountDialog = new AccountDialog(activity);
        accountDialog.setCancelable(false);
        dialogShowing = true;
        accountDialog.setOnDismissListener(new AccountDismissListener(this));
        accountDialog.show();
    }

    private void showSetPswDialog() {
        setPswDialog = new SetPswDialog(activity);
        setPswDialog.setCancelable(false);
        dialogShowing = true;
        setPswDialog.setOnDismissListener(new SetPswDismissListener(this));
        setPswDialog.show();
    }

    /**
     * Shorthand for enqueueDialogWithCount with a null tag and count 0. The null tag makes the
     * checks use the "null_record" prefs file.
     */
    void enqueueDialog(Activity activity, int dialogType) {
        enqueueDialogWithCount(activity, null, dialogType, null, 0);
    }

    void enqueueDialogWithData(Activity activity, int dialogType, Object data) {
        enqueueDialogWithCount(activity, null, dialogType, data, 0);
    }

    /**
     * The tag is passed on as the account name that keys the prefs checks.
     */
    public void enqueueDialogWithTag(Activity activity, String tag, int dialogType, Object data) {
        enqueueDialogWithCount(activity, tag, dialogType, data, 0);
    }

    /**
     * The check runs first and may write prefs even when the request is refused. Accepted requests
     * store the activity and go to the tail. A refused privacy request is reported as
     * "privateDialogSucceed" at once. showNextDialog runs either way, so an idle queue starts
     * immediately.
     */
    public void enqueueDialogWithCount(Activity activity, String tag, int dialogType,
                                       Object data, int count) {
        boolean shouldShow = shouldShowDialog(activity, tag, dialogType, data);
        Log.v("kk", "flag=" + shouldShow);

        if (shouldShow) {
            this.activity = activity;
            SdkResult request = new SdkResult();
            request.type = dialogType;
            request.data = data;
            request.tag = tag;
            request.count = count;
            pendingQueue.addLast(request);
        } else if (dialogType == DIALOG_PRIVATE) {
            notifyListener("privateDialogSucceed");
        }

        showNextDialog();
    }

    /**
     * Appends without shouldShowDialog and without storing an activity, so the dialog uses the
     * activity from the last accepted enqueue.
     */
    public void enqueueRequest(SdkResult request) {
        pendingQueue.addLast(request);
        showNextDialog();
    }

    public void setListener(PrivateDialogCallback listener) {
        this.listener = listener;
    }

    public void notifyListener(String action) {
        if (listener != null) {
            listener.onPrivateDialogResult(action);
        }
    }

    public void setBypassCheck(boolean bypass) {
        bypassCheck = bypass;
    }

    public boolean isQueueEmpty() {
        return pendingQueue.size() == 0;
    }

    /**
     * Posts rather than dismissing directly, so the dismissals run on the main thread.
     */
    public void dismissAllDialogs() {
        handler.post(new DismissAllRunnable(this));
    }

    /**
     * Acts on the last real-name dialog built. Before the first one is built, it does nothing.
     */
    public void setRealNameCloseable(boolean closeable) {
        if (realNameDialog != null) {
            realNameDialog.setCloseable(closeable);
        }
    }

    /**
     * Both date checks run for every type, so each call refreshes first_login_time when it is
     * unset and possibly last_login_time. Only Integer data sets idCardType; anything else counts
     * as 0, which getPopupTime gives the default limit of 3.
     */
    public boolean shouldShowDialog(Activity activity, String account, int dialogType, Object data) {
        int idCardType = 0;
        if (data != null && data instanceof Integer) {
            idCardType = (Integer) data;
        }

        boolean isNewDay = isNewLoginDay(activity, account);
        boolean isFirstExpired = isFirstLoginExpired(activity, account);

        switch (dialogType) {
            case DIALOG_WEB:
                // Web requests pass only when both date checks return false.
                return !isFirstExpired && !isNewDay;
            case DIALOG_ANNOUNCE:
            case DIALOG_ACCOUNT:
                return true;
            case DIALOG_GIFT:
                // With ID cards forced, an ID-card gift request is accepted unless the real-name
                // dialog is on screen, and no counter is touched.
                if (idCardType == ID_TYPE_IDCARD && AppConfig.popupConfig != null
                        && AppConfig.popupConfig.realNameRule.forceIdCard) {
                    return realNameDialog == null || !realNameDialog.isShowing();
                }
                int maxTimes = getPopupTime(activity, idCardType);
                if (maxTimes == 0) {
                    return true;
                }
                return shouldShowBoundPhone(activity, account, idCardType, isNewDay, maxTimes);
            case DIALOG_PRIVATE:
                return isPrivateShown(activity, account);
            case DIALOG_SET_PSW:
                return shouldShowSetPsw(activity, account, idCardType, isNewDay);
            default:
                return false;
        }
    }

    /**
     * Drops the stored activity and handler and discards queued requests. Dialogs already on
     * screen are not dismissed here.
     */
    public void release() {
        activity = null;
        pendingQueue.clear();
        handler = null;
    }

    public boolean isPrivacyShowing() {
        return privacyDialog != null && privacyDialog.isShowing();
    }
}
