/*
 * Holds a String flag, a message and a list of MyFavoriteInfo entries; sellPrice is a String and
 * isDelivery an int here, unlike SearchBean where both are Strings.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class MyFavoriteBean {

	public String resultFlg;
	public String resultMsg;
	public List<MyFavoriteInfo> resultData;

	public class MyFavoriteInfo {

	public String goodsName;
	public String logoUrl;
	public String sellPrice;
	public String goodsAdvert;
	public String goodsId;
	public int isDelivery;
	}
}
