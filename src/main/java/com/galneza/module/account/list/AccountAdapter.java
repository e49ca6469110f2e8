/*
 * Backs an account-picker list that shows two sources in one sequence: CID login users first, then
 * the regular UserInfo accounts. Positions below cidUsers.size() index straight into cidUsers, and
 * later positions are shifted down by that size through toLoginIndex, so getCount, getItem and
 * getView all depend on the same split. CID rows show a name with a gray login time and a tips
 * icon that does nothing on click. Regular rows get a delete icon that carries the account's
 * userList index.
 */
package com.galneza.module.account.list;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneza.user.CidLoginUser;
import com.galneza.user.UserInfo;
import com.galneza.utils.Logger;
import com.galneza.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AccountAdapter extends BaseAdapter {

	// 上下文
	private Context context;
	// 用户列表参数
	List<UserInfo> userList;
	// 列表变化回调
	AccountAdapterCallback listener;
	private LayoutInflater inflater;
	// 登录时间格式
	private SimpleDateFormat timeFormat ;
	// CID用户列表，排在普通用户之前
	private List<CidLoginUser> cidUsers;

	// 将列表位置换算为普通用户列表中的索引
	public int toLoginIndex(int index) {
		// Example: with 2 CID users, adapter position 3 becomes userList index 1; a null cidUsers
		// leaves positions unchanged.
		if (cidUsers != null)
			return index - cidUsers.size();
		return index;
	}

	// 刷新CID用户列表数据
	public void setCidUsers(List<CidLoginUser> cidUsers) {
		// Only swaps the reference; the ListView shows the new rows after notifyDataSetChanged is
		// called.
		this.cidUsers = cidUsers;
	}

	// 是否是CID用户的位置
	public boolean isCidPosition(int position) {
		return cidUsers != null && position < cidUsers.size();
	}

	// 构造函数，传入上下文、用户列表数据和回调接口
	public AccountAdapter(Context context,List<UserInfo> userList,AccountAdapterCallback listener){
		this.context=context;
		this.userList=userList;
		this.inflater=LayoutInflater.from(context);
		this.listener=listener;
		// The pattern always formats to 21 characters: a leading space, the five-character label,
		// then two-digit month, day, hour, minute and second with their separators. getView relies
		// on that length when coloring the time.
		timeFormat = new SimpleDateFormat(" 登录时间:MM月dd日 HH:mm:ss");
	}

	// 获取数据列表数量
	@Override
	public int getCount() {

		int count =0;
		if (userList!=null){
			count = userList.size();
			Log.v("show","userList size="+count);
		}
		if (cidUsers != null) {
			// Total rows are both lists combined, e.g. 2 CID users and 3 accounts give 5.
			count += cidUsers.size();
		}
		Log.v("show","count="+count);
		return count;
	}

	// 根据索引返回数据列表中的指定项（CID用户在前）
	@Override
	public Object getItem(int position) {
		return isCidPosition(position) ? cidUsers.get(position) : userList.get(toLoginIndex(position));
	}

	// 返回指定项的 ID，这里直接返回项的索引
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 返回指定项的视图，处理视图回收逻辑
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AccountViewHolder holder;
		// 如果 convertView 为空，则创建一个新的视图
		if(convertView==null){
			// Layout and view ids are resolved by name at runtime, so renaming those resources
			// breaks this inflation.
			View v=inflater.inflate(ResourceUtils.getIdentifier(context, "sjitem_count_list", "layout"), parent, false);
			holder=new AccountViewHolder(this);
			holder.textView=(TextView) v.findViewById(ResourceUtils.getIdentifier(context, "usertv", "id"));
			holder.deleteIcon=(ImageView) v.findViewById(ResourceUtils.getIdentifier(context, "user_delete_iv", "id"));
			holder.divider=v.findViewById(ResourceUtils.getIdentifier(context, "v_line", "id"));
			v.setTag(holder);
			convertView=v;
		}else{
			// A recycled row may have shown either kind of user, so each branch below resets the
			// text, icon, click listener and divider.
			holder=(AccountViewHolder) convertView.getTag();
		}
		if (isCidPosition(position)) {
			CidLoginUser cidLoginUser =cidUsers.get(position);
			Date date = new Date();
			date.setTime(cidLoginUser.time);
			// 根据 CID 用户的用户名和时间格式化显示
			String rowText = TextUtils.isEmpty(cidLoginUser.userName) ? "第三方账号" : cidLoginUser.userName;
			rowText += timeFormat.format(date);
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(rowText);
			Logger.verbose(rowText);
			// 登录时间部分显示为灰色
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
			// The span starts 21 characters before the end, which is where the time suffix begins.
			// A 4-character name gives a 25-character row, and the gray runs from 4 to 25.
			spannableStringBuilder.setSpan(foregroundColorSpan, rowText.length() - 21, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder.textView.setText(spannableStringBuilder);
			// 设置删除图标为提示图标，点击无响应
			holder.deleteIcon.setImageResource(ResourceUtils.getDrawableId(context, "sj_rh_tips"));
			// Clearing the listener keeps a recycled row from holding on to a regular account's
			// delete action.
			holder.deleteIcon.setOnClickListener(null);
			// Only the last CID row shows the divider, which separates the CID block from the
			// regular accounts.
			if (position == cidUsers.size() - 1) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}
			return convertView;
		 }else {
			// 如果不是 CID 用户，不显示分割线
			holder.divider.setVisibility(View.GONE);
		}
		// 获取当前位置的用户信息
		UserInfo  userInfo= userList.get(toLoginIndex(position));
		// 设置用户名
		holder.textView.setText(userInfo.account);
		// 设置删除图标为关闭图标
		holder.deleteIcon.setImageResource(ResourceUtils.getDrawableId(context, "sj_close_icon"));
		// 为删除图标设置点击监听器
		holder.deleteListener.setPosition(toLoginIndex(position));
		holder.deleteIcon.setOnClickListener(holder.deleteListener);
		return convertView;
	}

}
