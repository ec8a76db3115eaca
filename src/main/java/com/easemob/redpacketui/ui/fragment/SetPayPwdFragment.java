/*
 * Collects a wallet pay password twice in a GridPasswordView and compares the two entries. On a
 * match, it sends the SHA-256 hash together with the SMS code from its arguments to
 * SetPayPwdPresenter. It runs inside RPBankCardActivity and reports its stage through updateStep:
 * 2 after the first entry, 1 after a mismatch or back. firstPassword and isFirstInput carry state
 * between the two entries, and back() resets both. The presenter calls back either with an error
 * to toast or with success, which unwinds, updates settings and finishes with RESULT_OK.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.SetPayPwdContract;
import com.easemob.redpacketsdk.presenter.IBasePresenter;
import com.easemob.redpacketsdk.presenter.impl.SetPayPwdPresenter;
import com.easemob.redpacketsdk.utils.SHA256Util;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.gridpasswordview.GridPasswordView;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;

/**
 * 设置钱包支付密码
 */
public class SetPayPwdFragment extends BaseFragment implements SetPayPwdContract.View {

    private TextView tvPayPasswordHint;                 //密码提示
    private TextView tvPayErrorHint;                    //密码错误提示
    private GridPasswordView gridPasswordView;          //密码输入框
    private String firstPassword = "";                  //存储第一次输入的密码
    private boolean isFirstInput = true;                //第一次输入
    /**
     * Created only when arguments exist. newInstance always sets them, and the second entry writes
     * the hash into this object.
     */
    private BankInfo bankInfo;

    public static SetPayPwdFragment newInstance(String smsCode) {
        SetPayPwdFragment fragment = new SetPayPwdFragment();
        Bundle args = new Bundle();
        args.putString("args_phone_captcha", smsCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(final View v, Bundle savedInstanceState) {
        if (getArguments() != null) {
            bankInfo = new BankInfo();
            bankInfo.smsCode = getArguments().getString("args_phone_captcha");
        }
        tvPayPasswordHint = (TextView) v.findViewById(R.id.tv_pay_password_hint);
        tvPayErrorHint = (TextView) v.findViewById(R.id.tv_set_pay_error_hint);
        gridPasswordView = (GridPasswordView) v.findViewById(R.id.gpv_pay_inputView);
        gridPasswordView.requestFocus();

        //调出软键盘
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the keyboard shown here types into the password grid.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        //密码输入框回调监听
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.PasswordChangedListener() {
            @Override
            public void onPasswordChanged(String psw) {
                // A mismatch error hint is hidden as soon as the first digit of a new first entry
                // is typed.
                if(isFirstInput && psw.length() == 1 && tvPayErrorHint.getVisibility() == View.VISIBLE){
                    tvPayErrorHint.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPasswordComplete(String psw) {
                // First completion: the entry is kept, the hint asks for the confirmation, and the
                // grid is cleared. Step 2 makes back in the activity call back() here.
                if (isFirstInput) {
                    isFirstInput = false;
                    firstPassword = psw;
                    tvPayPasswordHint.setText(getString(R.string.tv_password_hint_two));
                    gridPasswordView.clearPassword();
                    //更新bankCard步骤
                    RPBankCardActivity activity = (RPBankCardActivity) getActivity();
                    activity.updateStep(2);
                } else {
                    if (firstPassword.equals(psw)) {
                        // Only the hash is stored in bankInfo. The typed password is not put in
                        // the request object.
                        bankInfo.payPassword = SHA256Util.SHA256(psw);
                        ((SetPayPwdContract.Presenter) presenter).setPayPwd(bankInfo);
                        showLoading();
                    } else {
                        // Mismatch: the error is shown and everything restarts from the first
                        // entry at step 1.
                        tvPayErrorHint.setVisibility(View.VISIBLE);
                        tvPayPasswordHint.setText(getString(R.string.tv_password_hint_one));
                        RPBankCardActivity activity = (RPBankCardActivity) getActivity();
                        activity.updateStep(1);
                        isFirstInput = true;
                        gridPasswordView.clearPassword();
                        firstPassword = "";
                    }
                }
            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_set_pay_password;
    }

    /**
     * Called by RPBankCardActivity at step 2. It does the same reset as a mismatch but hides the
     * error hint.
     */
    public void back() {
        tvPayPasswordHint.setText(getString(R.string.tv_password_hint_one));
        RPBankCardActivity activity = (RPBankCardActivity) getActivity();
        activity.updateStep(1);
        isFirstInput = true;
        if(tvPayErrorHint.getVisibility() == View.VISIBLE) {
            tvPayErrorHint.setVisibility(View.GONE);
        }
        gridPasswordView.clearPassword();
        firstPassword = "";
    }

    @Override
    public IBasePresenter createPresenter() {
        return newPresenter();
    }

    public SetPayPwdContract.Presenter<SetPayPwdContract.View> newPresenter() {
        return new SetPayPwdPresenter();
    }

    @Override
    public void onPayPwdError(String code, String desc) {
        hideLoading();
        showToast(desc);
    }

    @Override
    public void toChangActivity() {
        hideLoading();
        showToast(context.getString(R.string.str_set_psd_success));
        // The bound is re-read on each pass. finish() below closes the activity whatever these
        // back calls do.
        for (int i = 0; i < getFragmentManager().getBackStackEntryCount(); i++) {
            getActivity().onBackPressed();
        }
        ((SetPayPwdContract.Presenter) presenter).updateSetting();
        // RESULT_OK tells the caller that the password was set.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
