/*
 * Holds an int flag, a message and one ResultData with two lists: goodsList of RecommendGoods and
 * activeList of HotGoods.
 */
package com.altafen.materialmall.bean;

import java.util.List;

/**
 * 搜索页面热门推荐和热门搜索解析类
 *
 */
public class SearchBean {

	public int resultFlg;
	public String resultMsg;
	public ResultData resultData;

	public class ResultData {
		public List<RecommendGoods> goodsList;
		public List<HotGoods> activeList;
	}

	/**
	 * RecommendGoods and HotGoods are inner classes of SearchBean itself, not of ResultData, so
	 * creating one in Java needs only a SearchBean instance. sellPrice and isDelivery are Strings
	 * in both.
	 */
	public class RecommendGoods {

		public String id;
		public String logoUrl;
		public String goodsName;
		public String sellPrice;
		public String isDelivery;
	}

	/**
	 * This HotGoods is a separate type from HotCategoryInf.HotGoods, with its own fields, so
	 * imports must name the right one.
	 */
	public class HotGoods {

		public String id;
		public String logoUrl;
		public String goodsName;
		public String unit;
		public String goodsId;
		public String sellPrice;
		public String isDelivery;
	}

}
