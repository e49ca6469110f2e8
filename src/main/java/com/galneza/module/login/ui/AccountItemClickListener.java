/*
 * Relays a tap on an account list row to the owning login fragment.
 */
package com.galneza.module.login.ui;

import android.view.View;
import android.widget.AdapterView;

import com.galneza.module.account.list.AccountAdapter;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final PasswordLoginFragment owner;
    final AccountAdapter adapter;

    AccountItemClickListener(PasswordLoginFragment parent, AccountAdapter adapter) {
        owner = parent;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the adapter captured at construction, not the AdapterView, together with the
        // tapped position; the view and id are ignored.
        owner.onAccountItemSelected(adapter, position);
    }
}
