package com.easemob.redpacketsdk.presenter;

/**
 * 界面用的 Presenter：界面建好时 attach，离开时 detach
 */
public interface IBasePresenter<V> {

    void attach(V view);

    /**
     * false keeps the view reference; true drops it so later results are discarded.
     */
    void detach(boolean isClearView);
}
