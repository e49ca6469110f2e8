/*
 * Drives the registration screen. It inflates a phone form and an account form into one container
 * and switches between them by tab. On each button click it checks the input and the agreement
 * checkbox, then hands valid input to the controller that PhoneRegisterPresenter installs through
 * setController while the fragment is constructed. The controller answers through the RegisterView
 * callbacks: onCodeSent starts a countdown and unlocks phone submission, onPhoneRegister and
 * onAccountRegister open the shared dialog through submitRegister, and the success callbacks save
 * the user and leave the screen. onCreateView must run before onResume, because selectTab uses the
 * buttons and layouts that onCreateView looks up.
 */
package com.galneza.module.login.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galneza.config.AppConfig;
import com.galneza.module.BaseLoginFragment;
import com.galneza.module.auth.presenter.PhoneRegisterPresenter;
import com.galneza.module.login.callback.PhoneRegisterView;
import com.galneza.module.login.callback.RegisterView;
import com.galneza.remote.ApiService;
import com.galneza.remote.params.RequestParamsBuilder;
import com.galneza.user.UserInfo;
import com.galneza.user.UserManager;
import com.galneza.utils.CommonUtils;
import com.galneza.utils.MetaDataReader;
import com.galneza.utils.ResourceUtils;
import com.galneza.wight.AgreementDialog;
import com.galneza.wight.IdentifyDialog;

import java.util.HashMap;

/**
 * The public username and password fields are written by both success callbacks and by
 * RegisterDialogListener, so code holding the fragment can read the credentials of the last
 * successful registration.
 */
