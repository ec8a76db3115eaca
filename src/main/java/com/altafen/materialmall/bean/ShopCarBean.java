/*
 * Read-only cart row holding image, description, attribute text, quantity, price, delete label and
 * unit price, all fixed by the constructor.
 */
package com.altafen.materialmall.bean;

/**
 * 购物车条目的实体Bean
 *
 */
public class ShopCarBean {

	// 图片
	private String image;
	// 商品描述
	private String describe;
	// 商品属性
	private String color;
	// 数量
	private long num;
	// 价格
	private double price;
	// 删除
	private String delete;
	// 单价
	private double singlePrice;

	// 构造
	public ShopCarBean(String image, String describe, String color, long num,
			double price, String delete, double singlePrice) {
		// Values are stored as given and price is not recomputed from num and singlePrice, so the
		// caller keeps them consistent: 3 at 2.5 comes with 7.5.
		super();
		this.image = image;
		this.describe = describe;
		this.color = color;
		this.num = num;
		this.price = price;
		this.delete = delete;
		this.singlePrice = singlePrice;
	}

	public String getImage() {
		return image;
	}

	public String getDescribe() {
		return describe;
	}

	public String getColor() {
		return color;
	}

	public long getNum() {
		return num;
	}

	public double getPrice() {
		return price;
	}

	public String getDelete() {
		return delete;
	}

	public double getSinglePrice() {
		return singlePrice;
	}
}
