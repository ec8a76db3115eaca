package com.altafen.materialmall.bean;

import java.util.List;

public class ShopCart {
	public String resultFlg;
	public String resultMsg;
	public List<CartGoods> resultData;
	
	/**
	 * Non-static inner class, so each CartGoods holds a hidden reference to a ShopCart; code
	 * outside the class must write cart.new CartGoods().
	 */
	public class CartGoods{
		public String context;//购物车ID
		public String goodsId;//商品ID
		public String goodsName;//商品名字
		public String salesPromotionId;//促销ID
		public String logoUrl;//图片路径
		public double singlePrice;//单价
		public double activePrice;//活动价格
		public String startDate;//开始时间
		public String endDate;//结束时间
		public String goodsMainProperty;//商品属性
		public String fullMoney;//满减金额
		public String supMoney;//可省金额
		public long goodsCount;//商品数量
		public long id;//id
		public long memberId;//会员ID
	}
}
