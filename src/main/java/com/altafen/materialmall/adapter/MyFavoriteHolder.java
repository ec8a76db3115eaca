/*
 * Caches one favorite row's check mark, product image, description, price and free-shipping label
 * views.
 */
package com.altafen.materialmall.adapter;

import android.widget.TextView;

import com.altafen.materialmall.widget.AutoScaleImageView3;

class MyFavoriteHolder{
	AutoScaleImageView3 goods_pic_iv;
	AutoScaleImageView3 check_iv;
	TextView goods_discribe_tv;
	TextView goods_price_tv;
	TextView baoyou;
}