public class RegisterFragment
        extends BaseLoginFragment
        implements View.OnClickListener, RegisterView {
    private RadioGroup tabGroup;
    private TextView agreementView;
    private TextView pricyView;
    private ImageView backButton;
    private FrameLayout container;
    private LinearLayout.LayoutParams layoutParams;
    private Context context;
    /**
     * Values stored in currentTab and passed to selectTab; onClick also reuses them as link ids
     * for AgreementDialog.
     */
    static final int TAB_PHONE = 1;
    static final int TAB_ACCOUNT = 2;
    private int selectedLink;
    /**
     * controller stays null until the presenter calls setController, and every later use of
     * controller depends on that call.
     */
    public RegisterFragment() {
        // the presenter hands itself back through setController
        new PhoneRegisterPresenter(this);
    }

    private LinearLayout phoneLayout;
    private Button phoneRegButton;
    /**
     * Package-private, like agreeCheckBox, currentTab and codeSent, so other classes in this
     * package can reach it; RegisterTabListener writes currentTab.
     */
    TextView sendCodeButton;
    private EditText phonePassword;
    private EditText phoneAccount;
    private EditText phoneCode;
    CheckBox agreeCheckBox;
    private TextView protocolText;

    private LinearLayout accountLayout;
    private Button accountRegButton;
    private EditText accountUsername;
    private EditText accountPassword;

    /**
     * Installed by setController; onClick, registerPhone, registerAccount, onResume and onDestroy
     * all call it without a null check.
     */
    private PhoneRegisterView controller;
    /**
     * Created in onCodeSent; onMessage and onDestroy cancel it and set it back to null.
     */
    private SmsCountdownTimer countdownTimer;
    /**
     * Kept across pauses so onResume shows the same form again; RegisterTabListener updates it
     * when the radio selection changes.
     */
    int currentTab = TAB_PHONE;
    /**
     * registerPhone refuses to submit until onCodeSent has set this flag.
     */
    boolean codeSent = false;
    /**
     * Built lazily by submitRegister and dismissed in onDestroy.
     */
    private IdentifyDialog identifyDialog;
    public String username;

    public String password;

    /**
     * type is 1 for phone and 2 for account registration, matching onPhoneRegister and
     * onAccountRegister. The dialog is built once and reused. Each call replaces its registration
     * data, and it is not cancelable, so the back key cannot dismiss it while the request runs.
     */
    private void submitRegister(int type, HashMap<String, Object> params) {
        // Listeners and the non-cancelable flag are set only when the dialog is first built, so a
        // repeated submit reuses them instead of stacking new ones.
        if(identifyDialog == null) {
            identifyDialog = new IdentifyDialog(getActivity(), 2);
            identifyDialog.setCallback(new RegisterDialogListener(this));
            identifyDialog.setOnDismissListener(new RegisterDismissListener(this));
            identifyDialog.setCancelable(false);
        }

        // Type and data are set before show, and the progress indicator is turned on right after
        // it, so the dialog opens in its busy state.
        identifyDialog.setRegisterData(type, params);
        identifyDialog.setDialogType(1);
        identifyDialog.show();
        identifyDialog.setProgressVisible(true);
        // uid falls back to the string "0" when there is no current user or that user has no uid.
        String uid = "0";
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if(userInfo != null && userInfo.uid != null) {
            uid = userInfo.uid;
        }

        HashMap paramMap = RequestParamsBuilder.build(this.getActivity(), uid,
                AppConfig.channelId, AppConfig.appId, 1, 0, 0);

        // The report result goes to RegisterRequestCallback, which receives the fragment together
        // with the configured app key and encryption token.
        ApiService.getInstance()
                .reportRegister(AppConfig.appId + "", AppConfig.appKey,
                        paramMap)
                .subscribe(new RegisterRequestCallback(this, AppConfig.appKey, AppConfig.EncryptToken));
    }

    /**
     * Each call builds a new AgreementDialog on the context saved in onCreateView; linkid is 1 or
     * 2, as chosen in onClick.
     */
    private void showTipDialog(int linkid) {
        new AgreementDialog(context, linkid).show();
    }

    /**
     * Checks run in order: a code must have been requested, then the password must be non-empty,
     * then the code must be non-empty. Example: codeSent true, pwd "abc" and sms_code "" give the
     * code-error toast and no request.
     */
    private void registerPhone(String phone,
                               String sms_code,
                               String pwd) {
        if(codeSent) {
            if(TextUtils.isEmpty(pwd)) {
                showToast("请输入密码");
            } else if(!TextUtils.isEmpty(sms_code)) {
                controller.registerByPhone(this.getActivity(), phone, sms_code, pwd);
            } else {
                showToast("验证码错误");
            }
        } else {
            showToast("请获取验证码");
        }

    }

    /**
     * Blocks submission only when agreementConfig.status is "1" and the box is unchecked; any
     * other status, including null, returns true without a toast.
     */
    private boolean isAgreementChecked() {
        if("1".equals(AppConfig.agreementConfig.status) && !agreeCheckBox.isChecked()) {
            Toast.makeText(this.getActivity(),
                    ResourceUtils.getString(this.getActivity(), "sj_no_read_tips"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Both buttons are cleared first so only one stays selected. A value other than TAB_PHONE or
     * TAB_ACCOUNT leaves both buttons unselected and the layouts as they were.
     */
    final void selectTab(int tab) {
        phoneRegButton.setSelected(false);
        accountRegButton.setSelected(false);
        switch(tab) {
            case TAB_PHONE:
                phoneRegButton.setSelected(true);
                accountLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.VISIBLE);
                break;
            case TAB_ACCOUNT:
                accountRegButton.setSelected(true);
                accountLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The username is checked before the password, so with both empty only the account prompt
     * appears.
     */
    private void registerAccount(String userName, String password) {
        if(TextUtils.isEmpty(userName)) {
            showToast("请输入账号");
        } else if(!TextUtils.isEmpty(password)) {
            controller.registerAccount(this.getActivity(), userName, password);
        } else {
            showToast("请输入密码");
        }
    }

    @Override
    public void onError(int code) {
        // Shows the numeric failure code from the controller as a toast.
        showToast("fail Code:" + code + "");
    }

    @Override
    public void setController(PhoneRegisterView controller) {
        // Called from the PhoneRegisterPresenter constructor, before any view exists.
        this.controller = controller;
    }

    @Override
    public void onMessage(String msg) {
        // Besides showing the text, any message also cancels and drops a running countdown.
        showToast(msg);
        if(countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

    }

    @Override
    public void onAccountRegisterSuccess(String username,
                                        String password) {
        // Saves the credentials, marks the current user registered, keeps the credentials on the
        // fragment and leaves the screen. getCurrentUser is used without a null check, so it must
        // return the user that saveUser just stored.
        showToast("注册成功");
        UserManager.getInstance().saveUser(username, password);
        UserManager.getInstance().getCurrentUser().setRegistered(true);
        this.username = username;
        this.password = password;
        this.getActivity().onBackPressed();
    }

    @Override
    public void onPhoneRegisterSuccess(String message,
                                       String username,
                                       String password) {
        // Same steps as onAccountRegisterSuccess, except that the controller's message replaces
        // the fixed text and the fields are set before the save.
        showToast(message);
        this.username = username;
        this.password = password;
        UserManager.getInstance().saveUser(username, password);
        UserManager.getInstance().getCurrentUser().setRegistered(true);
        this.getActivity().onBackPressed();
    }

    @Override
    public void onPhoneRegister(HashMap<String, Object> params) {
        // Type 1 marks the phone flow for submitRegister and the dialog.
        this.submitRegister(1, params);
    }

    @Override
    public void onCodeSent(String codeToken,
                           String phone) {
        // The timer gets 60000L and 1000L. codeSent is set only after the timer starts, and that
        // flag is what lets registerPhone submit.
        countdownTimer = new SmsCountdownTimer(this, 60000L, 1000L);
        countdownTimer.start();
        codeSent = true;
    }

    @Override
    public void onAccountRegister(HashMap<String, Object> params) {
        // Type 2 marks the account flow for submitRegister and the dialog.
        this.submitRegister(2, params);
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name on every click, and v's id is compared against each
        // lookup in turn; the first branch that matches handles the click.
        int id = v.getId();
        if(id == ResourceUtils.getIdentifier(getActivity(),
                "btn_phone_reg",
                "id")) {
            // Both submit buttons pass the agreement check first. Their inputs are trimmed, so
            // whitespace-only input counts as empty during validation.
            if(this.isAgreementChecked()) {
                String phone = this.phoneAccount.getText().toString().trim();
                String pwd = this.phonePassword.getText().toString().trim();
                String sms_code = this.phoneCode.getText().toString().trim();
                this.registerPhone(phone, sms_code, pwd);
            }
        } else if(id == ResourceUtils.getIdentifier(getActivity(),
                "btn_sj_reg",
                "id")) {
            if(this.isAgreementChecked()) {
                String userName = this.accountUsername
                        .getText()
                        .toString()
                        .trim();
                String password = this.accountPassword
                        .getText()
                        .toString()
                        .trim();
                this.registerAccount(userName, password);
            }
        } else if(id == ResourceUtils.getIdentifier(getActivity(),
                "back",
                "id")) {
            // Back pops the fragment back stack directly, while the success paths go through the
            // activity's onBackPressed.
            this.getFragmentManager().popBackStack();
        } else if(id == ResourceUtils.getIdentifier(getActivity(),
                "tv_btn_code",
                "id")) {
            // The phone number is only trimmed here before it goes to the controller.
            this.controller.sendCode(this.getActivity(),
                    this.phoneAccount
                            .getText()
                            .toString()
                            .trim());
        } else if(id == ResourceUtils.getId(getActivity(),
                "tvBtn_agreement")) {
            // The dialog opens only when the configured URL is non-empty and passes
            // CommonUtils.isUrl; otherwise the click does nothing. Link id 1 is used for the
            // agreement and 2 for privacy.
            if(!TextUtils.isEmpty(AppConfig.agreementUrl)
                    && CommonUtils.isUrl(AppConfig.agreementUrl)) {
                selectedLink = RegisterFragment.TAB_PHONE;
                showTipDialog(selectedLink);
            }
        } else if(id == ResourceUtils.getId(getActivity(),
                "tvBtn_pricy")) {
            if(!TextUtils.isEmpty(AppConfig.privacyUrl)
                    && CommonUtils.isUrl(AppConfig.privacyUrl)) {
                selectedLink = RegisterFragment.TAB_ACCOUNT;
                showTipDialog(selectedLink);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the framework attaches the returned view itself.
        View v = inflater.inflate(ResourceUtils.getIdentifier(getActivity(),
                "sjfrg_register",
                "layout"),
                container,
                false);
        // Kept for showTipDialog, which runs later from a click when only this context is at hand.
        context = v.getContext();

        tabGroup = (RadioGroup) v.findViewById(ResourceUtils.getIdentifier(getActivity(), "rbgp_reg", "id"));
        agreementView = (TextView) v.findViewById(ResourceUtils.getIdentifier(getActivity(), "tvBtn_agreement", "id"));
        pricyView = (TextView) v.findViewById(ResourceUtils.getIdentifier(getActivity(), "tvBtn_pricy", "id"));
        tabGroup.setOnCheckedChangeListener(new RegisterTabListener(this));
        backButton = (ImageView) v.findViewById(ResourceUtils.getIdentifier(getActivity(),
                "back",
                "id"));
        this.container = (FrameLayout) v.findViewById(ResourceUtils.getIdentifier(getActivity(),
                "fly_container",
                "id"));
        // Each form is inflated separately and later added to fly_container, so both sit in one
        // FrameLayout and selectTab shows one by toggling visibility. The container argument here
        // is the onCreateView parameter, which shadows the field, and it only supplies layout
        // params.
        phoneLayout = (LinearLayout) inflater.inflate(ResourceUtils.getIdentifier(getActivity(),
                        "sjviewpage_reg_phone",
                        "layout"),
                container,
                false);
        phoneRegButton = (Button) phoneLayout
                .findViewById(ResourceUtils.getIdentifier(getActivity(),
                        "btn_phone_reg",
                        "id"));
        sendCodeButton = (TextView) phoneLayout
                .findViewById(ResourceUtils.getIdentifier(getActivity(),
                        "tv_btn_code",
                        "id"));
        phoneAccount = (EditText) phoneLayout
                .findViewById(ResourceUtils.getIdentifier(getActivity(),
                        "et_username_phone",
                        "id"));
        phoneCode = (EditText) phoneLayout.findViewById(ResourceUtils.getIdentifier(getActivity(),
                "et_pwd_code_phone",
                "id"));
        // phonePassword and accountPassword share the name et_pwd_sj, but each lookup is scoped to
        // its own form layout, so they resolve to different views.
        phonePassword = (EditText) phoneLayout.findViewById(ResourceUtils.getIdentifier(getActivity(),
                "et_pwd_sj",
                "id"));
        // Found in the root view rather than in either form, so one checkbox serves both tabs.
        agreeCheckBox = (CheckBox) v.findViewById(ResourceUtils.getId(getActivity(),
                "rb_must_read"));
        protocolText = (TextView) v.findViewById(ResourceUtils.getId(getActivity(), "textView"));
        protocolText.setOnClickListener(new ProtocolClickListener(this));
        accountLayout = (LinearLayout) inflater.inflate(ResourceUtils.getIdentifier(getActivity(),
                        "sjviewpage_reg_sj",
                        "layout"),
                container,
                false);
        accountRegButton = (Button) accountLayout
                .findViewById(ResourceUtils.getIdentifier(getActivity(),
                        "btn_sj_reg",
                        "id"));
        accountUsername = (EditText) accountLayout
                .findViewById(ResourceUtils.getIdentifier(getActivity(),
                        "et_username_sj",
                        "id"));
        // The account name is prefilled from MetaDataReader.getDefaultUsername.
        accountUsername.setText(MetaDataReader.getDefaultUsername());
        accountPassword = (EditText) accountLayout
                .findViewById(ResourceUtils.getIdentifier(getActivity(),
                        "et_pwd_sj",
                        "id"));
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // accountLayout is added last, so it stacks above phoneLayout. Both stay visible until
        // onResume calls selectTab.
        this.container.addView(phoneLayout, layoutParams);
        this.container.addView(accountLayout, layoutParams);
        phoneRegButton.setOnClickListener(this);
        accountRegButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // Only pricyView is guarded against a failed lookup; agreementView and the other views are
        // used directly.
        if(pricyView != null) {
            pricyView.setOnClickListener(this);
        }

        agreementView.setOnClickListener(this);
        CommonUtils.setDrawableAt(this.accountUsername,
                0,
                0,
                0,
                50,
                50);
        CommonUtils.setDrawableAt(this.accountPassword,
                0,
                0,
                0,
                50,
                50);
        CommonUtils.setDrawableAt(this.phoneAccount,
                0,
                0,
                0,
                50,
                50);
        CommonUtils.setDrawableAt(this.phoneCode,
                0,
                0,
                0,
                50,
                50);
        // Mirrors isAgreementChecked: the box is shown exactly when status is "1", the only case
        // in which it must be ticked.
        if("1".equals(AppConfig.agreementConfig.status)) {
            agreeCheckBox.setVisibility(View.VISIBLE);
        } else {
            agreeCheckBox.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onDestroy() {
        // The countdown and dialog are stopped before the controller is destroyed, and controller
        // must already be set by the presenter.
        super.onDestroy();
        if(countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if(identifyDialog != null) {
            identifyDialog.dismiss();
        }

        this.controller.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the remembered tab, which also sets the first visible form after onCreateView,
        // then starts the controller.
        selectTab(currentTab);
        controller.start();
    }
}
