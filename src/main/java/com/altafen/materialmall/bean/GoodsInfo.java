/*
 * Carries one goods entry as Strings: name, logo, price, promotion text and amounts, goods and
 * promotion ids, count, main property, fare and pay price. All fields are public, and most also
 * have getters and setters; fare and payPrice have neither, so they are read and written directly.
 */
package com.altafen.materialmall.bean;

public class GoodsInfo {
	
	public String goodsName;
	public String logoUrl;
	/**
	 * sellPrice, fullMoney and supMoney are text, so parse them before doing any arithmetic with
	 * them.
	 */
	public String sellPrice;
	public String context;
	public String fullMoney;
	public String supMoney;
	public String goodsId;
	public String promotionId;
	public String goodsNum;
	public String goodsPro; // 主属性
	public String fare;  // 运费
	public String payPrice;

	/**
	 * Leaves every field null.
	 */
	public GoodsInfo() {
		super();
	}

	/**
	 * Sets ten of the twelve fields in declaration order, while fare and payPrice stay null until
	 * assigned. All parameters are Strings, so swapping two of them, such as goodsId and
	 * promotionId, still compiles.
	 */
	public GoodsInfo(String goodsName, String logoUrl, String sellPrice,
			String context, String fullMoney, String supMoney, String goodsId,
			String promotionId, String goodsNum, String goodsPro) {
		super();
		this.goodsName = goodsName;
		this.logoUrl = logoUrl;
		this.sellPrice = sellPrice;
		this.context = context;
		this.fullMoney = fullMoney;
		this.supMoney = supMoney;
		this.goodsId = goodsId;
		this.promotionId = promotionId;
		this.goodsNum = goodsNum;
		this.goodsPro = goodsPro;
	}
	

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getFullMoney() {
		return fullMoney;
	}

	public void setFullMoney(String fullMoney) {
		this.fullMoney = fullMoney;
	}

	public String getSupMoney() {
		return supMoney;
	}

	public void setSupMoney(String supMoney) {
		this.supMoney = supMoney;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsPro() {
		return goodsPro;
	}

	public void setGoodsPro(String goodsPro) {
		this.goodsPro = goodsPro;
	}

	/**
	 * Prints the ten constructor fields, so fare and payPrice never show in this string. A null
	 * prints as null, for example goodsNum=null.
	 */
	@Override
	public String toString() {
		return "GoodsInfo [goodsName=" + goodsName + ", logoUrl=" + logoUrl
				+ ", sellPrice=" + sellPrice + ", context=" + context
				+ ", fullMoney=" + fullMoney + ", supMoney=" + supMoney
				+ ", goodsId=" + goodsId + ", promotionId=" + promotionId
				+ ", goodsNum=" + goodsNum + ", goodsPro=" + goodsPro + "]";
	}
	
}
