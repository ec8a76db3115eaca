/*
 * Bind card page. The presenter looks up the holder's real-name info and the card BIN, then
 * submits either the binding or a recharge with the new card. Each request answers through its own
 * success and error pair on the view, and a successful binding goes on to the SMS page through
 * toPhoneCaptcha with a bill reference.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

/**
 * 绑定银行卡：实名信息、卡 BIN、绑卡申请，以及添加卡同时充值
 */
public interface BindCardContract {

    interface View {
        /**
         * bankNumberLength is the card number length that the BIN lookup reports for that bank.
         */
        void showBankName(String bankName, int bankNumberLength);

        void onCardBinError(String code, String message);

        void showRealName(String realName, String idCardNumber);

        void onRealNameInfoError(String code, String message);

        void onApplyPaySuccess(BankInfo bankInfo);

        void onApplyPayError(String code, String message);

        void toPhoneCaptcha(String billRef);

        void onBindCardError(String code, String message);
    }

    interface Presenter<V> extends IBasePresenter<V> {
        void getRealNameInfo();

        void getCardBin(String cardNo);

        void bindBankCard(BankInfo bankInfo);

        void applyPay(BankInfo bankInfo, String chargeAmount);
    }
}
