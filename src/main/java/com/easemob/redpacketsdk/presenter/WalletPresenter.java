/*
 * Loads wallet information and passes it to an attached RechargeListener as a PayInfo, or passes
 * the error. loadWallet wires a RechargeCallback to a new PayInfoHelper and sends one GET. Replies
 * that arrive after the view detaches are ignored.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.request.PayInfoHelper;

public class WalletPresenter extends BasePresenter2<WalletPresenter.RechargeListener> {

    public interface RechargeListener {
        void onRechargeSuccess(PayInfo payInfo);

        void onRechargeError(String errCode, String errMsg);
    }

    /**
     * Follows the same flow as RedPacketPresenter2.PayInfoCallback, but calls the recharge-named
     * listener methods.
     */
    public class RechargeCallback implements RPValueCallback {

        public void handlePayInfo(PayInfo payInfo) {
            if (isDetached()) {
                return;
            }
            view.onRechargeSuccess(payInfo);
        }

        @Override
        public void onSuccess(Object object) {
            handlePayInfo((PayInfo) object);
        }

        @Override
        public void onError(String code, String msg) {
            if (isDetached()) {
                return;
            }
            view.onRechargeError(code, msg);
        }
    }

    public void loadWallet() {
        RechargeCallback callback = new RechargeCallback();
        PayInfoHelper helper = new PayInfoHelper();
        helper.setCallback(callback);

        String url = "https://rpv2.easemob.com/api/hongbao/wallet";
        helper.sendGet(url);
    }
}
