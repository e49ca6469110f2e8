package com.galneza.module.auth.callback;

/**
 * auth.presenter.LoginPresenter 实现的接口，与登录页使用的 LoginPresenter 是同一个。
 */
public interface LoginPresenter extends com.galneza.module.login.callback.LoginPresenter {
}
