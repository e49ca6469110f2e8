/*
 * Applies the user-config response to SDK and AppConfig statics: report levels, stages, config
 * text and link, float position and red bag setup. It may then show the red bag float view and
 * open the red bag page. Each value is replaced only when the response carries it, except
 * redBagUrl, which is always rewritten.
 */
package com.galneza.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.galneza.component.WebDialogActivity;
import com.galneza.config.AppConfig;
import com.galneza.module.point.FloatManager;
import com.galneza.remote.bean.UserConfigBean;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.PVStatistics;
import com.galneza.utils.Logger;

import java.util.Arrays;

final class GameConfigSubscriber extends ApiSubscriber<UserConfigBean> {
    final String level;
    final Context context;

    GameConfigSubscriber(String appKey, String encryptToken,
                         String level, Context context) {
        super(appKey, encryptToken);
        this.level = level;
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
    public void onNext(ApiResponse<UserConfigBean> response) {
        Logger.info(response);

        // The level list is underscore-separated, so "3_5_10" becomes ["3", "5", "10"].
        if (response.getData() != null && !TextUtils.isEmpty(response.getData().getReportLevels())) {
            SjyxSDK.reportLevels = Arrays.asList(response.getData().getReportLevels().split("_"));
        }

        if (response.getData() != null && !TextUtils.isEmpty(response.getData().getStages())) {
            // split takes a regex, so the bar is escaped and "a|b" becomes ["a", "b"]. An
            // unescaped "|" would split between every character.
            SjyxSDK.stages = Arrays.asList(response.getData().getStages().split("\\|"));
        }

        SjyxSDK.reportLevels.contains(level);

        if (response.getData() != null && !TextUtils.isEmpty(response.getData().getConfigText())) {
            AppConfig.configText = response.getData().getConfigText();
        }

        if (response.getData() != null && !TextUtils.isEmpty(response.getData().getConfigLink())) {
            AppConfig.configLink = response.getData().getConfigLink();
        }

        if (response.getData() != null) {
            // Only landscape and portrait set the float position. Any other orientation keeps the
            // previous values.
            Configuration config = this.context.getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AppConfig.floatPositionX = response.getData().getLandscapeX();
                AppConfig.floatPositionY = response.getData().getLandscapeY();
            }
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                AppConfig.floatPositionX = response.getData().getPortraitX();
                AppConfig.floatPositionY = response.getData().getPortraitY();
            }
        }

        if (response.getData() != null && !TextUtils.isEmpty(response.getData().getFloatSwitch())
                && "1".equals(response.getData().getFloatSwitch())) {
            // The context is cast to Activity here, so it must be one whenever the float switch is
            // "1".
            FloatManager.getInstance().showRedBagView((Activity) this.context);
        }

        if (response.getData() != null) {
            // Set even when empty or null. The web dialog opens only with a non-empty URL and a
            // dialog switch of exactly "1", after the display is counted.
            AppConfig.redBagUrl = response.getData().getRedBagUrl();
            if (!TextUtils.isEmpty(response.getData().getRedBagUrl())
                    && "1".equals(response.getData().getRedBagDialogSwitch())) {
                PVStatistics.getInstance(this.context).push("get_redbagdialog_display");

                Intent intent = new Intent(this.context, WebDialogActivity.class);
                intent.putExtra("linkUrl", response.getData().getRedBagUrl());
                this.context.startActivity(intent);
            }
        } else {
            AppConfig.redBagUrl = "";
        }
    }
}
