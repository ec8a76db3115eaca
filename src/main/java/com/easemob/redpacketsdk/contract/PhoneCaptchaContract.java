/*
 * SMS step of card binding. bindBankCard asks again, which resends the code, and restarts the
 * countdown with the new bill reference. bindCardVerify checks the code and hands the resulting
 * captcha on to the pay password page.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

/**
 * 绑卡的短信验证码
 */
public interface PhoneCaptchaContract {

    interface View {
        void startCountdown(String billRef);

        void toSetPayPwd(String captcha);

        void onBindCardError(String code, String message);

        void onCardVerifyError(String code, String message);
    }

    interface Presenter<V> extends IBasePresenter<V> {
        void bindBankCard(BankInfo bankInfo);

        void bindCardVerify(BankInfo bankInfo);

        void updateSetting();
    }
}
