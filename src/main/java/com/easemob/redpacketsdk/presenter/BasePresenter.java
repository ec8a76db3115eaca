package com.easemob.redpacketsdk.presenter;

/**
 * 各 Contract Presenter 的父类：持有界面 mView，detach(true) 后不再回调界面
 */
public class BasePresenter<V> implements IBasePresenter<V> {

    protected V mView;

    @Override
    public void attach(V view) {
        mView = view;
    }

    @Override
    public void detach(boolean isClearView) {
        if (isClearView) {
            mView = null;
        }
    }
}
