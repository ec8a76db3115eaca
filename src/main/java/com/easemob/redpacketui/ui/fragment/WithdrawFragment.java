/*
 * Withdraws balance to the bound bank card described by the WithdrawInfo in the arguments. Two
 * presenters work side by side. The base class's BankInfoPresenter, cast from the presenter field,
 * fills in a missing branch through three chained list dialogs: province, then city, then branch,
 * each pick loading the next list. A WithdrawPresenter2 sends the withdrawal itself. A successful
 * withdrawal refreshes the target fragment's balance and leaves the screen.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.contract.BankInfoContract;
import com.easemob.redpacketsdk.presenter.IBasePresenter;
import com.easemob.redpacketsdk.presenter.WithdrawPresenter2;
import com.easemob.redpacketsdk.presenter.impl.BankInfoPresenter;
import com.easemob.redpacketsdk.utils.SHA256Util;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.BalanceRefreshListener;
import com.easemob.redpacketui.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * 提现到已绑定的银行卡：输入金额和支付密码；银行卡缺开户支行时先依次选省、市、支行补全
 */
public class WithdrawFragment extends BaseFragment implements View.OnClickListener,
        WithdrawPresenter2.WithdrawListener, BankInfoContract.View {

    /**
     * Shared by both flows. The branch dialogs write province, city, branchName and branchCode
     * into it before completeBankInfo sends it, and the withdrawal reads bankCardId and balance
     * from it.
     */
    private WithdrawInfo withdrawInfo;
    /**
     * Kept apart from the base presenter, which serves the bank info flow, and released in
     * onDestroy.
     */
    private WithdrawPresenter2 withdrawPresenter;
    private TextView branchText;
    private EditText amountEdit;
    private EditText payPwdEdit;

    public static WithdrawFragment newInstance(WithdrawInfo withdrawInfo) {
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle args = new Bundle();
        args.putParcelable("withdraw_info", withdrawInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_withdraw;
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected IBasePresenter createPresenter() {
        return new BankInfoPresenter();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The card line below shows the bank name and the last four card digits, so
        // "6222021234567890" shows as "7890". Math.max keeps a number shorter than four digits
        // whole instead of making substring fail.
        withdrawInfo = getArguments().getParcelable("withdraw_info");
        withdrawPresenter = new WithdrawPresenter2();
        withdrawPresenter.setListener(this);
        ((TextView) view.findViewById(R.id.tv_withdraw_card)).setText(String.format(getString(R.string.rp_withdraw_card),
                withdrawInfo.bankName, withdrawInfo.cardNo.substring(Math.max(0, withdrawInfo.cardNo.length() - 4))));
        ((TextView) view.findViewById(R.id.tv_withdraw_balance)).setText(String.format(getString(R.string.rp_withdraw_balance), withdrawInfo.balance));
        branchText = (TextView) view.findViewById(R.id.tv_withdraw_branch);
        // The branch row appears only while the card lacks branch details.
        branchText.setVisibility(withdrawInfo.isCompleteCard ? View.GONE : View.VISIBLE);
        branchText.setOnClickListener(this);
        amountEdit = (EditText) view.findViewById(R.id.et_withdraw_amount);
        payPwdEdit = (EditText) view.findViewById(R.id.et_withdraw_pay_pwd);
        view.findViewById(R.id.btn_withdraw).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The branch row starts the province step. Every other click handled here comes from the
        // withdraw button.
        if (v.getId() == R.id.tv_withdraw_branch) {
            ((BankInfoContract.Presenter) presenter).loadBankProvince(276);
            return;
        }
        // The amount and the balance string are compared as doubles. With a balance of "100.00",
        // "150" is refused, while "100" goes through because only a larger amount is refused.
        String amount = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            showToast(getString(R.string.rp_input_withdraw_amount));
        } else if (Double.parseDouble(amount) > Double.parseDouble(withdrawInfo.balance)) {
            showToast(getString(R.string.rp_withdraw_over_balance));
        } else {
            showLoading();
            // The pay password is sent as its SHA-256 hash. The loading shown here is hidden by
            // either withdraw callback.
            withdrawPresenter.withdraw(withdrawInfo.bankCardId, SHA256Util.SHA256(payPwdEdit.getText().toString()), amount);
        }
    }

    @Override
    public void onWithdrawSuccess(String result) {
        hideLoading();
        // The target fragment must implement BalanceRefreshListener. Its balance is refreshed
        // before this screen is left by a back press.
        showToast(getString(R.string.rp_withdraw_success));
        ((BalanceRefreshListener) getTargetFragment()).refreshBalance();
        getActivity().onBackPressed();
    }

    @Override
    public void onWithdrawError(String code, String message) {
        hideLoading();
        showToast(message);
    }

    /** 从列表里选一项 */
    private void choose(ArrayList<String> names, DialogInterface.OnClickListener chosen) {
        // The which index given to chosen is a position in names, and each caller builds names in
        // the same order as its BankInfo list.
        new AlertDialog.Builder(context).setItems(names.toArray(new String[0]), chosen).show();
    }

    @Override
    public void showProvinceList(ArrayList<BankInfo> provinces) {
        ArrayList<String> names = new ArrayList<>();
        for (BankInfo p : provinces) {
            names.add(p.province);
        }
        // Picking a province stores it in withdrawInfo and loads that province's cities.
        choose(names, (dialog, which) -> {
            withdrawInfo.province = names.get(which);
            ((BankInfoContract.Presenter) presenter).loadBankCity(withdrawInfo.province, 286);
        });
    }

    @Override
    public void showCityList(ArrayList<BankInfo> cities) {
        ArrayList<String> names = new ArrayList<>();
        for (BankInfo c : cities) {
            names.add(c.city);
        }
        // Picking a city loads the branches for the stored province, this city and the card's bank
        // name.
        choose(names, (dialog, which) -> {
            withdrawInfo.city = names.get(which);
            ((BankInfoContract.Presenter) presenter).loadBankBranch(withdrawInfo.province, withdrawInfo.city, withdrawInfo.bankName, 296);
        });
    }

    @Override
    public void showBankBranchList(ArrayList<BankInfo> branches, String companyPrefix) {
        ArrayList<String> names = new ArrayList<>();
        for (BankInfo b : branches) {
            names.add(b.branchName);
        }
        choose(names, (dialog, which) -> {
            // The saved branch name gets companyPrefix in front. The branch code comes from the
            // same index, because names follows the order of branches.
            withdrawInfo.branchName = companyPrefix + names.get(which);
            withdrawInfo.branchCode = branches.get(which).branchCode;
            ((BankInfoContract.Presenter) presenter).completeBankInfo(withdrawInfo);
        });
    }

    @Override
    public void completeAndRefresh() {
        // Marking the card complete and dropping the click listener ends the branch flow. The row
        // stays visible and now shows the chosen branch name.
        withdrawInfo.isCompleteCard = true;
        branchText.setText(withdrawInfo.branchName);
        branchText.setOnClickListener(null);
    }

    @Override
    public void onBankInfoError(String code, String message) {
        // An error while loading any of the three lists lands here. The branch row is still
        // clickable, so a new tap starts again from provinces.
        showToast(message);
    }

    @Override
    public void onCompleteError(String code, String message) {
        // A failed completion leaves isCompleteCard false and the row clickable, so the three
        // steps can be run again.
        showToast(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        withdrawPresenter.release();
    }
}
