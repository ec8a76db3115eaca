/*
 * Holds an int flag, a message and a list of Property rows, each with a long id and goods id, a
 * color value, a long stock count, a logo and a double sell price. Not the same type as
 * GoodsDetailsPro.ResultData.GoodsPro.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class GoodsPro {

	public int resultFlg;
	public String resultMsg;
	public List<Property> resultData;
	
	public class Property{
		public long id;
		public long goodsId;
		public String colorValue;
		public long goodsStockCount;
		public String logoUrl;
		public double sellPrice;
	}
}
