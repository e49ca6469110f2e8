/*
 * Binds a LoginCallback view to LoginPresenter. It adds no members, so all of its behavior comes
 * from the superclass.
 */
package com.galneza.module.login.presenter;

import com.galneza.module.auth.presenter.LoginPresenter;
import com.galneza.module.login.callback.LoginCallback;

/**
 * 登录页使用的登录 presenter，构造时通过 setPresenter 交给页面。
 */
public class LoginPresenterImpl extends LoginPresenter {

    public LoginPresenterImpl(LoginCallback view) {
        super(view);
    }
}
