/*
 * Reports a DialogInfo response to the listener of a PayManager. A successful response with data
 * calls onSuccess with its title and content, and any other response calls onFailure with the
 * server message.
 */
package com.galneza.module.pay;

import com.galneza.remote.bean.DialogInfo;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

class ResultSubscriber extends ApiSubscriber<DialogInfo> {
    final PayManager owner;

    ResultSubscriber(PayManager owner, String key, String iv) {
        super(key, iv);
        this.owner = owner;
    }

    @Override
    public void onCompleted() {
        Logger.info("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Logger.printStackTrace(e);
        if (owner.listener != null) {
            owner.listener.onFailure(e.getMessage());
        }
    }

    @Override
    public void onNext(ApiResponse<DialogInfo> dialogInfoApiResponse) {
        // With no listener set, the response is dropped.
        if (owner.listener == null) {
            return;
        }
        if (dialogInfoApiResponse.isSuccess()) {
            DialogInfo info = dialogInfoApiResponse.getData();
            if (info != null) {
                owner.listener.onSuccess(info.getTitle(), info.getContent());
                return;
            }
        }

        // Reached by a failed response or by a successful one without data; both report the server
        // message.
        owner.listener.onFailure(dialogInfoApiResponse.getMessage());

    }
}
