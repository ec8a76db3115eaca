/*
 * Passes setPayPwd and updateSetting to a PayPwdPresenter model and maps its listener callbacks
 * onto the view: success moves to the change page, and errors are shown as they come. The model is
 * released on detach.
 */
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.SetPayPwdContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;
import com.easemob.redpacketsdk.presenter.PayPwdPresenter;

/**
 * 设置支付密码页：用绑卡验证得到的凭证（bankInfo.smsCode）和密码的 SHA-256（bankInfo.payPassword）设置密码
 */
public class SetPayPwdPresenter extends BasePresenter<SetPayPwdContract.View>
        implements SetPayPwdContract.Presenter<SetPayPwdContract.View>, PayPwdPresenter.PayPwdListener {

    /**
     * Bound to this presenter once in the constructor; detach releases it.
     */
    private final PayPwdPresenter mSetPayPwdModel = new PayPwdPresenter();

    public SetPayPwdPresenter() {
        mSetPayPwdModel.setListener(this);
    }

    @Override
    public void setPayPwd(BankInfo bankInfo) {
        mSetPayPwdModel.setPayPwd(bankInfo);
    }

    @Override
    public void updateSetting() {
        mSetPayPwdModel.updateSetting();
    }

    @Override
    public void detach(boolean isClearView) {
        super.detach(isClearView);
        mSetPayPwdModel.release();
    }

    @Override
    public void onPayPwdSuccess(String result) {
        // The result string is ignored; success alone triggers the move to the change page.
        mView.toChangActivity();
    }

    @Override
    public void onPayPwdError(String code, String message) {
        mView.onPayPwdError(code, message);
    }
}
