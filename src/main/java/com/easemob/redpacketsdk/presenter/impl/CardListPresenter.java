/*
 * Loads the bound cards and unbinds one by id. Each call uses a fresh request helper, whose
 * success and failure toView maps onto the matching view methods.
 */
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.contract.CardListContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;
import com.easemob.redpacketsdk.request.CardListHelper;
import com.easemob.redpacketsdk.request.RemoveCardHelper;

import java.util.Collections;

/**
 * 我的银行卡：已绑定的卡的列表，解绑一张卡
 */
public class CardListPresenter extends BasePresenter<CardListContract.View> implements CardListContract.Presenter<CardListContract.View> {

    private static final String URL = "https://rpv2.easemob.com/api/hongbao/payment/";

    @Override
    public void getCardList() {
        CardListHelper helper = new CardListHelper();
        helper.setCallback(toView(CardListContract.View::showCardList, CardListContract.View::showCardListError));
        helper.sendGet(URL + "cards");
    }

    @Override
    public void removeCard(String cardId) {
        RemoveCardHelper helper = new RemoveCardHelper();
        // The success value is dropped, so the view must call getCardList again to see the updated
        // list.
        helper.setCallback(toView((view, ok) -> view.removeCardSuccess(), CardListContract.View::removeCardError));
        helper.sendPost(URL + "card/remove", Collections.singletonMap("CardId", cardId));
    }
}
