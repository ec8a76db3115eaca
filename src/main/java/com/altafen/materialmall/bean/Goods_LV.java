/*
 * Read-only list entry with image URL, name, delivery label and price, all set once in the
 * constructor and read by GoodsListAdapter.
 */
package com.altafen.materialmall.bean;

/**
 * 商品列表条目的实体Bean
 *
 */
public class Goods_LV {

	// 图片
	private String logoUrl;
	// 商品名称
	private String goodsName;
	// 包邮
	private String delivery;
	// 价格
	private double price;

	// 构造
	public Goods_LV(String logoUrl, String goodsName, String delivery,
			double price) {
		super();
		this.logoUrl = logoUrl;
		this.goodsName = goodsName;
		this.delivery = delivery;
		this.price = price;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getDelivery() {
		return delivery;
	}

	public double getPrice() {
		return price;
	}
}
