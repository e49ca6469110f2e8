/*
 * Handles the red bag response. It stores the URL in AppConfig and, when one is present, counts
 * the display and opens the page in WebDialogActivity. Errors are only logged.
 */
package com.galneza.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galneza.component.WebDialogActivity;
import com.galneza.config.AppConfig;
import com.galneza.remote.bean.RedBagBean;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.PVStatistics;
import com.galneza.utils.Logger;

final class RedBagSubscriber extends ApiSubscriber<RedBagBean> {
    final Context context;

    RedBagSubscriber(String appKey, String encryptToken, Context context) {
        super(appKey, encryptToken);
        this.context = context;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.debug(e.getMessage());
    }

    @Override
    public void onNext(ApiResponse<RedBagBean> response) {
        Logger.info(response);

        if (response.getData() != null) {
            // Overwrites the previous URL even with an empty or null value. A response without
            // data leaves it unchanged.
            AppConfig.redBagUrl = response.getData().getUrl();

            if (!TextUtils.isEmpty(response.getData().getUrl())) {
                PVStatistics.getInstance(this.context).push("get_redbagdialog_display");

                // The URL reaches WebDialogActivity under the extra "linkUrl".
                Intent intent = new Intent(this.context, WebDialogActivity.class);
                intent.putExtra("linkUrl", response.getData().getUrl());
                this.context.startActivity(intent);
            }
        }
    }
}
