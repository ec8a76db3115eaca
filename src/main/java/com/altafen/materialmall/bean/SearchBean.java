package com.altafen.materialmall.bean;

import java.util.List;

/**
 * 搜索页面热门推荐和热门搜索解析类
 *
 */
public class SearchBean {

	/**
	 * resultFlg is an int here.
	 */
	public int resultFlg;
	public String resultMsg;
	public ResultData resultData;

	/**
	 * goodsList holds RecommendGoods, and activeList holds HotGoods.
	 */
	public class ResultData {
		public List<RecommendGoods> goodsList;
		public List<HotGoods> activeList;
	}

	public class RecommendGoods {

		public String id;
		public String logoUrl;
		public String goodsName;
		public String sellPrice;
		public String isDelivery;
	}

	/**
	 * HotGoods has both id and goodsId, and both are filled separately from the response.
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
