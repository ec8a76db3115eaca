/*
 * Drives payment and sending for red packets and transfers: it asks a model for an id, sends with
 * that id, and maps the model's error codes to numeric error types for the view. The generated id
 * is kept in mRedPacketId across attempts, so a retry after a failure resends with the same id. It
 * is cleared only after a success callback with a non-empty result. The RedPacketInfo passed to
 * the send methods is kept for the callbacks, which read its tradeNo and amount. A network error
 * on sending leads to a status query, whose outcome becomes the final error message.
 */
package com.easemob.redpacketsdk.presenter.impl;

import android.text.TextUtils;

import com.easemob.redpacketsdk.presenter.RedPacketPresenter;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.PwdPayContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

import java.util.HashMap;

public class PwdPayPresenter extends BasePresenter<PwdPayContract.View> implements RedPacketPresenter.RedPacketView, PwdPayContract.Presenter<PwdPayContract.View> {

    private RedPacketPresenter mPwdPayModel;
    private RedPacketInfo mRedPacketInfo;
    /**
     * Shared by the packet and transfer flows. A non-empty value means an id was already issued,
     * so the next send skips generating one.
     */
    private String mRedPacketId;
    private BankInfo mBankInfo;
    private String error_network_send_red_packet_fail = "网络异常，红包发送失败，请稍后重试。";
    private String error_network_hint_packet = "网络异常，红包发送失败。支付的%1$s元已存入零钱，可下次发送时使用。";

    public PwdPayPresenter() {
        mPwdPayModel = new RedPacketPresenter();
        mPwdPayModel.setListener(this);
    }

    @Override
    public void detach(boolean isClearView) {
        super.detach(isClearView);
        mPwdPayModel.release();
    }

    @Override
    public void applyPay(BankInfo bankInfo, String amount) {
        // Kept so onApplySuccess can attach the returned billRef and pass the same object back to
        // the view.
        mBankInfo = bankInfo;
        mPwdPayModel.requestRecharge(bankInfo, amount);
    }

    @Override
    public void verifyPay(PayInfo payInfo, String amount) {
        mPwdPayModel.verifyRecharge(payInfo, amount);
    }

    @Override
    public void updateSetting() {
        RPPreferenceManager.getInstance().setSHA256(true);
        mPwdPayModel.updateSettings();
    }

    @Override
    public void checkRedPacketStatus(String redPacketId, int pageNum, int pageSize) {
        mPwdPayModel.queryPacketStatus(redPacketId, pageNum, pageSize);
    }

    @Override
    public void sendSms() {
        // Starts device verification. Success shows the SMS dialog with the bill reference and
        // phone number; failure maps code 1025 to type 12 and any other code to 7.
        mPwdPayModel.changeDevice();
    }

    @Override
    public void sendRedPacket(RedPacketInfo redPacketInfo) {
        mRedPacketInfo = redPacketInfo;
        // On the first attempt, the id comes back in onGenerateIdSuccess, which stores it and
        // sends. Later attempts reuse the stored id.
        if (TextUtils.isEmpty(mRedPacketId)) {
            mPwdPayModel.generateId();
        } else {
            redPacketInfo.redPacketId = mRedPacketId;
            mPwdPayModel.sendPacket(redPacketInfo);
        }
    }

    @Override
    public void sendTransferPacket(RedPacketInfo redPacketInfo) {
        mRedPacketInfo = redPacketInfo;
        if (TextUtils.isEmpty(mRedPacketId)) {
            mPwdPayModel.generateTransferId();
        } else {
            redPacketInfo.redPacketId = mRedPacketId;
            mPwdPayModel.transferPacket(redPacketInfo);
        }
    }

    @Override
    public void onSendSmsSuccess(String billRef, String phoneNo) {
        mView.showDeviceSmsDialog(billRef, phoneNo);
    }

    @Override
    public void onSendSmsError(String errorCode, String errorMsg) {
        int errorType;
        if (errorCode.equals("1025")) {
            errorType = 12;
        } else {
            errorType = 7;
        }
        mView.sendPacketError(errorType, errorMsg);
    }

    @Override
    public void onSendPacketSuccess(String packetId) {
        // An empty packetId counts as neither success nor failure: nothing is shown and the stored
        // id is kept.
        if (!TextUtils.isEmpty(packetId)) {
            mView.sendPacketToChat(packetId);
            // Clearing the id makes the next send request a fresh one.
            mRedPacketId = null;
        }
    }

    @Override
    public void onSendPacketError(String errorCode, String errorMsg) {
        // A null or empty code is ignored. Code 101 starts device verification instead of
        // reporting an error; 3003 and 3005 open the password error dialog with types 5 and 6.
        if (!TextUtils.isEmpty(errorCode)) {
            if (errorCode.equals("101")) {
                sendSms();
            } else {
                int errorType;
                if (errorCode.equals("3003")) {
                    errorType = 5;
                    mView.showPayPwdErrorDialog(errorType, errorMsg);
                } else if (errorCode.equals("3005")) {
                    errorType = 6;
                    mView.showPayPwdErrorDialog(errorType, errorMsg);
                } else {
                    if (errorCode.equals("1021")) {
                        errorType = 8;
                    } else if (errorCode.equals("-100")) {
                        errorType = 10;
                    } else {
                        errorType = 9;
                    }
                    // Type 10, from code "-100", queries the packet status instead of reporting;
                    // type 8, from "1021", goes to the view as type 9 does.
                    packetErrorHandling(errorType, errorMsg);
                }
            }
        }
    }

