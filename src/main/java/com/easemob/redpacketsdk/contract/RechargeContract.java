/*
 * Recharge page. getRechargeInfo fetches wallet limits for the amount. The view then shows a limit
 * tip with a payStatus, asks to add a card, or opens the recharge dialog, each with the PayInfo.
 * Failures go to onRechargeCardError.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

/**
 * 零钱充值：按钱包信息检查限额，再决定用哪种方式付款
 */
public interface RechargeContract {

    interface View {
        void showPayTipDialog(int payStatus, PayInfo payInfo);

        void showAddCardDialog(RedPacketInfo redPacketInfo, PayInfo payInfo);

        void showRechargeDialog(RedPacketInfo redPacketInfo, PayInfo payInfo);

        void onRechargeCardError(String code, String message);
    }

    interface Presenter<V> extends IBasePresenter<V> {
        void getRechargeInfo(String amount);
    }
}
