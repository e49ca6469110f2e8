/*
 * Lets the account adapter close the login fragment's account popup or make the fragment refill
 * its default account.
 */
package com.galneza.module.login.ui;

import com.galneza.module.account.list.AccountAdapterCallback;

class AccountPopupCallback implements AccountAdapterCallback {
    final PasswordLoginFragment owner;

    AccountPopupCallback(PasswordLoginFragment o) {
        owner = o;
    }

    @Override
    public void dismissPopup() {
        owner.accountPopup.dismiss();
    }

    @Override
    public void refreshAccounts() {
        owner.fillDefaultAccount();
    }
}
