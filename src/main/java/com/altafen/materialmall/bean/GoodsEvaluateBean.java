/*
 * Matches a JSON reply whose resultFlg comes with a list of evaluated goods; each entry marks its
 * rating through three separate flag fields.
 */
package com.altafen.materialmall.bean;

import java.util.List;

/**
 * 我的评价（评价晒单）列表实体类
 *
 */
public class GoodsEvaluateBean {

	public String resultFlg;
	public List<GoodsEvaluateInfo> resultData;

	public class GoodsEvaluateInfo {
		public String goodsId;
		public String logoUrl;
		public String goodsName;
		// 商品主属性
		public String goodsMainPro;
		// 商品单价
		public String goodsAmout;
		// 购买数量
		public String goodsCount;
		// 好评 1：是
		public String favourableComment;
		// 中评 1：是
		public String neutralComment;
		// 差评 1：是
		public String negativeComment;
	}
}
