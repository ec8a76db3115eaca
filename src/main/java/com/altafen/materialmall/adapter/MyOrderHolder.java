/*
 * Plain holder for one order row's views: four layouts, ten text views and a nested MyListView for
 * the row's goods.
 */
package com.altafen.materialmall.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.altafen.materialmall.widget.MyListView;

class MyOrderHolder {
	LinearLayout order_top_ll, order_bottom_ll, order_state_ll, pay_time_ll;
	TextView order_num_tv, trade_state_tv, order_right_top_tv, pay_time_tv,
			goods_num_tv, goods_amounts_tv, freight_tv, order_all_fare,
			delete_order_tv, deal_tv;
	MyListView goods_lv;

}
