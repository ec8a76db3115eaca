// Placeholder: the wallet home (part 1) opens the screen that uses this class, so it must compile now; the members
// are those the module calls and do nothing yet. Part 2 (issue 10: bank cards, pay password, identity) writes it.
package com.easemob.redpacketui.adapter;

import android.content.Context;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketui.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BankCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnCardRemoveListener {
        void onRemoveCard(BankInfo bankInfo, int position);
    }

    public BankCardListAdapter(Context context) {
    }

    public void setOnCardRemoveListener(OnCardRemoveListener listener) {
    }

    public void setData(ArrayList<BankInfo> bankInfoList) {
    }

    public void removeItem(int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
