/*
 * Gives list adapters a shared base that holds the context and data list and answers count, item
 * and id from that list, using the position as the id; subclasses supply only getView.
 */
package com.altafen.materialmall.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.altafen.materialmall.R;

import java.util.List;

/**
 * 列表适配器的基类：持有上下文和数据集合，实现getCount/getItem/getItemId，子类只需实现getView
 *
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;

	public SimpleListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 图片加载工具，加载失败时显示默认图片
	 */
	protected static BitmapUtils imageLoader(Context context) {
		// Each call builds a new loader whose failed loads show default_image.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
		return bitmapUtils;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
