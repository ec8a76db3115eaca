/*
 * Shows the user's bank cards in the module's RecyclerView, one inflated row per card, and
 * forwards a tap on a row's remove view to the listener with the card and its index. setData
 * copies the given cards into the adapter's own list, so after a successful unbind the caller must
 * also call removeItem to drop the row here. Each change calls notifyDataSetChanged, which in the
 * module's RecyclerView rebuilds every row.
 */
package com.easemob.redpacketui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 我的银行卡列表：每张卡一行（银行的颜色、银行名、尾号、限额），"解绑"交给 OnCardRemoveListener
 */
public class BankCardListAdapter extends RecyclerView.Adapter<BankCardListAdapter.CardHolder> {

    /**
     * position is the index the row was bound with; because every change rebuilds all rows, it
     * matches the card's index in the adapter's list when tapped.
     */
    public interface OnCardRemoveListener {
        void onRemoveCard(BankInfo bankInfo, int position);
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView bankName;
        final TextView suffix;
        final TextView quota;
        final View remove;

        CardHolder(View itemView) {
            super(itemView);
            bankName = (TextView) itemView.findViewById(R.id.tv_bank_name);
            suffix = (TextView) itemView.findViewById(R.id.tv_card_suffix);
            quota = (TextView) itemView.findViewById(R.id.tv_card_quota);
            remove = itemView.findViewById(R.id.tv_remove_card);
        }
    }

    private final Context context;
    /** 自己的一份：界面缓存的列表和这里在解绑后各删一次（CardListFragment.removeCardSuccess） */
    private final ArrayList<BankInfo> cards = new ArrayList<>();
    /**
     * Must be set before any remove view is tapped, since the click handler calls it without a
     * null check.
     */
    private OnCardRemoveListener listener;

    public BankCardListAdapter(Context context) {
        this.context = context;
    }

    public void setOnCardRemoveListener(OnCardRemoveListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the element references, so later changes to the caller's list don't show until
     * setData runs again; a null list throws NullPointerException from addAll.
     */
    public void setData(ArrayList<BankInfo> bankInfoList) {
        cards.clear();
        cards.addAll(bankInfoList);
        notifyDataSetChanged();
    }

    /**
     * Removes by index and shifts later cards up by one; an index outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        cards.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.rp_item_bankcard, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, final int position) {
        final BankInfo card = cards.get(position);
        // card.color must be a string Color.parseColor accepts, such as #RRGGBB; an unknown value
        // throws IllegalArgumentException during binding.
        holder.itemView.setBackgroundColor(Color.parseColor(card.color));
        holder.bankName.setText(card.bankName);
        // The suffix fills the single argument of card_suffix; card_quota takes the
        // per-transaction limit first, then the daily limit.
        holder.suffix.setText(context.getString(R.string.card_suffix, card.cardSuffix));
        holder.quota.setText(context.getString(R.string.card_quota, card.quotaSingleItem, card.quotaSingleDay));
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRemoveCard(card, position);
            }
        });
    }
}
