// Placeholder: the wallet home (part 1) opens the screen that uses this class, so it must compile now; the members
// are those the module calls and do nothing yet. Part 2 (issue 10: bank cards, pay password, identity) writes it.
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.PhoneCaptchaContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

public class PhoneCaptchaPresenter extends BasePresenter<PhoneCaptchaContract.View> implements PhoneCaptchaContract.Presenter<PhoneCaptchaContract.View> {

    @Override
    public void bindBankCard(BankInfo bankInfo) {}

    @Override
    public void bindCardVerify(BankInfo bankInfo) {}

    @Override
    public void updateSetting() {}
}
