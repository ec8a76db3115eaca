/*
 * Drives the money flows of a chat: sending a packet, transferring money, loading the wallet,
 * generating packet and transfer ids, requesting a device change by SMS, reading a packet's detail
 * and logging a page view. Each action builds a new request helper, attaches the matching inner
 * callback and sends one request. The callbacks cast the untyped result to the type the listener
 * expects and skip the view once isDetached is true. Beyond the view inherited from BasePresenter2
 * the presenter keeps no state, so every input arrives in the arguments.
 */
package com.easemob.redpacketsdk.presenter;

import android.text.TextUtils;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.request.UploadLogCallback;
import com.easemob.redpacketsdk.request.PacketDetailHelper;
import com.easemob.redpacketsdk.request.PacketIDHelper;
import com.easemob.redpacketsdk.request.PayInfoHelper;
import com.easemob.redpacketsdk.request.SendPacketHelper;
import com.easemob.redpacketsdk.request.SendSmsHelper;
import com.easemob.redpacketsdk.request.TransferPacketCallback;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.ParamsBuilder;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketPresenter2 extends BasePresenter2<RedPacketPresenter2.RedPacketListener> {

    /**
     * The view receives a success and error method pair for each request kind.
     */
    public interface RedPacketListener {

        void onTransferSuccess(String dateTime);

        void onTransferError(String errCode, String errMsg);

        void onSendPacketSuccess(String redPacketId);

        void onSendPacketError(String errCode, String errMsg);

        void onPayInfoSuccess(PayInfo payInfo);

        void onPayInfoError(String errCode, String errMsg);

        void onGenerateIdSuccess(String redPacketId);

        void onGenerateIdError(String errCode, String errMsg);

        void onGenerateTransferIdSuccess(String transferId);

        void onGenerateTransferIdError(String errCode, String errMsg);

        void onSendSmsSuccess(String billRef, String phoneNo);

        void onSendSmsError(String errCode, String errMsg);

        void onStatusSuccess(HashMap<String, Object> result);

        void onStatusError(String errCode, String errMsg);
    }

    /**
     * Delivers the id of the sent packet; onSuccess expects a String.
     */
    public class SendPacketCallback implements RPValueCallback {

        public void handleSendResult(String redPacketId) {
            if (isDetached()) {
                return;
            }
            view.onSendPacketSuccess(redPacketId);
        }

        @Override
        public void onSuccess(Object object) {
            handleSendResult((String) object);
        }

        @Override
        public void onError(String code, String msg) {
            if (isDetached()) {
                return;
            }
            view.onSendPacketError(code, msg);
        }
    }

    /**
     * onSuccess casts to PayInfo; WalletPresenter loads the same endpoint through the same
     * PayInfoHelper.
     */
    public class PayInfoCallback implements RPValueCallback {

        public void handlePayInfoResult(PayInfo payInfo) {
            if (isDetached()) {
                return;
            }
            view.onPayInfoSuccess(payInfo);
        }

        @Override
        public void onSuccess(Object object) {
            handlePayInfoResult((PayInfo) object);
        }

        @Override
        public void onError(String code, String msg) {
            if (isDetached()) {
                return;
            }
            view.onPayInfoError(code, msg);
        }
    }

    public class GenerateIdCallback implements RPValueCallback {

        public void handleGeneratedId(String redPacketId) {
            if (isDetached()) {
                return;
            }
            view.onGenerateIdSuccess(redPacketId);
        }

        @Override
        public void onSuccess(Object object) {
            handleGeneratedId((String) object);
        }

        @Override
        public void onError(String code, String msg) {
            if (isDetached()) {
                return;
            }
            view.onGenerateIdError(code, msg);
        }
    }

    public class TransferIdCallback implements RPValueCallback {

        public void handleTransferId(String transferId) {
            if (isDetached()) {
                return;
            }
            view.onGenerateTransferIdSuccess(transferId);
        }

        @Override
        public void onSuccess(Object object) {
            handleTransferId((String) object);
        }

        @Override
        public void onError(String code, String msg) {
            if (isDetached()) {
                return;
            }
            view.onGenerateTransferIdError(code, msg);
        }
    }

    /**
     * The helper's result is read as a map with keys billRef and phoneNo; a missing key reaches
     * the view as null.
     */
    public class SmsCallback implements RPValueCallback {
        public void handleSmsResult(HashMap<String, String> result) {
            if (isDetached()) {
                return;
            }
            String billRef = result.get("billRef");
            String phoneNo = result.get("phoneNo");
            view.onSendSmsSuccess(billRef, phoneNo);
        }

        @Override
        public void onSuccess(Object object) {
            // The cast is unchecked, so a map holding non-String values only fails later, when a
            // value is read as a String.
            handleSmsResult((HashMap<String, String>) object);
        }

        @Override
        public void onError(String code, String msg) {
            if (isDetached()) {
                return;
            }
            view.onSendSmsError(code, msg);
        }
    }

    /**
     * Hands the packet detail to the view as a raw map, without looking inside it.
     */
    public class StatusCallback implements RPValueCallback {

        public void handleStatus(HashMap<String, Object> status) {
            if (isDetached()) {
                return;
            }
            view.onStatusSuccess(status);
        }

        @Override
        public void onSuccess(Object object) {
            handleStatus((HashMap<String, Object>) object);
        }

        @Override
        public void onError(String code, String msg) {
            if (isDetached()) {
                return;
            }
            view.onStatusError(code, msg);
        }
    }

    /**
     * Delivers the time of a completed transfer as a String.
     */
    public class TransferCallback implements RPValueCallback {

        public void handleTransferResult(String dateTime) {
            if (isDetached()) {
                return;
            }
            view.onTransferSuccess(dateTime);
        }

        @Override
        public void onSuccess(Object object) {
            handleTransferResult((String) object);
        }

        @Override
        public void onError(String code, String msg) {
            if (isDetached()) {
                return;
            }
            view.onTransferError(code, msg);
        }
    }

    public void sendPacket(final RedPacketInfo redPacketInfo) {
        LogUtil.d("SendPacketParams", redPacketInfo.toString());

        SendPacketCallback callback = new SendPacketCallback();
        SendPacketHelper helper = new SendPacketHelper();
        helper.setCallback(callback);

        String url = "https://rpv2.easemob.com/api/hongbao/send";
        Map<String, String> params = new HashMap<>();
        params.put("ID", redPacketInfo.redPacketId);
        params.put("Amount", redPacketInfo.redPacketAmount);
        params.put("Message", redPacketInfo.redPacketGreeting);
        params.put("PayPwd", redPacketInfo.payPwd);

        // A null or empty sender name or avatar is replaced by the placeholders [unknown] and
        // none, so these two fields are never blank in the post.
        String nickName = TextUtils.isEmpty(redPacketInfo.fromNickName) ? "[unknown]" : redPacketInfo.fromNickName;
        String avatarUrl = TextUtils.isEmpty(redPacketInfo.fromAvatarUrl) ? "none" : redPacketInfo.fromAvatarUrl;
        params.put("Nickname", nickName);
        params.put("Avatar", avatarUrl);
        params.put("BillRef", redPacketInfo.tradeNo);

        // chat type 1 is a single chat, anything else a group chat
        if (redPacketInfo.chatType == 1) {
            params.put("Recipient", redPacketInfo.toUserId);
            // In a single chat Type is optional and is left out when groupMoneyType is empty.
            if (!TextUtils.isEmpty(redPacketInfo.groupMoneyType)) {
                params.put("Type", redPacketInfo.groupMoneyType);
            }
        } else {
            // Group sends always carry GroupId, Count, Type and Recipient. Count becomes a String
            // by concatenation, so a totalCount of 5 is sent as "5", and Type is put even when it
            // is null.
            params.put("GroupId", redPacketInfo.toGroupId);
            params.put("Count", "" + redPacketInfo.totalCount);
            params.put("Type", redPacketInfo.groupMoneyType);
            params.put("Recipient", redPacketInfo.toUserId);
        }

        helper.sendPost(url, params);
    }

    public void transferPacket(final RedPacketInfo redPacketInfo) {
        LogUtil.d("TransferParams", redPacketInfo.toString());

        TransferCallback transferCallback = new TransferCallback();
        TransferPacketCallback helper = new TransferPacketCallback();
        helper.setCallback(transferCallback);

        String url = "https://rpv2.easemob.com/api/hongbao/transfer";
        Map<String, String> params = new HashMap<>();
        params.put("ID", redPacketInfo.redPacketId);
        params.put("Amount", redPacketInfo.redPacketAmount);
        // Unlike sendPacket, a transfer leaves Message out entirely when the greeting is empty.
        if (!TextUtils.isEmpty(redPacketInfo.redPacketGreeting)) {
            params.put("Message", redPacketInfo.redPacketGreeting);
        }

        params.put("PayPwd", redPacketInfo.payPwd);
        String nickName = TextUtils.isEmpty(redPacketInfo.fromNickName) ? "[unknown]" : redPacketInfo.fromNickName;
        String avatarUrl = TextUtils.isEmpty(redPacketInfo.fromAvatarUrl) ? "none" : redPacketInfo.fromAvatarUrl;
        params.put("Nickname", nickName);
        params.put("Avatar", avatarUrl);

        // The receiver's name and avatar get the same placeholders as the sender's and are sent as
        // RNickname and RAvatar.
        String rNickName = TextUtils.isEmpty(redPacketInfo.toNickName) ? "[unknown]" : redPacketInfo.toNickName;
        String rAvatarUrl = TextUtils.isEmpty(redPacketInfo.toAvatarUrl) ? "none" : redPacketInfo.toAvatarUrl;
        params.put("RNickname", rNickName);
        params.put("RAvatar", rAvatarUrl);

        params.put("BillRef", redPacketInfo.tradeNo);
        params.put("Recipient", redPacketInfo.toUserId);

        helper.sendPost(url, params);
    }

    public void loadWallet() {
        PayInfoCallback callback = new PayInfoCallback();
        PayInfoHelper helper = new PayInfoHelper();
        helper.setCallback(callback);

        String url = "https://rpv2.easemob.com/api/hongbao/wallet";
        helper.sendGet(url);
    }

    public void generatePacketId() {
        GenerateIdCallback callback = new GenerateIdCallback();
        PacketIDHelper helper = new PacketIDHelper();
        helper.setCallback(callback);

        String url = "https://rpv2.easemob.com/api/hongbao/generate-id";
        // The null is cast to Map, so the request goes out with no body parameters.
        helper.sendPost(url, (Map) null);
    }

    public void generateTransferTicket() {
        TransferIdCallback transferCallback = new TransferIdCallback();
        // The name is written fully qualified because the inner TransferIdCallback class shadows
        // the request-package class of the same simple name.
        com.easemob.redpacketsdk.request.TransferIdCallback generateHelper = new com.easemob.redpacketsdk.request.TransferIdCallback();
        generateHelper.setCallback(transferCallback);

        String url = "https://rpv2.easemob.com/api/hongbao/transfer-ticket";
        generateHelper.sendPost(url, (Map) null);
    }

    /**
     * The SMS reply supplies billRef and phoneNo, which SmsCallback passes on to onSendSmsSuccess.
     */
    public void requestDeviceChange() {
        SendSmsHelper helper = new SendSmsHelper();
        helper.setCallback(new SmsCallback());

        String url = "https://rpv2.easemob.com/api/hongbao/payment/change-device-request";
        helper.sendPost(url, (Map) null);
    }

    /**
     * Page index and size are passed through unchecked; the status is the packet detail, read from its url.
     */
    public void queryPacketStatus(String packetId, int pageIndex, int pageSize) {
        PacketDetailHelper helper = new PacketDetailHelper();
        StatusCallback callback = new StatusCallback();
        helper.setCallback(callback);
        // ParamsBuilder folds packetId, pageIndex and pageSize into the GET address, so no
        // separate params map is sent.
        helper.sendGet(ParamsBuilder.getInstance().buildPacketParams(packetId, pageIndex, pageSize));
    }

    public void reportPageView() {
        UploadLogCallback helper = new UploadLogCallback();
        String url = "https://rpv2.easemob.com/log";
        // The log entry is built as JSON instead of a form map, and no callback is attached. A
        // JSONException is only printed, and the post still goes out with whichever fields were
        // put before the failure.
        JSONObject params = new JSONObject();
        try {
            params.put("name", "page.view");
            params.put("url", "page.send_red_packet");
            // The timestamp is the epoch time in milliseconds, turned into a String.
            params.put("timestamp", "" + System.currentTimeMillis());
            params.put("device-id", RPPreferenceManager.getInstance().getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        helper.sendPost(url, params);
    }
}
