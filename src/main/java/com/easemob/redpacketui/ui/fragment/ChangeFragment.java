/*
 * Drives the wallet balance screen. initViews initializes an RP token from the TokenData argument,
 * and on token success asks the ChangeContract presenter for the balance. The presenter then calls
 * back into showBalance, WithdrawInfoSuccess, onBalanceError, toWithdraw or toBindCard. Click
 * handlers for the menu rows are attached only once a balance arrives. Sub-screens are added into
 * change_fragment_container over this hidden fragment with a back-stack entry, after the host
 * RPChangeActivity's title and top bar are changed. withdrawInfo is filled by WithdrawInfoSuccess
 * and read by later clicks and by toWithdraw.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.redpacketsdk.RPTokenCallback;
import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.contract.ChangeContract;
import com.easemob.redpacketsdk.presenter.IBasePresenter;
import com.easemob.redpacketsdk.presenter.impl.ChangePresenter;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.BalanceRefreshListener;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.activity.RPRecordActivity;
import com.easemob.redpacketui.ui.activity.RPWebViewActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.utils.FastClickUtils;

public class ChangeFragment extends BaseFragment implements View.OnClickListener, ChangeContract.View
        , BalanceRefreshListener, HintMessageDialog.HintMessageDialogListener {

    /**
     * Assigned true in the static initializer at the end of the class, so the null check in
     * initViews never throws.
     */
    private static final boolean assertionsOff;
    //界面
    private TextView balanceText;
    private TextView verifyIdentityText;
    private TextView poweredByText;
    private RPChangeActivity changeActivity;
    private WithdrawInfo withdrawInfo;
    /**
     * Stays empty unless arguments are present; the values are forwarded to RPRecordActivity when
     * the records row is tapped.
     */
    private String avatarUrl = "";
    private String nickName = "";
    /**
     * Overwritten by toBindCard before the hint dialog is shown, and read back by onConfirm.
     */
    private int bindFromTag = 9;
    private RelativeLayout layoutVerifyIdentity;
    private TokenData tokenData;

    /**
     * A static flag, so it is shared by all instances. It is set when the identity verification
     * screen is opened and is not reset in this class.
     */
    public static boolean verifyIdentityOpened = false;


    /**
     * Set in onAttach from the host activity and cleared in onDetach; the token callbacks check it
     * for null before use.
     */
    private UpdateSubTitleListener subTitleListener;

    /**
     * The bundle keys must match the ones read back in initViews.
     */
    public static ChangeFragment newInstance(RedPacketInfo redPacketInfo, TokenData tokenData) {
        ChangeFragment fragment = new ChangeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("red_packet_info", redPacketInfo);
        bundle.putParcelable("token_data", tokenData);
        fragment.setArguments(bundle);

        return fragment;
    }
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Without arguments, tokenData stays null and avatarUrl and nickName stay empty, yet
        // initRPToken below still runs with that null token.
        if (getArguments() != null) {
            // Throws ClassCastException if the host is not an RPChangeActivity; later code relies
            // on this field for titles and the progress indicator.
            changeActivity = (RPChangeActivity) getActivity();
            /** 红包数据 */
            RedPacketInfo redPacketInfo = getArguments().getParcelable("red_packet_info");
            tokenData = getArguments().getParcelable("token_data");
            if (!assertionsOff && redPacketInfo == null) {
                throw new AssertionError();
            }
            avatarUrl = redPacketInfo.fromAvatarUrl;
            nickName = redPacketInfo.fromNickName;
        }
        balanceText = (TextView) view.findViewById(R.id.tv_change_balance);
        verifyIdentityText = (TextView) view.findViewById(R.id.tv_verify_identity);
        poweredByText = (TextView) view.findViewById(R.id.tv_powered_by);
        layoutVerifyIdentity = (RelativeLayout) view.findViewById(R.id.layout_verify_identity);
        // The insurance link becomes clickable here only when a description is stored;
        // bindClickListeners attaches the same listener again once the balance loads.
        if (!TextUtils.isEmpty(RPPreferenceManager.getInstance().getInsuranceDes())){
            poweredByText.setOnClickListener(this);
            poweredByText.setText(RPPreferenceManager.getInstance().getInsuranceDes());
        }
        // The loading state stays up until showBalance, onBalanceError or the token error callback
        // hides it.
        showLoading();
        // onTokenSuccess starts the balance request, onSettingSuccess refreshes the host subtitle,
        // and onError replaces the content with a retry view.
        RedPacket.getInstance().initRPToken(tokenData, new RPTokenCallback() {
            @Override
            public void onError(String code,String message) {
                hideLoading();
                // Tapping the retry view re-runs initRPToken with the same tokenData under the
                // host progress indicator. A second failure only hides the progress and shows the
                // message as a toast.
                showErrorView(true, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((RPChangeActivity) getActivity()).showProgress();
                        RedPacket.getInstance().initRPToken(tokenData, new RPTokenCallback() {
                            @Override
                            public void onError(String code,String message) {
                                changeActivity.hideProgress();
                                showToast(message);
                            }

                            @Override
                            public void onSettingSuccess() {
                                if (subTitleListener != null) {
                                    subTitleListener.refreshSubTitle();
                                }
                            }

                            @Override
                            public void onTokenSuccess() {
                                ((ChangeContract.Presenter) presenter).getBalance();
                            }
                        });
                    }
                });
            }

            @Override
            public void onSettingSuccess() {
                if (subTitleListener != null) {
                    subTitleListener.refreshSubTitle();
                }
            }

            @Override
            public void onTokenSuccess() {
                ((ChangeContract.Presenter) presenter).getBalance();
            }
        });

    }

    /** 刷新零钱余额数据 */
    @Override
    public void refreshBalance() {
        ((ChangeContract.Presenter) presenter).getBalance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_change;
    }

    /**
     * 返回目标布局
     */
    @Override
    protected View getTargetView() {
        // getView() is non-null only between view creation and destruction, so this must be called
        // while the view exists.
        return getView().findViewById(R.id.target_layout);
    }

