/*
 * Extends SimpleListAdapter for subclasses that need the activity, an order-state marker and a
 * plain BitmapUtils; the list is kept both here as datas and in the parent as list.
 */
package com.altafen.materialmall.adapter;

import android.app.Activity;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 列表适配器的基类：持有界面、数据集合、订单状态和图片加载工具，
 * 子类只需实现getView
 *
 */
public abstract class DefaultBaseAdapter<T> extends SimpleListAdapter<T> {

	protected Activity activity;
	protected List<T> datas;
	// 订单状态（非订单列表时作为标记使用）
	protected String orderState;
	// 图片三级缓存工具
	protected BitmapUtils bitmapUtils;

	public DefaultBaseAdapter(Activity activity, List<T> datas, String orderState) {
		super(activity, datas);
		this.activity = activity;
		this.datas = datas;
		this.orderState = orderState;
		bitmapUtils = new BitmapUtils(activity);
	}

}
