/*
 * Works out how a red packet or transfer gets paid and then sends it through RedPacketPresenter2,
 * whose results come back through the RedPacketListener callbacks here. getPayInfo or
 * getTransferInfo stores the RedPacketInfo and loads the wallet. onPayInfoSuccess then checks the
 * amount against limits, balance, bound cards and the recent pay type, and picks which dialog the
 * view shows. sendRedPacket and sendTransferPacket reuse mRedPacketId if set, or generate an id
 * first and continue in the onGenerate callbacks. Every callback reads mRedPacketInfo, so a get or
 * send call must come before the model answers, and error codes become numeric statuses for the
 * view.
 */
package com.easemob.redpacketsdk.presenter.impl;

import android.text.TextUtils;

import com.easemob.redpacketsdk.presenter.RedPacketPresenter2;
import com.easemob.redpacketsdk.presenter.RedPacketPresenter2.RedPacketListener;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.SendPacketContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SendPacketPresenter extends BasePresenter<SendPacketContract.View>
        implements RedPacketListener, SendPacketContract.Presenter<SendPacketContract.View> {

    /**
     * Model that runs every request; it reports back only to this presenter, which the constructor
     * registers as its listener.
     */
    private RedPacketPresenter2 mSendPacketModel;
    private RedPacketInfo mRedPacketInfo;
    /**
     * Id kept after it is generated, so a resend after a failure reuses it instead of asking for a
     * new one; only the two success callbacks clear it.
     */
    private String mRedPacketId;
    /**
     * Set by getTransferInfo and never reset, so after one transfer load this instance checks
     * transferRemain instead of singleRemain.
     */
    private boolean isTransfer = false;

    private String error_network_send_red_packet_fail = "网络异常，红包发送失败，请稍后重试。";
    /**
     * Format string whose %1$s takes redPacketAmount, used once a payment is known to have gone
     * through (tradeNo not empty).
     */
    private String error_network_hint_money = "网络异常，红包发送失败。支付的%1$s元已存入零钱，可下次发送时使用。";


    public SendPacketPresenter() {
        mSendPacketModel = new RedPacketPresenter2();
        mSendPacketModel.setListener(this);
    }

    @Override
    public void getPayInfo(RedPacketInfo info) {
        // onPayInfoSuccess reads redPacketAmount from this field when the wallet result arrives.
        mRedPacketInfo = info;

        mSendPacketModel.loadWallet();
    }

    @Override
    public void getTransferInfo(RedPacketInfo info) {
        isTransfer = true;

        mRedPacketInfo = info;

        mSendPacketModel.loadWallet();
    }

    /**
     * Marks each card jdAvailable when its singleDayLimit covers the amount and preselects the
     * first such card. Example: money 200 and limits 100, 500, 300 give false, true, true,
     * firstOptionBankCard 1, and maxJdAvailable raised to 100 if it was lower.
     */
    private void bankCardWrapper(PayInfo thisPayInfo, double money, ArrayList<PayTypeInfo> bankCardList, int bankCardSize, int firstOptionBankCard) {
        ArrayList<PayTypeInfo> bankInfoList = new ArrayList<>();
        for (int i = 0; i < bankCardSize; i++) {
            PayTypeInfo single = bankCardList.get(i);

            // The limit is a string; a non-numeric value throws here and is caught by the try in
            // onPayInfoSuccess, which is where every call starts.
            double singleDayLimit = Double.valueOf(single.singleDayLimit);
            if (singleDayLimit < money) {
                // maxJdAvailable is only ever raised, so it ends as the largest limit too small
                // for this amount, unless PayInfo already held a larger value.
                if (singleDayLimit > thisPayInfo.maxJdAvailable) {
                    thisPayInfo.maxJdAvailable = singleDayLimit;
                }
                single.jdAvailable = false;
            } else {
                single.jdAvailable = true;

                // Callers pass -1, so only the first card that covers the amount is chosen.
                if (firstOptionBankCard == -1)
                    firstOptionBankCard = i;
            }
            bankInfoList.add(single);
        }

        // The new list holds the same card objects in their original order, now carrying the
        // jdAvailable flags.
        thisPayInfo.bankInfoList = bankInfoList;

        // No card covers the amount and the pay type is not change (0), so a tip is shown instead.
        // With pay type 0 and no usable card, the change pays and no card is preselected.
        if (firstOptionBankCard == -1 && thisPayInfo.payType != 0) {
            mView.showPayTipDialog(0, thisPayInfo);
        } else if (firstOptionBankCard >= 0 && firstOptionBankCard < bankCardSize) {
            // The preselected card's details are copied onto PayInfo so the password dialog can
            // show and use that card.
            thisPayInfo.phoneNo = bankCardList.get(firstOptionBankCard).phoneNo;
            thisPayInfo.bankName = bankCardList.get(firstOptionBankCard).bankName;
            thisPayInfo.cardSuffix = bankCardList.get(firstOptionBankCard).cardSuffix;
            thisPayInfo.bankCardId = bankCardList.get(firstOptionBankCard).bankCardId;

            mView.showPwdDialog(mRedPacketInfo, thisPayInfo);
        } else {
            mView.showPwdDialog(mRedPacketInfo, thisPayInfo);
        }
    }

    /**
     * A channel is available only when it is supported, its remaining quota is not zero and it
     * covers the amount. Example: aliPayRemain "50" with money 80 gives false. Flags of
     * unsupported channels are left as they came.
     */
    private void getPayMode(PayInfo thisPayInfo, double money) {
        if (thisPayInfo.isAliPaySupported) {
            double aliPayMax = Double.valueOf(thisPayInfo.aliPayRemain);
            if (aliPayMax == 0 || aliPayMax < money)
                thisPayInfo.isAliPayAvailable = false;
            else
                thisPayInfo.isAliPayAvailable = true;
        }

        if (thisPayInfo.isWxPaySupported) {
            double wxPayMax = Double.valueOf(thisPayInfo.wxPayRemain);
            if (wxPayMax == 0 || wxPayMax < money)
                thisPayInfo.isWxPayAvailable = false;
            else
                thisPayInfo.isWxPayAvailable = true;
        }
    }

    @Override
    public void sendRedPacket(RedPacketInfo info) {
        mRedPacketInfo = info;

        // No stored id means no earlier attempt, so an id is generated and the send continues in
        // onGenerateIdSuccess.
        if (TextUtils.isEmpty(mRedPacketId)) {
            mSendPacketModel.generatePacketId();
        } else {
            info.redPacketId = mRedPacketId;
            mSendPacketModel.sendPacket(info);
        }
    }

    @Override
    public void sendTransferPacket(RedPacketInfo info) {
        mRedPacketInfo = info;

        if (TextUtils.isEmpty(mRedPacketId)) {
            // Same reuse rule as sendRedPacket; a new ticket continues in
            // onGenerateTransferIdSuccess.
            mSendPacketModel.generateTransferTicket();
        } else {
            info.redPacketId = mRedPacketId;
            mSendPacketModel.transferPacket(info);
        }
    }


    /**
     * Picks the pay type for a user with a bound card. With no recent pay type (-1), change wins
     * if available. Otherwise the first payModeList entry that is an available AliPay (3), an
     * available WxPay (4) or JdPay (1) is used, and the loop stops there. Example:
     * ["WxPay","AliPay"] with both available gives 4. If no entry matches, no dialog is shown.
     */
    private void showBindCardDialog(PayInfo thisPayInfo, double money, ArrayList<PayTypeInfo> bankCardList, int bankCardSize, int firstOptionBankCard) {
        int payType = RPPreferenceManager.getInstance().getRecentPayType();
        if (payType == -1) {
            if (thisPayInfo.isChangeAvailable) {
                thisPayInfo.payType = 0;
                bankCardWrapper(thisPayInfo, money, bankCardList, bankCardSize, firstOptionBankCard);
            } else {
                ArrayList<String> payModeList = thisPayInfo.payModeList;
                if (payModeList != null && payModeList.size() > 0) {
                    for (int i = 0; i < payModeList.size(); i++) {
                        String single = payModeList.get(i);
                        if (thisPayInfo.isAliPayAvailable && single.equals("AliPay")) {
                            thisPayInfo.payType = 3;
                            mView.showNoPwdDialog(mRedPacketInfo, thisPayInfo);
                            break;
                        }

                        if (thisPayInfo.isWxPayAvailable && single.equals("WxPay")) {
                            thisPayInfo.payType = 4;
                            mView.showNoPwdDialog(mRedPacketInfo, thisPayInfo);
                            break;
                        }

                        if (single.equals("JdPay")) {
                            thisPayInfo.payType = 1;
                            bankCardWrapper(thisPayInfo, money, bankCardList, bankCardSize, firstOptionBankCard);
                            break;
                        }
                    }
                } else {
                    // With no server order, the fixed order is AliPay, then WxPay, then card.
                    if (thisPayInfo.isAliPayAvailable) {
                        thisPayInfo.payType = 3;
                        mView.showNoPwdDialog(mRedPacketInfo, thisPayInfo);
                    } else if (thisPayInfo.isWxPayAvailable) {
                        thisPayInfo.payType = 4;
                        mView.showNoPwdDialog(mRedPacketInfo, thisPayInfo);
                    } else {
                        thisPayInfo.payType = 1;
                        bankCardWrapper(thisPayInfo, money, bankCardList, bankCardSize, firstOptionBankCard);
                    }
                }
            }
        } else {
            // With a known recent type, change still comes first. Then the recent WxPay or AliPay
            // is used if it is available now; any other recent type falls back to card (1).
            if (thisPayInfo.isChangeAvailable) {
                thisPayInfo.payType = 0;
                bankCardWrapper(thisPayInfo, money, bankCardList, bankCardSize, firstOptionBankCard);
            } else if (RPPreferenceManager.getInstance().getRecentPayType() == 4 && thisPayInfo.isWxPayAvailable) {
                thisPayInfo.payType = 4;
                mView.showNoPwdDialog(mRedPacketInfo, thisPayInfo);
            } else if (RPPreferenceManager.getInstance().getRecentPayType() == 3 && thisPayInfo.isAliPayAvailable) {
                thisPayInfo.payType = 3;
                mView.showNoPwdDialog(mRedPacketInfo, thisPayInfo);
            } else {
                thisPayInfo.payType = 1;
                bankCardWrapper(thisPayInfo, money, bankCardList, bankCardSize, firstOptionBankCard);
            }
        }
    }


    @Override
    public void onPayInfoError(String errorCode, String errorMsg) {
        mView.showPayInfoError(errorCode, errorMsg);
    }

    @Override
    public void onPayInfoSuccess(PayInfo thisPayInfo) {

        try {

            // redPacketAmount is a string; a non-numeric amount or a null bankInfoList throws and
            // is reported through the catch below.
            double money = Double.valueOf(mRedPacketInfo.redPacketAmount);
            double walletRemain = thisPayInfo.balance;
            boolean isBindCard = thisPayInfo.isBindCard;
            // -1 means no card preselected yet; bankCardWrapper fills it in.
            int firstOptionBankCard = -1;

            ArrayList<PayTypeInfo> bankCardList = thisPayInfo.bankInfoList;
            int bankCardSize = bankCardList.size();

            // Channel flags are set before any branch, because every dialog path below reads
            // isAliPayAvailable and isWxPayAvailable.
            getPayMode(thisPayInfo, money);

            // Quota checks come before any balance logic: a quota of 0 shows tip 3, and a quota
            // below the amount shows tip 2. Example: transferRemain 100 with money 150 shows tip 2
            // and stops.
            if (isTransfer) {
                thisPayInfo.isTransfer = true;

                if (thisPayInfo.transferRemain == 0) {
                    mView.showPayTipDialog(3, thisPayInfo);

                    return;
                }
                if (thisPayInfo.transferRemain < money) {
                    mView.showPayTipDialog(2, thisPayInfo);

                    return;
                }

            } else {

                if (thisPayInfo.singleRemain == 0) {
                    mView.showPayTipDialog(3, thisPayInfo);

                    return;
                }

                if (thisPayInfo.singleRemain < money) {
                    mView.showPayTipDialog(2, thisPayInfo);

                    return;
                }
            }

            // Example: balance 30 with money 50, or balance 0, makes change unusable, so another
            // channel or a card is needed.
            if (walletRemain == 0 || money > walletRemain) {
                //不能使用零钱支付
                thisPayInfo.isChangeAvailable = false;

                if (!isBindCard) {
                    // Tells the add-card dialog why change failed: 1 when some balance exists but
                    // is short (30 against 50), 0 when the balance is zero.
                    int addBankCardType = -1;

                    if (money > walletRemain && walletRemain > 0) {
                        addBankCardType = 1;
                    }

                    if (walletRemain == 0) {
                        addBankCardType = 0;
                    }

                    showNoBindCardDialog(thisPayInfo, mRedPacketInfo, addBankCardType);
                } else {
                    showBindCardDialog(thisPayInfo, money, bankCardList, bankCardSize, firstOptionBankCard);
                }

                return;
            }

            // Change covers the amount, so change (0) is the default pay type from here on.
            thisPayInfo.isChangeAvailable = true;
            thisPayInfo.payType = 0;
            // With a password set but no card, the password dialog opens directly; with a card,
            // showBindCardDialog also keeps payType 0, because isChangeAvailable is now true, and
            // runs bankCardWrapper.
            if (thisPayInfo.hasPwd) {

                if (!isBindCard) {
                    mView.showPwdDialog(mRedPacketInfo, thisPayInfo);
                } else {
                    showBindCardDialog(thisPayInfo, money, bankCardList, bankCardSize, firstOptionBankCard);
                }
            } else {
                // With no password, the no-password dialog is flagged to show its prompt when
                // remain is below the amount.
                if (thisPayInfo.remain < money) {
                    thisPayInfo.isShowNoPwdPrompt = true;
                } else {
                    thisPayInfo.isShowNoPwdPrompt = false;
                }
                mView.showNoPwdDialog(mRedPacketInfo, thisPayInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();

            // Any failure while choosing the dialog reaches the view as a pay-info error carrying
            // the exception message.
            mView.showPayInfoError("exception error :", "exception error :" + e.getMessage());
        }
    }

    /**
     * For a user with no bound card, JdPay is skipped and a no-password AliPay (3) or WxPay (4)
     * dialog is tried. If none applies, the add-card dialog opens with addBankCardType.
     */
    private void showNoBindCardDialog(PayInfo thisPayInfo, RedPacketInfo info, int addBankCardType) {
        if (RPPreferenceManager.getInstance().getRecentPayType() == -1) {
            ArrayList<String> payModeList = thisPayInfo.payModeList;
            if (payModeList != null && payModeList.size() > 0) {
                for (int i = 0; i < payModeList.size(); i++) {
                    if (payModeList.get(i).equals("JdPay")) {
                        continue;
                    }

                    if ((thisPayInfo.isAliPayAvailable) && payModeList.get(i).equals("AliPay")) {
                        thisPayInfo.payType = 3;
                        mView.showNoPwdDialog(info, thisPayInfo);
                        break;
                    }

                    if ((thisPayInfo.isWxPayAvailable) && payModeList.get(i).equals("WxPay")) {
                        thisPayInfo.payType = 4;
                        mView.showNoPwdDialog(info, thisPayInfo);
                        break;
                    }
                }

                // Returns only when a no-password dialog was shown. An available channel absent
                // from payModeList falls through to the add-card dialog.
                if (thisPayInfo.payType == 3 || thisPayInfo.payType == 4) {
                    return;
                }

            } else {
                if (thisPayInfo.isAliPayAvailable) {
                    thisPayInfo.payType = 3;
                    mView.showNoPwdDialog(info, thisPayInfo);
                    return;
                }
                if (thisPayInfo.isWxPayAvailable) {
                    thisPayInfo.payType = 4;
                    mView.showNoPwdDialog(info, thisPayInfo);
                    return;
                }
            }
        } else {
            // With a recent type known, only that same channel is tried, and only if it is
            // available now; anything else goes to the add-card dialog.
            if (RPPreferenceManager.getInstance().getRecentPayType() == 4 && thisPayInfo.isWxPayAvailable) {
                thisPayInfo.payType = 4;
                mView.showNoPwdDialog(info, thisPayInfo);
                return;
            } else if (RPPreferenceManager.getInstance().getRecentPayType() == 3 && thisPayInfo.isAliPayAvailable) {
                thisPayInfo.payType = 3;
                mView.showNoPwdDialog(info, thisPayInfo);
                return;
            }
        }

        // Reached only when no no-password dialog was shown, because every such dialog above is
        // followed by a return.
        mView.showAddCardPayDialog(info, thisPayInfo, addBankCardType);
    }

    @Override
    public void onGenerateIdSuccess(String id) {
        // Stored in both places: the info for this send, and the field so a retry after failure
        // reuses the id.
        mRedPacketInfo.redPacketId = id;

        mRedPacketId = id;
        //生成红包id成功，发送红包
        mSendPacketModel.sendPacket(mRedPacketInfo);
    }

    @Override
    public void onGenerateTransferIdSuccess(String id) {
        mRedPacketInfo.redPacketId = id;

        mRedPacketId = id;
        //生成红包id成功，发送红包
        mSendPacketModel.transferPacket(mRedPacketInfo);
    }

    @Override
    public void onGenerateIdError(String code, String message) {
        int status = 0;
        String error_msg = "";

        // An empty tradeNo means nothing was paid yet, giving status 11 and a retry message.
        // Otherwise it gives status 9, with redPacketAmount filled into %1$s.
        if (TextUtils.isEmpty(mRedPacketInfo.tradeNo)) {
            status = 11;
            error_msg = error_network_send_red_packet_fail;

        } else {
            status = 9;
            error_msg = String.format(error_network_hint_money, mRedPacketInfo.redPacketAmount);
        }
        mView.sendPacketError(status, error_msg);
    }

    @Override
    public void onGenerateTransferIdError(String code, String message) {
        int status = 0;
        String error_msg = "";

        // Same tradeNo rule as onGenerateIdError, but with transfer wording and reported through
        // sendTransferError.
        if (TextUtils.isEmpty(mRedPacketInfo.tradeNo)) {
            status = 11;
            error_msg = "网络异常，转账发送失败，请稍后重试。";

        } else {
            status = 9;
            error_msg = String.format("网络异常，转账发送失败。支付的%1$s元已存入零钱，可下次发送时使用。", mRedPacketInfo.redPacketAmount);
        }
        mView.sendTransferError(status, error_msg);
    }

    @Override
    public void onSendPacketSuccess(String redPacketId) {
        // An empty id is ignored and mRedPacketId is kept, so the next send reuses it.
        if (!TextUtils.isEmpty(redPacketId)) {
            mView.sendPacketToChat(redPacketId);

            // Cleared so the next packet gets a fresh id instead of resending this one.
            mRedPacketId = null;
        }
    }

    @Override
    public void onTransferSuccess(String dateTime) {
        if (!TextUtils.isEmpty(dateTime)) {
            mView.sendTransferToChat(dateTime);

            mRedPacketId = null;
        }
    }


    /**
     * Status 10 (from code -100) queries the packet status instead of reporting directly. Status 8
     * from code 1021 and status 9 go to the view.
     */
    private void packetErrorHandling(int status, String msg) {
        if (status == 10) {
            // mRedPacketId is still set here because only a successful send clears it; the result
            // arrives in onStatusSuccess or onStatusError.
            checkRedPacketStatus(mRedPacketId, 0, 12);
        } else {
            mView.sendPacketError(status, msg);
        }
    }


    /**
     * The returned map is not read: a successful status query is still reported as a send failure
     * with a fixed message. Status is 11 or 9 by the same tradeNo rule.
     */
    @Override
    public void onStatusSuccess(HashMap<String, Object> map) {
        int status = 0;
        String error_msg = "网络异常，红包发送失败。红包金额将在24小时后退回到零钱，请注意查收。";

        if (TextUtils.isEmpty(mRedPacketInfo.tradeNo)) {
            status = 11;

        } else {
            status = 9;
        }
        mView.sendPacketError(status, error_msg);
    }

    @Override
    public void onStatusError(String errorCode, String errorMsg) {
        // Default status for any status-query failure other than 3011.
        int status = 7;

        // Only code 3011 is remapped, quoting the paid redPacketAmount as the generate error paths
        // do. Every other code is passed on with status 7.
        if (!TextUtils.isEmpty(errorCode) && errorCode.equals("3011")) {
            if (TextUtils.isEmpty(mRedPacketInfo.tradeNo)) {
                status = 11;
                errorMsg = error_network_send_red_packet_fail;
            } else {
                status = 9;
                errorMsg = String.format(error_network_hint_money, mRedPacketInfo.redPacketAmount);
            }
        }

        mView.sendPacketError(status, errorMsg);
    }

    /**
     * A null or empty code reports nothing. 101 starts the device-change SMS flow, and 3003 and
     * 3005 open password-error dialogs 5 and 6. Any other code goes to packetErrorHandling as 9,
     * or as 8 for 1021, or as 10 for -100.
     */
    @Override
    public void onSendPacketError(String errorCode, String errorMsg) {
        if (!TextUtils.isEmpty(errorCode)) {
            if (errorCode.equals("101")) {
                //短信服务
                sendSms();
            } else if (errorCode.equals("3003")) {
                mView.showPayPwdErrorDialog(5, errorMsg);
            } else if (errorCode.equals("3005")) {
                mView.showPayPwdErrorDialog(6, errorMsg);
            } else {
                int status = 9;
                if (errorCode.equals("1021")) {
                    status = 8;
                } else if (errorCode.equals("-100")) {
                    status = 10;
                }

                packetErrorHandling(status, errorMsg);
            }
        }
    }

    /**
     * Same mapping as onSendPacketError, except that -100 triggers no status query and is reported
     * as 9 through sendTransferError.
     */
    @Override
    public void onTransferError(String errorCode, String errorMsg) {
        if (!TextUtils.isEmpty(errorCode)) {
            if (errorCode.equals("101")) {
                //短信服务
                sendSms();
            } else if (errorCode.equals("3003")) {
                mView.showPayPwdErrorDialog(5, errorMsg);
            } else if (errorCode.equals("3005")) {
                mView.showPayPwdErrorDialog(6, errorMsg);
            } else {
                int status = 9;
                if (errorCode.equals("1021")) {
                    status = 8;
                }

                mView.sendTransferError(status, errorMsg);
            }
        }
    }

    @Override
    public void sendSms() {
        // The SMS result arrives in onSendSmsSuccess or onSendSmsError.
        mSendPacketModel.requestDeviceChange();
    }

    @Override
    public void onSendSmsSuccess(String billRef, String phoneNo) {
        mView.showDeviceSmsDialog(billRef, phoneNo);
    }

    @Override
    public void onSendSmsError(String errorCode, String errorMsg) {
        // Code 1025 gives status 12 and any other code gives 7; both go through sendPacketError,
        // even during a transfer.
        if (errorCode.equals("1025")) {
            mView.sendPacketError(12, errorMsg);
        } else {
            mView.sendPacketError(7, errorMsg);
        }
    }

    @Override
    public void checkRedPacketStatus(String redPacketId, int pageNum, int pageSize) {
        // Results arrive in onStatusSuccess or onStatusError.
        mSendPacketModel.queryPacketStatus(redPacketId, pageNum, pageSize);
    }

    @Override
    public void sendStatistics() {
        mSendPacketModel.reportPageView();
    }

    @Override
    public void detach(boolean retainInstance) {
        super.detach(retainInstance);

        // The model is released after the base detach so it stops delivering callbacks to this
        // presenter.
        mSendPacketModel.release();
    }
}
