/*
 * Starts a password login through the fragment's presenter using credentials and a delay fixed at
 * construction; the activity and login info are read from the fragment only when the task runs.
 */
package com.galneza.module.login.ui;

class DelayedLoginTask implements Runnable {
    final PasswordLoginFragment owner;
    final String username;
    final String password;
    final int delayMillis;

    DelayedLoginTask(PasswordLoginFragment f, String u, String p, int d) {
        owner = f;
        username = u;
        password = p;
        delayMillis = d;
    }

    @Override
    public void run() {
        owner.loginPresenter.login(owner.getActivity(), owner.loginInfo, username, password, delayMillis);
    }
}
