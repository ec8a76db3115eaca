/*
 * Shows the user's bound bank cards through CardListContract and lets them add or remove cards.
 * initViews sets up the RecyclerView and requests the list, and the presenter replies with
 * showCardList or showCardListError. Removal takes two steps: onRemoveCard records the card and
 * asks for confirmation, onConfirm sends the request, and removeCardSuccess drops the recorded
 * row. Adding opens RPBankCardActivity in mode 5 with the current list, and a successful result
 * reloads the list. The host activity is cast to RPChangeActivity to control its progress
 * indicator.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.CardListContract;
import com.easemob.redpacketsdk.presenter.IBasePresenter;
import com.easemob.redpacketsdk.presenter.impl.CardListPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.adapter.BankCardListAdapter;
import com.easemob.redpacketui.recyclerview.widget.DefaultItemAnimator;
import com.easemob.redpacketui.recyclerview.widget.LinearLayoutManager;
import com.easemob.redpacketui.recyclerview.widget.RecyclerView;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;

import java.util.ArrayList;

public class CardListFragment extends BaseFragment implements
        CardListContract.View,
        BankCardListAdapter.OnCardRemoveListener,
        HintMessageDialog.HintMessageDialogListener{

    //展示银行卡列表的适配器
    private BankCardListAdapter cardAdapter;
    private LinearLayout emptyView;
    /**
     * Stays -1 until a removal is requested; removeCardSuccess leaves the list alone while it is
     * -1.
     */
    private int removingPosition = -1;
    /**
     * Sent by onConfirm, and set together with removingPosition in onRemoveCard.
     */
    private String removingCardId = "";//解绑定的银行卡id
    /**
     * Last non-empty list from the presenter, passed to the add-card page for its duplicate check.
     * It is null until a non-empty list arrives and is not cleared when an empty list comes back.
     */
    private ArrayList<BankInfo> bankCardList;

    public static CardListFragment newInstance() {
        return new CardListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_card_list;
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        //加载页面的空布局
        emptyView = (LinearLayout) view.findViewById(R.id.layout_empty_view);
        view.findViewById(R.id.btn_add_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddCardPage();
            }
        });

        RecyclerView bankCardView = (RecyclerView) view.findViewById(R.id.bankcard_list);
        bankCardView.setHasFixedSize(true);

        bankCardView.setLayoutManager(new LinearLayoutManager(context));
        bankCardView.setItemAnimator(new DefaultItemAnimator());
        cardAdapter = new BankCardListAdapter(context);
        cardAdapter.setOnCardRemoveListener(CardListFragment.this);
        bankCardView.setAdapter(cardAdapter);
        ((CardListContract.Presenter) presenter).getCardList();
        showLoading();
    }

    @Override
    public void onConfirm() {
        ((CardListContract.Presenter) presenter).removeCard(removingCardId);
        showLoading();
    }

    @Override
    public void onCancel() {
    }

    /**
     * Request code 1 matches the check in onActivityResult. Mode 5 makes BindCardFragment compare
     * the new card's suffix against bankCardList.
     */
    public void openAddCardPage() {
        Intent intent = new Intent(context, RPBankCardActivity.class);
        intent.putExtra("bind_from_tag", 5);
        intent.putExtra("extra_bank_list_info", bankCardList);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRemoveCard(BankInfo bankInfo, int position) {
        // The position and id are recorded for onConfirm and removeCardSuccess. They are recorded
        // even when no dialog can be shown because the activity is gone.
        String hintMsg = getString(R.string.msg_you_are_remove_bankcard);
        HintMessageDialog dialog = HintMessageDialog.newInstance(hintMsg, 102);
        dialog.setListener(this);

        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "HintMessageDialog");
        }

        removingPosition = position;
        removingCardId = bankInfo.bankCardId;
    }

    public CardListContract.Presenter<CardListContract.View> createCardListPresenter() {
        return new CardListPresenter();
    }

    @Override
    public IBasePresenter createPresenter() {
        return createCardListPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the add-card page triggers a reload.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            reloadCardList();
        }
    }

    public void reloadCardList() {
        ((CardListContract.Presenter) presenter).getCardList();
        showLoading();
    }

    @Override
    public void showCardList(ArrayList<BankInfo> bankCardList) {
        hideLoading();
        if (getActivity() != null) {
            ((RPChangeActivity)getActivity()).hideProgress();
        }
        
        // An empty or null reply only shows the empty view; the adapter data and bankCardList are
        // left unchanged.
        if (bankCardList == null || bankCardList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }

            cardAdapter.setData(bankCardList);
            this.bankCardList = bankCardList;
        }
    }

    @Override
    public void showCardListError(String code, String errorMsg) {
        showToast(errorMsg);
        hideLoading();
        if (getActivity() != null) {
            ((RPChangeActivity)getActivity()).hideProgress();
        }
        
        // Retry shows the activity's progress indicator and requests the list again.
        showErrorView(true, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RPChangeActivity)getActivity()).showProgress();
                ((CardListContract.Presenter) presenter).getCardList();
            }
        });
    }

    @Override
    public void removeCardSuccess() {
        hideLoading();
        showToast(context.getString(R.string.msg_remove_bankcard_success));

        // Removes the same position from the adapter and from the local list, so the list later
        // passed to the add-card page matches what is shown.
        if(removingPosition != -1) {
            cardAdapter.removeItem(removingPosition);
            bankCardList.remove(removingPosition);
        }
    }

    @Override
    public void removeCardError(String code, String message) {
        hideLoading();

        // Error code "100" is shown in a hint dialog; any other code is shown as a toast.
        if(code.equals("100")) {
            HintMessageDialog dialog = HintMessageDialog.newInstance(message, 100);
            if (getActivity() != null) {
                dialog.show(obtainFragmentManager(getActivity()), "HintMessageDialog");
            }
        } else {
            showToast(message);
        }

    }

    @Override
    public void onDestroy() {
        // Clears the host activity's progress indicator when this fragment is destroyed.
        super.onDestroy();
        ((RPChangeActivity)getActivity()).hideProgress();
    }
    
}
