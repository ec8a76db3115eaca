/*
 * Bank card list page: getCardList fills the list or reports an error, and removeCard unbinds one
 * card by its id, then reports success or error.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

import java.util.ArrayList;

/**
 * 我的银行卡：列表和解绑
 */
public interface CardListContract {

    interface View {
        void showCardList(ArrayList<BankInfo> bankCardList);

        void showCardListError(String code, String message);

        void removeCardSuccess();

        void removeCardError(String code, String message);
    }

    interface Presenter<V> extends IBasePresenter<V> {
        void getCardList();

        void removeCard(String cardId);
    }
}
