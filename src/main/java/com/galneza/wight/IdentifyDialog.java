/*
 * Runs the identity form in the sjdialog_identify layout. showForm switches between the phone and
 * ID-card field groups based on level and dialogType, onClick routes the buttons, and sendCode and
 * submit post requests through ApiService, whose answers come back to a FormSubscriber. The
 * setters may be called in any order after construction, because each one that affects the layout
 * re-runs showForm. While a request runs, the progress view is shown. FormSubscriber hides it,
 * toasts the server's message and, when a form succeeds, reports to the DialogCallback, which then
 * has to dismiss the dialog.
 */
package com.galneza.wight;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galneza.config.AppConfig;
import com.galneza.remote.ApiService;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.remote.params.RequestParamsBuilder;
import com.galneza.user.UserInfo;
import com.galneza.user.UserManager;

import java.io.IOException;
import java.util.HashMap;

/**
 * The real-name form. Level 1 binds a phone (number and SMS code), any other level takes the name
 * and ID-card number; dialog type 1 finishes a registration with the name and ID card. The form
 * goes to the server, and only its success reaches the callback; skip and close go to it at once.
 */
public class IdentifyDialog extends BaseDialog {
    private final Activity activity;
    private final int level;
    /**
     * Null until set; without a callback, skip, close and a successful form all just dismiss the
     * dialog.
     */
    private DialogCallback callback;
    private int style;
    /**
     * True by default, so a skip button is shown unless it is turned off.
     */
    private boolean skippable = true;
    /**
     * A value of 1 marks a registration that still needs the name and ID card; any other value
     * means phone binding or real-name verification.
     */
    private int dialogType;
    /**
     * registerType and registerData are read only when dialogType is 1, and registerData is copied
     * before the name and ID card are added.
     */
    private int registerType;
    private HashMap<String, Object> registerData;

    public IdentifyDialog(Activity activity, int level) {
        super(activity, "sjdialog_identify");
        this.activity = activity;
        this.level = level;
        // The close mark stays hidden until setCloseable(true); the code and submit buttons keep
        // the labels from the layout.
        bind("close", null);
        bind("btn_code");
        bind("btn_submit");
        setProgressVisible(false);
        // Draws the form with the defaults (style 0, skippable, no dialog type), so level 1 starts
        // on the phone fields.
        showForm();
    }

    public void setListener(DialogCallback callback) {
        this.callback = callback;
    }

    public void setCallback(DialogCallback callback) {
        setListener(callback);
    }

