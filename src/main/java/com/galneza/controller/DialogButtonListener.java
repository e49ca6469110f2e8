/*
 * Handles clicks on the cancel and accept buttons of an SdkDialog shown by a DialogManager. Both
 * buttons clear the manager's dialogShowing flag and dismiss the dialog, and accept also opens
 * UserActicity with "account". After either button, the manager is asked to show its next queued
 * dialog.
 */
package com.galneza.controller;

import android.content.Intent;
import android.view.View;

import com.galneza.component.UserActicity;
import com.galneza.utils.ResourceUtils;
import com.galneza.wight.DialogClickListener;
import com.galneza.wight.SdkDialog;

class DialogButtonListener implements DialogClickListener {
    final DialogManager controller;

    DialogButtonListener(DialogManager controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(SdkDialog dialog, View view) {
        int viewId = view.getId();
        // Button ids are looked up by resource name through ResourceUtils, using the manager's
        // activity, on every click.
        if (viewId == ResourceUtils.getResourceId(this.controller.activity, "btn_cancel", "id")) {
            this.controller.dialogShowing = false;
            dialog.dismiss();
        } else if (viewId == ResourceUtils.getResourceId(this.controller.activity, "btn_accept", "id")) {
            this.controller.dialogShowing = false;
            dialog.dismiss();
            // The activity is started with NEW_TASK and EXCLUDE_FROM_RECENTS, so it can open from
            // a non-activity context and stays out of the recents list.
            this.controller.activity.startActivity(UserActicity.getCreateIntent(this.controller.activity, "account").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        } else {
            // Clicks on any other view return here, so the queue moves on only after cancel or
            // accept.
            return;
        }
        this.controller.showNextDialog();
    }
}
