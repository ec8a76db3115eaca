/*
 * Checks a requested recharge amount against the wallet's limits and picks what the view shows
 * next. getRechargeInfo stores the amount and loads the wallet. The model's callback then compares
 * the amount with the single remaining limit and with each bound card's daily limit, marks which
 * cards can cover it, and opens a tip, add-card or recharge dialog.
 */
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.presenter.WalletPresenter;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.RechargeContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

import java.util.ArrayList;

public class RechargePresenter extends BasePresenter<RechargeContract.View> implements WalletPresenter.RechargeListener, RechargeContract.Presenter<RechargeContract.View> {

    private WalletPresenter mRechargeModel;
    /**
     * Decimal string set by getRechargeInfo and parsed in onRechargeSuccess; a null or non-numeric
     * value throws there.
     */
    private String mRechargeAmount;

    public RechargePresenter() {
        mRechargeModel = new WalletPresenter();
        mRechargeModel.setListener(this);
    }


    @Override
    public void detach(boolean isClearView) {
        super.detach(isClearView);
        mRechargeModel.release();
    }

    @Override
    public void getRechargeInfo(String amount) {
        mRechargeAmount = amount;
        mRechargeModel.loadWallet();
    }

    @Override
    public void onRechargeSuccess(PayInfo payInfo) {
        double limit = Double.valueOf(mRechargeAmount);
        ArrayList<PayTypeInfo> payInfoList = payInfo.bankInfoList;
        payInfo.isRecharge = true;
        // Example: an amount of "500" with singleRemain 300 gives tip type 2, and no cards are
        // checked.
        if (payInfo.singleRemain < limit) {
            //充值限额不足
            mView.showPayTipDialog(2, payInfo);
        } else {
            //充值
            RedPacketInfo sendPacketInfo = new RedPacketInfo();
            sendPacketInfo.redPacketAmount = mRechargeAmount;
            if (!payInfo.isBindCard) {
                mView.showAddCardDialog(sendPacketInfo, payInfo);
            } else {
                ArrayList<PayTypeInfo> bankInfoArrayList = new ArrayList<>();
                payInfo.payType = 1;
                int showCount = -1;//首个可用银行卡的下标
                // Each card is flagged by its own daily limit, and the first card that covers the
                // amount is remembered. Example: amount 500 with limits "200" and "1000". The
                // first card is marked unavailable and maxJdAvailable rises to 200 if it was
                // lower; the second card is available and showCount becomes 1.
                for (int i = 0; i < payInfoList.size(); i++) {
                    PayTypeInfo bankInfo = payInfoList.get(i);
                    double dayLimit = Double.valueOf(bankInfo.singleDayLimit);
                    if (dayLimit < limit) {
                        if (dayLimit > payInfo.maxJdAvailable) {
                            payInfo.maxJdAvailable = dayLimit;
                        }
                        bankInfo.jdAvailable = false;
                    } else {
                        bankInfo.jdAvailable = true;
                        if (showCount == -1) {
                            showCount = i;
                        }
                    }
                    bankInfoArrayList.add(bankInfo);
                }
                payInfo.bankInfoList = bankInfoArrayList;
                // Alipay and change payment are turned off for recharge.
                payInfo.isAliPaySupported = false;
                payInfo.isChangeSupported = false;
                // If no card covers the amount, tip type 0 is shown. Otherwise the first covering
                // card's phone, bank, suffix and card id are copied into payInfo for the dialog.
                if (showCount == -1) {
                    mView.showPayTipDialog(0, payInfo);
                } else if (showCount >= 0 && showCount < payInfoList.size()) {
                    payInfo.phoneNo = bankInfoArrayList.get(showCount).phoneNo;
                    payInfo.bankName = bankInfoArrayList.get(showCount).bankName;
                    payInfo.cardSuffix = bankInfoArrayList.get(showCount).cardSuffix;
                    payInfo.bankCardId = bankInfoArrayList.get(showCount).bankCardId;
                    mView.showRechargeDialog(sendPacketInfo, payInfo);
                }
            }
        }
    }

    @Override
    public void onRechargeError(String errorCode, String errorMsg) {
        mView.onRechargeCardError(errorCode, errorMsg);
    }

}
