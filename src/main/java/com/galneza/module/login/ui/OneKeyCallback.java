/*
 * Receives one-key login callbacks for a ShanyanLoginTask and acts on its owning LoginFragment.
 * Failures may fall back to password login and may disable one-key login on later launches. State
 * changes show or hide the root view and become ShanyanEvents, which are reported at once or
 * queued. Success follows the same handleLoginResult path as a normal login. Each callback returns
 * early once the fragment has no activity.
 */
package com.galneza.module.login.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galneza.remote.bean.LoginResponse;
import com.galneza.remote.bean.ShanyanEvent;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.ShanyanManager;
import com.galneza.utils.PrefsStore;

class OneKeyCallback implements ShanyanManager.ShanyanCallback {
    final ShanyanLoginTask parent;

    OneKeyCallback(ShanyanLoginTask parent) {
        this.parent = parent;
    }

    @Override
    public void onFail(int code, String message) {
        if (parent.owner.getActivity() == null) {
            return;
        }
        // 首次登录已取得游客账号并在登录中时（PushInitTask），一键登录失败后继续以游客身份登录
        if (code == 2 || (code == ShanyanManager.TYPE_TO_AUTO_REGISTER && parent.owner.pendingLogin == null)) {
            parent.owner.startLogin();
        }
        if (!TextUtils.isEmpty(message)) {
            if (code == ShanyanManager.TYPE_TO_AUTO_REGISTER) {
                // Writing a non-empty shanyan_no_use makes checkAutoLogin skip one-key login from
                // then on. This happens only when the auto-register failure came with a message.
                new PrefsStore(parent.owner.getActivity()).put("account_file_name", "shanyan_no_use", "1");
            }
        }
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(parent.owner.getActivity(), message, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onState(int code, String message, String extra) {
        if (parent.owner.getActivity() == null) {
            return;
        }
        if (code == ShanyanManager.TYPE_OPEN_PAGE) {
            // The root view is hidden while the one-key page is open and shown again for every
            // other state.
            parent.owner.rootView.setVisibility(View.GONE);

        } else {
            parent.owner.rootView.setVisibility(View.VISIBLE);

        }
        ShanyanEvent event = new ShanyanEvent();
        // The callback's arguments are moved into other fields: code becomes type, message becomes
        // code, and extra becomes message.
        event.type = code;
        event.code = message;
        event.message = extra;
        // Open-page failures are reported immediately; other events wait in pendingEvents until
        // the next drainEvents.
        if (code == ShanyanManager.TYPE_OPEN_PAGE_FAIL) {
            parent.owner.handleShanyanEvent(event);

        } else {
            parent.owner.pendingEvents.addLast(event);
        }

    }

    @Override
    public void onSucceed(ApiResponse<LoginResponse> result) {
        if (parent.owner.getActivity() == null) {
            return;
        }
        parent.owner.handleLoginResult(result);
    }
}
