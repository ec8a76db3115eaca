/*
 * Holds an int flag, a message and a list of MoreGoods entries; sellPrice is a double and
 * isDelivery an int, while id and path stay Strings.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class MoreLvBean {

	public int resultFlg;
	public String resultMsg;
	public List<MoreGoods> resultData;

	public class MoreGoods {
		//id
		public String id;
		//商品名字
		public String goodsName;
		//价格
		public double sellPrice;
		//图片
		public String path;
		//包邮标识
		public int isDelivery;
	}
}
