/*
 * One Activity class draws three dialogs, chosen by the "mode" extra. The static show methods put
 * the message, title and flags into an Intent and keep the click listener in a static field, since
 * a listener object cannot travel in an Intent. onCreate then builds either an AnnounceDialog or
 * the common two-button layout. onClick finishes the Activity and then hands the click to the
 * stored listener. The static current field lets hideDialog close whichever instance is showing.
 */
package com.galneza.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galneza.remote.bean.UpdateApp;
import com.galneza.utils.ResourceUtils;
import com.galneza.wight.AnnounceClickListenerIface;
import com.galneza.wight.AnnounceDialog;
import com.galneza.wight.DialogClickListener;

/**
 * The update dialogs, shown from the update Service as a small Activity of their own: install the
 * downloaded package, or the news of a new version (download it), or a notice. A forced update
 * offers leaving the game in place of "later". Any button closes it.
 */
public class DialogActivity extends Activity implements View.OnClickListener {
    private static final int MODE_INSTALL = 1;
    private static final int MODE_TIPS = 2;
    private static final int MODE_NOTICE = 3;
    /**
     * Static, so each show call replaces the previous listener, and a dialog already on screen
     * then reports to the newer one.
     */
    private static DialogClickListener clickListener;
    private static AnnounceClickListenerIface noticeListener;
    /**
     * The instance created most recently; onDestroy clears it, so it is null when no dialog is
     * showing.
     */
    private static DialogActivity current;
    /**
     * tipsOnly and forced are read from the Intent in onCreate and stay false in notice mode, so
     * the back key works there.
     */
    private boolean tipsOnly;
    private boolean forced;

    public static void showInstallDialog(Context context, UpdateApp app, DialogClickListener listener) {
        clickListener = listener;
        start(context, MODE_INSTALL, app, "新版本已下载完成，是否立即安装？\n" + app.getDescription(), false);
    }

    public static void showUpdateTips(Context context, UpdateApp app, boolean tipsOnly, DialogClickListener listener) {
        clickListener = listener;
        // Tips only: a manual check that found nothing newer.
        start(context, MODE_TIPS, app, tipsOnly ? "当前是最新版！" : app == null ? "" : app.getDescription(), tipsOnly);
    }

    public static void showNoticeDialog(Context context, String notice, AnnounceClickListenerIface listener) {
        noticeListener = listener;
        // A notice has no UpdateApp, so neither a title nor forced is put in the Intent.
        start(context, MODE_NOTICE, null, notice, false);
    }

    public static void hideDialog(Context context) {
        if (current != null) {
            current.finish();
        }
    }

    private static void start(Context context, int mode, UpdateApp app, String message, boolean tipsOnly) {
        Intent intent = new Intent(context, DialogActivity.class);
        // Needed when context is not an Activity, such as a Service, because the framework refuses
        // startActivity from such a context without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mode", mode);
        intent.putExtra("message", message);
        intent.putExtra("tipsOnly", tipsOnly);
        if (app != null) {
            // A blank updateTitle falls back to the default title. With app null no title extra is
            // set, and the title view gets null text.
            intent.putExtra("title", TextUtils.isEmpty(app.updateTitle) ? "版本更新" : app.updateTitle);
            // forced is true only when the update type equals COMPELINSTALLAPP; calling equals on
            // the constant also copes with a null type.
            intent.putExtra("forced", UpdateNaticeLogic.COMPELINSTALLAPP.equals(app.getUpdateType()));
        }
        context.startActivity(intent);
    }

    /**
     * Hides the button when label is null and otherwise shows it with the label; in both cases
     * this Activity handles its clicks.
     */
    private View button(String id, String label) {
        View view = findViewById(ResourceUtils.getId(this, id));
        view.setVisibility(label == null ? View.GONE : View.VISIBLE);
        ((TextView) view).setText(label);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        // Touching outside does not close it, so the only ways out are the buttons and, unless the
        // update is forced, the back key.
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        // A missing mode falls back to the tips layout.
        int mode = intent.getIntExtra("mode", MODE_TIPS);
        String message = intent.getStringExtra("message");
        if (mode == MODE_NOTICE) {
            AnnounceDialog dialog = new AnnounceDialog(this, message, noticeListener);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Ending the Activity together with the dialog keeps an empty window from
                    // staying over the game.
                    finish();
                }
            });
            dialog.show();
            // Returns before the common layout is set, so the buttons, tipsOnly and forced are
            // never set up in notice mode.
            return;
        }
        setContentView(ResourceUtils.getIdentifier(this, "sjdialog_common", "layout"));
        // A wrap-content window keeps the Activity at the size of its content instead of filling
        // the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsOnly = intent.getBooleanExtra("tipsOnly", false);
        forced = intent.getBooleanExtra("forced", false);
        ((TextView) findViewById(ResourceUtils.getId(this, "sj_title"))).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(ResourceUtils.getId(this, "sj_content"))).setText(message);
        findViewById(ResourceUtils.getId(this, "close")).setVisibility(View.GONE);
        if (tipsOnly) {
            button("btn_ok", "我知道了");
            button("btn_reject", null);
        } else {
            button("btn_ok", mode == MODE_INSTALL ? "立即安装" : "立即更新");
            button("btn_reject", forced ? "退出游戏" : "稍后提醒");
        }
        // The reject button carries forced as its tag, which onClick reads to tell "退出游戏" from
        // "稍后提醒".
        findViewById(ResourceUtils.getId(this, "btn_reject")).setTag(forced);
    }

    @Override
    public void onClick(View view) {
        // The Activity is finished first, then the click is routed: tipsOnly gives onRemindLater,
        // the OK button gives onInstall, a reject button tagged true gives onExit, and anything
        // else gives onRemindLater. For example, a forced update's "退出游戏" reaches onExit.
        DialogClickListener listener = clickListener;
        finish();
        if (listener == null) {
            return;
        }
        if (tipsOnly) {
            listener.onRemindLater(view);
        } else if (view.getId() == ResourceUtils.getId(this, "btn_ok")) {
            listener.onInstall(view);
        } else if (Boolean.TRUE.equals(view.getTag())) {
            listener.onExit(view);
        } else {
            listener.onRemindLater(view);
        }
    }

    @Override
    public void onBackPressed() {
        // A forced update is closed only through its buttons.
        if (!forced) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears current only if it still points here, because a newer dialog may have replaced it
        // before this one was destroyed.
        if (current == this) {
            current = null;
        }
    }
}
