/*
 * Runs the change-device SMS check in two calls. requestChangeDevice posts with no parameters and,
 * on success, hands the view the billRef from the reply map. verifyChangeDeviceSms then posts a
 * billRef together with the SMS code the user typed. Each request gets a nested callback that
 * forwards results to ChangeDeviceView and drops them while the presenter is detached.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.request.SendSmsHelper;

import java.util.HashMap;
import java.util.Map;

public class ChangeDevicePresenter extends BasePresenter2<ChangeDevicePresenter.ChangeDeviceView> {

    public void requestChangeDevice() {
        SendSmsHelper smsHelper = new SendSmsHelper();
        smsHelper.setCallback(new ApplySmsCallback());
        smsHelper.sendPost("https://rpv2.easemob.com/api/hongbao/payment/change-device-request", (Map) null);
    }

    public void verifyChangeDeviceSms(String smsCode, String billRef) {

        // Fully qualified because the nested VerifySmsCallback shares this simple name and would
        // shadow the request class.
        com.easemob.redpacketsdk.request.VerifySmsCallback verifySmsRequest = new com.easemob.redpacketsdk.request.VerifySmsCallback();
        verifySmsRequest.setCallback(new VerifySmsCallback());

        Map<String, String> params = new HashMap<>();
        params.put("Captcha", smsCode);
        params.put("BillRef", billRef);
        verifySmsRequest.sendPost("https://rpv2.easemob.com/api/hongbao/payment/change-device-verify", params);
    }

    public class ApplySmsCallback implements RPValueCallback<HashMap<String, String>> {

        @Override
        public void onSuccess(HashMap<String, String> value) {
           handleApplySms(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onApplySmsCodeError(error, errorMsg);
        }

        /**
         * Only the billRef entry of the reply is used. If the map has no such key, HashMap.get
         * returns null and the view receives null.
         */
        public void handleApplySms(HashMap<String, String> value) {
            if (isDetached()) {
                return;
            }
            String billRef = value.get("billRef");
            view.onApplySmsCodeSuccess(billRef);
        }

    }

    public class VerifySmsCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String value) {
            handleVerifySms(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onVerifySmsCodeError(error, errorMsg);
        }

        /**
         * The reply value is ignored; the view is only told that verification succeeded.
         */
        public void handleVerifySms(String value) {
            if (isDetached()) {
                return;
            }
            view.onVerifySmsCodeSuccess();
        }

    }

    public interface ChangeDeviceView {
        void onVerifySmsCodeSuccess();
        void onApplySmsCodeSuccess(String billRef);
        void onVerifySmsCodeError(String error, String errorMsg);
        void onApplySmsCodeError(String error, String errorMsg);
    }

}
