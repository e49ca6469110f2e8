/*
 * Login entry fragment that picks a login path as soon as its view is created. In order, it tries
 * Base64 credentials from the clipboard, then saved accounts, then the last saved user, and
 * finally either a one-key flow through ShanyanLoginTask or PasswordLoginFragment. Presenter
 * callbacks feed handleLoginResult, which updates the views, copies the session into AppConfig and
 * schedules MSG_LOGIN_RESULT. LoginHandler then forwards lastResult to SjyxSDK and dismisses the
 * fragment. One-key state events are queued in pendingEvents and reported with staggered delays on
 * each resume.
 */
package com.galneza.module.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galneza.config.AppConfig;
import com.galneza.module.BaseLoginFragment;
import com.galneza.module.login.callback.LoginCallback;
import com.galneza.module.login.callback.LoginPresenter;
import com.galneza.module.login.presenter.LoginPresenterImpl;
import com.galneza.module.point.FloatView;
import com.galneza.remote.bean.ShanyanEvent;
import com.galneza.remote.bean.AuthInfo;
import com.galneza.remote.bean.LoginResponse;
import com.galneza.remote.bean.TokenResponse;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.user.CidUserStore;
import com.galneza.user.LoginInfo;
import com.galneza.user.UserInfo;
import com.galneza.user.UserManager;
import com.galneza.utils.ClipboardUtils;
import com.galneza.utils.PVStatistics;
import com.galneza.utils.ResourceUtils;
import com.galneza.utils.ShanyanManager;
import com.galneza.utils.PrefsStore;

import java.util.LinkedList;

public class LoginFragment extends BaseLoginFragment implements View.OnClickListener, LoginCallback {
    LoginInfo loginInfo;
    View rootView;
    /**
     * Filled by OneKeyCallback.onState and emptied by drainEvents.
     */
    LinkedList<ShanyanEvent> pendingEvents = new LinkedList<>();
    private TextView accountView;
    private TextView statusView;
    private TextView messageView;
    private ImageView reloadButton;
    private LinearLayout rootLayout;
    private String account = "";
    private String password = "";
    private CidUserStore accountStore;
    /**
     * Set true only by a result that carries data; onClick uses it to choose between opening
     * password login and showing the floating account view.
     */
    private boolean loggedIn;
    LoginPresenter loginPresenter;
    private PasswordLoginFragment passwordLoginFragment;
    private Handler handler = new LoginHandler(this);
    /**
     * Holds the last response that carried data; if no such response has arrived, LoginHandler
     * only dismisses.
     */
    ApiResponse<LoginResponse> lastResult;
    static final int MSG_LOGIN_RESULT = 999;
    /**
     * Non-null once startDelayedLogin has run and never cleared here; OneKeyCallback checks it to
     * avoid starting password login over an ongoing delayed login.
     */
    Runnable pendingLogin;

    public LoginFragment() {
        new LoginPresenterImpl(this);
    }


    /**
     * Maps each one-key event type to a PV statistics push; an open-page failure also reports its
     * code and message, and unknown types are ignored.
     */
    void handleShanyanEvent(ShanyanEvent event) {
        switch (event.type) {
            case ShanyanManager.TYPE_OTHER_:
                PVStatistics.getInstance(getActivity()).push("click_shanyan_other");
                break;
            case ShanyanManager.TYPE_ONE_KEY:
                PVStatistics.getInstance(getActivity()).push("click_shanyan_onekey");
                break;
            case ShanyanManager.TYPE_OPEN_PAGE:
                PVStatistics.getInstance(getActivity()).push("open_shanyan_authpage");
                break;
            case ShanyanManager.TYPE_OPEN_PAGE_FAIL:
                PVStatistics.getInstance(getActivity()).pushShanyanfail(event.code, event.message);
                break;
            case ShanyanManager.TYPE_CLOSE_SHANYAN:
                PVStatistics.getInstance(getActivity()).push("click_shanyan_close");
                break;
        }
    }

    /**
     * 延迟登录任务：首次登录时延迟 1.5 秒执行登录
     */
    private void startDelayedLogin(String userName, String userPassword) {
        // Clearing isFirst here keeps later checkAutoLogin runs from reading the clipboard again
        // or starting push initialization again.
        AppConfig.isFirst = false;
        pendingLogin = new Runnable() {
            @Override
            public void run() {
                // The runnable captures the two arguments, so later changes to the account and
                // password fields do not affect this login.
                loginPresenter.login(getActivity(), loginInfo, userName, userPassword, 1500);
            }
        };
        handler.postDelayed(pendingLogin, 1500);
    }

