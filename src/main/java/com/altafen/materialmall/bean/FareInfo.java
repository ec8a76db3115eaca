/*
 * Holds city code, goods count and goods id as strings with setters only, so the values are read
 * only by JSON conversion.
 */
package com.altafen.materialmall.bean;

/**
 * 计算运费时提交的商品信息（转成json作为goodsIds参数）
 *
 */
public class FareInfo {

	// 城市编码
	private String cityCode;
	// 商品数量
	private String goodsCount;
	// 商品ID
	private String goodsId;

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
}
