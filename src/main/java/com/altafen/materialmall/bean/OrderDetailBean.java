/*
 * Holds a String flag, a message and a list of OrderDetailInfo rows, each joining one order's
 * receiver, status, number and times with a single goods line.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class OrderDetailBean {

	public String resultFlg;
	public String resultMsg;
	public List<OrderDetailInfo> resultData;

	public class OrderDetailInfo {
		public String closeingTime;
		public String goodsName;
		public String receiverMobile;
		public String orderNo;
		public String orderStatus;
		public String orderId;
		public String receiverName;
		public String goodsCount;
		public String singlePrice;
		public String goodsTotalAmount;
		public String payTime;
		public String goodsMainPro;
		public String goodsRejectedStatus;
		public String orderGoodsRtId;
		public String tradeNo;
		public String goodsId;
		/**
		 * fare is a double while singlePrice, goodsAmount and goodsTotalAmount are Strings, so
		 * adding a total needs those parsed first.
		 */
		public double fare;
		public String logoUrl;
		public String goodsAmount;
		public String createTime;
		public String confirmTime;
		public String context;
		public String data5;
	}

}
