package com.altafen.materialmall.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不能滚动的ListView，高度按全部条目展开（与MyListView相同）
 */
public class NoScrollListview extends MyListView {

	public NoScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
