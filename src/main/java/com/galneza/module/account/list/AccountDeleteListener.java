/*
 * Handles a tap on an account's delete icon. It removes the user at the index set by setPosition
 * through UserManager, then calls onListEmpty if the adapter's userList is empty. Otherwise it
 * calls onListChanged and refreshes the list.
 */
package com.galneza.module.account.list;

import android.view.View;

import com.galneza.user.UserManager;

class AccountDeleteListener implements View.OnClickListener{
	final AccountAdapter adapter;
	private int position;
	//关闭的位置
	AccountDeleteListener(AccountAdapter adapter) {
		this.adapter = adapter;
	}

	public void setPosition(int pos) {
		position=pos;
	}
	@Override
	public void onClick(View v) {
		//删除此位置的用户
		UserManager.getInstance().removeUser(position);
		if(adapter.userList.size()==0) {
			if(adapter.listener!=null){
				//账号列表为空时回调
				adapter.listener.onListEmpty();
			}
		}else {
			if(adapter.listener!=null){
				adapter.listener.onListChanged();
			}
			//账号列表不为空，刷新列表
			adapter.notifyDataSetChanged();			
		}
		
	}

}
