/*
 * Password pay dialog backed by PwdPayPresenter. onPasswordComplete branches on payInfo.payType
 * and payPwd. For non-bank types, the hashed password goes into redPacketInfo and payReady sends
 * it. For bank cards, the first completed entry stores the hash and applies for payment, or skips
 * applying when billRef is already set. applyPaySuccess then clears the grid for the SMS code, and
 * the second entry verifies it. The SendView methods pass send results on to the target fragment.
 */
package com.easemob.redpacketui.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.PwdPayContract;
import com.easemob.redpacketsdk.contract.SendPacketContract;
import com.easemob.redpacketsdk.presenter.IBasePresenter;
import com.easemob.redpacketsdk.presenter.impl.PwdPayPresenter;
import com.easemob.redpacketsdk.utils.SHA256Util;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.gridpasswordview.GridPasswordView;
import com.easemob.redpacketui.ui.base.BasePayDialog;

/**
 * 输入支付密码付款：零钱付款输完密码就发送；银行卡付款再向银行申请付款（新加的卡已申请过），输短信验证码，验证通过后发送
 */
public class PwdPayDialog extends BasePayDialog implements PwdPayContract.View, GridPasswordView.PasswordChangedListener {

    private GridPasswordView passwordView;
    /** 银行卡付款时先记下的支付密码（SHA-256），之后输入框用来输短信验证码 */
    private String payPwd;

    /** requestCode：调用方的请求码，这里不用 */
    public static PwdPayDialog newInstance(RedPacketInfo redPacketInfo, PayInfo payInfo, int requestCode) {
        return withArgs(new PwdPayDialog(), redPacketInfo, payInfo);
    }

    @Override
    public IBasePresenter createPresenter() {
        return new PwdPayPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No button is needed, because completing the password grid starts the payment.
        view.findViewById(R.id.btn_pay).setVisibility(View.GONE);
        passwordView = (GridPasswordView) view.findViewById(R.id.gpv_pay_pwd);
        passwordView.setOnPasswordChangedListener(this);
        passwordView.requestFocus();
    }

    /**
     * Swaps in a new payInfo object and redraws it; payPwd is kept, so a bank flow already past
     * the password stays at the SMS step.
     */
    public void updatePayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
        refresh();
    }

    private PwdPayContract.Presenter pwdPay() {
        // presenter comes from createPresenter and is null before onCreate.
        return (PwdPayContract.Presenter) presenter;
    }

    @Override
    public void onPasswordChanged(String password) {
    }

    @Override
    public void onPasswordComplete(String password) {
        // payType 1 is the bank card. Any other type, for example change 0, is sent as soon as the
        // password is complete.
        if (payInfo.payType != 1) {
            redPacketInfo.payPwd = SHA256Util.SHA256(password);
            payReady();
        } else if (payPwd == null) {
            payPwd = SHA256Util.SHA256(password);
            // A non-empty billRef means applying already happened, so that step is skipped.
            // payInfo itself then stands in as the BankInfo, and its own billRef and phoneNo are
            // used.
            if (TextUtils.isEmpty(payInfo.billRef)) {
                pwdPay().applyPay(payInfo, redPacketInfo.redPacketAmount);
            } else {
                applyPaySuccess(payInfo);
            }
        } else {
            // The SMS code is stored as typed, not hashed.
            payInfo.smsCode = password;
            pwdPay().verifyPay(payInfo, redPacketInfo.redPacketAmount);
        }
    }

    /** 银行已发出短信验证码 */
    @Override
    public void applyPaySuccess(BankInfo bankInfo) {
        // Stored so verifyPay sends it along with the SMS code.
        payInfo.billRef = bankInfo.billRef;
        titleView.setText(getString(R.string.captcha_send_phone, bankInfo.phoneNo));
        // Clearing the grid makes the next completed entry count as the SMS code.
        passwordView.clearPassword();
    }

    @Override
    public void applyPayError(String code, String message) {
        payError(message);
    }

    @Override
    public void verifyPaySuccess(String billRef) {
        // Only now is the stored hash copied into the packet, together with the bank's billRef as
        // the trade number.
        redPacketInfo.payPwd = payPwd;
        redPacketInfo.tradeNo = billRef;
        payReady();
    }

    @Override
    public void verifyPayError(String code, String message) {
        payError(message);
    }

    // 发送由发送界面的 Presenter 做；这里收到的发送结果照样交给它

    private SendPacketContract.SendView sender() {
        // Same target fragment as callback(); it must also implement SendPacketContract.SendView.
        return (SendPacketContract.SendView) getTargetFragment();
    }

    @Override
    public void showPayPwdErrorDialog(int payStatus, String message) {
        sender().showPayPwdErrorDialog(payStatus, message);
    }

    @Override
    public void showDeviceSmsDialog(String billRef, String phoneNo) {
        sender().showDeviceSmsDialog(billRef, phoneNo);
    }

    @Override
    public void sendPacketError(int payStatus, String message) {
        sender().sendPacketError(payStatus, message);
    }

    @Override
    public void sendTransferError(int payStatus, String message) {
        sender().sendTransferError(payStatus, message);
    }

    @Override
    public void sendPacketToChat(String redPacketId) {
        sender().sendPacketToChat(redPacketId);
    }

    @Override
    public void sendTransferToChat(String transferTime) {
        sender().sendTransferToChat(transferTime);
    }
}
