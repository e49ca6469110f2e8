/*
 * Click handler for RegisterFragment's agreement label: every tap flips the fragment's agree
 * checkbox, so the label and the box stay one control.
 */
package com.galneza.module.login.ui;

import android.view.View;

class ProtocolClickListener implements View.OnClickListener {
    final RegisterFragment fragment;

    ProtocolClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Tapping the label toggles the checkbox as well.
        fragment.agreeCheckBox.setChecked(!fragment.agreeCheckBox.isChecked());
    }
}
