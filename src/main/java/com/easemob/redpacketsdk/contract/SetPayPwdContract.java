/*
 * Set pay password page: setPayPwd submits the password inside a BankInfo, and on success the view
 * moves on through toChangActivity. Failures go to onPayPwdError.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

/**
 * 设置支付密码
 */
public interface SetPayPwdContract {

    interface View {
        void onPayPwdError(String code, String message);

        void toChangActivity();
    }

    interface Presenter<V> extends IBasePresenter<V> {
        void setPayPwd(BankInfo bankInfo);

        void updateSetting();
    }
}
