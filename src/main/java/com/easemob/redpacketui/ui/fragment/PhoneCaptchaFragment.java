/*
 * Collects a six-digit SMS code while binding a bank card, and reports results through the
 * PhoneCaptchaContract.View callbacks. initViews reads the BankInfo and bind tag from the
 * arguments, starts a resend countdown on the Handler and turns the confirm button on only for six
 * characters. Resend and confirm both hand bankInfo to the presenter and show loading; each
 * callback hides loading first. A success either finishes the activity or adds SetPayPwdFragment,
 * depending on bindFromTag, and a failure shows a PayTipsDialog.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.PhoneCaptchaContract;
import com.easemob.redpacketsdk.presenter.IBasePresenter;
import com.easemob.redpacketsdk.presenter.impl.PhoneCaptchaPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.utils.CountdownTimer;
import com.easemob.redpacketui.utils.FormatUtils;

/**
 * 手机验证码输入界面
 */

public class PhoneCaptchaFragment extends BaseFragment implements View.OnClickListener, PhoneCaptchaContract.View {
    private BankInfo bankInfo;
    // 绑卡的来源标记
    private int bindFromTag = 5;
    private Button confirmButton;
    private CountdownTimer timer;

    private EditText captchaInput;
    /**
     * Created with the fragment and used only to post the countdown runnable after a one-second
     * delay.
     */
    private Handler handler = new Handler();

    public static PhoneCaptchaFragment newInstance(BankInfo bankCardInfo, int bindFromTag) {
        PhoneCaptchaFragment fragment = new PhoneCaptchaFragment();
        Bundle args = new Bundle();
        args.putParcelable("bank_card_info", bankCardInfo);
        args.putInt("bind_from_tag", bindFromTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // bankInfo must arrive here, because the phone label below and both presenter calls read
        // it without a null check.
        if (getArguments() != null) {
            bankInfo = getArguments().getParcelable("bank_card_info");
            bindFromTag = getArguments().getInt("bind_from_tag");
        }

        TextView captchaName = (TextView) view.findViewById(R.id.tv_captcha_name);
        captchaInput = (EditText) view.findViewById(R.id.ed_input_captcha);
        TextView resendCaptcha = (TextView) view.findViewById(R.id.tv_resend_captcha);
        confirmButton = (Button) view.findViewById(R.id.btn_captcha_confirm);

        timer = new CountdownTimer(context, resendCaptcha, getString(R.string.str_resend));
        // The countdown starts one second after the view is built, before the user has pressed
        // resend.
        handler.postDelayed(timer, 1000);

        captchaName.setText(String.format(getString(R.string.captcha_send_phone), FormatUtils.formatPhoneNo(bankInfo.phoneNo)));

        confirmButton.setOnClickListener(this);
        resendCaptcha.setOnClickListener(this);
        view.findViewById(R.id.tv_not_receive_msg).setOnClickListener(this);

        confirmButton.setEnabled(false);
        // Only afterTextChanged is used; the other two callbacks are required by TextWatcher and
        // left empty.
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Compares length only: five characters keep confirm disabled, six enable it, and
                // a seventh disables it again.
                if (editable.toString().length() == 6) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_phone_captcha;
    }

    /**
     * Each call goes through createPresenter and so returns a new PhoneCaptchaPresenter, not the
     * presenter field used in onClick.
     */
    public IBasePresenter getPresenter() {
        return createPresenter();
    }

    public PhoneCaptchaContract.Presenter<PhoneCaptchaContract.View> createPresenter() {
        return new PhoneCaptchaPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The three ids are distinct, so at most one of these independent checks fires per click.
        if (id == R.id.tv_not_receive_msg) {
            HintMessageDialog dialog = HintMessageDialog.newInstance(getString(R.string.msg_no_receive_captcha_hint), 100);
            if (getActivity() != null) {
                dialog.show(obtainFragmentManager(getActivity()), "HintMessageDialog");
            }
        }

        // A resend reuses the bind request with the same bankInfo; the loading shown here is
        // closed by startCountdown or onBindCardError.
        if (id == R.id.tv_resend_captcha) {
            // 重新发送验证码
            ((PhoneCaptchaContract.Presenter)presenter).bindBankCard(bankInfo);
            showLoading();
        }

        // The typed code goes into bankInfo.smsCode, so the verify request carries it along with
        // the billRef saved in startCountdown.
        if (id == R.id.btn_captcha_confirm) {
            // 确定
            bankInfo.smsCode = captchaInput.getText().toString();
            ((PhoneCaptchaContract.Presenter)presenter).bindCardVerify(bankInfo);
            showLoading();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (timer != null) {
            timer.reset();
        }
    }

    @Override
    public void startCountdown(String billRef) {
        hideLoading();
        // Saved on bankInfo so that the next bindCardVerify call sends the reference from the
        // latest SMS.
        bankInfo.billRef = billRef;
        showToast(context.getString(R.string.str_send_sms_code));
        // 启动倒计时
        if (timer != null) {
            timer.reset();
            // Removing pending posts first keeps a restart from queueing a second copy of the
            // runnable next to one still waiting.
            handler.removeCallbacks(timer);
            handler.postDelayed(timer, 1000);
        }
    }

    @Override
    public void toSetPayPwd(String captcha) {
        hideLoading();
        hideSoftKeyboard();

        // 更新设置
        ((PhoneCaptchaContract.Presenter)presenter).updateSetting();

        // Tags 7, 2 and 6 just close the activity, and tag 5 also returns RESULT_OK with the
        // original intent. Any other tag, such as 4, stays in RPBankCardActivity. It moves to step
        // 1 and adds SetPayPwdFragment with the captcha on top of this fragment.
        switch (bindFromTag) {
            case 7:
            case 2:
            case 6:
                getActivity().finish();
                break;
            case 5:
                getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                getActivity().finish();
                break;
            default:
                // 绑卡界面跳转到设置支付密码界面
                ((RPBankCardActivity) getActivity()).setTitle(context.getString(R.string.title_set_pay_pwd));
                ((RPBankCardActivity) getActivity()).updateStep(1);
                obtainFragmentManager(getActivity()).beginTransaction().add(R.id.bc_fragment_container,
                        SetPayPwdFragment.newInstance(captcha),
                        "set_pay_password").commit();
        }

    }

    @Override
    public void onBindCardError(String errorCode, String errorMessage) {
        hideLoading();
        // PayTipsDialog has no branch for status 7, so its default shows errorMessage with a
        // single acknowledge button, and OK only dismisses.
        PayTipsDialog tipsDialog = PayTipsDialog.newInstance(7, errorMessage);
        if (getActivity() != null) {
            tipsDialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onCardVerifyError(String errorCode, String errorMessage) {
        hideLoading();
        // Shown exactly like a bind error; the dialog displays only errorMessage, not errorCode.
        PayTipsDialog tipsDialog = PayTipsDialog.newInstance(7, errorMessage);
        if (getActivity() != null) {
            tipsDialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }
}
