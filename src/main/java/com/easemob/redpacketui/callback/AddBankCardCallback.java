/*
 * Reports a card added while choosing how to pay, passing the pending packet and a PayInfo for
 * that card.
 */
package com.easemob.redpacketui.callback;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * 选支付方式时新添了银行卡（payInfo 里已是这张卡，payType 为 1）
 */
public interface AddBankCardCallback {
    void onBankCardAdded(RedPacketInfo redPacketInfo, PayInfo payInfo);
}
