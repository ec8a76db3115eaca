/*
 * Carries one goods line as nine Strings: image, name, property, count, price, carriage, promotion
 * text, and the goods and promotion ids. All fields are public and also have getters and setters,
 * and both routes read and write the same value.
 */
package com.altafen.materialmall.bean;

/**
 * 
 * 商品详情的实体类
 *
 */
public class OrderDetails {

	/**
	 * 商品的图片
	 */
	public String goodsImage;
	/**
	 * 商品的名字
	 */
	public String goodsName;
	/**
	 * 商品的属性
	 */
	public String goodsPro;
	/**
	 * 商品的数量
	 */
	public String goodsNum;
	/**
	 * 商品的价格
	 */
	public String goodsPrice;
	/**
	 * 商品的运费
	 */
	public String carriage;
	/**
	 * 商品的营销活动
	 */
	public String salesPromotion;
	/**
	 * 商品的ID
	 */
	public String goodsId;
	/**
	 * 营销活动的id
	 */
	public String salesProId;
	
	
	
	
	/**
	 * Leaves all nine fields null.
	 */
	public OrderDetails() {
		super();
	}




	/**
	 * Takes all nine fields in declaration order. Every parameter is a String, so swapping two
	 * arguments such as goodsId and salesProId still compiles; callers must keep this order.
	 */
	public OrderDetails(String goodsImage, String goodsName, String goodsPro,
			String goodsNum, String goodsPrice, String carriage,
			String salesPromotion, String goodsId, String salesProId) {
		super();
		this.goodsImage = goodsImage;
		this.goodsName = goodsName;
		this.goodsPro = goodsPro;
		this.goodsNum = goodsNum;
		this.goodsPrice = goodsPrice;
		this.carriage = carriage;
		this.salesPromotion = salesPromotion;
		this.goodsId = goodsId;
		this.salesProId = salesProId;
	}




	public String getGoodsImage() {
		return goodsImage;
	}




	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}




	public String getGoodsName() {
		return goodsName;
	}




	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}




	public String getGoodsPro() {
		return goodsPro;
	}




	public void setGoodsPro(String goodsPro) {
		this.goodsPro = goodsPro;
	}




	public String getGoodsNum() {
		return goodsNum;
	}




	/**
	 * Stores any text as given, and nothing here checks that it is a number, so callers validate
	 * the count before setting it.
	 */
	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}




	/**
	 * Returns the stored text unchanged, with no parsing or formatting, so a price set as 12.50
	 * comes back as 12.50.
	 */
	public String getGoodsPrice() {
		return goodsPrice;
	}




	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}




	public String getCarriage() {
		return carriage;
	}




	public void setCarriage(String carriage) {
		this.carriage = carriage;
	}




	public String getSalesPromotion() {
		return salesPromotion;
	}




	public void setSalesPromotion(String salesPromotion) {
		this.salesPromotion = salesPromotion;
	}




	public String getGoodsId() {
		return goodsId;
	}




	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}




	public String getSalesProId() {
		return salesProId;
	}




	public void setSalesProId(String salesProId) {
		this.salesProId = salesProId;
	}




	/**
	 * Lists all nine fields in declaration order; a null prints as null, for example carriage=null
	 * when no carriage was set.
	 */
	@Override
	public String toString() {
		return "OrderDetails [goodsImage=" + goodsImage + ", goodsName="
				+ goodsName + ", goodsPro=" + goodsPro + ", goodsNum="
				+ goodsNum + ", goodsPrice=" + goodsPrice + ", carriage="
				+ carriage + ", salesPromotion=" + salesPromotion
				+ ", goodsId=" + goodsId + ", salesProId=" + salesProId + "]";
	}

	
	
}
