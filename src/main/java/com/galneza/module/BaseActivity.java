/*
 * Base for full-screen SDK activities without a title bar. onCreate sets up the window, sets the
 * subclass layout from getContentViewId, then initialises UserManager with this activity. The
 * canback flag decides whether the back key is passed on, and two helpers add or replace a
 * fragment in a container.
 */
package com.galneza.module;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.galneza.user.UserManager;
import com.galneza.utils.Logger;
import com.galneza.utils.MetaDataReader;

public abstract class BaseActivity extends Activity {
    /**
     * Read through isCanback and changed through setCanback. It starts true, so by default the
     * back key gets the framework's normal handling.
     */
    private boolean canback = true;

    private void initData() {
        UserManager.getInstance().init(this);
    }

    /**
     * Adds fragment into container containerId. Committing while allowing state loss lets this run
     * after onSaveInstanceState without throwing, at the cost of the change not being saved.
     */
    public void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        MetaDataReader.checkNotNull(fragmentManager);
        MetaDataReader.checkNotNull(fragment);
        // Nothing is committed unless both the manager and the fragment are non-null.
        if (fragmentManager != null && fragment != null) {
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.add(containerId, fragment);
            beginTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Layout resource id that onCreate sets as the content view.
     */
    public abstract int getContentViewId();

    public boolean isCanback() {
        return this.canback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws. That is
        // why the window settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getContentViewId());
        // UserManager is initialised with this activity only after the layout is set.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the back key while canback is true goes to super. Every other key is reported as not
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.canback) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a debug log line is added here. The lifecycle itself is left to the superclass.
        Logger.logDebug("onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The state is saved by super, and only a debug line is logged.
        Logger.logDebug("onSaveInstanceState");
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Same as addFragmentToActivity, but replaces whatever is in container containerId.
     */
    public void replaceFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        MetaDataReader.checkNotNull(fragmentManager);
        MetaDataReader.checkNotNull(fragment);
        if (fragmentManager != null && fragment != null) {
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.replace(containerId, fragment);
            beginTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Takes effect on the next back key press, since onKeyDown reads the flag each time.
     */
    public void setCanback(boolean canback) {
        this.canback = canback;
    }
}
