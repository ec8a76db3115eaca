/*
 * Shared frame for the pay dialogs. withArgs packs the red packet and pay info into arguments, and
 * onCreate reads them back. onCreateView inflates rp_pay_dialog, shows the amount and current pay
 * method, and wires the close and pay method views to onClick. Results go to the target fragment,
 * which must implement RedPacketCallback, and also SendPacketContract.SendView for payError.
 * Subclasses adjust the title and buttons in onViewCreated and finish with payReady or payError.
 */
package com.easemob.redpacketui.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.SendPacketContract;
import com.easemob.redpacketsdk.presenter.IBasePresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.adapter.PayTypeAdapter;
import com.easemob.redpacketui.callback.RedPacketCallback;

/**
 * 支付对话框（密码、免密、添加银行卡）的共同部分：金额、支付方式（点它换一种）、关闭；
 * 结果告诉 target fragment（发红包或转账界面，RedPacketCallback）
 */
public abstract class BasePayDialog extends BaseDialogFragment implements View.OnClickListener {

    protected RedPacketInfo redPacketInfo;
    protected PayInfo payInfo;
    protected TextView titleView;
    private TextView payTypeView;

    /**
     * Generic so subclasses can return it from newInstance with their own type. It replaces any
     * existing arguments, and the keys must match those read in onCreate.
     */
    protected static <T extends BasePayDialog> T withArgs(T dialog, RedPacketInfo redPacketInfo, PayInfo payInfo) {
        Bundle args = new Bundle();
        args.putParcelable("money_info", redPacketInfo);
        args.putParcelable("pay_info", payInfo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set through withArgs, otherwise both fields are null.
        redPacketInfo = getArguments().getParcelable("money_info");
        payInfo = getArguments().getParcelable("pay_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rp_pay_dialog, container, false);
        titleView = (TextView) view.findViewById(R.id.tv_pay_title);
        payTypeView = (TextView) view.findViewById(R.id.tv_pay_type);
        payTypeView.setOnClickListener(this);
        view.findViewById(R.id.iv_pay_close).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_pay_amount)).setText(getString(R.string.detail_money_sign,
                formatAmount(Double.valueOf(redPacketInfo.redPacketAmount))));
        // Needs payTypeView assigned above; later changes to payInfo appear only after another
        // refresh call.
        refresh();
        return view;
    }

    /** 支付方式可能已换（payInfo 是同一个对象），重新显示 */
    public void refresh() {
        // The balance is formatted to two decimals before being passed in.
        payTypeView.setText(PayTypeAdapter.payTypeName(context, payInfo.payType, formatAmount(payInfo.balance), payInfo));
    }

    /** 密码支付的对话框有 Presenter，其余没有 */
    @Override
    public IBasePresenter createPresenter() {
        return null;
    }

    protected RedPacketCallback callback() {
        // The dialog must have been given a target with setTargetFragment, as
        // RPInputBaseFragment.show and RechargeFragment do.
        return (RedPacketCallback) getTargetFragment();
    }

    @Override
    public void onClick(View v) {
        // Dismissed first on both paths. Any clicked view other than close, such as the pay type
        // line or a subclass button that falls through here, opens the pay method chooser.
        dismiss();
        if (v.getId() == R.id.iv_pay_close) {
            callback().onPayCancelled();
        } else {
            callback().showChoosePayDialog(redPacketInfo, payInfo);
        }
    }

    /** 付款已准备好（密码、账单号已填进 redPacketInfo），交给发送界面发送 */
    protected void payReady() {
        dismiss();
        // redPacketInfo is the object the subclass filled, for example with payPwd or tradeNo.
        callback().onTransferInfoReady(redPacketInfo);
    }

    /** 付款没成功：关掉对话框，由发送界面提示 */
    protected void payError(String message) {
        // The failure is reported with pay status 7 through the target's sendPacketError.
        dismiss();
        ((SendPacketContract.SendView) getTargetFragment()).sendPacketError(7, message);
    }
}
