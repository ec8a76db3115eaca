// The module's own RecyclerView (the support library's is not served): a simple list that makes one row per item of its
// adapter and lets its layout manager lay the rows out; item touch listeners see every touch first; only the members
// the module calls.
package com.easemob.redpacketui.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {

    private Adapter adapter;
    private ItemAnimator itemAnimator;
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The rows are few and all made at once, so a fixed size changes nothing here. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        // Applied once and not stored, so later changes to the manager have no effect.
        layoutManager.layOut(this);
    }

    public void setItemAnimator(ItemAnimator itemAnimator) {
        // Affects only rows made after it is set, so set it before setAdapter to animate the first
        // rows.
        this.itemAnimator = itemAnimator;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Links back for notifyDataSetChanged; an adapter set on a second list refreshes only that
        // one.
        adapter.recyclerView = this;
        fill();
    }

    /** Makes and binds a row for each item (no recycling: the module's lists are short). */
    @SuppressWarnings("unchecked")
    void fill() {
        // Every change drops and remakes all rows, so any per-row view state is lost.
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // viewType is always 0; adapters cannot use more than one row type.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
            if (itemAnimator != null) {
                itemAnimator.animateAdd(holder.itemView);
            }
        }
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Listeners run in the order added; the first to return true takes the event and the rows
        // never see it.
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, e)) {
                return true;
            }
        }
        // With any listener present the event counts as handled even if no row took it, so the
        // list keeps getting the rest of the gesture, which tap detection needs.
        return super.dispatchTouchEvent(e) || !touchListeners.isEmpty();
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Coordinates are in the list's own space; right and bottom edges are exclusive.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        // Equals the adapter position because fill adds one row per item in order; -1 for a view
        // that is not a row.
        return indexOfChild(child);
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.fill();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        abstract void layOut(RecyclerView recyclerView);
    }

    public abstract static class ItemAnimator {
        public abstract void animateAdd(View itemView);
    }
}
