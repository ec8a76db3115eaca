package com.easemob.redpacketui.recyclerview.widget;

import android.content.Context;
import android.widget.LinearLayout;

/** Lays the rows of a RecyclerView out one below the other. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    /**
     * The context is not used.
     */
    public LinearLayoutManager(Context context) {
    }

    @Override
    void layOut(RecyclerView recyclerView) {
        // Stacking comes only from the LinearLayout orientation; the manager is not kept.
        recyclerView.setOrientation(LinearLayout.VERTICAL);
    }

    /** Every row is made and measured at once here, so this changes nothing. */
    public void setAutoMeasureEnabled(boolean enabled) {
    }
}
