/*
 * Holds the image and four text views of one evaluation row so getView skips repeated lookups.
 */
package com.altafen.materialmall.adapter;

import android.widget.TextView;

import com.altafen.materialmall.widget.AutoScaleImageView3;

class MyEvaluateHolder{
	AutoScaleImageView3 goods_pic_iv;
	TextView goods_describe_tv;
	TextView goods_property_tv;
	TextView goods_price_tv;
	TextView goods_evaluate_tv;
}
