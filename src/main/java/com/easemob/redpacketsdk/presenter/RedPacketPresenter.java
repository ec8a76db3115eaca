/*
 * Fetches settings, requests a change-device SMS, obtains IDs for packets and transfers, sends
 * packets and transfers, checks packet status, and runs a two-step card recharge of request then
 * verify. Every public method except updateSettings creates a fresh helper, attaches a new nested
 * callback and sends the request. Each callback's onSuccess forwards to a handle method, and both
 * that method and onError return early when isDetached() is true. Results land on the single
 * RedPacketView through one success and one error method per operation.
 */
package com.easemob.redpacketsdk.presenter;

import android.text.TextUtils;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.request.ApplyPayCallback;
import com.easemob.redpacketsdk.request.PacketDetailHelper;
import com.easemob.redpacketsdk.request.PacketIDHelper;
import com.easemob.redpacketsdk.request.RPSettingHelper;
import com.easemob.redpacketsdk.request.SendPacketHelper;
import com.easemob.redpacketsdk.request.SendSmsHelper;
import com.easemob.redpacketsdk.request.TransferPacketCallback;
import com.easemob.redpacketsdk.request.VerifyPayCallback;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.ParamsBuilder;

import java.util.HashMap;
import java.util.Map;

public class RedPacketPresenter extends BasePresenter2<RedPacketPresenter.RedPacketView> {

    /**
     * No callback is attached, so this presenter's view hears nothing about the settings result.
     */
    public void updateSettings() {
        LogUtil.debug("PwdPayModel", "update setting");
        RPSettingHelper settingHelper = new RPSettingHelper();
        settingHelper.sendGet("https://rpv2.easemob.com/api/hongbao/settings");
    }

    /**
     * Posts the same parameterless change-device request as ChangeDevicePresenter, but here
     * SendSmsCallback passes both billRef and phoneNo from the reply to the view.
     */
    public void changeDevice() {
        SendSmsHelper smsHelper = new SendSmsHelper();
        smsHelper.setCallback(new SendSmsCallback());
        smsHelper.sendPost("https://rpv2.easemob.com/api/hongbao/payment/change-device-request", (Map) null);
    }

    /**
     * Posts with no parameter map. The ID string from the helper reaches the view through
     * onGenerateIdSuccess, or the failure through onGenerateIdError.
     */
    public void generateId() {
        PacketIDHelper generateidRequest = new PacketIDHelper();
        generateidRequest.setCallback(new GenerateIdCallback());
        generateidRequest.sendPost("https://rpv2.easemob.com/api/hongbao/generate-id", (Map) null);
    }

