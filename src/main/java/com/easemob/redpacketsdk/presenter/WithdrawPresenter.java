/*
 * Loads the user's bank card data and account balance through two independent GET requests. Both
 * replies arrive as WithdrawInfo but go through separate callbacks to separate view methods, so
 * the view can tell which request answered. Nothing here orders the two calls, and each result is
 * dropped while the presenter is detached.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.request.CardInfoHelper;
import com.easemob.redpacketsdk.request.ChangeBalanceCallback;

public class WithdrawPresenter extends BasePresenter2<WithdrawPresenter.WithdrawView> {

    public void queryCardInfo() {
        CardInfoHelper cardInfoRequest = new CardInfoHelper();
        cardInfoRequest.setCallback(new CardInfoCallback());
        cardInfoRequest.sendGet("https://rpv2.easemob.com/api/hongbao/payment/card");
    }

    public void queryBalance() {
        // A fresh request and callback are made on each call, so calling queryBalance twice sends
        // two requests and the view may get two replies.
        ChangeBalanceCallback balanceRequest = new ChangeBalanceCallback();
        balanceRequest.setCallback(new BalanceCallback());
        balanceRequest.sendGet("https://rpv2.easemob.com/api/hongbao/payment/money");
    }

    /**
     * 余额回调
     */
    public class BalanceCallback implements RPValueCallback<WithdrawInfo> {

        @Override
        public void onSuccess(WithdrawInfo value) {
           handleBalance(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onBalanceError(error, errorMsg);
        }

        public void handleBalance(WithdrawInfo value) {
            if (isDetached()) {
                return;
            }
            view.onBalanceSuccess(value);
        }

    }

    /**
     * 用户银行卡信息回调
     */
    public class CardInfoCallback implements RPValueCallback<WithdrawInfo> {

        @Override
        public void onSuccess(WithdrawInfo value) {
            handleCardInfo(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onCardInfoError(error, errorMsg);
        }

        /**
         * Passes the card data to onCardInfoSuccess, never to onBalanceSuccess, even though both
         * carry a WithdrawInfo.
         */
        public void handleCardInfo(WithdrawInfo info) {
            if (isDetached()) {
                return;
            }
            view.onCardInfoSuccess(info);
        }

    }

    public interface WithdrawView {
        void onCardInfoSuccess(WithdrawInfo info);
        void onBalanceSuccess(WithdrawInfo value);
        void onCardInfoError(String error, String errorMsg);
        void onBalanceError(String error, String errorMsg);
    }

}
