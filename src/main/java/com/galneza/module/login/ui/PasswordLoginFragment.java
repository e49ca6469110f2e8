/*
 * Account and password login screen. onCreateView binds the views and fills the inputs from the
 * current user or the first saved channel account. onClick dispatches by resource id to login, the
 * account popup, third-party login and other screens. In channel mode, usingCidUser shows a saved
 * account with a hint in place of a password. Otherwise the typed credentials are used. Logins are
 * posted on resetHandler behind a loading dialog that the presenter callbacks dismiss, and
 * onResume auto-logs in with credentials left by the find-password or register screens.
 */
package com.galneza.module.login.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galneza.config.AppConfig;
import com.galneza.controller.SjyxSDK;
import com.galneza.module.BaseLoginFragment;
import com.galneza.module.login.callback.LoginCallback;
import com.galneza.module.login.callback.LoginPresenter;
import com.galneza.module.account.list.AccountAdapter;
import com.galneza.module.login.presenter.LoginPresenterImpl;
import com.galneza.remote.bean.AuthInfo;
import com.galneza.remote.bean.LoginResponse;
import com.galneza.remote.bean.TokenResponse;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.user.CidLoginUser;
import com.galneza.user.CidUserStore;
import com.galneza.user.LoginInfo;
import com.galneza.user.UserInfo;
import com.galneza.user.UserManager;
import com.galneza.utils.CommonUtils;
import com.galneza.utils.GameBoxHelper;
import com.galneza.utils.PrefsStore;
import com.galneza.utils.ResourceUtils;
import com.galneza.wight.AgreementDialog;
import com.galneza.wight.LoadingDialog;
import com.galneza.wight.LoadingDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 帐号密码登录
 */
public class PasswordLoginFragment extends BaseLoginFragment implements View.OnClickListener, LoginCallback {
	private EditText passwordInput, usernameInput;
	private RelativeLayout popLayout, qqContainer, wechatContainer;
	private ImageView pullDownIcon, qqIcon, wechatIcon, icon49;
	private TextView findPwdText, rhTipsView, registerText, agreeToggleText, agreementView, pricyView, oneKeyView, loginTipText;
	CheckBox readAgreeBox;
	private Button loginButton;
	/**
	 * thirdPartyType is the platform last tapped, "qq" or "wx", and it is null before the first
	 * third-party tap.
	 */
	private String inputUserName = "", inputPassword = "", thirdPartyType;
	/**
	 * what code of the tap-counter reset message, posted and removed by handleSecretTap.
	 */
	static final int resetClickMessage = 8741;
	/**
	 * A value of 0 means no tap has been stamped yet, which sends the next tap into
	 * handleSecretTap's first-tap branch.
	 */
	long lastClickTime;
	int clickCount;
	/**
	 * Created lazily by loadCidUsers and later used to delete a channel account's file after login
	 * or a warning.
	 */
	CidUserStore accountStore;
	LoginInfo loginInfo;
	/**
	 * Assigned only in setPresenter.
	 */
	LoginPresenter loginPresenter;
	public List<UserInfo> accounts; // 普通帐号
	private List<CidLoginUser> cidUsers; // 渠道买量帐号
	/**
	 * The channel account whose file onWarn, onRequestResult and onTokenResult delete. Null when a
	 * normal account is in use.
	 */
	private CidLoginUser selectedCidUser;
	private boolean usingCidUser = false;// 判断用户使用的是渠道买量的一键可登账号
	Runnable pendingLogin;
	ListPopupWindow accountPopup;
	private SpannableStringBuilder hiddenPwdText; // 免密登录提示
	private LoadingDialog loadingDialog;
	private static final String secretLoginHint = "- - (免密登录)";
	private GameBoxHelper thirdPartyLogin;
	private LoginFragment oneKeyFragment; // 一键登录
	private int selectedLink;
	private FindPwdFragment findPwdFragment;
	private RegisterFragment registerFragment;
	private boolean quickLogin = false;
	private FrameLayout versionTapLayout;

	public PasswordLoginFragment() {
		// The instance is not stored here. loginPresenter is filled only when setPresenter is
		// called.
		new LoginPresenterImpl(this);
	}

	/**
	 * Carries both the tap-reset messages and the delayed login runnables. Removing messages by
	 * the reset code leaves posted logins in place.
	 */
	Handler resetHandler = new ResetTapHandler(this);// 计数延时

