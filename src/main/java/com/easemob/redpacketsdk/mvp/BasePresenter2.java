package com.easemob.redpacketsdk.mvp;

/**
 * 发请求的 Presenter（Contract Presenter 的 model）的父类：setListener 设置接收结果的一方，release 后结果被丢弃。
 * 这些类有两种写法：一半读 view / isDetached()，一半读 mView / isViewDetached()，两组名字指同一个监听者。
 */
public class BasePresenter2<V> {

    protected V view;
    protected V mView;

    public void setListener(V listener) {
        view = listener;
        mView = listener;
    }

    public void release() {
        view = null;
        mView = null;
    }

    public boolean isDetached() {
        return view == null;
    }

    public boolean isViewDetached() {
        return isDetached();
    }
}
