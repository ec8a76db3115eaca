package com.easemob.redpacketui.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import android.os.Bundle;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.RechargeContract;
import com.easemob.redpacketsdk.presenter.IBasePresenter;
import com.easemob.redpacketsdk.presenter.PayOrderPresenter;
import com.easemob.redpacketsdk.presenter.impl.RechargePresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.BalanceRefreshListener;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.utils.ThirdPartyPayHelper;

/**
 * 零钱充值：输入金额，检查限额后向服务端下支付宝（不能用支付宝时微信）充值单，交给支付客户端付款
 */
public class RechargeFragment extends BaseFragment implements View.OnClickListener,
        RechargeContract.View, ThirdPartyPayHelper.PayListener {

    private PayOrderPresenter payOrderPresenter;
    private EditText amountEdit;
    private String amount;

    public static RechargeFragment newInstance() {
        return new RechargeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_recharge;
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected IBasePresenter createPresenter() {
        return new RechargePresenter();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        payOrderPresenter = new PayOrderPresenter();
        payOrderPresenter.setListener(new ThirdPartyPayHelper(getActivity(), this));
        amountEdit = (EditText) view.findViewById(R.id.et_recharge_amount);
        view.findViewById(R.id.btn_recharge).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        amount = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            showToast(getString(R.string.rp_input_recharge_amount));
            return;
        }
        showLoading();
        ((RechargeContract.Presenter) presenter).getRechargeInfo(amount);
    }

    private void showTip(String message) {
        hideLoading();
        PayTipsDialog.newInstance(7, message).show(obtainFragmentManager(getActivity()), "tipsDialog");
    }

    @Override
    public void showPayTipDialog(int payStatus, PayInfo payInfo) {
        hideLoading();
        PayTipsDialog.newInstance(payStatus, payInfo).show(obtainFragmentManager(getActivity()), "tipsDialog");
    }

    @Override
    public void showAddCardDialog(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        createOrder(payInfo);
    }

    @Override
    public void showRechargeDialog(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        createOrder(payInfo);
    }

    private void createOrder(PayInfo payInfo) {
        if (payInfo.isAliPaySupported) {
            payOrderPresenter.createAliPayOrder(amount);
        } else {
            payOrderPresenter.createWxPayOrder(amount);
        }
    }

    @Override
    public void onRechargeCardError(String code, String message) {
        showTip(message);
    }

    @Override
    public void onPaid(String billRef) {
        if (getActivity() == null) {
            return;
        }
        hideLoading();
        showToast(getString(R.string.rp_recharge_success));
        ((BalanceRefreshListener) getTargetFragment()).refreshBalance();
        getActivity().onBackPressed();
    }

    @Override
    public void onPayError(String message) {
        if (getActivity() != null) {
            showTip(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        payOrderPresenter.release();
    }
}
