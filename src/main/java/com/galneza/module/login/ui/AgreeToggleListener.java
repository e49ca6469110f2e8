/*
 * Toggles the fragment's agreement check box each time the listened view is clicked, inverting its
 * current checked state.
 */
package com.galneza.module.login.ui;

import android.view.View;

class AgreeToggleListener implements android.view.View.OnClickListener {
    final PasswordLoginFragment owner;

    AgreeToggleListener(PasswordLoginFragment f) {
        owner = f;
    }

    @Override
    public void onClick(View v) {
        owner.readAgreeBox.setChecked(!owner.readAgreeBox.isChecked());
    }
}
