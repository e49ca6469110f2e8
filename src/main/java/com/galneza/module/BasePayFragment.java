/*
 * Base for payment screens. onCreateView inflates a shared frame with back, title, close and
 * record controls and puts the subclass view from createContentView inside it. Clicks on those
 * controls go through onClick. A PayLoadingDialog is shown on demand and dismissed on pause, and
 * runWithConfirm either runs a PayAction at once or, when the pay config asks for it, puts it
 * behind an IdentifyDialog.
 */
package com.galneza.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneza.config.AppConfig;
import com.galneza.module.pay.record.PayRecordCallback;
import com.galneza.utils.ResourceUtils;
import com.galneza.wight.PayLoadingDialog;
import com.galneza.wight.IdentifyDialog;

public abstract class BasePayFragment extends BaseFragment implements View.OnClickListener {
    protected BaseActivity activity;
    private ImageView backButton;
    private TextView titleView;
    private ImageView closeButton;
    private Button recordButton;
    private PayLoadingDialog loadingDialog;
    private PayRecordCallback recordCallback;
    /**
     * Set to true by runWithConfirm when the confirmation dialog path is taken. It is
     * package-visible, so other classes here can read or clear it.
     */
    boolean paying = false;

    public abstract View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

    /**
     * Must run after onCreateView, because recordButton is found only there. The stored callback
     * is what onClick calls for paybase_record.
     */
    public void showRecordButton(PayRecordCallback recordCallback, String text) {
        this.recordButton.setVisibility(View.VISIBLE);
        this.recordButton.setText(text);
        this.recordButton.setOnClickListener(this);
        this.recordCallback = recordCallback;
    }

    // When the config flag is set, a confirmation dialog runs the action; otherwise it runs directly
    protected void runWithConfirm(PayAction action) {
        if (action == null) {
            return;
        }
        // With showPayDialog off, the action runs at once on the calling thread and paying is left
        // unchanged.
        if (!AppConfig.initConfig.payConfig.showPayDialog) {
            action.execute();
            return;
        }
        this.paying = true;

        if (getActivity() != null) {
            IdentifyDialog dialog = new IdentifyDialog(getActivity(), 2);
            // The dialog, of type 2, gets a PayDialogCallback that holds this fragment and the
            // action. The action is not executed here.
            dialog.setCallback(new PayDialogCallback(this, action));
            dialog.show();
        }
    }

    public abstract String getTitle();

    /**
     * Returns true here, and subclasses may override it.
     */
    protected boolean isCloseEnabled() {
        return true;
    }

    protected void onGoBack() {
        // Calls onBackPressed directly, so the canback check in BaseActivity.onKeyDown is never
        // consulted.
        getActivity().onBackPressed();
    }

    public void setTitle(String title) {
        // titleView exists only after onCreateView, so calling this earlier fails.
        this.titleView.setText(title);
    }

    protected final void showLoading(String message) {
        // A new dialog is built only when none is visible, so repeated calls while one is showing
        // keep the first message.
        if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
            this.loadingDialog = new PayLoadingDialog(getActivity(), new LoadingDismissListener(this), message);
            this.loadingDialog.show();
        }
    }

    // Called by LoadingDismissListener each time the loading dialog goes away.
    protected void onLoadingDismiss() {
    }

    protected final void showDefaultLoading() {
        showLoading("");
    }

    protected final void hideLoading() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "paybase_goback", "id")) {
            onGoBack();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "paybase_close", "id")) {
            // The close button does not close anything. It shows the loading dialog with a
            // confirmation prompt instead.
            showLoading("确认充值完成了？");
        } else if (id == ResourceUtils.getResourceId(getActivity(), "paybase_record", "id")) {
            // This id is reached only after showRecordButton has run, because only that method
            // attaches this listener to the record button and sets recordCallback.
            this.recordCallback.onRecord();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot set to false, because onCreateView must return a view not yet
        // attached to the container.
        View inflate = layoutInflater.inflate(ResourceUtils.getResourceId(getActivity(), "sjfrg_pay_base", "layout"), viewGroup, false);
        this.backButton = (ImageView) inflate.findViewById(ResourceUtils.getResourceId(getActivity(), "paybase_goback", "id"));
        this.titleView = (TextView) inflate.findViewById(ResourceUtils.getResourceId(getActivity(), "paybase_title", "id"));
        this.closeButton = (ImageView) inflate.findViewById(ResourceUtils.getResourceId(getActivity(), "paybase_close", "id"));
        this.recordButton = (Button) inflate.findViewById(ResourceUtils.getResourceId(getActivity(), "paybase_record", "id"));
        ((FrameLayout) inflate.findViewById(ResourceUtils.getResourceId(getActivity(), "contentLinearLayout", "id"))).addView(createContentView(layoutInflater, viewGroup, bundle));
        this.backButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        // getTitle is called during view creation, so subclasses must be able to answer it that
        // early.
        this.titleView.setText(getTitle());
        // The record button starts hidden and without a listener. showRecordButton makes it
        // visible and wires it up.
        this.recordButton.setVisibility(View.GONE);
        return inflate;
    }

    @Override
    public void onPause() {
        // The loading dialog is dismissed before super.onPause, so it is not left showing over a
        // paused fragment.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        super.onPause();
    }
}
