/*
 * Runnable posted from LoginFragment that starts the presenter's init request, guarded by the
 * first-launch flag in AppConfig and by the fragment still having an Activity.
 */
package com.galneza.module.login.ui;

import com.galneza.config.AppConfig;

/**
 * 首次登录时向服务器请求游客账号，结果回到 LoginFragment.onLoginSuccess（失败时 onReload）。
 * 欢迎页已离开或已开始自动登录时不再请求。
 */
class PushInitTask implements Runnable {
    final LoginFragment owner;

    PushInitTask(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Both checks run when the task fires, not when it is posted, so a stale post does
        // nothing.
        if (AppConfig.isFirst && owner.getActivity() != null) {
            owner.loginPresenter.requestInit(owner.getActivity());
        }
    }
}
