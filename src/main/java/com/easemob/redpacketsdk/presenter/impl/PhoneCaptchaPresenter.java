/*
 * Presenter for the SMS page. It passes binding, verification and setting updates to a
 * BindCardPresenter2 model and forwards each BindCardView callback one to one to the view. A
 * repeated bind request is how the code gets resent, and its bill reference restarts the
 * countdown. A successful verification yields the captcha for setting the pay password, and detach
 * releases the model.
 */
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.PhoneCaptchaContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;
import com.easemob.redpacketsdk.presenter.BindCardPresenter2;

/**
 * 绑卡的短信验证码页：重发验证码（再次申请绑卡）、校验验证码；校验通过后服务端给的凭证作为设置支付密码的 Captcha
 */
public class PhoneCaptchaPresenter extends BasePresenter<PhoneCaptchaContract.View>
        implements PhoneCaptchaContract.Presenter<PhoneCaptchaContract.View>, BindCardPresenter2.BindCardView {

    /**
     * Listener set in the constructor; results go to mView, so the view must be attached before
     * any request.
     */
    private final BindCardPresenter2 mPhoneCaptchaModel = new BindCardPresenter2();

    public PhoneCaptchaPresenter() {
        mPhoneCaptchaModel.setListener(this);
    }

    @Override
    public void bindBankCard(BankInfo bankInfo) {
        mPhoneCaptchaModel.bindCard(bankInfo);
    }

    @Override
    public void bindCardVerify(BankInfo bankInfo) {
        mPhoneCaptchaModel.verifyBindCard(bankInfo);
    }

    @Override
    public void updateSetting() {
        mPhoneCaptchaModel.updateSettings();
    }

    @Override
    public void detach(boolean isClearView) {
        super.detach(isClearView);
        mPhoneCaptchaModel.release();
    }

    @Override
    public void onBindCardSuccess(String billRef) {
        mView.startCountdown(billRef);
    }

    @Override
    public void onCardVerifySuccess(String captcha) {
        mView.toSetPayPwd(captcha);
    }

    @Override
    public void onBindCardError(String code, String message) {
        mView.onBindCardError(code, message);
    }

    @Override
    public void onCardVerifyError(String code, String message) {
        mView.onCardVerifyError(code, message);
    }
}
