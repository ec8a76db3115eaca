/*
 * Two-step send flow. getPayInfo or getTransferInfo fetches the wallet and makes the view open a
 * tip, password, no-password or add-card dialog. sendRedPacket or sendTransferPacket then posts
 * it, and the result comes back through SendView as a chat message or a payStatus error.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

/**
 * 发红包和转账：取钱包信息选支付方式，再发送；出错时按状态码提示（状态见 PayTipsDialog）
 */
public interface SendPacketContract {

    /** 发送的结果和出错（密码支付 PwdPayContract.View 也回调这些） */
    interface SendView {
        void showPayPwdErrorDialog(int payStatus, String message);

        void showDeviceSmsDialog(String billRef, String phoneNo);

        void sendPacketError(int payStatus, String message);

        void sendTransferError(int payStatus, String message);

        void sendPacketToChat(String redPacketId);

        /**
         * A transfer reports its time and a red packet its id (sendPacketToChat) for the chat
         * message.
         */
        void sendTransferToChat(String transferTime);
    }

    /**
     * Adds the choice of dialog before sending; each dialog gets the PayInfo that was just
     * fetched.
     */
    interface View extends SendView {
        void showPayTipDialog(int payStatus, PayInfo payInfo);

        void showPwdDialog(RedPacketInfo redPacketInfo, PayInfo payInfo);

        void showNoPwdDialog(RedPacketInfo redPacketInfo, PayInfo payInfo);

        void showAddCardPayDialog(RedPacketInfo redPacketInfo, PayInfo payInfo, int addCardType);

        void showPayInfoError(String code, String message);
    }

    interface Presenter<V> extends IBasePresenter<V> {
        /**
         * Red packets and transfers fetch wallet info through separate calls but end in the same
         * View dialogs.
         */
        void getPayInfo(RedPacketInfo redPacketInfo);

        void getTransferInfo(RedPacketInfo redPacketInfo);

        void sendRedPacket(RedPacketInfo redPacketInfo);

        void sendTransferPacket(RedPacketInfo redPacketInfo);

        void sendSms();

        void checkRedPacketStatus(String redPacketId, int pageNum, int pageSize);

        void sendStatistics();
    }
}
