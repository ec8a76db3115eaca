/*
 * Shows a dialog that asks for the SMS code sent for a bill and checks it through a
 * ChangeDevicePresenter, which answers through the ChangeDeviceView callbacks below. The OK button
 * sends the typed code with the current bill reference. The resend link asks for a new code, and a
 * successful request replaces that reference. When the code checks out, the dialog closes and
 * tells its target fragment, which must implement SmsCodeListener, to go on with the payment.
 */
package com.easemob.redpacketui.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.redpacketsdk.presenter.ChangeDevicePresenter;
import com.easemob.redpacketsdk.presenter.IBasePresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

/**
 * 在新设备上付款：输入发到手机上的验证码，验证通过后告诉发送界面（SmsCodeListener）再发一次；可重新发送
 */
public class SmsCodeDialog extends BaseDialogFragment implements View.OnClickListener,
        ChangeDevicePresenter.ChangeDeviceView {

    /**
     * Implemented by the fragment set as this dialog's target, and called once the code has been
     * verified.
     */
    public interface SmsCodeListener {
        void onPayConfirmed();
    }

    private ChangeDevicePresenter changeDevicePresenter;
    /**
     * Starts as the "bill_ref" argument and is replaced after each successful resend, so OK always
     * verifies against the latest bill.
     */
    private String billRef;
    private EditText codeEdit;

    /** billRef 是这次验证的账单号，phoneNo 是手机号的后几位 */
    public static SmsCodeDialog newInstance(String billRef, String phoneNo) {
        SmsCodeDialog dialog = new SmsCodeDialog();
        Bundle args = new Bundle();
        args.putString("bill_ref", billRef);
        args.putString("phone_no", phoneNo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public IBasePresenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must come from newInstance, because the keys read here are the ones it
        // puts.
        billRef = getArguments().getString("bill_ref");
        changeDevicePresenter = new ChangeDevicePresenter();
        changeDevicePresenter.setListener(this);
        View view = inflater.inflate(R.layout.rp_sms_code_dialog, container, false);
        // The phone suffix is first formatted into rp_tel_suffix, and that text is then formatted
        // into captcha_send_phone.
        String phone = getString(R.string.rp_tel_suffix, getArguments().getString("phone_no"));
        ((TextView) view.findViewById(R.id.tv_sms_phone)).setText(getString(R.string.captcha_send_phone, phone));
        codeEdit = (EditText) view.findViewById(R.id.et_sms_code);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_sms_resend).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the OK button and the resend link have this listener, so any other id is the resend
        // link. The code is trimmed, so " 123456 " is sent as "123456".
        if (v.getId() == R.id.btn_ok) {
            changeDevicePresenter.verifyChangeDeviceSms(codeEdit.getText().toString().trim(), billRef);
        } else {
            changeDevicePresenter.requestChangeDevice();
        }
    }

    @Override
    public void onVerifySmsCodeSuccess() {
        // The dialog is dismissed first. The cast throws ClassCastException if the target fragment
        // does not implement SmsCodeListener.
        dismiss();
        ((SmsCodeListener) getTargetFragment()).onPayConfirmed();
    }

    @Override
    public void onApplySmsCodeSuccess(String billRef) {
        // Keeping the new reference makes the next OK verify against the newly sent code.
        this.billRef = billRef;
        Toast.makeText(context, R.string.str_send_sms_code, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVerifySmsCodeError(String error, String errorMsg) {
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onApplySmsCodeError(String error, String errorMsg) {
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        changeDevicePresenter.release();
    }
}
