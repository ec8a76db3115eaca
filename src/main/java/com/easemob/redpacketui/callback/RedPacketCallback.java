package com.easemob.redpacketui.callback;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * 支付对话框（PwdPayDialog、NoPwdPayDialog、AddCardPayDialog）告诉发红包、转账界面（它们的 target fragment）的事
 */
public interface RedPacketCallback {
    /** 付款已准备好（密码、账单号已在 redPacketInfo 里），可以发送了 */
    void onTransferInfoReady(RedPacketInfo redPacketInfo);

    /** 需要改用密码支付 */
    void onPayPwdRequired(RedPacketInfo redPacketInfo, PayInfo payInfo);

    /** 用户要换一种支付方式 */
    void showChoosePayDialog(RedPacketInfo redPacketInfo, PayInfo payInfo);

    /** 提示（状态见 PayTipsDialog） */
    void showPayInfoTip(int payStatus, PayInfo payInfo);

    /** 用户关掉了支付对话框 */
    void onPayCancelled();
}
