/*
 * Pay dialog for when change does not cover the amount and no other usable method exists. It
 * reuses the BasePayDialog layout, picks the title from add_card_type, hides the pay type line and
 * password grid, and relabels the pay button. That button goes through BasePayDialog.onClick,
 * which dismisses the dialog and opens the pay method chooser.
 */
package com.easemob.redpacketui.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.base.BasePayDialog;

/**
 * 零钱不够、又没有可用的银行卡和第三方支付：提示后打开支付方式选择，在那里添加银行卡
 */
public class AddCardPayDialog extends BasePayDialog {

    /**
     * @param addCardType 0 零钱为 0，1 零钱不够
     * @param requestCode 调用方的请求码，这里不用
     */
    public static AddCardPayDialog newInstance(RedPacketInfo redPacketInfo, PayInfo payInfo, int addCardType, int requestCode) {
        AddCardPayDialog dialog = withArgs(new AddCardPayDialog(), redPacketInfo, payInfo);
        // Added after withArgs, so it goes into the same arguments Bundle.
        dialog.getArguments().putInt("add_card_type", addCardType);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any value other than 0, such as 1, shows the not-enough text.
        titleView.setText(getArguments().getInt("add_card_type") == 0 ? R.string.rp_change_zero : R.string.rp_change_not_enough);
        view.findViewById(R.id.tv_pay_type).setVisibility(View.GONE);
        view.findViewById(R.id.gpv_pay_pwd).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.btn_pay)).setText(R.string.title_add_bankcard);
        // btn_pay is not the close view, so BasePayDialog.onClick routes it to
        // showChoosePayDialog.
        view.findViewById(R.id.btn_pay).setOnClickListener(this);
    }
}
