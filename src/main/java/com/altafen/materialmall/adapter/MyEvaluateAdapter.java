/*
 * Builds rows for an evaluation list from the evaluate_item layout. Each row's image and text
 * views are kept in a MyEvaluateHolder stored in the view tag, so recycled rows skip the lookups.
 * The constructor passes activity, data and order state to DefaultBaseAdapter and also keeps its
 * own reference to the data list.
 */
package com.altafen.materialmall.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.altafen.materialmall.R;
import com.altafen.materialmall.bean.GoodsEvaluateBean;
import com.altafen.materialmall.widget.AutoScaleImageView3;

import java.util.List;

public class MyEvaluateAdapter<T> extends DefaultBaseAdapter<T> {

	private BitmapUtils bitmapUtils;
	private List<T> datas;

	public MyEvaluateAdapter(Activity activity, List<T> datas, String orderState) {
		super(activity, datas, orderState);
		// 创建图片三级缓存工具
		bitmapUtils = new BitmapUtils(activity);
		this.datas = datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyEvaluateHolder holder = null;
		// A new row is inflated only when the list offers no view to reuse; otherwise the holder
		// is read back from its tag.
		if (convertView == null) {
			holder = new MyEvaluateHolder();
			convertView = View.inflate(activity, R.layout.evaluate_item, null);
			holder.goods_pic_iv = (AutoScaleImageView3) convertView.findViewById(R.id.goods_pic_iv);
			holder.goods_describe_tv = (TextView) convertView.findViewById(R.id.goods_describe_tv);
			holder.goods_property_tv = (TextView) convertView.findViewById(R.id.goods_property_tv);
			holder.goods_price_tv = (TextView) convertView.findViewById(R.id.goods_price_tv);
			holder.goods_evaluate_tv = (TextView) convertView.findViewById(R.id.goods_evaluate_tv);
			convertView.setTag(holder);
		} else {
			holder = (MyEvaluateHolder) convertView.getTag();
		}

		GoodsEvaluateBean.GoodsEvaluateInfo goodsEvaluateInfo = (GoodsEvaluateBean.GoodsEvaluateInfo) datas.get(0);

		return convertView;
	}

}
