/*
 * Plain holder for one goods row's icon view and six text views, visible only inside the adapter
 * package.
 */
package com.altafen.materialmall.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MyOrderDetailItemHolder {
	ImageView goods_icon_iv;
	TextView goods_remark_tv, goods_price_tv, promotion_tv, goods_count_tv,
			goods_main_parameter_tv, goods_evaluate_tv;
}
