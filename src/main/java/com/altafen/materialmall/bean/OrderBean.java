/*
 * Holds a String flag, a message and a list of OrderInfo entries, each with order ids, statuses,
 * amount, fare, count and a nested list of its goods lines.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class OrderBean {

	public String resultFlg;
	public String resultMsg;
	public List<OrderInfo> resultData;

	public class OrderInfo {

		public String orderId;
		public String orderNo;
		public String orderStatus;
		public String parentOrderId;
		public String orderAmount;
		public String fare;
		public String orderGoodsRtId;
		public String status;
		/**
		 * This GoodsInfo is the nested class below, not com.altafen.materialmall.bean.GoodsInfo.
		 */
		public List<GoodsInfo> orderList;
		public String orderCount;
		public String data5;
		/**
		 * isRefund is the only int field; every other value, amounts and counts included, is a
		 * String.
		 */
		public int isRefund;

		/**
		 * Inner class of OrderInfo, so Java code needs an OrderInfo instance to create one. fare
		 * and orderGoodsRtId appear both here and on OrderInfo.
		 */
		public class GoodsInfo {
			public String goodsId;
			public String goodsName;
			public String goodsCount;
			public String goodsAmount;
			public String logoUrl;
			public String goodsMainPro;
			public String payTime;
			public String fare;
			public String orderGoodsRtId;
			public String context;
			public String data3;
		}
	}

}
