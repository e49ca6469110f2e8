/*
 * Binds a FindPwdView to AccountPresenter. It adds no members, so all of its behavior comes from
 * the superclass.
 */
package com.galneza.module.login.presenter;

import com.galneza.module.auth.presenter.AccountPresenter;
import com.galneza.module.login.callback.FindPwdView;

/**
 * 找回密码页使用的账号 presenter，构造时通过 setPresenter 交给页面。
 */
public class AccountPresenterImpl extends AccountPresenter {

    public AccountPresenterImpl(FindPwdView view) {
        super(view);
    }
}
