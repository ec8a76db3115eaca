// Placeholder: the wallet home (part 1) opens the screen that uses this class, so it must compile now; the members
// are those the module calls and do nothing yet. Part 2 (issue 10: bank cards, pay password, identity) writes it.
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.BindCardContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

public class BindCardPresenter extends BasePresenter<BindCardContract.View> implements BindCardContract.Presenter<BindCardContract.View> {

    @Override
    public void getRealNameInfo() {}

    @Override
    public void getCardBin(String cardNo) {}

    @Override
    public void bindBankCard(BankInfo bankInfo) {}

    @Override
    public void applyPay(BankInfo bankInfo, String chargeAmount) {}
}
