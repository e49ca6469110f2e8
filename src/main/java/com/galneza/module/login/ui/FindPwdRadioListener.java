/*
 * Converts tab selections on the recovery screen into FindPwdFragment modes by comparing the
 * checked id with resource ids looked up by name. It writes currentMode and calls updateTitle each
 * time. Checking the custom-service tab also tries to open the configured service URL in a browser
 * chooser.
 */
package com.galneza.module.login.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.galneza.utils.ResourceUtils;

class FindPwdRadioListener implements RadioGroup.OnCheckedChangeListener {
   final  FindPwdFragment fragment;
    FindPwdRadioListener(FindPwdFragment findPwdFragment){
        fragment=findPwdFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Resource ids are looked up on every change, so an id that matches none of the three
        // names leaves the mode unchanged.
        if (checkedId == ResourceUtils.getResourceId(fragment.getActivity(), "rbtn_phone_find", "id")) {
            fragment.currentMode = FindPwdFragment.MODE_PHONE;
            fragment.updateTitle(fragment.currentMode);

        } else if (checkedId == ResourceUtils.getResourceId(fragment.getActivity(), "rbtn_seurity_find", "id")) {
            fragment.currentMode = FindPwdFragment.MODE_SECURITY;
            fragment.updateTitle(fragment.currentMode);
        } else if (checkedId == ResourceUtils.getResourceId(fragment.getActivity(), "rbtn_custom", "id")) {
            fragment.currentMode = FindPwdFragment.MODE_CUSTOM;
            fragment.updateTitle(fragment.currentMode);
            // 用浏览器打开在线客服地址
            try {

                // The mode switch above always happens; a browser is offered only when serviceUrl
                // is non-empty and some activity can handle the VIEW intent.
                if (!TextUtils.isEmpty(fragment.serviceUrl)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(fragment.serviceUrl);
                    intent.setData(content_url);
                    if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                        // Wrapping the intent in a chooser lets the user pick a browser instead of
                        // going straight to a default handler.
                        fragment.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
