// Placeholder: the wallet home (part 1) opens the screen that uses this class, so it must compile now; the members
// are those the module calls and do nothing yet. Part 2 (issue 10: bank cards, pay password, identity) writes it.
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.SetPayPwdContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

public class SetPayPwdPresenter extends BasePresenter<SetPayPwdContract.View> implements SetPayPwdContract.Presenter<SetPayPwdContract.View> {

    @Override
    public void setPayPwd(BankInfo bankInfo) {}

    @Override
    public void updateSetting() {}
}
