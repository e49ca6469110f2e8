/*
 * Login pages share one container. Toasts and closing go through getActivity(), which returns null
 * after detach, so both do nothing then.
 */
package com.galneza.module;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.widget.Toast;

/**
 * 登录界面各页面的基类，页面都放在 LoginAcivity 的同一个容器里。
 */
public abstract class BaseLoginFragment extends Fragment {

    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 用 fragment 替换当前页面（可加入回退栈）。替换而非隐藏，返回时上一页会重新走 onResume；
     * 提交是异步的，所以在 onCreateView 中调用也可以。
     */
    public void switchFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // getId() is the container this fragment was placed in, so the new page takes the same
        // slot.
        transaction.replace(getId(), fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Allows a switch after the activity saved its state, at the cost that this transaction
        // can be dropped if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 关闭登录界面
     */
    public void closeLogin() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Alias for closeLogin: it finishes the whole activity, not only this page.
     */
    public void dismiss() {
        closeLogin();
    }
}
