/*
 * Base for amount-entry red packet screens. initViews loads greetings and the minimum and maximum
 * amounts from RPPreferenceManager. Subclasses show messages in a PopupWindow under the title bar
 * and call sendRedPacket. SendPacketPresenter then fetches pay info and calls one of the dialog
 * methods; each dialog is shown with this fragment as target and reports back through
 * RedPacketCallback, PayChooseCallback or SmsCodeListener. onTransferInfoReady asks the presenter
 * to send, which ends in sendPacketToChat returning the packet as the activity result.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.SendPacketContract;
import com.easemob.redpacketsdk.presenter.impl.SendPacketPresenter;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.AddBankCardCallback;
import com.easemob.redpacketui.callback.RedPacketCallback;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;

import java.math.BigDecimal;

/**
 * 输入金额发红包的界面的父类：祝福语和金额上下限来自红包设置，标题栏下方的出错提示，
 * 以及发送（取钱包信息、选支付方式、输密码或验证新设备）直到把红包交回聊天
 */
public abstract class RPInputBaseFragment extends BaseFragment<SendPacketContract.Presenter>
        implements View.OnClickListener, SendPacketContract.View, RedPacketCallback, AddBankCardCallback,
        PayChooseDialog.PayChooseCallback, SmsCodeDialog.SmsCodeListener, PayTipsDialog.OnRetryClickListener {

    /**
     * Read from the money_info argument, replaced by the info a pay dialog returns in
     * onTransferInfoReady, and given its ID in sendPacketToChat.
     */
    protected RedPacketInfo redPacketInfo;
    protected String[] greetings;
    protected int greetingIndex;
    protected double minAmount;
    protected double maxAmount;
    /** 出错提示显示在它的下方（宿主 Activity 的标题栏） */
    protected View titleBarView;
    protected TextView errorTipView;
    private PopupWindow errorTip;
    /**
     * The button that started the current send; it stays disabled until a dialog is shown or pay
     * info fails.
     */
    private Button sendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        redPacketInfo = getArguments().getParcelable("money_info");
    }

    @Override
    protected SendPacketContract.Presenter createPresenter() {
        return new SendPacketPresenter();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        try {
            // Greetings are stored as a JSON array of strings. A parse failure stops the screen
            // with an IllegalStateException instead of leaving greetings null.
            JSONArray array = new JSONArray(RPPreferenceManager.getInstance().getGreetings());
            greetings = new String[array.length()];
            for (int i = 0; i < greetings.length; i++) {
                greetings[i] = array.getString(i);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("red packet settings not loaded", e);
        }
        minAmount = Double.valueOf(RPPreferenceManager.getInstance().getMinLimit());
        maxAmount = Double.valueOf(RPPreferenceManager.getInstance().getLimit());
        // presenter is set here because BaseFragment creates it in onCreateView, before initViews.
        presenter.sendStatistics();
    }

    /** 子类处理自己的按钮；点任何按钮都先收起出错提示 */
    @Override
    public void onClick(View v) {
        hideErrorTip();
    }

    protected void initErrorTip() {
        // Inflated without a parent. initErrorTip must run before showErrorTip, which uses
        // errorTip without a null check.
        View tipView = getActivity().getLayoutInflater().inflate(R.layout.rp_popup_transfer, null);
        errorTipView = (TextView) tipView.findViewById(R.id.tv_transfer_msg);
        errorTip = new PopupWindow(tipView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** 在 anchor 下方显示提示；已显示时只换文字 */
    protected void showErrorTip(View anchor, TextView tipView, String message) {
        tipView.setText(message);
        if (!errorTip.isShowing()) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Placed at the left edge, just under the anchor's bottom in screen coordinates; an
            // anchor at y 120 with height 56 puts the tip at y 176.
            errorTip.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, location[1] + anchor.getHeight());
        }
    }

    protected void resetErrorTip() {
        errorTipView.setText("");
    }

    protected void hideErrorTip() {
        // The null check lets this run before initErrorTip, for example from onClick or onDetach.
        if (errorTip != null && errorTip.isShowing()) {
            errorTip.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A showing PopupWindow is not removed with the fragment, so it is closed here.
        hideErrorTip();
    }

    /** 限额去掉多余的零：200.0 为 "200"，0.01 为 "0.01" */
    protected String formatLimit(double limit) {
        // String.valueOf gives the short decimal text; new BigDecimal(0.1) would keep the long
        // binary expansion, while this gives "0.1".
        return new BigDecimal(String.valueOf(limit)).stripTrailingZeros().toPlainString();
    }

    protected int countDigits(String text) {
        int count = 0;
        for (char c : text.toCharArray()) {
            // Character.isDigit also accepts non-ASCII digits; "12.50" counts 4.
            if (Character.isDigit(c)) {
                count++;
            }
        }
        return count;
    }

    /** 取钱包信息，由 Presenter 选出支付方式，再弹出对应的支付对话框 */
    protected void sendRedPacket(RedPacketInfo info, Button button) {
        sendButton = button;
        // Disabled to block repeated sends; re-enabled in show or showPayInfoError.
        button.setEnabled(false);
        showLoading();
        presenter.getPayInfo(info);
    }

    /**
     * Every dialog path ends here. Loading is hidden, the button is re-enabled, and the dialog
     * targets this fragment so its casts of getTargetFragment resolve. Without an activity the
     * dialog is not shown.
     */
    private void show(DialogFragment dialog, String tag) {
        hideLoading();
        sendButton.setEnabled(true);
        dialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), tag);
        }
    }

    @Override
    public void showPayTipDialog(int payStatus, PayInfo payInfo) {
        show(PayTipsDialog.newInstance(payStatus, payInfo), "tipsDialog");
    }

    @Override
    public void showPayInfoTip(int payStatus, PayInfo payInfo) {
        // Status 1 from NoPwdPayDialog's over-limit prompt arrives here and is shown as a tip
        // dialog.
        showPayTipDialog(payStatus, payInfo);
    }

    @Override
    public void showPwdDialog(RedPacketInfo info, PayInfo payInfo) {
        // 101 is passed as the request code, which the pay dialogs ignore.
        show(PwdPayDialog.newInstance(info, payInfo, 101), "pwdPayDialog");
    }

    @Override
    public void onPayPwdRequired(RedPacketInfo info, PayInfo payInfo) {
        showPwdDialog(info, payInfo);
    }

    @Override
    public void showNoPwdDialog(RedPacketInfo info, PayInfo payInfo) {
        show(NoPwdPayDialog.newInstance(info, payInfo, 101), "noPwdPayDialog");
    }

    @Override
    public void showAddCardPayDialog(RedPacketInfo info, PayInfo payInfo, int addCardType) {
        show(AddCardPayDialog.newInstance(info, payInfo, addCardType, 101), "addCardDialog");
    }

    @Override
    public void showChoosePayDialog(RedPacketInfo info, PayInfo payInfo) {
        show(PayChooseDialog.newInstance(info, payInfo), "choosePayDialog");
    }

    /** 选定（或保留）一种支付方式：零钱有密码时、银行卡要输密码，其余免密；添加银行卡由选择框自己打开 */
    @Override
    public void onPayChosen(RedPacketInfo info, PayInfo payInfo) {
        // Bank card (1) always asks for a password. Change (0) asks only when hasPwd is set,
        // otherwise it goes to the no-password dialog. Type 2 does nothing here, and any other
        // type, such as 3, goes to the no-password dialog.
        if (payInfo.payType == 1 || (payInfo.payType == 0 && payInfo.hasPwd)) {
            showPwdDialog(info, payInfo);
        } else if (payInfo.payType != 2) {
            showNoPwdDialog(info, payInfo);
        }
    }

    @Override
    public void onPayConfirmed(RedPacketInfo info, PayInfo payInfo) {
        onPayChosen(info, payInfo);
    }

    @Override
    public void onBankCardAdded(RedPacketInfo info, PayInfo payInfo) {
        showPwdDialog(info, payInfo);
    }

    @Override
    public void showPayInfoError(String code, String message) {
        hideLoading();
        sendButton.setEnabled(true);
        showToast(message);
    }

    @Override
    public void showPayPwdErrorDialog(int payStatus, String message) {
        sendPacketError(payStatus, message);
    }

    @Override
    public void showDeviceSmsDialog(String billRef, String phoneNo) {
        // The toast comes first, then the SMS dialog, whose confirmation returns through
        // onPayConfirmed().
        showToast(context.getString(R.string.str_send_sms_code));
        show(SmsCodeDialog.newInstance(billRef, phoneNo), "SmsDialog");
    }

    @Override
    public void sendPacketError(int payStatus, String message) {
        // Password errors and transfer errors also end up here.
        show(PayTipsDialog.newInstance(payStatus, message), "tipsDialog");
    }

    @Override
    public void sendTransferError(int payStatus, String message) {
        sendPacketError(payStatus, message);
    }

    /** 付款已准备好（对话框填好了密码或账单号），发送 */
    @Override
    public void onTransferInfoReady(RedPacketInfo info) {
        // Keeps the dialog's info, with payPwd or tradeNo filled in, so a later onPayConfirmed
        // resends the same data.
        redPacketInfo = info;
        showLoading();
        // Loading stays visible until sendPacketToChat, or until an error dialog hides it through
        // show.
        presenter.sendRedPacket(info);
    }

    /** 新设备的短信验证通过，再发一次 */
    @Override
    public void onPayConfirmed() {
        // Resends the redPacketInfo saved by onTransferInfoReady.
        onTransferInfoReady(redPacketInfo);
    }

    @Override
    public void onPayCancelled() {
    }

    /** 把发出的红包（带上红包 ID）交回打开本界面的聊天 */
    @Override
    public void sendPacketToChat(String redPacketId) {
        hideLoading();
        // Set on the field so the result intent carries the ID.
        redPacketInfo.redPacketId = redPacketId;
        if (getActivity() != null) {
            // The packet goes back under the key red_packet_info; without an activity nothing is
            // returned.
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("red_packet_info", redPacketInfo));
            getActivity().finish();
        }
    }

    /** 红包界面不转账 */
    @Override
    public void sendTransferToChat(String transferTime) {
    }

    /** 超过免密额度时去设置支付密码（状态 1 的"确定"） */
    @Override
    public void onRetry() {
        // Opens RPBankCardActivity with bind_from_tag 3 and does not wait for a result.
        startActivity(new Intent(getActivity(), RPBankCardActivity.class).putExtra("bind_from_tag", 3));
    }

    @Override
    public void onCancel() {
    }
}
