/*
 * Payment after the password is entered. applyPay starts a card payment and returns its BankInfo,
 * and verifyPay confirms it and returns a bill reference. The send methods then post the packet or
 * transfer and report through the shared SendView callbacks, so the password dialog ends the same
 * way as a direct send.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

/**
 * 密码支付：银行卡付款（申请、短信验证），以及与 SendPacketContract 相同的发送和出错回调（SendView）
 */
public interface PwdPayContract {

    interface View extends SendPacketContract.SendView {
        void applyPaySuccess(BankInfo bankInfo);

        void applyPayError(String code, String message);

        void verifyPaySuccess(String billRef);

        void verifyPayError(String code, String message);
    }

    interface Presenter<V> extends IBasePresenter<V> {
        void applyPay(BankInfo bankInfo, String amount);

        void verifyPay(PayInfo payInfo, String amount);

        void updateSetting();

        void checkRedPacketStatus(String redPacketId, int pageNum, int pageSize);

        void sendSms();

        void sendRedPacket(RedPacketInfo redPacketInfo);

        void sendTransferPacket(RedPacketInfo redPacketInfo);
    }
}
