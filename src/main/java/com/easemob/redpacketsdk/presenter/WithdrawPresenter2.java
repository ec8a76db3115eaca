/*
 * Withdraws money from the wallet to a bank card and reports the result String to an attached
 * WithdrawListener. withdraw posts the amount, card id and payment password through a
 * request-package WithdrawCallback wired to the inner WithdrawCallback. That callback drops the
 * reply once the view is detached.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;

import java.util.HashMap;
import java.util.Map;

public class WithdrawPresenter2 extends BasePresenter2<WithdrawPresenter2.WithdrawListener> {

    public interface WithdrawListener {
        void onWithdrawSuccess(String result);

        void onWithdrawError(String errCode, String errMsg);
    }

    public class WithdrawCallback implements RPValueCallback {

        public void handleWithdrawResult(String result) {
            if (isDetached()) {
                return;
            }
            view.onWithdrawSuccess(result);
        }

        @Override
        public void onSuccess(Object object) {
            handleWithdrawResult((String) object);
        }

        @Override
        public void onError(String code, String msg) {
            if (isDetached()) {
                return;
            }
            view.onWithdrawError(code, msg);
        }
    }

    /**
     * All three arguments are sent as given, with no checks, and the amount stays a String that is
     * never parsed here.
     */
    public void withdraw(String bankCardId, String payPssword, String amountToWithdraw) {
        WithdrawCallback helperCallback = new WithdrawCallback();
        // The name is written fully qualified because the inner WithdrawCallback shadows the
        // request-package class of the same simple name.
        com.easemob.redpacketsdk.request.WithdrawCallback helper = new com.easemob.redpacketsdk.request.WithdrawCallback();
        helper.setCallback(helperCallback);

        String url = "https://rpv2.easemob.com/api/hongbao/payment/withdraw";
        Map<String, String> params = new HashMap<>();
        params.put("Amount", amountToWithdraw);
        params.put("CardId", bankCardId);
        params.put("PayPwd", payPssword);
        helper.sendPost(url, params);
    }
}
