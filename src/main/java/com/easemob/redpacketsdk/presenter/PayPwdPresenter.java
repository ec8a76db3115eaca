/*
 * Resets the payment password with an SMS code and asks for a settings refresh, reporting the
 * reset outcome to an attached PayPwdListener. setPayPwd wires a PayPwdCallback into a fresh
 * SetPayPwdHelper. That callback drops any reply that arrives once the view is detached.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.request.RPSettingHelper;
import com.easemob.redpacketsdk.request.SetPayPwdHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class PayPwdPresenter extends BasePresenter2<PayPwdPresenter.PayPwdListener> {

    public interface PayPwdListener {

        void onPayPwdSuccess(String result);

        void onPayPwdError(String errCode, String errMsg);
    }

    public class PayPwdCallback implements RPValueCallback {

        public void handlePayPwdResult(String payPwd) {
            if (isDetached()) {
                return;
            }
            view.onPayPwdSuccess(payPwd);
        }

        @Override
        public void onSuccess(Object object) {
            handlePayPwdResult((String) object);
        }

        @Override
        public void onError(String code, String msg) {
            if (isDetached()) {
                return;
            }
            view.onPayPwdError(code, msg);
        }
    }

    /**
     * data must be non-null; its smsCode and payPassword fields are sent unchanged as Captcha and
     * PayPwd.
     */
    public void setPayPwd(BankInfo data) {
        PayPwdCallback callback = new PayPwdCallback();
        SetPayPwdHelper helper = new SetPayPwdHelper();
        helper.setCallback(callback);

        String url = "https://rpv2.easemob.com/api/hongbao/payment/reset-paypwd";
        Map<String, String> params = new HashMap<>();
        params.put("Captcha", data.smsCode);
        params.put("PayPwd", data.payPassword);

        helper.sendPost(url, params);
    }

    public void updateSetting() {
        LogUtil.d("SetPayPwdModel", "update setting");

        // No callback is set on this helper, so this method gives the view no result of its own.
        RPSettingHelper helper = new RPSettingHelper();
        String url = "https://rpv2.easemob.com/api/hongbao/settings";
        helper.sendGet(url);
    }
}