    /**
     * Style 2 is the popup after login, whose skip button reads "跳过".
     */
    public void setStyle(int style) {
        this.style = style;
        showForm();
    }

    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
        showForm();
    }

    public void setCloseable(boolean closeable) {
        // Unlike the other setters, this one does not redraw the form; it only changes the close
        // mark.
        bind("close", closeable ? "X" : null);
    }

    /**
     * The registration to finish: type 1 by phone and SMS code, 2 by account and password, with
     * the parameters of that registration request.
     */
    public void setRegisterData(int type, HashMap<String, Object> params) {
        this.registerType = type;
        this.registerData = params;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
        showForm();
    }

    public void setProgressVisible(boolean visible) {
        view("sj_progress").setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private boolean isPhoneForm() {
        // A registration always asks for the name and ID card, even at level 1.
        return level == 1 && dialogType != 1;
    }

    private void showForm() {
        boolean phone = isPhoneForm();
        // dialogType 1 takes precedence over level for the title; for example, level 1 with type 1
        // reads "实名注册" above the ID-card fields.
        text("sj_title", dialogType == 1 ? "实名注册" : phone ? "绑定手机" : "实名认证");
        text("sj_tips", phone ? "为了您的账号安全，请绑定手机号。" : "根据国家规定，游戏用户需使用有效身份证件进行实名认证。");
        view("layout_phone").setVisibility(phone ? View.VISIBLE : View.GONE);
        view("layout_idcard").setVisibility(phone ? View.GONE : View.VISIBLE);
        // The skip button reads "跳过" for style 2 and "取消" otherwise, and is hidden when the form
        // is not skippable.
        bind("btn_skip", skippable ? (style == 2 ? "跳过" : "取消") : null);
    }

    @Override
    public void onClick(View view) {
        // The code and submit buttons work with or without a callback; every other clickable view
        // is either close or skip.
        if (is(view, "btn_code")) {
            sendCode();
        } else if (is(view, "btn_submit")) {
            submit();
        } else if (callback == null) {
            dismiss();
        } else if (is(view, "close")) {
            callback.onClose(this);
        } else {
            callback.onCancel(this);
        }
    }

    private String input(String id) {
        // The input is trimmed, so a field holding only spaces counts as empty.
        return ((EditText) view(id)).getText().toString().trim();
    }

    private String uid() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        // With no logged-in user, or a user without a uid, requests carry an empty uid.
        return user == null || user.uid == null ? "" : user.uid;
    }

    private String registerValue(String key) {
        Object value = registerData == null ? null : registerData.get(key);
        // Missing register data or a missing key yields an empty string, never null.
        return value == null ? "" : value.toString();
    }

    private void toast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    private void sendCode() {
        String phone = input("et_phone");
        if (phone.isEmpty()) {
            toast("请输入手机号");
            return;
        }
        // The code request shows no progress view, and its subscriber gets null values, so its
        // answer only produces a toast.
        HashMap params = RequestParamsBuilder.buildBindCodeParams(activity, AppConfig.appId, uid(), phone);
        ApiService.getInstance().sendBindCode(AppConfig.appId + "", AppConfig.appKey, params)
                .subscribe(new FormSubscriber(AppConfig.appKey, AppConfig.EncryptToken, null, null));
    }

    private void submit() {
        boolean phone = isPhoneForm();
        String first = input(phone ? "et_phone" : "et_name");
        String second = input(phone ? "et_code" : "et_idcard");
        // If either field is empty, the method stops here with a toast and sends no request.
        if (first.isEmpty() || second.isEmpty()) {
            toast(phone ? "请输入手机号和验证码" : "请输入姓名和身份证号");
            return;
        }
        // The progress view stays visible until FormSubscriber finishes, whether by success, error
        // or network failure.
        setProgressVisible(true);
        String appId = AppConfig.appId + "";
        if (dialogType == 1) {
            // Copying keeps the caller's map unchanged when the name and ID card are added; a null
            // map starts the copy empty.
            HashMap<String, Object> params = new HashMap<>(registerData == null ? new HashMap<String, Object>() : registerData);
            params.put("realName", first);
            params.put("idCard", second);
            // Registration signs with appSecret and no token, while binding and verification use
            // appKey and EncryptToken.
            FormSubscriber subscriber = new FormSubscriber(AppConfig.appSecret, null, first, second);
            // registerType 1 is the phone registration; any other value goes to the account
            // registration.
            if (registerType == 1) {
                ApiService.getInstance().phoneRegisterWithIdcard(appId, AppConfig.appSecret, params).subscribe(subscriber);
            } else {
                ApiService.getInstance().registerWithIdcard(appId, AppConfig.appSecret, params).subscribe(subscriber);
            }
        } else if (phone) {
            HashMap params = RequestParamsBuilder.buildBoundPhoneParams(activity, AppConfig.appId, uid(), first, second);
            ApiService.getInstance().boundPhone(appId, AppConfig.appKey, params)
                    .subscribe(new FormSubscriber(AppConfig.appKey, AppConfig.EncryptToken, first, second));
        } else {
            HashMap params = RequestParamsBuilder.buildIdCardParams(activity, AppConfig.appId, uid(), first, second);
            ApiService.getInstance().idcardValidation(appId, AppConfig.appKey, params)
                    .subscribe(new FormSubscriber(AppConfig.appKey, AppConfig.EncryptToken, first, second));
        }
    }

    /**
     * The server's answer to the code request (no values) or to the form (its two values).
     */
    private class FormSubscriber extends ApiSubscriber<Object> {
        private final String first;
        private final String second;

        FormSubscriber(String key, String token, String first, String second) {
            super(key, token);
            this.first = first;
            this.second = second;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // The exception's message is toasted when it has one, and a failure never reaches the
            // callback.
            finish(false, e.getMessage());
        }

        @Override
        public void networkError(IOException e) {
            finish(false, "请检查网络");
        }

        @Override
        public void onNext(ApiResponse<Object> response) {
            // The server's success flag decides the outcome, and its message is toasted either
            // way.
            finish(response.isSuccess(), response.getMessage());
        }

        private void finish(boolean success, String message) {
            setProgressVisible(false);
            if (!TextUtils.isEmpty(message)) {
                toast(message);
            }
            // Failures and the code request (where first is null) end here, leaving the dialog
            // open for another try.
            if (!success || first == null) {
                return;
            }
            IdentifyDialog dialog = IdentifyDialog.this;
            // Without a callback, a successful form just closes the dialog and nothing is
            // reported.
            if (callback == null) {
                dismiss();
            } else if (dialogType == 1) {
                // The phone registration sends its password under "account", the account one under "password".
                callback.onConfirm(dialog, registerValue("phone"), registerValue(registerType == 1 ? "account" : "password"));
            } else {
                // onInput comes before onConfirm, so an implementer can store the values before
                // acting on the confirmation.
                callback.onInput(dialog, first, second);
                callback.onConfirm(dialog);
            }
        }
    }
}
