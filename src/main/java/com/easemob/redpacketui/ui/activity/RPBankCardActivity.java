/*
 * Runs the bank-card binding flow. It reads the bind type, charge amount and bank list from the
 * intent, then adds a BindCardFragment to the container. The bind type picks the page title and
 * the give-up prompt text. Fragments such as SetPayPwdFragment set a step counter through
 * updateStep, and onBackPressed branches on it. At step 0, back pops the fragment back stack or,
 * when the stack is empty, asks the user to confirm giving up. At step 2, back is handed to the
 * "set_pay_password" fragment, and confirming the dialog finishes the activity.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetStatusListener;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.ui.fragment.BindCardFragment;
import com.easemob.redpacketui.ui.fragment.HintMessageDialog;
import com.easemob.redpacketui.ui.fragment.HintMessageDialog.HintMessageDialogListener;
import com.easemob.redpacketui.ui.fragment.SetPayPwdFragment;
import com.easemob.redpacketui.widget.RPTitleBar;

import java.util.ArrayList;

/**
 * 绑定银行卡
 */

public class RPBankCardActivity extends RPBaseActivity implements HintMessageDialogListener {

    private RPTitleBar titleBar;
    private String chargeAmount;                                   //金额
    private ArrayList<BankInfo> bankList;                      //银行卡列表信息
    /**
     * Defaults to 1 when the intent has no "bind_from_tag". Values 3, 4, 6, 8 and 9 select their
     * own texts in getStepTitle and getGiveUpTitle, and every other value uses the add-bankcard
     * texts.
     */
    private int bindFrom = 1;     //银行绑定类型
    /**
     * 0 is normal navigation. 1 and 2 are the first and second password-entry stages that
     * SetPayPwdFragment reports, and onBackPressed acts on 0 and 2 only.
     */
    private int currentStep = 0;

    public void updateStep(int step) {
        currentStep = step;
        // Only step 1 hides the back arrow, so the user cannot leave during the first password
        // entry. Every other step shows it.
        if (step == 1) {
            titleBar.setLeftLayoutVisibility(View.GONE);
        } else {
            titleBar.setLeftLayoutVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        bindFrom = getIntent().getIntExtra("bind_from_tag", 1);
        chargeAmount = getIntent().getStringExtra("extra_charge_amount");
        bankList = getIntent().getParcelableArrayListExtra("extra_bank_list_info");
    }

    @Override
    protected void onNetStatus(NetStatusListener.NetType netStatus) {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_bind_bankcard;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar = (RPTitleBar) findViewById(R.id.bc_title_bar);
        //获取昵称信息
        if (TextUtils.isEmpty(RPPreferenceManager.getInstance().getOwnerName())) {
            titleBar.setSubTitleVisibility(View.GONE);
        } else {
            String subTitleStr = String.format(getString(R.string.subtitle_content), RPPreferenceManager.getInstance().getOwnerName());
            titleBar.setSubTitle(subTitleStr);
        }

        // The title depends on bindFrom, so readIntentExtras must already have run when initViews
        // is called.
        setTitle(getStepTitle());
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Fragment fragment = BindCardFragment.newInstance(bindFrom, chargeAmount, bankList);
        // The first fragment is added without addToBackStack, so it is never a back-stack entry.
        // Back at step 0 with an empty stack shows the give-up dialog instead of removing it.
        getSupportFragmentManager().beginTransaction().add(R.id.bc_fragment_container, fragment, "bind_bank_card").commit();
    }

    public void setTitle(String title) {
        // A null or empty title is ignored and the current title stays.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }

    @Override
    protected void onNetworkRetry() {

    }

    @Override
    protected boolean isNetworkRequired() {
        return false;
    }

    @Override
    protected View getTargetView() {
        return findViewById(R.id.bc_target_layout);
    }

    public String getGiveUpTitle() {
        int resID;
        // Uses the same case groups as getStepTitle, so the prompt always matches the title. For
        // example, bindFrom 4 pairs the recover-password prompt with the forget-password title,
        // and the default 1 pairs the add-bankcard prompt and title.
        switch (bindFrom) {
            case 3:
            case 8:
            case 9:
                resID = R.string.give_up_set_pay_pwd;
                break;
            case 4:
                resID = R.string.give_up_recover_pwd;
                break;
            case 6:
                resID = R.string.give_up_verify_id;
                break;
            default:
                resID = R.string.give_up_add_bankcard;
                break;
        }
        return getString(resID);
    }

    public String getStepTitle() {
        int resID;
        switch (bindFrom) {
            case 3:
            case 8:
            case 9:
                resID = R.string.title_set_pay_pwd;
                break;
            case 4:
                resID = R.string.title_forget_pay_pwd;
                break;
            case 6:
                resID = R.string.title_verify_id;
                break;
            default:
                resID = R.string.title_add_bankcard;
                break;
        }
        return getString(resID);
    }

    @Override
    public void onConfirm() {
        // Confirming the give-up dialog closes the whole flow. Cancelling does nothing and leaves
        // the user on the current page.
        finish();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onBackPressed() {
        hideSoftInput();
        if (currentStep == 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // The title is reset to the bind-type title before the pop, because a pushed
                // fragment may have changed it.
                setTitle(getStepTitle());
                getSupportFragmentManager().popBackStack();
            } else {
                // This activity is the dialog's listener, so the dialog's buttons arrive in
                // onConfirm and onCancel.
                HintMessageDialog hintDialog = HintMessageDialog.newInstance(getGiveUpTitle(), 102);
                hintDialog.setListener(this);
                hintDialog.show(getSupportFragmentManager(), "HintMessageDialog");
            }
        } else if (currentStep == 2) {
            // At step 2, back clears the second password entry and returns to step 1 instead of
            // leaving the page. At step 1 neither branch matches, so back does nothing.
            SetPayPwdFragment fragment = (SetPayPwdFragment) getSupportFragmentManager().findFragmentByTag("set_pay_password");
            if (fragment != null) {
                fragment.back();
            }
        }
    }
}