//--------------------------------------[零钱界面刷新数据]--------------------------------------

    /**
     * 零钱提现信息
     */
    @Override
    public void WithdrawInfoSuccess(WithdrawInfo withdrawInfo) {
        // Kept for later use by the verify-identity and forgot-password clicks, markVerifying and
        // toWithdraw. It remains null until this callback runs.
        this.withdrawInfo = withdrawInfo;
        refreshIdentityView();
    }

    private void refreshIdentityView() {
        // The identity row and its divider are made visible only when a card is bound (isBindCard
        // == 1); for any other value they keep the layout's initial visibility.
        if (withdrawInfo.isBindCard == 1) {
            getView().findViewById(R.id.view_line_three).setVisibility(View.VISIBLE);
            layoutVerifyIdentity.setVisibility(View.VISIBLE);
            // 身份核查状态为核查中时不允许点击
            if (withdrawInfo.certificationStatus != 3)
                layoutVerifyIdentity.setClickable(true);
            else
                layoutVerifyIdentity.setClickable(false);
            // 根据身份核查状态显示不同信息
            if (withdrawInfo.certificationStatus == 0) {
                verifyIdentityText.setTextColor(ContextCompat.getColor(context, R.color.rp_text_red_color));
            } else if (withdrawInfo.certificationStatus == 1) {
                Drawable drawableVerify = ContextCompat.getDrawable(context, R.drawable.rp_verify_identity);
                Drawable drawableArrow = ContextCompat.getDrawable(context, R.drawable.rp_arrow_forward);
                verifyIdentityText.setCompoundDrawablesWithIntrinsicBounds(drawableVerify, null, drawableArrow, null);
                verifyIdentityText.setText(R.string.yes_verify);
            } else if (withdrawInfo.certificationStatus == 2) {
                verifyIdentityText.setText(R.string.verify_fail);
            } else if (withdrawInfo.certificationStatus == 3) {
                verifyIdentityText.setText(R.string.verify_going);
            }
        }
    }

    //--------------------------------------[零钱余额界面]--------------------------------------
    /**
     * 显示余额并设置点击事件
     */
    @Override
    public void showBalance(String balance) {
        // Also ends the retry progress started from onBalanceError or from the token retry.
        hideLoading();
        // Menu rows stay inert until this first succeeds. Each later refresh sets the same
        // listener again.
        bindClickListeners(getView());
        changeActivity.hideProgress();
        // The balance string is inserted into the detail_money_sign format, for example "12.50" in
        // place of its placeholder.
        balanceText.setText(String.format(getString(R.string.detail_money_sign), balance));

    }

    /**
     * 点击事件
     */
    private void bindClickListeners(View rootView) {
        layoutVerifyIdentity.setOnClickListener(this);
        poweredByText.setOnClickListener(this);
        rootView.findViewById(R.id.tv_change_withdraw).setOnClickListener(this);
        rootView.findViewById(R.id.tv_change_recharge).setOnClickListener(this);
        rootView.findViewById(R.id.tv_change_details).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_bankcard).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_red_packet_records).setOnClickListener(this);
        rootView.findViewById(R.id.tv_forget_pay_pwd).setOnClickListener(this);
        rootView.findViewById(R.id.tv_common_problem).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
		// Taps that FastClickUtils reports as too quick are dropped before any branch runs.
		if(FastClickUtils.isFastClick()){
			return;
		}
        // The checks are separate ifs, but each view id matches only one of them.
        if (v.getId() == R.id.tv_change_details) {
            Intent intent = new Intent(context, RPWebViewActivity.class);
            intent.putExtra("webview_from", 1006);
            startActivity(intent);
        }

        if (v.getId() == R.id.tv_my_bankcard) {
            changeActivity.setTitle(context.getString(R.string.my_bank_card));
            changeActivity.setRightImageVisibility(true);
            changeActivity.setTopBarStyle(false);
            // The sub-screen is added on top of this hidden fragment with a back-stack entry, so
            // pressing back removes it and shows this fragment again.
            FragmentTransaction transaction = obtainFragmentManager(getActivity()).beginTransaction();
            transaction.hide(this);
            transaction.addToBackStack(null);
            transaction.add(R.id.change_fragment_container, CardListFragment.newInstance(),
                    "tag_card_list").commit();
        }

        if (v.getId() == R.id.tv_my_red_packet_records) {
            Intent intent = new Intent(context, RPRecordActivity.class);
            intent.putExtra("user_name", nickName);
            intent.putExtra("user_to_avatar", avatarUrl);
            startActivity(intent);

        }
        if (v.getId() == R.id.layout_verify_identity) {
            verifyIdentityOpened = true;
            changeActivity.setTitle(context.getString(R.string.verify_identity));
            changeActivity.setTopBarStyle(false);
            FragmentTransaction transaction = obtainFragmentManager(getActivity()).beginTransaction();
            transaction.hide(this);
            transaction.addToBackStack(null);
            // Passes the current certification status and message so the verification screen can
            // show the existing state.
            transaction.add(R.id.change_fragment_container, VerifyIdFragment.newInstance(withdrawInfo.certificationStatus, withdrawInfo.CertificationMessage),
                    "tag_verify_identity").commit();
        }

        if (v.getId() == R.id.tv_forget_pay_pwd) {
            Intent intent;
            // A user who already has a pay password opens RPBankCardActivity with tag 4; otherwise
            // the tag is 3.
            if (withdrawInfo.isPayPwd)
                intent = new Intent(getActivity(), RPBankCardActivity.class).putExtra("bind_from_tag", 4);
            else
                intent = new Intent(getActivity(), RPBankCardActivity.class).putExtra("bind_from_tag", 3);
            startActivity(intent);
        }
        if (v.getId() == R.id.tv_common_problem) {
            Intent intent = new Intent(context, RPWebViewActivity.class);
            intent.putExtra("webview_from", 1003);
            startActivity(intent);
        }
        if (v.getId() == R.id.tv_change_withdraw) {
            ((ChangeContract.Presenter) presenter).getCardInfo();
            showLoading();
        }

        if (v.getId() == R.id.tv_change_recharge) {
            changeActivity.setTitle(context.getString(R.string.change_recharge));
            changeActivity.setTopBarStyle(false);
            FragmentTransaction transaction = obtainFragmentManager(getActivity()).beginTransaction();
            RechargeFragment rechargeFragment = RechargeFragment.newInstance();
            // Lets RechargeFragment reach this fragment through getTargetFragment.
            rechargeFragment.setTargetFragment(this, 0);
            transaction.hide(this);
            transaction.addToBackStack(null);
            transaction.add(R.id.change_fragment_container, rechargeFragment, "tag_change_recharge").commit();
        }

        if (v.getId() == R.id.tv_powered_by) {
            Intent intent = new Intent(context, RPWebViewActivity.class);
            intent.putExtra("webview_from", 1009);
            startActivity(intent);
        }
    }

    /**
     * Sets status 3 locally, without a server call, and locks the row exactly as
     * refreshIdentityView does for that status. withdrawInfo must already be set.
     */
    public void markVerifying() {
        withdrawInfo.certificationStatus = 3;
        layoutVerifyIdentity.setClickable(false);
        verifyIdentityText.setText(R.string.verify_going);
    }

    /** 跳转到提现界面 */
    @Override
    public void toWithdraw(WithdrawInfo withdrawInfo) {
        hideLoading();
        //同步余额
        withdrawInfo.balance = this.withdrawInfo.balance;
        changeActivity.setTitle(getString(R.string.title_change_withdraw));
        changeActivity.setTopBarStyle(false);
        FragmentTransaction transaction = obtainFragmentManager(getActivity()).beginTransaction();
        WithdrawFragment withdrawFragment = WithdrawFragment.newInstance(withdrawInfo);
        // Lets WithdrawFragment reach this fragment through getTargetFragment.
        withdrawFragment.setTargetFragment(this, 0);
        transaction.hide(this);
        transaction.addToBackStack(null);
        transaction.add(R.id.change_fragment_container, withdrawFragment, "tag_change_withdraw").commit();
    }

    @Override
    public void toBindCard(int tag) {
        hideLoading();
        // Saved so onConfirm, called from the dialog listener, can pass the same tag to
        // RPBankCardActivity.
        bindFromTag = tag;
        // 弹出提示对话框
        HintMessageDialog hintMessageDialog = HintMessageDialog.newInstance(context.getString(R.string.withdraw_not_psd_msg), 102);
        hintMessageDialog.setListener(this);
        // The dialog is shown only while the fragment is attached; otherwise the tag is still
        // saved but nothing is displayed.
        if(getActivity()!=null){
            hintMessageDialog.show(obtainFragmentManager(getActivity()), "HintMessageDialog");
        }

    }

    /**
     * 绑定银行卡
     */
    @Override
    public void onConfirm() {
        // Runs when the hint dialog from toBindCard is confirmed, using the tag saved there.
        Intent intent = new Intent(context, RPBankCardActivity.class);
        intent.putExtra("bind_from_tag", bindFromTag);
        startActivity(intent);
    }

    /**
     * Required by BalanceRefreshListener; nothing is done here.
     */
    @Override
    public void onRefreshComplete() {

    }

    //--------------------------------------[MVP 接口设置]--------------------------------------

    @Override
    public IBasePresenter createPresenter() {
        return createChangePresenter();
    }

    /**
     * Public so the presenter type can be obtained without going through createPresenter.
     */
    public ChangeContract.Presenter<ChangeContract.View> createChangePresenter() {
        return new ChangePresenter();
    }

    /**
     * 获取余额失败
     */
    @Override
    public void onBalanceError(String error_code, String error_msg) {
        hideLoading();
        changeActivity.hideProgress();
        // The retry view shows host progress and requests the balance again; showBalance or this
        // method ends that progress.
        showErrorView(true, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeActivity.showProgress();
                ((ChangeContract.Presenter) presenter).getBalance();
            }
        });
        showToast(error_msg);
    }

    /**
     * 获取提现信息失败
     */
    @Override
    public void onCardInfoError(String error_code, String error_msg) {
        // Only the loading state is cleared and a toast shown, so the screen stays usable.
        hideLoading();
        showToast(error_msg);
    }

//--------------------------------------[Lifecycle 生命周期]--------------------------------------

    /**
     * 获取Activity实现的回调接口
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // Turns a failed cast into a ClassCastException whose message names the host, so a
            // host lacking UpdateSubTitleListener fails at attach time.
            subTitleListener = (UpdateSubTitleListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implement UpdateSubTitleListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, the token callbacks skip the subtitle refresh because of their null
        // checks.
        subTitleListener = null;
    }

    //--------------------------------------[interface 接口]--------------------------------------
    public interface UpdateSubTitleListener {

        /**
         * Called when token initialization reports onSettingSuccess.
         */
        void refreshSubTitle();
    }

    static {
        assertionsOff = true;
    }
}
