/*
 * Turns a single tap on a row of the module's RecyclerView into an onPayTypeClick call with the
 * row view and its index. The RecyclerView offers every touch to this listener before its children
 * see it, and a GestureDetector decides which event completes a tap.
 */
package com.easemob.redpacketui.callback;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.redpacketui.recyclerview.widget.RecyclerView;

/**
 * 点支付方式列表的一行时告诉 PayTypeClickListener 是哪一行
 */
public class PayTypeTouchListener implements RecyclerView.OnItemTouchListener {

    public interface PayTypeClickListener {
        void onPayTypeClick(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final PayTypeClickListener listener;

    public PayTypeTouchListener(Context context, PayTypeClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The detector returns true only on the up event of a single tap, so down and move
                // events return false and pass through to the rows.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The detector is fed only while the touch is over a row, because a null row
        // short-circuits the check; returning true consumes the up event so the RecyclerView does
        // not dispatch it further.
        if (row != null && gestureDetector.onTouchEvent(e)) {
            listener.onPayTypeClick(row, recyclerView.getChildAdapterPosition(row));
            return true;
        }
        return false;
    }
}
