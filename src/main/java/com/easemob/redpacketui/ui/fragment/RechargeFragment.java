/*
 * Recharge screen. A click reads the trimmed amount and asks RechargePresenter for recharge info.
 * The presenter answers with showRechargeDialog, which opens PwdPayDialog with this fragment as
 * target, or with showAddCardDialog, which creates an Alipay or WeChat order. Both routes end in
 * onPaid, directly or through onTransferInfoReady; onPaid shows a toast, refreshes the target
 * fragment's balance and leaves the screen. Errors show a PayTipsDialog with status 7. It
 * implements RedPacketCallback and SendPacketContract.SendView so it can be PwdPayDialog's target,
 * and the methods recharge does not use are left empty.
 */
package com.easemob.redpacketui.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import android.os.Bundle;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.RechargeContract;
import com.easemob.redpacketsdk.contract.SendPacketContract;
import com.easemob.redpacketsdk.presenter.IBasePresenter;
import com.easemob.redpacketsdk.presenter.PayOrderPresenter;
import com.easemob.redpacketsdk.presenter.impl.RechargePresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.BalanceRefreshListener;
import com.easemob.redpacketui.callback.RedPacketCallback;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.utils.ThirdPartyPayHelper;

/**
 * 零钱充值：输入金额，检查限额后用已绑定的银行卡付款（支付密码、银行短信验证码，PwdPayDialog）；
 * 没有银行卡时向服务端下支付宝（不能用支付宝时微信）充值单，交给支付客户端付款
 */
public class RechargeFragment extends BaseFragment implements View.OnClickListener,
        RechargeContract.View, ThirdPartyPayHelper.PayListener, RedPacketCallback, SendPacketContract.SendView {

    /**
     * Created in initViews and released in onDestroy; its orders use the amount saved by the last
     * click.
     */
    private PayOrderPresenter payOrderPresenter;
    private EditText amountEdit;
    /**
     * The last trimmed input, kept so createOrder can order that amount once the presenter
     * answers.
     */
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
        // Looked up in the fragment view, so target_layout must be inside rp_fragment_recharge.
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
        // Only an empty amount is rejected here; no other check on the amount happens in this
        // class.
        if (TextUtils.isEmpty(amount)) {
            showToast(getString(R.string.rp_input_recharge_amount));
            return;
        }
        // Loading stays visible until a callback hides it.
        showLoading();
        ((RechargeContract.Presenter) presenter).getRechargeInfo(amount);
    }

    private void showTip(String message) {
        hideLoading();
        // Status 7, the same status BasePayDialog.payError reports.
        PayTipsDialog.newInstance(7, message).show(obtainFragmentManager(getActivity()), "tipsDialog");
    }

    @Override
    public void showPayTipDialog(int payStatus, PayInfo payInfo) {
        hideLoading();
        PayTipsDialog.newInstance(payStatus, payInfo).show(obtainFragmentManager(getActivity()), "tipsDialog");
    }

    @Override
    public void showAddCardDialog(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        // No dialog is shown here; with no card, the recharge goes straight to a third-party
        // order.
        createOrder(payInfo);
    }

    /** 用选中的银行卡付款：输支付密码，再输银行的短信验证码，验证通过即充值成功（onTransferInfoReady） */
    @Override
    public void showRechargeDialog(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        hideLoading();
        // Request code 0 is ignored by PwdPayDialog.
        PwdPayDialog dialog = PwdPayDialog.newInstance(redPacketInfo, payInfo, 0);
        dialog.setTargetFragment(this, 0);
        dialog.show(obtainFragmentManager(getActivity()), "pwdPayDialog");
    }

    private void createOrder(PayInfo payInfo) {
        // Alipay is used when supported, otherwise WeChat.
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
        // The payment result can arrive after the fragment has left its activity; then nothing is
        // shown.
        if (getActivity() == null) {
            return;
        }
        hideLoading();
        // The target fragment must implement BalanceRefreshListener; it is refreshed before
        // onBackPressed leaves this screen.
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

    // 银行卡付款对话框的结果

    @Override
    public void onTransferInfoReady(RedPacketInfo redPacketInfo) {
        // PwdPayDialog put the bank's billRef into tradeNo in verifyPaySuccess, so this passes the
        // recharge's bill reference on.
        onPaid(redPacketInfo.tradeNo);
    }

    /** 充值只能用银行卡，仍用这张卡 */
    @Override
    public void showChoosePayDialog(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        // Tapping the pay method line in PwdPayDialog dismisses it and lands here, which reopens
        // the dialog with the same card.
        showRechargeDialog(redPacketInfo, payInfo);
    }

    @Override
    public void onPayCancelled() {
    }

    /** 银行卡付款没成功（申请或验证出错），提示服务端的说明 */
    @Override
    public void sendPacketError(int payStatus, String message) {
        // PwdPayDialog.payError reports apply and verify failures here with status 7.
        showTip(message);
    }

    // 充值不发红包、不转账，也不换设备，只用密码付款：发送的结果和免密付款的提示不会到这里

    @Override
    public void onPayPwdRequired(RedPacketInfo redPacketInfo, PayInfo payInfo) {
    }

    @Override
    public void showPayInfoTip(int payStatus, PayInfo payInfo) {
    }

    @Override
    public void showPayPwdErrorDialog(int payStatus, String message) {
    }

    @Override
    public void sendTransferError(int payStatus, String message) {
    }

    @Override
    public void showDeviceSmsDialog(String billRef, String phoneNo) {
    }

    @Override
    public void sendPacketToChat(String redPacketId) {
    }

    @Override
    public void sendTransferToChat(String transferTime) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        payOrderPresenter.release();
    }
}
