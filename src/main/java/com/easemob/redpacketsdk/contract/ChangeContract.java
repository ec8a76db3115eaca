/*
 * Change page. getBalance reports the balance, and getCardInfo sends the user on to withdraw, or
 * first to bind a card with a bindFromTag that names the calling flow. Each request has its own
 * error callback.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

/**
 * 零钱页：余额、身份核查状态，以及点"提现"后去提现或先去绑卡
 */
public interface ChangeContract {

    interface View {
        void showBalance(String balance);

        void WithdrawInfoSuccess(WithdrawInfo withdrawInfo);

        void onBalanceError(String code, String message);

        void toWithdraw(WithdrawInfo withdrawInfo);

        void toBindCard(int bindFromTag);

        void onCardInfoError(String code, String message);
    }

    interface Presenter<V> extends IBasePresenter<V> {
        void getBalance();

        void getCardInfo();
    }
}
