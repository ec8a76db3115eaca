/*
 * unfoldRedPacket opens a packet. The view then shows the detail with the user's own amount, or
 * one of two out-of-packets prompts, one for average and one for random packets, or an error.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

/**
 * 拆红包：界面由宿主应用实现（聊天里点开一个红包），拆开后显示领到的金额，红包已领完时显示提示
 */
public interface UnfoldPacketContract {

    interface View {
        void showRedPacketDetail(String redPacketId, String myAmount);

        void showAveragePacketOut();

        void showRandomPacketOut();

        void onUnfoldPacketError(String code, String message);
    }

    interface Presenter<V> extends IBasePresenter<V> {
        void unfoldRedPacket(RedPacketInfo redPacketInfo);
    }
}