	/**
	 * Any popup still showing is dismissed and a new one built each time, so the adapter always
	 * reflects the current accounts and cidUsers lists.
	 */
	private void showAccountPopup(View view) {// 显示帐号切换的弹出框
		if (accountPopup != null && accountPopup.isShowing()) {
			accountPopup.dismiss();
			accountPopup = null;
		}
		accountPopup = new ListPopupWindow(getActivity());
		// A new adapter is built on every show, so accounts removed from either list since the
		// last show are not offered.
		AccountAdapter arrayAdapter = new AccountAdapter(getActivity(), accounts, new AccountPopupCallback(this));
		arrayAdapter.setCidUsers(cidUsers);
		accountPopup.setAdapter(arrayAdapter);
		if (getActivity() != null) {
			accountPopup.setBackgroundDrawable(getActivity().getResources().getDrawable(ResourceUtils.getDrawableId(getActivity(), "sj_border_redios")));
		}
		accountPopup.setAnchorView(view);
		// Modal, so the popup takes focus and an outside tap closes it instead of reaching the
		// screen.
		accountPopup.setModal(true);
		accountPopup.setOnItemClickListener(new AccountItemClickListener(this, arrayAdapter));
		accountPopup.show();
	}

	/**
	 * The index is the raw list position. Channel rows index cidUsers directly, while normal rows
	 * go through toLoginIndex because the adapter can list both kinds together.
	 */
	void onAccountItemSelected(AccountAdapter adapter, int index) {
		if (adapter == null) {
			return;
		}
		if (adapter.isCidPosition(index) && cidUsers != null) {
			// A channel account does not fill inputUserName or inputPassword. Its login later
			// reads selectedCidUser, and the password field only shows the hint text.
			selectedCidUser = cidUsers.get(index);
			if (selectedCidUser != null) {
				usernameInput.setText(TextUtils.isEmpty(selectedCidUser.userName) ? "第三方账号" : selectedCidUser.userName);
				passwordInput.setText(hiddenPwdText);
				usingCidUser = true;
				updateLoginView();
			}
			// For channel rows the popup closes even when the entry is null. For normal rows it
			// closes only after a user was applied.
			accountPopup.dismiss();
			return;
		}
		if (accounts != null) {
			int selectedIndex = adapter.toLoginIndex(index);
			// The index from toLoginIndex must lie inside accounts, or get throws.
			UserInfo user = accounts.get(selectedIndex);
			if (user != null) {
				usernameInput.setText(user.userName);
				passwordInput.setText(user.password);
				inputUserName = user.userName;
				inputPassword = user.password;
				accountPopup.dismiss();
				// Clearing this keeps onRequestResult from deleting the file of a channel account
				// chosen earlier, now that a normal account is used.
				selectedCidUser = null;
				usingCidUser = false;
				updateLoginView();
			}
		}
	}

	/**
	 * Normal logins wait 1500 ms with a cancelable dialog, while quick logins wait 50 ms with no
	 * cancel button. Only the latest task is kept in pendingLogin, which is what the dialog's
	 * cancel removes.
	 */
	private void loginDelayed(String userName, String password) {
		// Set false on every login started here, including the auto-logins from onResume.
		AppConfig.allowAutoLogin = false;
		int delay = 1500;
		if (quickLogin) {
			delay = 50;
			showLoadingDialog(false);
		} else {
			showLoadingDialog(true);
		}
		pendingLogin = new DelayedLoginTask(this, userName, password, delay);
		// Example: a button login shows a dialog with a cancel option, and the task runs 1500 ms
		// later.
		resetHandler.postDelayed(pendingLogin, delay);
	}

