/*
 * Hosts the login pages and completes the box login. The box's result carries a username and
 * password, which are sent to the token-login API with the app id and agent from the LoginInfo
 * this Activity was started with. LoginSubscriber handles the reply, and hideDialog closes the
 * loading dialog shown in the meantime.
 */
package com.galneza.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galneza.config.AppConfig;
import com.galneza.module.BaseActivity;
import com.galneza.module.login.ui.LoginFragment;
import com.galneza.remote.ApiService;
import com.galneza.remote.params.RequestParamsBuilder;
import com.galneza.user.LoginInfo;
import com.galneza.utils.ResourceUtils;
import com.galneza.wight.LoadingDialog;
import com.galneza.wight.LoadingDialogBuilder;

import java.util.HashMap;

/**
 * 登录界面：先显示 LoginFragment（自动登录 / 欢迎页），其余页面在同一容器内切换。
 * QQ、微信登录由游戏盒子完成，盒子把登录好的账号和密码返回到这里（requestCode 100）再登录。
 */
public class LoginAcivity extends BaseActivity {
    private static final int BOX_LOGIN = 100;
    String pwd;
    private LoadingDialog loadingDialog;

    @Override
    public int getContentViewId() {
        return ResourceUtils.getLayoutId(this, "sjact_login");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation; after a recreation the FragmentManager
        // restores the fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            addFragmentToActivity(getFragmentManager(), new LoginFragment(), ResourceUtils.getId(this, "fl_login_container"));
        }
    }

    /**
     * 返回键先退回上一页（注册、找回密码页在回退栈中），没有上一页时关闭登录界面
     */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a cancel, or a result without an Intent is ignored.
        if (requestCode != BOX_LOGIN || resultCode != RESULT_OK || data == null) {
            return;
        }
        String username = data.getStringExtra("username");
        pwd = data.getStringExtra("password");
        // Missing or empty credentials stop here silently, with no dialog and no request.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            return;
        }
        loadingDialog = new LoadingDialogBuilder(this).setMessage("登录中...").build();
        loadingDialog.show();
        // Precondition: the Intent that started this Activity must carry a LoginInfo under
        // "sj_login_info".
        LoginInfo loginInfo = getIntent().getParcelableExtra("sj_login_info");
        HashMap params = RequestParamsBuilder.buildTokenLoginParams(this, loginInfo.getAppid(), username, pwd, loginInfo.getAgent());
        ApiService.getInstance().loginByToken(AppConfig.appId + "", AppConfig.appKey, params)
                .subscribe(new LoginSubscriber(this, AppConfig.appKey, null, username));
    }

    /**
     * Does nothing when no dialog was created or when it is already dismissed.
     */
    void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