    @Override
    public void onTransferSuccess(String dateTime) {
        if (!TextUtils.isEmpty(dateTime)) {
            mView.sendTransferToChat(dateTime);
            mRedPacketId = null;
        }
    }

    @Override
    public void onTransferError(String errorCode, String errorMsg) {
        // Uses the same mapping as onSendPacketError, except that no code leads to a status query:
        // every other code goes straight to sendTransferError as type 8 or 9.
        if (!TextUtils.isEmpty(errorCode)) {
            if (errorCode.equals("101")) {
                sendSms();
            } else {
                int errorType;
                if (errorCode.equals("3003")) {
                    errorType = 5;
                    mView.showPayPwdErrorDialog(errorType, errorMsg);
                } else if (errorCode.equals("3005")) {
                    errorType = 6;
                    mView.showPayPwdErrorDialog(errorType, errorMsg);
                } else {
                    if (errorCode.equals("1021")) {
                        errorType = 8;
                    } else {
                        errorType = 9;
                    }
                    mView.sendTransferError(errorType, errorMsg);
                }
            }
        }
    }

    @Override
    public void onApplySuccess(String billRef) {
        // Relies on applyPay having set mBankInfo before this callback.
        mBankInfo.billRef = billRef;
        mView.applyPaySuccess(mBankInfo);
    }

    @Override
    public void onApplyError(String errorCode, String errorMsg) {
        mView.applyPayError(errorCode, errorMsg);
    }

    @Override
    public void onVerifySuccess(String billRef) {
        mView.verifyPaySuccess(billRef);
    }

    @Override
    public void onVerifyError(String errorCode, String errorMsg) {
        mView.verifyPayError(errorCode, errorMsg);
    }

    @Override
    public void onStatusSuccess(HashMap<String, Object> map) {
        int errorType;
        // Reached after a status query. Whatever the map holds, the send is reported as failed,
        // with a fixed message: type 11 when tradeNo is empty and type 9 otherwise.
        if (TextUtils.isEmpty(mRedPacketInfo.tradeNo)) {
            errorType = 11;
        } else {
            errorType = 9;
        }
        String error_redPacket_network_error = "网络异常，红包发送失败。红包金额将在24小时后退回到零钱，请注意查收。";
        mView.sendPacketError(errorType, error_redPacket_network_error);
    }

    @Override
    public void onStatusError(String errorCode, String errorMsg) {
        int errorType;
        // Only code 3011 gets the tradeNo-based message; any other status error is type 7 with the
        // server's message.
        if (!TextUtils.isEmpty(errorCode) && errorCode.equals("3011")) {
            if (TextUtils.isEmpty(mRedPacketInfo.tradeNo)) {
                errorType = 11;
                errorMsg = error_network_send_red_packet_fail;
            } else {
                // Formats redPacketAmount into %1$s, so the message quotes the amount the user paid.
                errorMsg = String.format(error_network_hint_packet, mRedPacketInfo.redPacketAmount);
                errorType = 9;
            }
        } else {
            errorType = 7;
        }
        mView.sendPacketError(errorType, errorMsg);
    }

    @Override
    public void onGenerateIdSuccess(String redPacketId) {
        // Stored on both the packet and the presenter, so a retry after a send error reuses this
        // id.
        mRedPacketInfo.redPacketId = redPacketId;
        mRedPacketId = redPacketId;
        mPwdPayModel.sendPacket(mRedPacketInfo);
    }

    @Override
    public void onGenerateIdError(String errorCode, String errorMsg) {
        int errorType;
        // With no tradeNo, the message asks the user to retry; with one, it says the paid amount
        // went to the balance. For example, redPacketAmount "10.00" gives the hint message with
        // 10.00 in place of %1$s.
        if (TextUtils.isEmpty(mRedPacketInfo.tradeNo)) {
            errorType = 11;
            errorMsg = error_network_send_red_packet_fail;
        } else {
            errorType = 9;
            errorMsg = String.format(error_network_hint_packet, mRedPacketInfo.redPacketAmount);
        }
        mView.sendPacketError(errorType, errorMsg);
    }

    @Override
    public void onGenerateTransferIdSuccess(String transferId) {
        mRedPacketInfo.redPacketId = transferId;
        mRedPacketId = transferId;
        // Transfer counterpart of onGenerateIdSuccess.
        mPwdPayModel.transferPacket(mRedPacketInfo);
    }

    @Override
    public void onGenerateTransferIdError(String errorCode, String errorMsg) {
        int errorType;
        if (TextUtils.isEmpty(mRedPacketInfo.tradeNo)) {
            errorType = 11;
            errorMsg = "网络异常，转账发送失败，请稍后重试。";
        } else {
            errorType = 9;
            errorMsg = String.format("网络异常，转账发送失败。支付的%1$s元已存入零钱，可下次发送时使用。", mRedPacketInfo.redPacketAmount);
        }
        mView.sendTransferError(errorType, errorMsg);
    }

    /**
     * Type 10 queries the packet status; types 9 and 8 go to the view.
     */
    private void packetErrorHandling(int errorType, String errorMsg) {
        if (errorType == 10) {
            // Queries the first page, with size 12, for the current id; the answer arrives in
            // onStatusSuccess or onStatusError.
            checkRedPacketStatus(mRedPacketId, 0, 12);
        } else {
            mView.sendPacketError(errorType, errorMsg);
        }
    }
}
