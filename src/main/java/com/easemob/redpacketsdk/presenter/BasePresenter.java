package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.RPValueCallback;

import java.util.function.BiConsumer;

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
        // detach(false) keeps the view, so pending results still reach it.
        if (isClearView) {
            mView = null;
        }
    }

    /** 请求失败时告诉界面 */
    public interface ErrorToView<V> {
        void onError(V view, String code, String message);
    }

    /** 把一个请求的结果交给界面；界面已离开（detach）时丢弃 */
    protected <T> RPValueCallback<T> toView(final BiConsumer<V, T> success, final ErrorToView<V> error) {
        return new RPValueCallback<T>() {
            @Override
            public void onSuccess(T value) {
                // Checked when the result arrives, not when the request is made, since the view
                // may detach while the request runs.
                if (mView != null) {
                    success.accept(mView, value);
                }
            }

            @Override
            public void onError(String code, String message) {
                if (mView != null) {
                    error.onError(mView, code, message);
                }
            }
        };
    }
}
