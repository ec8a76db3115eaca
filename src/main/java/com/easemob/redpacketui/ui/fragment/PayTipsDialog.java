/*
 * Shows a tip dialog whose title, message and buttons are chosen by an integer pay status passed
 * in the arguments, along with either a PayInfo or a ready-made message. onCreate reads the
 * arguments, onViewCreated fills the inflated layout through updateContent, and onClick dismisses
 * the dialog before starting a follow-up activity or notifying the target fragment. Only status 1
 * talks back to the caller, through OnRetryClickListener. For that status, setTargetFragment must
 * have been called with a fragment that implements the listener before the dialog is created.
 */
package com.easemob.redpacketui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

/**
 * 弹出提示信息
 */

public class PayTipsDialog extends BaseDialogFragment implements View.OnClickListener{
    private PayInfo payInfo;
    private String message;
    /**
     * Stays -1 when no arguments were set, which lands in the default branch of updateContent.
     */
    private int payStatus = -1;
    private OnRetryClickListener listener;

    /**
     * Statuses 0, 1 and 2 read fields of payInfo in updateContent, so they need this factory
     * rather than the message one.
     */
    public static PayTipsDialog newInstance(int payStatus, PayInfo payInfo) {
        PayTipsDialog dialog = new PayTipsDialog();
        Bundle args = new Bundle();
        args.putParcelable("pay_info", payInfo);
        args.putInt("pay_status", payStatus);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Used for statuses whose text comes from the caller; the default branch shows this message
     * unchanged, for example status 7 from PhoneCaptchaFragment.
     */
    public static PayTipsDialog newInstance(int payStatus, String message) {
        PayTipsDialog dialog = new PayTipsDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("pay_status", payStatus);
        dialog.setArguments(args);
        return dialog;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            payInfo = getArguments().getParcelable("pay_info");
            payStatus = getArguments().getInt("pay_status");
            message = getArguments().getString("message");
        }

        // Only status 1 calls back, so the cast is done only then; a target that does not
        // implement the interface fails here with a clearer message instead of later on a click.
        if (payStatus == 1) {
            try {
                listener = (OnRetryClickListener) getTargetFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException("Calling Fragment must implement OnRetryClickListener");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rp_pay_tips_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateContent(view);
    }



    /**
     * 更新提示内容
     */
    private void updateContent(View v) {
        View divider = v.findViewById(R.id.dialog_hint_divider);
        TextView btnOk = (TextView) v.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        TextView btnCancel = (TextView) v.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) v.findViewById(R.id.tv_msg);
        String title = context.getString(R.string.hint_title);
        // The layout starts with both buttons visible, so most branches only hide or relabel what
        // they do not need.
        switch (payStatus) {
            case 3:
                // The passed message is overwritten, so text given to the String factory with
                // status 3 is never shown.
                message = context.getString(R.string.single_out_msg);
                btnCancel.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                btnOk.setText(R.string.btn_know);
                break;
            case 0:
                message = String.format(context.getString(R.string.jd_limit_msg), formatAmount(payInfo.maxJdAvailable));
                break;
            case 1:
                // A remain of exactly 0 picks the fixed zero-limit text; any other value, negative
                // included, is formatted into the limit template.
                if (payInfo.remain == 0) {
                    message = context.getString(R.string.change_limit_zero_msg);
                } else {
                    message = String.format(context.getString(R.string.change_limit_msg), formatAmount(payInfo.remain));
                }
                break;
            case 12:
                btnCancel.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                break;
            case 6:
                btnCancel.setText(R.string.btn_cancel);
                btnOk.setText(R.string.str_forget_pay_pwd);
                break;
            // Status 4 sets the title and message itself and returns early, so the shared lines at
            // the end and the default relabel of OK are both skipped.
            case 4:
                // 只更换标题，不改按钮文字
                title = context.getString(R.string.sms_error_title);
                btnCancel.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                tvTitle.setText(title);
                tvMsg.setText(message);
                return;
            // Any status not listed, such as 7 or the -1 default, keeps the caller's message and
            // reduces the dialog to one acknowledge button.
            default:
                btnCancel.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                btnOk.setText(R.string.btn_know);
                break;
            case 2:
                // isRecharge is checked first, so when both flags are set the recharge text wins.
                // Amounts here are plain string concatenation, not formatAmount, so a singleRemain
                // of 200 appears as written.
                if (payInfo.isRecharge) {
                    message = String.format(context.getString(R.string.recharge_single_limit_msg), payInfo.singleRemain + "");
                } else if (payInfo.isTransfer) {
                    message = String.format(context.getString(R.string.single_limit_msg), payInfo.transferRemain + "");
                } else {
                    message = String.format(context.getString(R.string.single_limit_msg), payInfo.singleRemain + "");
                }
                btnCancel.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                btnOk.setText(R.string.btn_know);
                break;
            case 8:
                btnCancel.setVisibility(View.VISIBLE);
                btnOk.setText(R.string.str_upload);
                break;
        }
        // Runs for every branch except 4; message may still be null when the PayInfo factory was
        // used with a status that does not build one.
        tvTitle.setText(title);
        tvMsg.setText(message);
    }

    @Override
    public IBasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens before the listener call or activity start, so the dialog is already
        // closing when the follow-up runs.
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
            if (payStatus == 1) {
                listener.onCancel();
            }
        } else if(v.getId() == R.id.btn_ok) {
            dismiss();
            Intent intent = null;
            // Statuses 0, 12 and 6 all open RPBankCardActivity and differ only in bind_from_tag
            // (7, 6 and 4). Status 8 opens RPChangeActivity, and status 1 retries in the caller.
            // Any other status only dismisses, because intent stays null.
            switch (payStatus) {
                case 0:
                    intent = new Intent(getActivity(), RPBankCardActivity.class);
                    intent.putExtra("bind_from_tag", 7);
                    break;
                case 12:
                    intent = new Intent(getActivity(), RPBankCardActivity.class);
                    intent.putExtra("bind_from_tag", 6);
                    break;
                case 8:
                    // 跳转到零钱页面
                    intent = new Intent(getActivity(), RPChangeActivity.class);
                    intent.putExtra("extra_from_type", "from_send_packet");
                    break;
                case 1:
                    listener.onRetry();
                    break;
                case 6:
                    intent = new Intent(getActivity(), RPBankCardActivity.class);
                    intent.putExtra("bind_from_tag", 4);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Implemented by the target fragment of a status-1 dialog: OK calls onRetry and Cancel calls
     * onCancel.
     */
    public interface OnRetryClickListener {
        void onRetry();

        void onCancel();
    }
}
