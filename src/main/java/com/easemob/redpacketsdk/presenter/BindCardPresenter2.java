/*
 * Drives a two-step bank card binding. bindCard posts the card number, ID number, real name and
 * phone from a BankInfo, and verifyBindCard posts the same four fields plus the billRef and
 * smsCode the second step needs. Each step has its own private callback that forwards success or
 * failure to the matching BindCardView method unless the presenter is detached. updateSettings
 * separately fetches settings with no callback attached.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.request.BindCardHelper;
import com.easemob.redpacketsdk.request.BindVerifyHelper;
import com.easemob.redpacketsdk.request.RPSettingHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.HashMap;

public class BindCardPresenter2 extends BasePresenter2<BindCardPresenter2.BindCardView> {

    /**
     * No callback is set on this helper, so whatever the settings request returns is never passed
     * to the view by this presenter.
     */
    public void updateSettings() {
        LogUtil.debug("PhoneCaptchaModel", "update setting");
        RPSettingHelper settingHelper = new RPSettingHelper();
        settingHelper.sendGet("https://rpv2.easemob.com/api/hongbao/settings");
    }

    public void bindCard(BankInfo bankInfo) {
        BindCardHelper bindCardRequest = new BindCardHelper();
        bindCardRequest.setCallback(new BindCardCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("CardNo", bankInfo.cardNo);
        params.put("IDCard", bankInfo.IDNo);
        params.put("Realname", bankInfo.realName);
        params.put("Telephone", bankInfo.phoneNo);

        bindCardRequest.sendPost("https://rpv2.easemob.com/api/hongbao/payment/bindcard-request", params);
    }

    /**
     * BillRef and Captcha are both read from bankInfo, so they must already be set on it before
     * this call; a null field still goes into the map, since HashMap accepts null values.
     */
    public void verifyBindCard(BankInfo bankInfo) {
        BindVerifyHelper bindVerifyRequest = new BindVerifyHelper();
        bindVerifyRequest.setCallback(new CardVerifyCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("CardNo", bankInfo.cardNo);
        params.put("IDCard", bankInfo.IDNo);
        params.put("Realname", bankInfo.realName);
        params.put("Telephone", bankInfo.phoneNo);
        params.put("BillRef", bankInfo.billRef);
        params.put("Captcha", bankInfo.smsCode);

        bindVerifyRequest.sendPost("https://rpv2.easemob.com/api/hongbao/payment/bindcard-verify", params);
    }

    private class BindCardCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String value) {
            handleBindCard(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onBindCardError(error, errorMsg);
        }

        /**
         * Called from onSuccess. The detached check lives here rather than in onSuccess, so a
         * reply arriving after detachment is dropped instead of reaching view.
         */
        public void handleBindCard(String value) {
            if (isDetached()) {
                return;
            }
            view.onBindCardSuccess(value);
        }

    }

    private class CardVerifyCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String value) {
            handleCardVerify(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onCardVerifyError(error, errorMsg);
        }

        public void handleCardVerify(String value) {
            if (isDetached()) {
                return;
            }
            view.onCardVerifySuccess(value);
        }

    }

    public interface BindCardView {
        void onBindCardSuccess(String value);
        void onCardVerifySuccess(String value);
        void onBindCardError(String error, String errorMsg);
        void onCardVerifyError(String error, String errorMsg);
    }

}