	/**
	 * The dialog is built once and then reused, so showCancel only takes effect on the first call. A
	 * second call while it is showing does nothing.
	 */
	private void showLoadingDialog(boolean showCancel) {// 显示加载框
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialogBuilder(getActivity()).setShowProgress(true).setMessage("登录中...").setShowCancel(showCancel)
					.setTheme(ResourceUtils.getResId(getActivity(), "Sj_MyDialog", "style")).setCancelListener(new LoadingCancelListener(this)).build();
			// The back key cannot close it. Only the cancel option, when shown, or
			// dismissLoadingDialog hides it.
			loadingDialog.setCancelable(false);
		} else if (loadingDialog.isShowing()) {
			return;
		}
		loadingDialog.show();
	}

	private void showAgreementDialog(int type) {// 显示协议弹出框
		AgreementDialog agreementDialog = new AgreementDialog(getActivity(), type);
		agreementDialog.show();
	}

	/**
	 * A saved channel account with a stored password logs in directly. Without one, the presenter
	 * exchanges cid and cidToken first, and the result comes back in onTokenResult.
	 */
	private void loginWithSavedAccount() {// 使用保存的帐号登录
		if (selectedCidUser != null) {
			// With no selected account or no attached activity, nothing happens and no dialog is
			// shown.
			if (getActivity() != null) {
				if (!TextUtils.isEmpty(selectedCidUser.psw)) {
					inputUserName = selectedCidUser.userName;
					inputPassword = selectedCidUser.psw;
					// cidLogin makes onRequestResult delete this account's file after a successful
					// login.
					AppConfig.cidLogin = true;
					loginDelayed(inputUserName, inputPassword);
				} else {
					// No dialog appears on this path until onTokenResult calls loginDelayed.
					loginPresenter.cidLogin(getActivity(), loginInfo, selectedCidUser.cid, selectedCidUser.cidToken);
				}
			}
		}
	}

	/**
	 * Only enforced when mustRead is "1", the same check that shows or hides the checkbox;
	 * otherwise login always proceeds.
	 */
	private boolean isAgreementChecked() {// 查看是否同意用户协议
        if ("1".equals(AppConfig.agreementConfig.mustRead)) {
            if (!readAgreeBox.isChecked()) {
				Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "sj_no_read_tips"), Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * Must run after the views are bound. loginInfo is read before loadCidUsers because the store
	 * is keyed by loginInfo's app id.
	 */
	private void initAccountState() {
		thirdPartyLogin = new GameBoxHelper(getActivity());
		// The intent must carry this extra, because loadCidUsers reads its app id and would fail
		// on null.
		loginInfo = getActivity().getIntent().getParcelableExtra("sj_login_info");// 获取登陆的info信息
		UserInfo currentUser = UserManager.getInstance().getCurrentUser();
		accounts = UserManager.getInstance().getUserList();
		cidUsers = loadCidUsers(); // 获取保存的渠道帐号
		// Built before the branches because the channel branch here, onAccountItemSelected and
		// fillDefaultAccount all show it in the password field.
		hiddenPwdText = new SpannableStringBuilder(secretLoginHint);
		// "- - " takes indices 0 to 3, so the span from 4 to the end grays only "(免密登录)".
		hiddenPwdText.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 4, secretLoginHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A valid current user takes priority over channel accounts. With neither, this returns
		// early and leaves the inputs empty without calling updateLoginView.
		if (UserManager.getInstance().isValidUser(currentUser)) {
			inputUserName = currentUser.getUserName();
			inputPassword = currentUser.getPassword();
			usernameInput.setText(inputUserName);
			passwordInput.setText(inputPassword);
			usingCidUser = false;
		} else {// 当前用户无效时，使用渠道买量帐号
			if (cidUsers != null && cidUsers.size() > 0) {
				// Index 0 follows the order in which the store listed the files.
				selectedCidUser = cidUsers.get(0);
				if (selectedCidUser != null) {
					usernameInput.setText(TextUtils.isEmpty(selectedCidUser.userName) ? "第三方账号" : selectedCidUser.userName);
					passwordInput.setText(hiddenPwdText);
					usingCidUser = true;
				} else {
					return;
				}
			} else {
				return;
			}
		}
		updateLoginView();
	}

	private void updateLoginView() {
		Drawable left = getActivity().getResources().getDrawable(ResourceUtils.getDrawableId(getActivity(), "sj_usericon"));
		// setCompoundDrawables draws nothing without bounds, so each icon is sized to its minimum
		// width and height.
		left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
		// The tip is shown when channel accounts exist but is never hidden here.
		if (cidUsers != null && cidUsers.size() > 0) {
			rhTipsView.setVisibility(View.VISIBLE);
		}
		if (usingCidUser) {
			Drawable right = getActivity().getResources().getDrawable(ResourceUtils.getDrawableId(getActivity(), "sj_rh_tips"));
			right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
			usernameInput.setCompoundDrawables(left, null, right, null);
			// In channel mode the field is disabled and not masked, so the hint text stays
			// readable instead of turning into dots.
			passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			passwordInput.setEnabled(false);
			// The tip text tells the user which of the two modes the inputs are in.
			rhTipsView.setText(ResourceUtils.getString(getActivity(), "sj_rh_tips"));
		} else {
			passwordInput.setEnabled(true);
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			usernameInput.setCompoundDrawables(left, null, null, null);
			rhTipsView.setText(ResourceUtils.getString(getActivity(), "sj_rh_tips_sel"));
		}
	}

	private void startOneKeyLogin() {
		if (oneKeyFragment == null) {
			// The same instance is reused on later taps.
			oneKeyFragment = new LoginFragment();
		}
		PrefsStore prefsStore = new PrefsStore(getActivity());
		// These preference values are written before the one-key fragment is shown.
		prefsStore.putInt("account_file_name", "is_switch", 1);
		prefsStore.putString("account_file_name", "shanyan_no_use", "");
		switchFragment(oneKeyFragment, false);
	}

	/**
	 * Returns null when the store lists no files, and an empty list when no file could be read.
	 * Unreadable files are skipped. Each user keeps its file path, which later deletes that file.
	 */
	private List<CidLoginUser> loadCidUsers() {
		if (accountStore == null) {
			// Created only once, so later calls reuse the store for the app id that was read the
			// first time.
			accountStore = new CidUserStore(String.valueOf(loginInfo.getAppid())); // 获取存有登陆帐号的文件
		}

		String[] filePaths = accountStore.getFiles();
		List<CidLoginUser> cidUsers = new ArrayList<>();

		if (filePaths == null) {
			// Null and an empty list are both treated as having no channel accounts by the
			// callers, which check null and size.
			return null;
		}

		for (String filePath : filePaths) {
			CidLoginUser user = accountStore.readUser(filePath);
			if (user != null) {
				user.time = accountStore.getTime(filePath);
				user.path = filePath;
				cidUsers.add(user);
			}
		}
		return cidUsers;
	}

	/**
	 * Channel accounts take priority over normal ones. When both lists are empty, the fields keep
	 * their current text.
	 */
	final void fillDefaultAccount() {
		if (cidUsers != null && cidUsers.size() > 0) {
			selectedCidUser = cidUsers.get(0);
			if (selectedCidUser != null) {
				usernameInput.setText(TextUtils.isEmpty(selectedCidUser.userName) ? "第三方账号" : selectedCidUser.userName);
				passwordInput.setText(hiddenPwdText);
				usingCidUser = true;
				updateLoginView();
			}
		} else if (accounts != null && accounts.size() > 0) {
			UserInfo user = accounts.get(0);
			if (user != null) {
				usernameInput.setText(user.userName);
				passwordInput.setText(user.password);
				inputUserName = user.userName;
				inputPassword = user.password;
				usingCidUser = false;
				updateLoginView();
			}
		}
	}

	final void dismissLoadingDialog() {
		// Does nothing when the dialog was never built or is already hidden, so every result
		// callback can call it.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * From a cleared state, the first tap only stamps the time with count 0, and the toast shows
	 * on the fifth quick tap. The second tap, at count 1, falls in neither branch and is not
	 * stamped, so the third tap must come within 800 ms of the first.
	 */
	private void handleSecretTap() { // 连续点击显示版本信息
		if (lastClickTime != 0) {
			if (System.currentTimeMillis() - lastClickTime >= 800) {
				// A tap 800 ms or more after the stamp restarts at count 1, so three more quick
				// taps then reach the toast.
				lastClickTime = System.currentTimeMillis();
				clickCount = 1;
			} else {
				++clickCount;
				// Trace from a cleared state: taps at 0, 300, 600, 900 and 1200 ms give counts 0,
				// 1, 2, 3 and 4. The taps at 600 and 900 ms restamp the time, and the tap at 1200
				// ms shows the toast.
				if (clickCount >= 2 && clickCount < 4) {
					lastClickTime = System.currentTimeMillis();
				} else if (clickCount == 4) {
					Toast.makeText(getActivity(), "外部版本号是：8.6.8_sj", Toast.LENGTH_SHORT).show();
					lastClickTime = System.currentTimeMillis();
					// With the count back at 0 and the time freshly stamped, four more quick taps
					// reach the toast again, at counts 1, 2, 3 and 4.
					clickCount = 0;
				}
			}
		} else {
			lastClickTime = System.currentTimeMillis();
			clickCount = 0;
		}
		// The pending reset is pushed back on every tap, so the state clears after 1000 ms with no
		// tap.
		resetHandler.removeMessages(resetClickMessage);
		resetHandler.sendEmptyMessageDelayed(resetClickMessage, 1000L);
	}

	@Override
	public void onLoginSuccess(AuthInfo authInfo) {

	}

	@Override
	public void onLoginError(int errorCode) {
		dismissLoadingDialog();
		// The loading dialog is closed before the toast so the user can retry.
		showToast("登录失败：" + errorCode);
	}

	@Override
	public void onLoginFailed(String message) {
		dismissLoadingDialog();
		showToast("登录失败：" + message);
	}

	@Override
	public void onWarn(String warn) {
		// Expects selectedCidUser to be set. The warning deletes that saved channel account's
		// file.
		if (accountStore != null) {
			// The path comes from loadCidUsers, so the store deletes exactly the file that account
			// was read from.
			accountStore.delete(selectedCidUser.path);
		}
		showToast("登录失败：" + warn);
	}

	@Override
	public void setPresenter(LoginPresenter presenter) { // 数据与界面的绑定
		loginPresenter = presenter;
	}

	@Override
	public void onRequestResult(ApiResponse<LoginResponse> remote) {// 获取登录成功信息后返回的
		// After a successful channel login its saved file is deleted, so it is not offered again.
		if (AppConfig.cidLogin && accountStore != null && selectedCidUser != null) {
			accountStore.delete(selectedCidUser.path);
		}
		dismissLoadingDialog();
		// inputUserName and inputPassword must hold the credentials of the login that just
		// finished, because they are the ones saved here.
		UserManager.getInstance().saveUser(inputUserName, inputPassword, remote.getData().getUserData());
		SjyxSDK.getInstance().send(SjyxSDK.MSG_LOGIN_RESULT, remote);
		closeLogin();
	}

	@Override
	public void onTokenResult(ApiResponse<TokenResponse> remote) {
		// The encrypted token is stored in AppConfig before the follow-up login is posted.
		AppConfig.EncryptToken = remote.getData().encryptToken;
		// The channel file is deleted as soon as the token exchange returns, before the follow-up
		// login runs.
		accountStore.delete(selectedCidUser.path);
		inputUserName = remote.getData().userName;
		inputPassword = remote.getData().password;
		// Because cidLogin is set, a successful follow-up login makes onRequestResult call delete
		// on the same path again.
		AppConfig.cidLogin = true;
		loginDelayed(inputUserName, inputPassword);
	}

	@Override
	public void onReload() {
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
	 * Bit 0 shows QQ and bit 1 shows WeChat. For example, 3 shows both, 2 shows only WeChat, and 0
	 * hides both plus the tip. A value of 4 hides both icons but keeps the tip.
	 */
	void applyLoginVisibility() {
		int bitFlags = AppConfig.loginTypeFlags;
		boolean showQQ = (bitFlags & 1) == 1;
		boolean showWechat = (bitFlags & 2) == 2;
		boolean hasOther = bitFlags != 0;

		// Views are only hidden here. Whether an icon shows otherwise is up to the layout.
		if (!showWechat) {
			wechatContainer.setVisibility(View.GONE);
		}
		if (!showQQ) {
			qqContainer.setVisibility(View.GONE);
		}
		if (!hasOther && loginTipText != null) {
			loginTipText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		resetHandler.removeMessages(102);
		// Ids are resolved by name on every click, and the first match returns, so each view
		// triggers only one action.
		int viewId = v.getId();

		if (viewId == ResourceUtils.getResId(getActivity(), "fl_tosatver", "id")) {
			handleSecretTap();
			return;
		}
		if (viewId == ResourceUtils.getResId(getActivity(), "sjpulldown", "id")) {
			showAccountPopup(popLayout);
			return;
		}
		if (viewId == ResourceUtils.getResId(getActivity(), "useelogin", "id")) {
			// The agreement check guards only this button. The third-party, one-key and link taps
			// skip it.
			if (!isAgreementChecked()) return;
			// Channel mode logs in with the saved account. Otherwise the typed text is trimmed and
			// used.
			if (usingCidUser && cidUsers != null) {
				loginWithSavedAccount();
			} else {
				inputUserName = usernameInput.getText().toString().trim();
				inputPassword = passwordInput.getText().toString().trim();
				loginDelayed(inputUserName, inputPassword);
			}
			return;
		}
		if (viewId == ResourceUtils.getResId(getActivity(), "imgBtn_QQ", "id")) {
			// The flag blocks repeat taps until onResume sets it back. thirdPartyType is kept so
			// onResume can retry with the same platform.
			if (!AppConfig.thirdLoginEnable) return;
			thirdPartyLogin.loginThroughBox("qq", AppConfig.appId, AppConfig.appKey);
			thirdPartyType = "qq";
			AppConfig.thirdLoginEnable = false;
			return;
		}
		if (viewId == ResourceUtils.getResId(getActivity(), "imgBtn_49", "id")) {
			return;
		}
		if (viewId == ResourceUtils.getResId(getActivity(), "imgBtn_wechat", "id")) {
			if (!AppConfig.thirdLoginEnable) return;
			thirdPartyLogin.loginThroughBox("wx", AppConfig.appId, AppConfig.appKey);
			thirdPartyType = "wx";
			AppConfig.thirdLoginEnable = false;
			return;
		}
		if (viewId == ResourceUtils.getResId(getActivity(), "tvBtnFindPwd", "id")) {
			if (findPwdFragment == null) {
				findPwdFragment = new FindPwdFragment();
			}
			// The instance is reused so the userName and password it holds are still there when
			// onResume reads them.
			switchFragment(findPwdFragment, true);
			return;
		}
		if (viewId == ResourceUtils.getResId(getActivity(), "tvBtnRegister", "id")) {
			if (registerFragment == null) {
				registerFragment = new RegisterFragment();
			}
			// Reused for the same reason: onResume reads the username and password it holds.
			switchFragment(registerFragment, true);
			return;
		}
		if (viewId == ResourceUtils.getId(getActivity(), "tvBtn_agreement")) {// 游戏协议
			if (!TextUtils.isEmpty(AppConfig.agreementUrl) && CommonUtils.isUrl(AppConfig.agreementUrl)) {
				// The dialog only opens for a non-empty valid URL. Type 1 means the agreement and
				// type 2 means privacy.
				selectedLink = 1;
				showAgreementDialog(selectedLink);
			}
			return;
		}
		if (viewId == ResourceUtils.getId(getActivity(), "tvBtn_pricy")) {// 隐私条例
			if (!TextUtils.isEmpty(AppConfig.privacyUrl) && CommonUtils.isUrl(AppConfig.privacyUrl)) {
				selectedLink = 2;
				showAgreementDialog(selectedLink);
			}
			return;
		}
		if (viewId == ResourceUtils.getId(getActivity(), "tv_onekey")) {// 一键登录
			// No return is needed, because this is the last id checked.
			startOneKeyLogin();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {// 创建Fragment视图
		// The layout is looked up by name, like every view id in this method.
		View v = inflater.inflate(ResourceUtils.getResId(getActivity(), "sjfrg_login_no_pwd", "layout"), container, false);
		passwordInput = (EditText) v.findViewById(ResourceUtils.getResId(getActivity(), "etPwd", "id"));
		versionTapLayout = (FrameLayout) v.findViewById(ResourceUtils.getResId(getActivity(), "fl_tosatver", "id"));
		versionTapLayout.setOnClickListener(this);

		pullDownIcon = (ImageView) v.findViewById(ResourceUtils.getResId(getActivity(), "sjpulldown", "id"));
		pullDownIcon.setOnClickListener(this);

		popLayout = (RelativeLayout) v.findViewById(ResourceUtils.getId(getActivity(), "pop"));
		qqContainer = (RelativeLayout) v.findViewById(ResourceUtils.getId(getActivity(), "rl_container_qq"));
		wechatContainer = (RelativeLayout) v.findViewById(ResourceUtils.getId(getActivity(), "rl_container_wechat"));
		usernameInput = (EditText) v.findViewById(ResourceUtils.getResId(getActivity(), "usernamedt", "id"));
		findPwdText = (TextView) v.findViewById(ResourceUtils.getResId(getActivity(), "tvBtnFindPwd", "id"));
		registerText = (TextView) v.findViewById(ResourceUtils.getResId(getActivity(), "tvBtnRegister", "id"));
		loginButton = (Button) v.findViewById(ResourceUtils.getResId(getActivity(), "useelogin", "id"));
		loginTipText = (TextView) v.findViewById(ResourceUtils.getResId(getActivity(), "tvLoginText", "id"));
		readAgreeBox = (CheckBox) v.findViewById(ResourceUtils.getId(getActivity(), "rb_must_read"));
		agreeToggleText = (TextView) v.findViewById(ResourceUtils.getId(getActivity(), "textView"));
		agreeToggleText.setOnClickListener(new AgreeToggleListener(this));
		oneKeyView = (TextView) v.findViewById(ResourceUtils.getId(getActivity(), "tv_onekey"));
		oneKeyView.setOnClickListener(this);
		if (AppConfig.showOneKeyLogin) {
			oneKeyView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the view's space in the layout, so hiding the one-key link does not
			// shift the other views.
			oneKeyView.setVisibility(View.INVISIBLE);
		}
		loginButton.setOnClickListener(this);
		qqIcon = (ImageView) v.findViewById(ResourceUtils.getResId(getActivity(), "imgBtn_QQ", "id"));
		qqIcon.setOnClickListener(this);
		icon49 = (ImageView) v.findViewById(ResourceUtils.getResId(getActivity(), "imgBtn_49", "id"));
		icon49.setOnClickListener(this);

		wechatIcon = (ImageView) v.findViewById(ResourceUtils.getResId(getActivity(), "imgBtn_wechat", "id"));
		rhTipsView = (TextView) v.findViewById(ResourceUtils.getResId(getActivity(), "tv_rh_tips", "id"));
		wechatIcon.setOnClickListener(this);
		findPwdText.setOnClickListener(this);
		registerText.setOnClickListener(this);
		agreementView = (TextView) v.findViewById(ResourceUtils.getResId(getActivity(), "tvBtn_agreement", "id"));
		pricyView = (TextView) v.findViewById(ResourceUtils.getResId(getActivity(), "tvBtn_pricy", "id"));
		// Only the privacy link is null-checked. The other views must exist in the layout.
		if (pricyView != null) {
			pricyView.setOnClickListener(this);
		}
		agreementView.setOnClickListener(this);
		// Runs after every view is bound, because it writes to the inputs and to rhTipsView.
		initAccountState();// 初始化帐号状态
		// Runs after the QQ, WeChat and tip views are bound, since it only hides them.
		applyLoginVisibility();// 登陆平台显示

		// Uses the same mustRead test as isAgreementChecked, so the box is visible exactly when
		// checking it is required.
		if ("1".equals(AppConfig.agreementConfig.mustRead)) {
			readAgreeBox.setVisibility(View.VISIBLE);
		} else {
			readAgreeBox.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		loginPresenter.cancel();
	}

	@Override
	public void onPause() {
		// Dismissing the dialog here does not remove pendingLogin, so a posted login still runs.
		if (resetHandler.hasMessages(102)) {
			resetHandler.removeMessages(102);
		}
		dismissLoadingDialog();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the third-party buttons, which are disabled after each tap.
		AppConfig.thirdLoginEnable = true;
		if (AppConfig.needThirdLogin) {
			// thirdPartyType is the platform tapped last on this screen.
			thirdPartyLogin.loginThroughBox(thirdPartyType, AppConfig.appId, AppConfig.appKey);
			AppConfig.needThirdLogin = false;
		}
		// Results from the find-password and register screens are used once. Their fields are
		// cleared so a later resume does not log in again.
		if (findPwdFragment != null && !TextUtils.isEmpty(findPwdFragment.userName) && !TextUtils.isEmpty(findPwdFragment.password)) {
			usernameInput.setText(findPwdFragment.userName);
			passwordInput.setText(findPwdFragment.password);
			// inputUserName and inputPassword are set before loginDelayed, so onRequestResult
			// saves these credentials.
			inputUserName = findPwdFragment.userName;
			inputPassword = findPwdFragment.password;
			findPwdFragment.userName = "";
			findPwdFragment.password = "";
			// Example: returning from find-password with both fields set fills the inputs, empties
			// the source fields and posts a delayed login.
			loginDelayed(inputUserName, inputPassword);
		}
		if (registerFragment != null && !TextUtils.isEmpty(registerFragment.username) && !TextUtils.isEmpty(registerFragment.password)) {
			usernameInput.setText(registerFragment.username);
			passwordInput.setText(registerFragment.password);
			inputUserName = registerFragment.username;
			inputPassword = registerFragment.password;
			registerFragment.username = "";
			registerFragment.password = "";
			// The register screen's result is handled the same way as the find-password result
			// above.
			loginDelayed(inputUserName, inputPassword);
		}
	}
}
