/*
 * Queries the wallet balance and the card and password status through a model, and turns the
 * results into view actions. The result of getCardInfo decides whether the user goes on to
 * withdraw or is first sent to bind a card. detach releases the model.
 */
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.presenter.WithdrawPresenter;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.contract.ChangeContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

public class ChangePresenter extends BasePresenter<ChangeContract.View> implements WithdrawPresenter.WithdrawView, ChangeContract.Presenter<ChangeContract.View> {

    private WithdrawPresenter mChangeModel;

    public ChangePresenter() {
        mChangeModel = new WithdrawPresenter();
        mChangeModel.setListener(this);
    }

    @Override
    public void getBalance() {
        mChangeModel.queryBalance();
    }

    @Override
    public void detach(boolean isClearView) {
        super.detach(isClearView);
        mChangeModel.release();
    }

    @Override
    public void getCardInfo() {
        mChangeModel.queryCardInfo();
    }

    @Override
    public void onBalanceSuccess(WithdrawInfo withdrawInfo) {
        // Shows the balance field first, then hands the whole WithdrawInfo to the view.
        mView.showBalance(withdrawInfo.balance);
        mView.WithdrawInfoSuccess(withdrawInfo);
    }

    @Override
    public void onBalanceError(String errorCode, String errorMsg) {
        mView.onBalanceError(errorCode, errorMsg);
    }

    @Override
    public void onCardInfoSuccess(WithdrawInfo withdrawInfo) {
        // Only the combination of a pay password and isBindCard == 1 leads to withdrawal. The
        // other three combinations pass 9, 2 or 8 to toBindCard, and an isBindCard other than 0 or
        // 1 makes no view call.
        if (withdrawInfo.isPayPwd && withdrawInfo.isBindCard == 1) {
            mView.toWithdraw(withdrawInfo);
        } else if (!withdrawInfo.isPayPwd && withdrawInfo.isBindCard == 0) {
            mView.toBindCard(9);
        } else if (withdrawInfo.isBindCard == 0 && withdrawInfo.isPayPwd) {
            mView.toBindCard(2);
        } else if (withdrawInfo.isBindCard == 1 && !withdrawInfo.isPayPwd) {
            mView.toBindCard(8);
        }
    }

    @Override
    public void onCardInfoError(String errorCode, String errorMsg) {
        mView.onCardInfoError(errorCode, errorMsg);
    }
}
