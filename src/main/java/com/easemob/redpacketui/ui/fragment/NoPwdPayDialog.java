/*
 * Pay dialog without a password. For payType other than change, the pay button starts a
 * third-party order through PayOrderPresenter and ThirdPartyPayHelper, which answer through onPaid
 * or onPayError. For change it either asks the target to show tip 1 when isShowNoPwdPrompt is set,
 * or hands the packet straight to payReady. Other clicks fall back to BasePayDialog's close and
 * choose handling.
 */
package com.easemob.redpacketui.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.PayOrderPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.base.BasePayDialog;
import com.easemob.redpacketui.utils.ThirdPartyPayHelper;

/**
 * 免密付款：零钱在小额免密额度内直接发送（超出时提示，状态 1）；支付宝、微信先下单付款，付好后带账单号发送
 */
public class NoPwdPayDialog extends BasePayDialog implements ThirdPartyPayHelper.PayListener {

    /**
     * A new one is created on each third-party pay click; only the latest is released in
     * onDestroy.
     */
    private PayOrderPresenter payOrderPresenter;

    /** requestCode：调用方的请求码，这里不用 */
    public static NoPwdPayDialog newInstance(RedPacketInfo redPacketInfo, PayInfo payInfo, int requestCode) {
        return withArgs(new NoPwdPayDialog(), redPacketInfo, payInfo);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(R.string.rp_confirm_pay);
        view.findViewById(R.id.gpv_pay_pwd).setVisibility(View.GONE);
        view.findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_pay) {
            super.onClick(v);
        } else if (payInfo.payType != 0) {
            payOrderPresenter = new PayOrderPresenter();
            payOrderPresenter.setListener(new ThirdPartyPayHelper(getActivity(), this));
            // payType 3 orders through Alipay; every other non-zero type is sent as a WeChat
            // order.
            if (payInfo.payType == 3) {
                payOrderPresenter.createAliPayOrder(redPacketInfo.redPacketAmount);
            } else {
                payOrderPresenter.createWxPayOrder(redPacketInfo.redPacketAmount);
            }
        } else if (payInfo.isShowNoPwdPrompt) {
            // 超过小额免密额度：先藏起来，提示里取消时再显示
            getDialog().hide();
            callback().showPayInfoTip(1, payInfo);
        } else {
            payReady();
        }
    }

    @Override
    public void onPaid(String billRef) {
        // The bill reference from the payment becomes the trade number the sender sends with.
        redPacketInfo.tradeNo = billRef;
        payReady();
    }

    @Override
    public void onPayError(String message) {
        payError(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payOrderPresenter != null) {
            payOrderPresenter.release();
        }
    }
}
