/*
 * Delayed runnable that LoginFragment.drainEvents posts once per queued ShanyanEvent. It hands the
 * event back to handleShanyanEvent so the event is reported.
 */
package com.galneza.module.login.ui;

import com.galneza.remote.bean.ShanyanEvent;

/**
 * 消费 pendingEvents 的延迟任务
 */
class LoginEventTask implements Runnable {
    final LoginFragment owner;
    final ShanyanEvent event;

    LoginEventTask(LoginFragment owner, ShanyanEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        owner.handleShanyanEvent(event);
    }
}