    void handleLoginResult(ApiResponse<LoginResponse> result) {
        // A response without data leaves lastResult, the views and AppConfig untouched, but still
        // schedules the dismiss message below.
        if (null != result.getData()) {
            lastResult = result;
            loggedIn = true;

            UserManager.getInstance().saveUser(
                    result.getData().getUsername(),
                    result.getData().getPassword(),
                    result.getData().getUid());

            statusView.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
            accountView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            accountView.setText(result.getData().getUsername());

            // A weak password replaces the server message with a low-security warning; otherwise
            // the response message is shown.
            if (!result.getData().passwordSafe) {
                messageView.setText("账户密码安全性低");
            } else {
                messageView.setText(result.getMessage());
            }

            AppConfig.uid = result.getData().getUid();
            AppConfig.EncryptToken = result.getData().getEncryptToken();
            AppConfig.token = result.getData().getToken();
            AppConfig.appId = result.getData().getAppId();
            AppConfig.channelId = result.getData().getChannelId();
        }

        // Removing any queued message first ensures that only one dismissal fires, 2000 ms after
        // the latest result.
        handler.removeMessages(MSG_LOGIN_RESULT);
        handler.sendEmptyMessageDelayed(MSG_LOGIN_RESULT, 2000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when the store has at least one account, and in that case it also opens
     * password login as a side effect; a null or empty list returns false.
     */
    private boolean hasSavedAccount() {
        String[] accounts = accountStore.getAccounts();
        if (null == accounts) {
            return false;
        }
        if (accounts.length > 0) {
            startLogin();
            return true;
        }
        return false;
    }

    /**
     * 延迟执行闪验登录
     */
    private void scheduleShanyanLogin() {
        handler.postDelayed(new ShanyanLoginTask(this), 1000);
    }

    @Override
    public void onClick(View v) {
        if (!loggedIn) {
            // Stores is_switch as 1 before opening password login, which checkAutoLogin later
            // reads.
            new PrefsStore(getActivity()).put("account_file_name", "is_switch", 1);
            startLogin();
        } else {
            FloatView.show(getActivity(), "account");
        }
    }

    /**
     * 初始化页面UI + 检查自动登录
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "sjdialog_login_sendload", "layout"), container, false);
        rootLayout = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "llayout", "id"));
        accountView = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "tvUserName", "id"));
        statusView = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "tvLoading", "id"));
        messageView = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "tvMsg", "id"));
        reloadButton = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "ivReChangeLogin", "id"));
        rootLayout.setOnClickListener(this);
        // loginInfo must be in the activity intent, because its app id is used immediately to key
        // the account store.
        loginInfo = getActivity().getIntent().getParcelableExtra("sj_login_info");
        accountStore = new CidUserStore(String.valueOf(loginInfo.getAppid()));
        // Runs after every view is looked up, because the login paths it starts end in
        // handleLoginResult, which updates those views.
        checkAutoLogin();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding presenter work when the fragment is destroyed.
        loginPresenter.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events queued while the fragment was not resumed are reported now.
        drainEvents();
    }

    /**
     * 初始化推送SDK（首次登录时）
     */
    private void initPush() {
        Log.v("ANSManager", "pushInit_isFirst=" + AppConfig.isFirst);
        // Push setup runs only while isFirst is still true, so checkAutoLogin calls this before
        // any path that clears the flag.
        if (AppConfig.isFirst) {
            Log.v("ANSManager", "pushInit_isFirst_true");
            handler.postDelayed(new PushInitTask(this), 200);
        }

    }

    /**
     * 加载剪切板中保存的凭据
     */
    private boolean loadSavedCredentials() {
        try {
            /*读取复制到剪切板的 Base64 编码内容，
             * 解码后格式为：账号|密码
             */
            if (AppConfig.isFirst) {
                String copyAccount = null;

                //判断剪切板数据是否为空
                if (getActivity() != null) {
                    if (!TextUtils.isEmpty(ClipboardUtils.getClipboardText(getActivity()))) {
                        // The whole clipboard text is Base64-decoded; malformed input throws and
                        // is caught below, and the method then returns false.
                        copyAccount = new String(Base64.decode(ClipboardUtils.getClipboardText(getActivity()).toString(), Base64.NO_WRAP));
                    }
                }

                if (!TextUtils.isEmpty(copyAccount)) {
                    String temp[] = copyAccount.split("\\|");
                    // Needs at least two non-empty parts and ignores any extras. For example, "abc
                    // | xyz" splits into "abc " and " xyz", which trim to account "abc" and
                    // password "xyz".
                    if (temp != null && temp.length > 1 && !TextUtils.isEmpty(temp[0]) && !TextUtils.isEmpty(temp[1])) {
                        account = temp[0].trim();
                        password = temp[1].trim();
                        //剪切板置空
                        ClipboardUtils.setClipboardText(getActivity(), "");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Exception " + e.getMessage());
        }
        return false;
    }


    /**
     * 处理自动登录
     */
    private void autoLogin() {
        // On a first launch a delayed login starts only when both fields are set, and isFirst is
        // cleared either way; on later launches password login opens instead.
        if (AppConfig.isFirst) {
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                startDelayedLogin(account, password);
            }

            AppConfig.isFirst = false;
        } else {
            startLogin();
        }
    }

    final void startLogin() {
        // One PasswordLoginFragment is created lazily and reused every time password login is
        // shown.
        if (null == passwordLoginFragment) {
            passwordLoginFragment = new PasswordLoginFragment();
        }
        switchFragment(passwordLoginFragment, false);
    }

    /**
     * 逐个上报排队中的闪验事件
     */
    private void drainEvents() {
        int i = 1;
        while (!pendingEvents.isEmpty()) {
            ShanyanEvent event = pendingEvents.removeFirst();
            // Delays grow by 250 ms per event, for example 250, 500 and 750 ms for three events;
            // the queue is emptied right away.
            handler.postDelayed(new LoginEventTask(this, event), 250 * i++);
        }
    }

    @Override
    public void onLoginError(int code) {
        showToast("登录失败：" + code);
        startLogin();
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        loginPresenter = presenter;
    }

    @Override
    public void onLoginSuccess(AuthInfo info) {
        if (null != info && (!TextUtils.isEmpty(info.getPassword())) &&
                !TextUtils.isEmpty(info.getAccount())) {
            account = info.getAccount();
            password = info.getPassword();
            // The user is saved with a null uid and marked for auto-login before autoLogin decides
            // whether to log in now.
            UserManager.getInstance().saveUser(account, password, null);
            UserInfo user = UserManager.getInstance().getUserInfo();
            user.setAutoLogin(true);
            autoLogin();
        } else {
            startLogin();
        }
    }

    @Override
    public void onRequestResult(ApiResponse<LoginResponse> result) {
        if (null != result.getData()) {
            // The response's session key is set to the current password field, so that field must
            // already hold the password that was used for this request.
            result.getData().setSessionKey(password);
        }
        handleLoginResult(result);
    }

    public void setSession(CidUserStore session) {
        accountStore = session;
    }

    @Override
    public void onLoginFailed(String msg) {
        showToast("登录失败：" + msg);
        startLogin();
    }

    @Override
    public void onReload() {
        startLogin();
    }

    /**
     * 检查并执行自动登录
     */
    public void checkAutoLogin() {
        // Login paths in order: clipboard credentials, then saved accounts, then the last saved
        // user. When is_switch is 1, which is also the default, the last-user path goes to one-key
        // or password login. Any other value copies the last user's credentials and falls through
        // to autoLogin.
        loggedIn = false;
        initPush();

        boolean canAutoLogin = loadSavedCredentials();
        if (!canAutoLogin) {
            if (hasSavedAccount()) {
                return;
            }

            PrefsStore ps = new PrefsStore(getActivity());
            int is_switch = ps.getInt("account_file_name", "is_switch", 1);

            UserInfo lastUser = UserManager.getInstance().getUserInfo();
            String shanyanNoUse = ps.getString("account_file_name","shanyan_no_use");
            if (UserManager.getInstance().isSaved(lastUser)) {
                if (is_switch == 1) {
                    // One-key login is used only when it is enabled and shanyan_no_use was never
                    // written; OneKeyCallback writes that key after an auto-register failure.
                    if (AppConfig.shanyanEnabled && TextUtils.isEmpty(shanyanNoUse)) {
                        scheduleShanyanLogin();
                    } else {
                        startLogin();
                    }
                    return;
                } else {
                    account = lastUser.getAccount();
                    password = lastUser.getPassword();
                }

            } else {
                if (AppConfig.shanyanEnabled && TextUtils.isEmpty(shanyanNoUse)) {
                    scheduleShanyanLogin();
                } else {
                    startLogin();
                }
                return;

            }

        }

        autoLogin();
    }

    @Override
    public void onTokenResult(ApiResponse<TokenResponse> response) {
        if (null != response.getData()) {
            // A response without data is ignored; otherwise the returned account and password
            // drive a delayed login.
            AppConfig.EncryptToken = response.getData().encryptToken;
            account = response.getData().account;
            password = response.getData().password;
            startDelayedLogin(account, password);
        }
    }

    @Override
    public void onWarn(String s) {

    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
