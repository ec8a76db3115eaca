package com.easemob.redpacketui.recyclerview.widget;

import android.view.View;

/** Fades each row in as the list shows it. */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {

    @Override
    public void animateAdd(View itemView) {
        // Starts transparent and reaches full opacity in 250 ms; every rebuild fades all rows in
        // again.
        itemView.setAlpha(0f);
        itemView.animate().alpha(1f).setDuration(250).start();
    }
}
