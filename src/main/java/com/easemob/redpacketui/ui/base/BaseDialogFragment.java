package com.easemob.redpacketui.ui.base;

import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.easemob.redpacketsdk.presenter.IBasePresenter;

/**
 * 红包对话框的父类
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Context context;

    public abstract IBasePresenter createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /** 金额保留两位小数 */
    public String formatAmount(double amount) {
        return String.format("%.2f", amount);
    }
}
