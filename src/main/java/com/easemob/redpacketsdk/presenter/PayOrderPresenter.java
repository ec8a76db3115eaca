/*
 * Creates a payment order with one of two providers from an amount string. createAliPayOrder and
 * createWxPayOrder each post a single Amount parameter to their own order address. The reply map
 * of order data comes back through AliPayCallback or WxPayCallback, which forward it, or the error
 * code and message, to the matching PayOrderView method unless the presenter is detached.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.request.AliPayInfoCallback;
import com.easemob.redpacketsdk.request.WxPayInfoCallback;

import java.util.HashMap;
import java.util.Map;

public class PayOrderPresenter extends BasePresenter2<PayOrderPresenter.PayOrderView> {

    /**
     * money is sent unchanged as the Amount string. No parsing or range check happens here, so the
     * caller must supply it already formatted as the server expects.
     */
    public void createAliPayOrder(String money) {
        AliPayInfoCallback aliPayRequest = new AliPayInfoCallback();
        aliPayRequest.setCallback(new AliPayCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", money);

        aliPayRequest.sendPost("https://rpv2.easemob.com/api/hongbao/payment/alipay/order", params);
    }

    public void createWxPayOrder(String money) {
        WxPayInfoCallback wxPayRequest = new WxPayInfoCallback();
        wxPayRequest.setCallback(new WxPayCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", money);

        wxPayRequest.sendPost("https://rpv2.easemob.com/api/hongbao/payment/wechat/order", params);
    }

    public class AliPayCallback implements RPValueCallback<Map<String, String>> {

        @Override
        public void onSuccess(Map<String, String> value) {
            handleAliPayOrder(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onAliPayOrderError(error, errorMsg);
        }

        /**
         * The order map is handed to the view untouched; reading its keys is left to the view.
         */
        public void handleAliPayOrder(Map<String, String> value) {
            if (isDetached()) {
                return;
            }
            view.onAliPayOrderSuccess(value);
        }

    }

    public class WxPayCallback implements RPValueCallback<Map<String, String>> {

        @Override
        public void onSuccess(Map<String, String> value) {
            handleWxPayOrder(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onWxPayOrderError(error, errorMsg);
        }

        /**
         * Same pattern as the Ali handler but routed to onWxPayOrderSuccess, so the two order
         * flows never share a view method.
         */
        public void handleWxPayOrder(Map<String, String> value) {
            if (isDetached()) {
                return;
            }
            view.onWxPayOrderSuccess(value);
        }

    }

    public interface PayOrderView {
        void onWxPayOrderSuccess(Map<String, String> value);
        void onAliPayOrderSuccess(Map<String, String> value);
        void onWxPayOrderError(String error, String errorMsg);
        void onAliPayOrderError(String error, String errorMsg);
    }

}
