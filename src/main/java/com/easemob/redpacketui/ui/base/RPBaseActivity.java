/*
 * Base activity that fixes the startup order in onCreate. context is set first, and intent extras
 * are read before setContentView so getLayoutId and initViews can use them. Views are then
 * initialised, and onNetStatus gets the current network type once, after the views exist.
 * hideSoftInput closes the keyboard for the window.
 */
package com.easemob.redpacketui.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.easemob.redpacketui.netstatus.NetStatusListener;

/**
 * 红包界面 Activity 的父类：先读 Intent，再设置布局、初始化界面，并告诉子类当前的网络状态
 */
public abstract class RPBaseActivity extends FragmentActivity {

    protected Context context;

    protected abstract void readIntentExtras(Bundle savedInstanceState);

    protected abstract void onNetStatus(NetStatusListener.NetType netStatus);

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    /** 这三个只有 RPChangeActivity、RPBankCardActivity 覆盖，没有地方调用 */
    protected void onNetworkRetry() {
    }

    protected boolean isNetworkRequired() {
        return false;
    }

    protected View getTargetView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any subclass hook runs, so every hook can use context.
        context = this;
        readIntentExtras(savedInstanceState);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        // Called only here, once per onCreate; this class delivers no later network changes.
        onNetStatus(NetStatusListener.getNetType(this));
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so no particular focused view has to be known.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
