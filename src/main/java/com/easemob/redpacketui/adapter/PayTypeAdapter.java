/*
 * Lists payment methods as plain TextView rows, labelling each through payTypeName and fading rows
 * whose method is flagged unavailable. payTypeName is public and static, so it can produce the
 * same label without an adapter instance.
 */
package com.easemob.redpacketui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 支付方式列表：零钱（带余额）、银行卡（带尾号）、添加银行卡、支付宝、微信；用不了的一行变淡
 */
public class PayTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private ArrayList<PayTypeInfo> payTypes = new ArrayList<>();

    public PayTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not notify; set it before the adapter
     * is attached or call notifyDataSetChanged afterwards.
     */
    public void setData(ArrayList<PayTypeInfo> payTypes) {
        this.payTypes = payTypes;
    }

    /** 一种支付方式显示的名字 */
    public static String payTypeName(Context context, int payType, String balance, BankInfo card) {
        // Codes: 0 shows the change balance, 1 a bank card with its name and suffix, 2 the
        // add-card title, 3 the rp_pay_alipay label, and any other value the rp_pay_wxpay label;
        // card is dereferenced only for code 1, so it may be null for the others.
        switch (payType) {
            case 0:
                return context.getString(R.string.rp_pay_change, balance);
            case 1:
                return context.getString(R.string.rp_pay_card, card.bankName, card.cardSuffix);
            case 2:
                return context.getString(R.string.title_add_bankcard);
            case 3:
                return context.getString(R.string.rp_pay_alipay);
            default:
                return context.getString(R.string.rp_pay_wxpay);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code with fixed pixel padding (48 left and right, 36 top and bottom)
        // rather than inflated; the empty anonymous subclass is needed because ViewHolder is
        // abstract.
        TextView row = new TextView(context);
        row.setPadding(48, 36, 48, 36);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PayTypeInfo info = payTypes.get(position);
        ((TextView) holder.itemView).setText(payTypeName(context, info.payType, info.changeBalance, info));
        // Codes 0, 1 and 3 use their own availability flag, code 4 uses wxPayAvailable, and any
        // other code, such as 2 for adding a card, counts as usable. Unusable rows are drawn at
        // 40% opacity, but setAlpha alone does not block taps.
        boolean usable = info.payType == 0 ? info.changeAvailable : info.payType == 1 ? info.jdAvailable
                : info.payType == 3 ? info.aliPayAvailable : info.payType != 4 || info.wxPayAvailable;
        holder.itemView.setAlpha(usable ? 1f : 0.4f);
    }

    @Override
    public int getItemCount() {
        return payTypes.size();
    }
}
