// Placeholder: the wallet home (part 1) opens the screen that uses this class, so it must compile now; the members
// are those the module calls and do nothing yet. Part 2 (issue 10: bank cards, pay password, identity) writes it.
package com.easemob.redpacketui.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    public void setAutoMeasureEnabled(boolean enabled) {
    }
}
