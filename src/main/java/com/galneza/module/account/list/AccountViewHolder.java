/*
 * The views are assigned after construction. Only deleteListener is fixed, created once per holder
 * with the owning adapter.
 */
package com.galneza.module.account.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 账号列表的一行。删除监听随行复用，getView 每次绑定时更新它的位置。
 */
class AccountViewHolder {
    TextView textView;
    ImageView deleteIcon;
    View divider;
    final AccountDeleteListener deleteListener;

    AccountViewHolder(AccountAdapter adapter) {
        deleteListener = new AccountDeleteListener(adapter);
    }
}
