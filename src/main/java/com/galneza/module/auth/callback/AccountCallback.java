/*
 * AccountPresenter reports its results through these four methods. As a BaseView, the callback
 * also receives the presenter through setPresenter.
 */
package com.galneza.module.auth.callback;

import com.galneza.module.BaseView;
import com.galneza.module.auth.presenter.AccountPresenter;

/**
 * AccountPresenter 的结果回调
 */
public interface AccountCallback extends BaseView<AccountPresenter> {

    void onStringSuccess(String msg);

    void onFailure(String msg);

    void onAccountSuccess(String phone, String account);

    void onSuccess(String msg);
}
