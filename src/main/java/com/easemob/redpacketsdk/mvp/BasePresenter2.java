/*
 * Holds the listener of a request model. Its callbacks check isDetached, so results that arrive
 * after release are dropped.
 */
package com.easemob.redpacketsdk.mvp;

/**
 * 发请求的 Presenter（Contract Presenter 的 model）的父类：setListener 设置接收结果的一方，release 后结果被丢弃。
 */
public class BasePresenter2<V> {

    protected V view;

    public void setListener(V listener) {
        view = listener;
    }

    public void release() {
        view = null;
    }

    public boolean isDetached() {
        return view == null;
    }
}
