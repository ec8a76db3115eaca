/*
 * Lets the user enter an amount to transfer to the recipient passed in the fragment arguments,
 * then drives the payment through a SendPacketContract presenter. While the user types, the amount
 * is checked against limits read from RPPreferenceManager, and problems show as a popup tip under
 * the activity's title bar. Tapping send checks the amount again and asks the presenter for
 * transfer info. The presenter's View callbacks then open the password, no-password, add-card, SMS
 * or tip dialogs, and those dialogs call back into showPayDialogByType or resend the transfer.
 * packetInfo, payInfo and the two pay dialog fields are shared across all of these steps, and a
 * successful send returns the result to the activity and finishes it.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.SendPacketContract;
import com.easemob.redpacketsdk.presenter.impl.SendPacketPresenter;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.AddBankCardCallback;
import com.easemob.redpacketui.callback.RedPacketCallback;
import com.easemob.redpacketui.netstatus.NetStatusListener;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.utils.CircleAvatarTransform;
import com.easemob.redpacketui.utils.FastClickUtils;

public class TransferFragment extends BaseFragment<SendPacketContract.Presenter>
        implements View.OnClickListener, SendPacketContract.View,
                AddBankCardCallback, RedPacketCallback, PayChooseDialog.PayChooseCallback,
                SmsCodeDialog.SmsCodeListener, PayTipsDialog.OnRetryClickListener {
    /**
     * Starts non-null but is replaced in onCreate by the "money_info" argument, which may be null;
     * onClick throws if it is null by then.
     */
    private RedPacketInfo packetInfo = new RedPacketInfo();

    private EditText amountInput;
    private PwdPayDialog pwdDialog;
    private NoPwdPayDialog noPwdDialog;
    private DialogFragment smsDialog;
    private Button sendButton;
    private String amountText;
    private View titleBar;
    private PayInfo payInfo;

    /**
     * Both limits are only defaults: loadTransferLimits overwrites them in initViews and again
     * before every edit of the amount field.
     */
    private double maxAmount = 200.00;
    private double minAmount = 0.01f;
    /**
     * Request code for the bank-card activity launched in onRetry; onActivityResult compares
     * against it.
     */
    private int bankCardRequestCode = 0x01;

    private View popupView;
    private PopupWindow popupWindow;
    private TextView tipText;

    /**
     * Sets the text first and then shows the popup at the left edge, directly under parent. For
     * example, a parent at screen y=72 with height 96 puts the popup at y=168. If the popup is
     * already showing, only its text changes, and nothing shows while popupWindow is null.
     */
    private void showTip(View parent, TextView view, String msg) {
        view.setText(msg);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int y = location[1] + parent.getHeight();
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, y);
        }
    }

    /**
     * The info is stored under "money_info", the key onCreate reads it back from.
     */
    public static TransferFragment newInstance(RedPacketInfo info) {
        TransferFragment fragment = new TransferFragment();
        Bundle args = new Bundle();
        args.putParcelable("money_info", info);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Records payInfo and picks a dialog from payInfo.hasPwd and payInfo.payType. If an existing
     * dialog instance is still usable, it is shown again rather than rebuilt. Branches that reach
     * the end fall through to building a new no-password dialog at the last line, and unknown pay
     * types do nothing.
     */
    private void showPayDialogByType(RedPacketInfo packetInfo, PayInfo payInfo) {
        int payType = payInfo.payType;
        this.payInfo = payInfo;
        if (payInfo.hasPwd) {
            // With a password set, type 2 dismisses both pay dialogs. The password dialog is
            // closed first, so it goes even when no no-password dialog exists.
            if (payType == 2) {
                if (pwdDialog != null) {
                    pwdDialog.dismiss();
                }

                if (noPwdDialog == null) {
                    return;
                }
                noPwdDialog.dismiss();

                return;
            } else if (payType == 3 || payType == 4) {
                if (pwdDialog != null && pwdDialog.getDialog() != null) {
                    pwdDialog.getDialog().hide();
                }
                //显示小额免密dialog
                if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
                    noPwdDialog.getDialog().show();
                    noPwdDialog.refresh();
                    return;
                }
            } else if (payType == 0 || payType == 1) {
                if (pwdDialog != null && pwdDialog.getDialog() != null) {
                    pwdDialog.getDialog().show();
                    pwdDialog.updatePayInfo(payInfo);
                    return;
                }
                showPwdDialog(packetInfo, payInfo);
                return;
            } else {
                return;
            }
        } else {
            // Without a password, types 0, 3 and 4 go to the no-password dialog, type 1 goes to
            // the password dialog, and type 2 only dismisses the no-password dialog.
            if (payType == 0) {
                if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
                    noPwdDialog.getDialog().show();
                    noPwdDialog.refresh();
                    return;
                }
            } else if (payType == 1) {
                if (pwdDialog != null && pwdDialog.getDialog() != null) {
                    pwdDialog.getDialog().show();
                    pwdDialog.updatePayInfo(payInfo);
                    return;
                }
                showPwdDialog(packetInfo, payInfo);
                return;
            } else if (payType == 2) {
                if (noPwdDialog != null) {
                    noPwdDialog.dismiss();
                }
                return;
            } else if (payType == 3 || payType == 4) {
                //显示小额免密dialog
                if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
                    noPwdDialog.getDialog().show();
                    noPwdDialog.refresh();
                    return;
                }
            } else {
                return;
            }
        }
        showNoPwdDialog(packetInfo, payInfo);
    }

    /**
     * Returns true when the amount is invalid, after showing the matching tip, so callers stop on
     * true. Each check needs amountText to be set first, which onClick does. For example, "" gives
     * the enter-amount tip, "0" gives the error tip, and "250" with a max of 200 gives the limit
     * tip filled with "200.0". The minimum is not checked here.
     */
    private boolean checkAmountInput() {
        if (TextUtils.isEmpty(amountText)) {
            showTip(titleBar, tipText, context.getString(R.string.input_transfer_amount));
            return true;
        }

        if (Double.valueOf(amountText) <= 0 ) {
            showTip(titleBar, tipText, context.getString(R.string.input_transfer_error));
            return true;
        }

        if (Double.valueOf(amountText) > maxAmount) {
            String msg = String.format(context.getResources().getString(R.string.input_transfer_limited), "" + maxAmount);
            showTip(titleBar, tipText, msg);
            return true;
        }
        return false;
    }

    /**
     * Both pieces are built lazily, so a second call changes nothing. tipText is found only when
     * the window is created. initViews calls this before it attaches the text watcher, so tipText
     * is set before any tip can be shown.
     */
    private void initPopup() {
        if (popupView == null) {
            popupView = getActivity().getLayoutInflater().inflate(R.layout.rp_popup_transfer, null);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipText = (TextView) popupView.findViewById(R.id.tv_transfer_msg);
            popupWindow.setOutsideTouchable(false);
        }
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The stored limits are strings parsed to doubles. This runs on every edit, so the current
     * stored values are used.
     */
    private void loadTransferLimits() {
        maxAmount = Double.valueOf(RPPreferenceManager.getInstance().getMaxTransferMoney());
        minAmount = Double.valueOf(RPPreferenceManager.getInstance().getMinTransferMoney());
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.ll_transfer_target);
    }

    /**
     * Re-enables send so the user can try again. The tips dialog targets this fragment, which
     * implements its retry listener, and it is shown only while the fragment is attached.
     */
    @Override
    public void showPayInfoTip(int code, PayInfo payInfo) {
        this.payInfo = payInfo;
        hideLoading();
        sendButton.setEnabled(true);
        PayTipsDialog dialog = PayTipsDialog.newInstance(code, payInfo);
        dialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The limits must be loaded before the watcher below compares amounts against them.
        loadTransferLimits();

        sendButton = (Button) view.findViewById(R.id.btn_transfer_money);
        sendButton.setOnClickListener(this);
        // Send stays disabled until the text watcher sees a valid amount.
        sendButton.setEnabled(false);

        TextView name = (TextView) view.findViewById(R.id.tv_transfer_name);
        ImageView icon = (ImageView) view.findViewById(R.id.iv_transfer_icon);

        if (packetInfo != null) {
            if (!TextUtils.isEmpty(packetInfo.toAvatarUrl)) {
                Glide.with(context).load(packetInfo.toAvatarUrl)
                        .error(R.drawable.rp_avatar)
                        .placeholder(R.drawable.rp_avatar)
                        .transform(new CircleAvatarTransform(context)).into(icon);
            }
            if (!TextUtils.isEmpty(packetInfo.toNickName)) {
                name.setText(packetInfo.toNickName);
            }
        }

        amountInput = (EditText) view.findViewById(R.id.et_transfer_money);

        // The title bar comes from the host activity and is where every amount tip is anchored.
        titleBar = getActivity().findViewById(R.id.transfer_title_bar);

        initPopup();

        amountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cases, in order: empty disables send and hides the tip; a lone "." disables
                // send; anything else is parsed. Zero disables send. An amount below the minimum
                // or above the maximum disables send and shows a tip; for example "300" with a max
                // of 200 shows the limit tip. Any amount in range enables send and hides the tip.
                // Text that cannot be parsed leaves the button as it was.
                if (s.length() == 0) {
                    sendButton.setEnabled(false);
                    dismissPopup();
                } else if (s.length() == 1 && s.toString().indexOf(".") == 0) {
                    sendButton.setEnabled(false);
                } else {
                    try {
                        double amount = Double.valueOf(s.toString());
                        if (amount == 0) {
                            sendButton.setEnabled(false);

                            // Zero shows the error tip only for "0.00", ".00" or 8-character text,
                            // so "0", "0." and "0.0" disable send silently while the user is still
                            // typing.
                            if (s.toString().equals("0.00") || s.toString().equals(".00") || s.length() == 8) {
                                showTip(titleBar, tipText, context.getString(R.string.input_transfer_error));
                            }
                        } else if (amount > 0) {
                            if (amount < minAmount) {
                                sendButton.setEnabled(false);
                                showTip(titleBar, tipText, context.getString(R.string.input_transfer_error));
                            } else if (amount > maxAmount) {
                                sendButton.setEnabled(false);
                                String msg = context.getString(R.string.input_transfer_limited);
                                msg = String.format(msg, formatAmount(maxAmount));
                                showTip(titleBar, tipText, msg);
                            } else {
                                sendButton.setEnabled(true);
                                dismissPopup();
                            }
                        } else {
                            sendButton.setEnabled(true);
                            dismissPopup();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                loadTransferLimits();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps at most two digits after the first dot by deleting the character at
                // posDot+3. For example, "12.345" has its dot at 2 and 6-2-1=3 digits after it, so
                // index 5 is removed, leaving "12.34". A leading dot is handled first: ".123"
                // loses index 3 and becomes ".12".
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot == 0) {
                    if (temp.length() - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
                // Covers both no dot (-1) and the leading dot already handled above.
                if (posDot <= 0) return;
                //分隔符之后最多只有两位小数
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    @Override
    public void onTransferInfoReady(RedPacketInfo packetInfo) {
        this.packetInfo = packetInfo;
        presenter.sendTransferPacket(packetInfo);
        showLoading();
    }

    @Override
    public void onPayPwdRequired(RedPacketInfo packetInfo, PayInfo payInfo) {
        showPwdDialog(packetInfo, payInfo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_transfer_packet;
    }

    @Override
    public void showChoosePayDialog(RedPacketInfo packetInfo, PayInfo payInfo) {
        // The dialog targets this fragment, which implements its choice callback, and nothing is
        // shown once the fragment is detached.
        DialogFragment payChooseDialog = PayChooseDialog.newInstance(packetInfo, payInfo);
        payChooseDialog.setTargetFragment(this, 0);
        if (payChooseDialog.isAdded() || getActivity() == null) {
            return;
        }

        payChooseDialog.show(obtainFragmentManager(getActivity()), "choosePayDialog");
    }

    @Override
    public void onPayConfirmed() {
        if (smsDialog != null) {
            smsDialog.dismiss();
        }
        presenter.sendTransferPacket(packetInfo);
        showLoading();
    }

    @Override
    public void onBankCardAdded(RedPacketInfo packetInfo, PayInfo payInfo) {
        showPayDialogByType(packetInfo, payInfo);
    }

    @Override
    public void onPayChosen(RedPacketInfo packetInfo, PayInfo payInfo) {
        showPayDialogByType(packetInfo, payInfo);
    }

    @Override
    public void onPayCancelled() {

    }

    @Override
    public void onPayConfirmed(RedPacketInfo packetInfo, PayInfo payInfo) {
        showPayDialogByType(packetInfo, payInfo);
    }

    @Override
    public void onCancel() {
        // A non-null noPwdDialog means showNoPwdDialog already set payInfo, so it can be read
        // here. The no-password dialog comes back only for type 0 with the prompt flag set.
        if (noPwdDialog != null && noPwdDialog.getDialog() != null && payInfo.isShowNoPwdPrompt
                    && payInfo.payType == 0) {
            noPwdDialog.getDialog().show();
        }
    }

    @Override
    public SendPacketContract.Presenter<SendPacketContract.View> createPresenter() {
        return new SendPacketPresenter();
    }

    @Override
    public void onRetry() {
        // Opens the bank-card screen with bind tag 3; its result is handled in onActivityResult
        // under bankCardRequestCode.
        Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
        intent.putExtra("bind_from_tag", 3);
        startActivityForResult(intent, bankCardRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a card is bound successfully, closes the no-password dialog under the same type-0
        // prompt conditions that onCancel uses to re-show it.
        if (noPwdDialog != null && noPwdDialog.getDialog() != null && requestCode == bankCardRequestCode && resultCode == Activity.RESULT_OK && payInfo.isShowNoPwdPrompt
                    && payInfo.payType == 0) {
            noPwdDialog.getDialog().dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_transfer_money) {
            // Ignores rapid repeat taps so a transfer is not requested twice.
            if (FastClickUtils.isFastClick()) {
                return;
            }
            hideSoftKeyboard();
            amountText = amountInput.getText().toString().trim();
            //如果在第一位输入小数点,就自动转化成(0.XX)
            if (amountText.indexOf(".") == 0) {
                amountText = amountText.replace(".", "0.");
            }
            if (checkAmountInput()) {
                return;
            }
            if (packetInfo == null) {
                throw new IllegalArgumentException("RedPacketInfo can not be null");
            }
            // The checked amount is written into packetInfo, and the presenter later hands the
            // filled-in info back through onTransferInfoReady.
            packetInfo.redPacketAmount = amountText;
            presenter.getTransferInfo(packetInfo);
            if (NetStatusListener.isNetworkDisconnected(context)) {
                showLoading();
                sendButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The key matches the one newInstance writes.
            packetInfo = getArguments().getParcelable("money_info");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses the amount tip so it is not left on screen after the fragment leaves its
        // activity.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // pwdDialog is only set in showPwdDialog after payInfo, so payInfo is non-null here; a
        // visible password dialog is hidden for type 3.
        if (pwdDialog != null && pwdDialog.getDialog() != null && payInfo.payType == 3
                    && pwdDialog.isVisible()) {
            pwdDialog.getDialog().hide();
        }
    }

    @Override
    public void sendPacketError(int code, String errMsg) {
        // Errors from sending a packet use the same tip dialog as transfer errors.
        sendTransferError(code, errMsg);
    }

    @Override
    public void sendPacketToChat(String id) {
    }

    @Override
    public void sendTransferError(int code, String message) {
        // The tips dialog targets this fragment so its retry callback comes back here.
        hideLoading();
        PayTipsDialog dialog = PayTipsDialog.newInstance(code, message);
        dialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void sendTransferToChat(String dateTime) {
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra("money_transfer_time", dateTime);
        intent.putExtra("money_transfer_amount", packetInfo.redPacketAmount);
        intent.putExtra("money_transfer_receiver_id", packetInfo.toUserId);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void showAddCardPayDialog(RedPacketInfo packetInfo, PayInfo payInfo, int addCardType) {
        hideLoading();
        sendButton.setEnabled(true);
        // 101 is the same code passed to both pay dialogs.
        DialogFragment dialog = AddCardPayDialog.newInstance(packetInfo, payInfo, addCardType, 101);
        dialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "addCardDialog");
        }
    }

    @Override
    public void showDeviceSmsDialog(String billRef, String phoneNo) {
        hideLoading();
        // Closes both pay dialogs so only the SMS dialog is left, and keeps it in smsDialog so
        // onPayConfirmed can close it after verification.
        if (pwdDialog != null) {
            pwdDialog.dismiss();
        }
        if (noPwdDialog != null) {
            noPwdDialog.dismiss();
        }
        showToast(context.getString(R.string.str_send_sms_code));
        smsDialog = SmsCodeDialog.newInstance(billRef, phoneNo);
        smsDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            smsDialog.show(obtainFragmentManager(getActivity()), "SmsDialog");
        }
    }

    @Override
    public void showNoPwdDialog(RedPacketInfo packetInfo, PayInfo payInfo) {
        hideLoading();
        sendButton.setEnabled(true);
        this.payInfo = payInfo;
        noPwdDialog = NoPwdPayDialog.newInstance(packetInfo, payInfo, 101);
        noPwdDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            noPwdDialog.show(obtainFragmentManager(getActivity()), "noPwdPayDialog");
        }
    }

    @Override
    public void showPayInfoError(String code, String message) {
        hideLoading();
        sendButton.setEnabled(true);
        // The send button is re-enabled and the message appears only as a toast.
        showToast(message);
    }

    @Override
    public void showPayPwdErrorDialog(int code, String errorMsg) {
        hideLoading();
        // The failed password dialog is closed before the error tip opens.
        if (pwdDialog != null) {
            pwdDialog.dismiss();
        }
        PayTipsDialog dialog = PayTipsDialog.newInstance(code, errorMsg);
        dialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void showPayTipDialog(int payStatus, PayInfo payInfo) {
        hideLoading();
        sendButton.setEnabled(true);
        PayTipsDialog dialog = PayTipsDialog.newInstance(payStatus, payInfo);
        dialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void showPwdDialog(RedPacketInfo packetInfo, PayInfo payInfo) {
        hideLoading();
        sendButton.setEnabled(true);
        this.payInfo = payInfo;
        pwdDialog = PwdPayDialog.newInstance(packetInfo, payInfo, 101);
        pwdDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            pwdDialog.show(obtainFragmentManager(getActivity()), "pwdPayDialog");
        }
    }
}
