// Placeholder: the wallet home (part 1) opens the screen that uses this class, so it must compile now; the members
// are those the module calls and do nothing yet. Part 2 (issue 10: bank cards, pay password, identity) writes it.
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.contract.VerifyIDContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

public class VerifyIDPresenter extends BasePresenter<VerifyIDContract.View> implements VerifyIDContract.Presenter<VerifyIDContract.View> {

    @Override
    public void getIDCardInfo() {}

    @Override
    public void VerifyID(String frontPath, String backPath) {}
}