    public void sendPacket(RedPacketInfo info) {
        LogUtil.debug("SendPacketParams", info.toString());
        SendPacketHelper sendPacketRequest = new SendPacketHelper();
        sendPacketRequest.setCallback(new SendPacketCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("ID", info.redPacketId);
        params.put("Amount", info.redPacketAmount);
        params.put("Message", info.redPacketGreeting);
        params.put("PayPwd", info.payPwd);
        // TextUtils.isEmpty is true for both null and an empty string. A missing nickname is
        // therefore sent as [unknown] and a missing avatar as none, so both keys are always
        // present.
        params.put("Nickname", TextUtils.isEmpty(info.fromNickName) ? "[unknown]" : info.fromNickName);
        params.put("Avatar", TextUtils.isEmpty(info.fromAvatarUrl) ? "none" : info.fromAvatarUrl);
        params.put("BillRef", info.tradeNo);
        // chatType 1 sends a one-to-one packet: only Recipient is added, and Type only when
        // groupMoneyType is non-empty. Any other chatType is treated as a group packet that always
        // carries GroupId, Count, Type and Recipient, even if some of them are null.
        if (info.chatType == 1) {
            // 单聊
            params.put("Recipient", info.toUserId);
            if (! TextUtils.isEmpty(info.groupMoneyType)) {
                params.put("Type", info.groupMoneyType);
            }
        } else {
            // 群聊
            params.put("GroupId", info.toGroupId);
            // Concatenating with an empty string turns the int into text, so a totalCount of 5 is
            // sent as the string 5.
            params.put("Count", info.totalCount + "");
            params.put("Type", info.groupMoneyType);
            params.put("Recipient", info.toUserId);
        }

        sendPacketRequest.sendPost("https://rpv2.easemob.com/api/hongbao/send", params);
    }

    /**
     * Like sendPacket but for a one-to-one transfer. Message is left out entirely when the
     * greeting is null or empty. The recipient's nickname and avatar go out as RNickname and
     * RAvatar, with the same [unknown] and none defaults used for the sender.
     */
    public void transferPacket(RedPacketInfo info) {
        LogUtil.debug("TransferParams", info.toString());

        TransferPacketCallback transferPacketRequest = new TransferPacketCallback();
        transferPacketRequest.setCallback(new TransferCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("ID", info.redPacketId);
        params.put("Amount", info.redPacketAmount);
        if (!TextUtils.isEmpty(info.redPacketGreeting)) {
            params.put("Message", info.redPacketGreeting);
        }
        params.put("PayPwd", info.payPwd);
        params.put("Nickname", TextUtils.isEmpty(info.fromNickName) ? "[unknown]" : info.fromNickName);
        params.put("Avatar", TextUtils.isEmpty(info.fromAvatarUrl) ? "none" : info.fromAvatarUrl);
        params.put("RNickname", TextUtils.isEmpty(info.toNickName) ? "[unknown]" : info.toNickName);
        params.put("RAvatar", TextUtils.isEmpty(info.toAvatarUrl) ? "none" : info.toAvatarUrl);
        // tradeNo is sent as BillRef here just as in sendPacket.
        params.put("BillRef", info.tradeNo);
        params.put("Recipient", info.toUserId);

        transferPacketRequest.sendPost("https://rpv2.easemob.com/api/hongbao/transfer", params);
    }

    public void generateTransferId() {
        // Written with its full package name because the nested TransferIdCallback class in this
        // presenter has the same simple name.
        com.easemob.redpacketsdk.request.TransferIdCallback transferIdRequest = new com.easemob.redpacketsdk.request.TransferIdCallback();
        transferIdRequest.setCallback(new TransferIdCallback());
        transferIdRequest.sendPost("https://rpv2.easemob.com/api/hongbao/transfer-ticket", (Map) null);
    }

    /**
     * Uses the same paged detail request as PacketDetailPresenter.queryPacketDetail, but its reply
     * arrives at onStatusSuccess through StatusCallback instead.
     */
    public void queryPacketStatus(String redPacketID, int pageNum, int pageSize) {
        PacketDetailHelper packetDetailRequest = new PacketDetailHelper();
        packetDetailRequest.setCallback(new StatusCallback());
        packetDetailRequest.sendGet(ParamsBuilder.getInstance().buildPacketParams(redPacketID, pageNum, pageSize));
    }

    /**
     * First recharge step. It posts the amount with the card's ID, number, holder ID number, real
     * name and phone, and the view receives the reply string through onApplySuccess.
     */
    public void requestRecharge(BankInfo bankInfo, String money) {
        ApplyPayCallback applyPayRequest = new ApplyPayCallback();
        applyPayRequest.setCallback(new ApplyCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", money);
        params.put("CardId", bankInfo.bankCardId);
        params.put("CardNo", bankInfo.cardNo);
        params.put("IDCard", bankInfo.IDNo);
        params.put("Realname", bankInfo.realName);
        params.put("Telephone", bankInfo.phoneNo);

        applyPayRequest.sendPost("https://rpv2.easemob.com/api/hongbao/payment/recharge-request", params);
    }

    /**
     * Second recharge step. It sends the same card fields taken from payInfo plus BillRef and
     * Captcha, both read from payInfo, so the caller fills billRef and smsCode before this call.
     */
    public void verifyRecharge(PayInfo payInfo, String money) {
        VerifyPayCallback verifyPayRequest = new VerifyPayCallback();
        verifyPayRequest.setCallback(new VerifyCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", money);
        params.put("BillRef", payInfo.billRef);
        params.put("CardId", payInfo.bankCardId);
        params.put("CardNo", payInfo.cardNo);
        params.put("IDCard", payInfo.IDNo);
        params.put("Realname", payInfo.realName);
        params.put("Telephone", payInfo.phoneNo);
        params.put("Captcha", payInfo.smsCode);

        verifyPayRequest.sendPost("https://rpv2.easemob.com/api/hongbao/payment/recharge-verify", params);
    }

    public class SendSmsCallback implements RPValueCallback<HashMap<String, String>> {

        @Override
        public void onSuccess(HashMap<String, String> value) {
            handleSendSms(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onSendSmsError(error, errorMsg);
        }

        /**
         * Both entries are read by key from the reply. A key absent from the map yields null for
         * that argument rather than an error.
         */
        public void handleSendSms(HashMap<String, String> value) {
            if (isDetached()) {
                return;
            }
            String billRef = value.get("billRef");
            String phoneNo = value.get("phoneNo");
            view.onSendSmsSuccess(billRef, phoneNo);
        }

    }

    /**
     * Callback for sendPacket. As in every callback here, onSuccess itself does no detached check
     * and relies on the handle method to do it.
     */
    public class SendPacketCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String value) {
            handleSendPacket(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onSendPacketError(error, errorMsg);
        }

        public void handleSendPacket(String value) {
            if (isDetached()) {
                return;
            }
            view.onSendPacketSuccess(value);
        }

    }

    public class GenerateIdCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String value) {
            handleGenerateId(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onGenerateIdError(error, errorMsg);
        }

        public void handleGenerateId(String value) {
            if (isDetached()) {
                return;
            }
            view.onGenerateIdSuccess(value);
        }

    }

    public class TransferCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String value) {
            handleTransfer(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onTransferError(error, errorMsg);
        }

        public void handleTransfer(String value) {
            if (isDetached()) {
                return;
            }
            view.onTransferSuccess(value);
        }

    }

    public class TransferIdCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String value) {
            handleTransferId(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onGenerateTransferIdError(error, errorMsg);
        }

        /**
         * The reply string is passed to onGenerateTransferIdSuccess unchanged. transferPacket
         * takes its ID from info.redPacketId, not from anything stored by this presenter.
         */
        public void handleTransferId(String value) {
            if (isDetached()) {
                return;
            }
            view.onGenerateTransferIdSuccess(value);
        }

    }

    public class StatusCallback implements RPValueCallback<HashMap<String, Object>> {

        @Override
        public void onSuccess(HashMap<String, Object> value) {
            handleStatus(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onStatusError(error, errorMsg);
        }

        /**
         * The status map is forwarded unchanged; its keys are interpreted by the view.
         */
        public void handleStatus(HashMap<String, Object> value) {
            if (isDetached()) {
                return;
            }
            view.onStatusSuccess(value);
        }

    }

    public class ApplyCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String value) {
            handleApply(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onApplyError(error, errorMsg);
        }

        public void handleApply(String value) {
            if (isDetached()) {
                return;
            }
            view.onApplySuccess(value);
        }

    }

    public class VerifyCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String value) {
            handleVerify(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onVerifyError(error, errorMsg);
        }

        public void handleVerify(String value) {
            if (isDetached()) {
                return;
            }
            view.onVerifySuccess(value);
        }

    }

    /**
     * Each operation above has one success method and one error method here. An implementer must
     * provide all sixteen, even if it triggers only some of the requests.
     */
    public interface RedPacketView {

        void onSendSmsSuccess(String billRef, String phoneNo);
        void onSendPacketSuccess(String value);
        void onGenerateIdSuccess(String value);
        void onTransferSuccess(String value);
        void onGenerateTransferIdSuccess(String value);
        void onStatusSuccess(HashMap<String, Object> packetStatus);
        void onApplySuccess(String value);
        void onVerifySuccess(String value);

        void onSendSmsError(String error, String errorMsg);
        void onSendPacketError(String error, String errorMsg);
        void onGenerateIdError(String error, String errorMsg);
        void onTransferError(String error, String errorMsg);
        void onGenerateTransferIdError(String error, String errorMsg);
        void onStatusError(String error, String errorMsg);
        void onApplyError(String error, String errorMsg);
        void onVerifyError(String error, String errorMsg);

    }

}
