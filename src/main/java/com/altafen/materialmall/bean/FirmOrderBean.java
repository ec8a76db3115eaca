/*
 * Holds a String resultFlg, a message and one ResultData with an order's id, status, member, order
 * number, dates, goods amount and parent order id, all as Strings.
 */
package com.altafen.materialmall.bean;

public class FirmOrderBean {

	public String resultFlg;
	public String resultMsg;
	public ResultData resultData;

	 public class ResultData {

		public String id;
		public String status;
		public String memberId;
		public String orderNo;
		public String createDate;
		public String updateDate;
		public String goodsAmount;
		public String parentOrderId;
	}
}
