/*
 * Receives the account lookup reply for AccountPresenter. onNext passes the response, with the
 * phone given at construction, to onAccountResult. onError logs the throwable and reports its
 * message to the presenter's view as a failure.
 */
package com.galneza.module.auth.presenter;

import com.galneza.remote.bean.AccountResponse;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

class AccountSubscriber extends ApiSubscriber<AccountResponse> {

    final String phone;
    final AccountPresenter outer;

    AccountSubscriber(AccountPresenter outer, String signKey, String tag, String phone) {
        super(signKey, tag);
        this.outer = outer;
        this.phone = phone;
    }

    @Override
    public void onCompleted() {
        Logger.info("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
        // The view is read through the presenter on each error, so a view cleared to null
        // suppresses the report.
        if (outer.view != null) {
            outer.view.onFailure(e.getMessage());
        }
    }

    @Override
    public void onNext(ApiResponse<AccountResponse> response) {
        outer.onAccountResult(phone, response);
    }
}
