/*
 * Reuses ThirdAdapter unchanged for a list of strings and adds nothing of its own.
 */
package com.altafen.materialmall.adapter;

import android.content.Context;

import java.util.List;

/**
 * 二级分类列表的适配器（选中的条目高亮显示），与三级分类的ThirdAdapter相同
 *
 */
public class SecondAdapter extends ThirdAdapter {

	public SecondAdapter(Context context, List<String> list) {
		super(context, list);
	}
}
