/*
 * Password-recovery screen with three panels stacked in one container: phone reset,
 * security-question reset and a custom service panel. A radio group switches the mode, and each
 * mode change is passed to every panel and to the title. Panel actions come back through the View
 * and listener interfaces and are forwarded to the AccountPresenter. Presenter outcomes arrive as
 * onMessage, onError, onFailed or onFinish, and each one closes the loading dialog. Panels are
 * built and registered in onCreateView and released in onDestroyView.
 */
package com.galneza.module.login.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galneza.config.AppConfig;
import com.galneza.module.BaseLoginFragment;
import com.galneza.module.auth.presenter.AccountPresenter;
import com.galneza.module.login.callback.FindPwdView;
import com.galneza.module.login.panel.CustomPanel;
import com.galneza.module.login.panel.FindPanel;
import com.galneza.module.login.panel.PanelDataListener;
import com.galneza.module.login.panel.PanelFailureListener;
import com.galneza.module.login.panel.PanelFinishListener;
import com.galneza.module.login.panel.PhonePanel;
import com.galneza.module.login.panel.SecurityPanel;
import com.galneza.module.login.presenter.AccountPresenterImpl;
import com.galneza.utils.ResourceUtils;
import com.galneza.utils.CommonUtils;
import com.galneza.wight.LoadingDialog;
import com.galneza.wight.LoadingDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class FindPwdFragment extends BaseLoginFragment implements View.OnClickListener,
        FindPwdView, PanelDataListener, PanelFailureListener, PanelFinishListener {
    /**
     * Copied from AppConfig.extraConfig under "service_url" in onCreateView. It controls whether
     * the third tab is visible, and FindPwdRadioListener opens it in a browser.
     */
    String serviceUrl;
    /**
     * Assigned only through setPresenter; the constructor builds an AccountPresenterImpl but does
     * not keep a reference to it.
     */
    AccountPresenter presenter;
    PhonePanel phonePanel;
    SecurityPanel securityPanel;
    /**
     * userName and password hold the values from the most recent phone or security reset
     * submission.
     */
    public String userName;
    public String password;
    private RadioGroup tabGroup;
    private FrameLayout container;
    private ImageView backButton;
    private TextView titleView;
    private LoadingDialog loadingDialog;

    private LinearLayout.LayoutParams containerParams;

    /**
     * Filled in the order custom, phone, security, and emptied in onDestroyView; onClick offers
     * each click to the panels in this order.
     */
    private List<FindPanel> panels = new ArrayList<>(3);

    static final int MODE_PHONE = 1;
    static final int MODE_SECURITY = 2;
    static final int MODE_CUSTOM = 3;
    /**
     * Read by onResume to restore the title and panel state; FindPwdRadioListener writes it
     * whenever a tab is checked.
     */
    int currentMode = MODE_PHONE;

    public FindPwdFragment() {
        new AccountPresenterImpl(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "back", "id")) {
            getActivity().onBackPressed();
            return;
        }
        // The first panel whose handleClick returns true consumes the click, so the later panels
        // never see it.
        for (int i = 0; i < panels.size(); i++) {
            FindPanel panel = panels.get(i);
            if (panel.handleClick(id)) {
                return;
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Tells every panel the new mode first, then sets the title; a mode other than 1, 2 or 3
     * leaves the title unchanged.
     */
    void updateTitle(int mode) {
        for (int i = 0; i < panels.size(); i++) {

            FindPanel panel = panels.get(i);
            panel.onTypeChanged(mode);
        }
        switch (mode) {
            case MODE_PHONE:
                titleView.setText("手机找回");
                break;
            case MODE_SECURITY:
                titleView.setText("密保找回");
                break;
            case MODE_CUSTOM:
                titleView.setText("在线客服");
                break;
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "sjfrg_find_pwd", "layout"), container, false);
        this.container = (FrameLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "fly_container", "id"));
        tabGroup = (RadioGroup) view.findViewById(ResourceUtils.getResourceId(getActivity(), "rbgp_reg", "id"));
        titleView = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_Title", "id"));
        backButton = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "back", "id"));
        tabGroup.setOnCheckedChangeListener(new FindPwdRadioListener(this));
        CustomPanel customPanel = new CustomPanel(getActivity(), AppConfig.panelName, AppConfig.panelClass);
        customPanel.init(inflater, container);
        customPanel.setType(MODE_CUSTOM);
        phonePanel = new PhonePanel(getActivity());
        phonePanel.init(inflater, container);
        phonePanel.setType(MODE_PHONE);
        securityPanel = new SecurityPanel(getActivity());
        securityPanel.init(inflater, container);
        securityPanel.setType(MODE_SECURITY);
        // One MATCH_PARENT params object is shared by all three panel views, so they overlap
        // inside the FrameLayout and each panel's onTypeChanged decides what is shown.
        containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.container.addView(customPanel.getView(), containerParams);
        this.container.addView(phonePanel.getView(), containerParams);
        this.container.addView(securityPanel.getView(), containerParams);

        customPanel.setOnClickListener(this);
        customPanel.setDataListener(this);

        phonePanel.setOnClickListener(this);
        phonePanel.setFailureListener(this);

        securityPanel.setOnClickListener(this);
        securityPanel.setFinishListener(this);

        backButton.setOnClickListener(this);
        // The panels are added to the list only after all listeners are attached, so onClick
        // cannot reach a panel that is only half set up.
        panels.add(customPanel);
        panels.add(phonePanel);
        panels.add(securityPanel);
        if (AppConfig.extraConfig.containsKey("service_url")) {
            serviceUrl = (String) AppConfig.extraConfig.get("service_url");
        }

        // 第三个选项（在线客服）仅在配置了客服地址时显示
        if (tabGroup.getChildCount() > 2) {

            if (!TextUtils.isEmpty(serviceUrl)) {
                tabGroup.getChildAt(2).setVisibility(View.VISIBLE);
            } else {
                tabGroup.getChildAt(2).setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing and then clearing the list means a later onCreateView starts from an empty
        // list instead of adding a second set of panels.
        for (int i = 0; i < panels.size(); i++) {
            FindPanel panel = panels.get(i);
            if (panel != null) {
                panel.release();
            }

        }
        panels.clear();
        dismissLoading();
    }

    @Override
    public void onFailed(int cmd) {
        dismissLoading();
    }

    @Override
    public void onMessage(String msg) {
        showToast(msg);
        dismissLoading();
    }

    @Override
    public void onError(String msg) {
        showToast(msg);
        dismissLoading();
        // phonePanel is null until onCreateView has run, so an error that arrives earlier only
        // shows the toast.
        if (phonePanel != null)
            phonePanel.reset();


    }

    @Override
    public void onFinish(String result) {
        showToast(result);
        dismissLoading();
        // A completed reset leaves the screen by sending a back press to the host activity.
        getActivity().onBackPressed();
    }

    @Override
    public void onPanelEvent(String message, int type, String key, String value) {
        // Only value is used: it is written into the phone panel's account field, and message,
        // type and key are ignored.
        phonePanel.setAccount(value);
    }

    @Override
    public void verifySecurity(String account, String cards) {
        presenter.requestToken(getActivity(), account, cards);

    }

    @Override
    public void submitSecurityReset(String account, String code, String phone, String newPassword) {
        userName = account;
        password = newPassword;
        // Unlike the phone path, this call does not show the loading dialog first.
        presenter.unbindAccount(getActivity(), password, code, phone, userName);

    }

    @Override
    public void openQq(String qq) {
        // Only the digits that extractNumber returns go into the chat URI; a null result shows a
        // format-error toast.
        String newQq = CommonUtils.extractNumber(qq);
        if (newQq != null) {
            try {
                String uri = "mqqwpa://im/chat?chat_type=wpa&uin=" + newQq;
                // Any failure to start the activity is caught and shown as a toast asking the user
                // to check that the app is installed.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            } catch (Exception e) {
                e.printStackTrace();
                showToast("请检查手机是否安装QQ");
            }
        } else {
            showToast("QQ格式错误");
        }
    }

    @Override
    public void openService(String url) {
        presenter.requestAccount(getActivity(), url);
    }

    @Override
    public void submitPhoneReset(String account, String code, String phone, String newPassword) {
        showLoading();
        userName = account;
        password = newPassword;
        presenter.bindAccount(getActivity(), userName, code, phone, password);
    }

    /**
     * Reuses one dialog per fragment. The first call builds it, and a later call returns early
     * when it is already showing, so repeated calls never stack dialogs.
     */
    public void showLoading() {

        if (null == loadingDialog) {
            loadingDialog = new LoadingDialogBuilder(getActivity())
                    .setCancelable(true)
                    .setMessage("加载中...")
                    .setStyle(ResourceUtils.getResourceId(getActivity(), "Sj_MyDialog", "style"))
                    .setCallback(new LoadingDismissCallback(this))
                    .build();
            // Applied after the builder's own setCancelable(true), so this is the last cancelable
            // setting the dialog receives.
            loadingDialog.setCancelable(false);
        } else if (loadingDialog.isShowing()) {
            return;
        }

        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void dialPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data;
        try {
            // A null or empty number does nothing at all; otherwise a "tel:" URI is attached, for
            // example "10086" becomes "tel:10086".
            if (!TextUtils.isEmpty(phone)) {
                data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            }
        } catch (Exception e) {
            try {
                // On any exception the same intent is started a second time, and a second failure
                // is only printed.
                startActivity(intent);
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void setPresenter(AccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(currentMode);
    }

    /**
     * Passes panel data from the custom panel's data listener straight to the security panel.
     */
    @Override
    public void onPanelData(String key, List<String> ips) {
        securityPanel.setData(key, ips);
    }
}
