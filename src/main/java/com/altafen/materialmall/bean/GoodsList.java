/*
 * Wraps a list of GoodsInfo under the key goodsList for passing as JSON between screens.
 */
package com.altafen.materialmall.bean;

import java.util.List;

/**
 * 确认订单时传递的商品信息集合（转成json在界面之间传递）
 *
 */
public class GoodsList {

	public List<GoodsInfo> goodsList;
}
