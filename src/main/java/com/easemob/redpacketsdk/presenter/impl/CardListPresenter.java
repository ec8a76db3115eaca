// Placeholder: the wallet home (part 1) opens the screen that uses this class, so it must compile now; the members
// are those the module calls and do nothing yet. Part 2 (issue 10: bank cards, pay password, identity) writes it.
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.contract.CardListContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

public class CardListPresenter extends BasePresenter<CardListContract.View> implements CardListContract.Presenter<CardListContract.View> {

    @Override
    public void getCardList() {}

    @Override
    public void removeCard(String cardId) {}
}
