/*
 * Base for red packet dialogs. onAttach keeps the Context. onCreate builds the presenter from
 * createPresenter and attaches this dialog to it, and onDestroy detaches it with true. A subclass
 * that returns null gets no presenter, and both steps are skipped.
 */
package com.easemob.redpacketui.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.easemob.redpacketsdk.presenter.IBasePresenter;

/**
 * 红包对话框的父类：有 Presenter 的对话框（createPresenter 不为 null）建好时交给它本对话框，关掉后解开
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach, so it is available before onCreate runs.
     */
    protected Context context;
    protected IBasePresenter presenter;

    public abstract IBasePresenter createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach(true);
        }
    }

    /** 金额保留两位小数 */
    public String formatAmount(double amount) {
        // Formats with the default locale, so the decimal separator can differ by device; 12.5
        // gives "12.50".
        return String.format("%.2f", amount);
    }
}
