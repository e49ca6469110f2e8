/*
 * Runnable that starts the one-key login through ShanyanManager, using the fragment's Activity and
 * a callback built around this task.
 */
package com.galneza.module.login.ui;

import com.galneza.utils.ShanyanManager;

/**
 * 闪验一键登录，结果回到 OneKeyCallback
 */
class ShanyanLoginTask implements Runnable {
    final LoginFragment owner;

    ShanyanLoginTask(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A task that fires after the fragment has lost its Activity starts nothing.
        if (owner.getActivity() != null) {
            ShanyanManager.getInstance().permissionForAuth(owner.getActivity(), new OneKeyCallback(this));
        }
    }
}
