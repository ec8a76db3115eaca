/*
 * Holds an int resultFlg, a resultMsg and one nested ResultData whose thirteen String fields
 * describe a single record tied to a memberId and a goodsId.
 */
package com.altafen.materialmall.bean;

public class AddShopCar {

	public int resultFlg;
	public String resultMsg;
	public ResultData resultData;

	/**
	 * ResultData is a non-static inner class, so Java code must create it through an AddShopCar
	 * instance, as in outer.new ResultData().
	 */
	public class ResultData {
		public String id;
		public String status;
		public String data1;
		public String data2;
		public String data3;
		public String data4;
		public String memberId;
		public String goodsId;
		public String goodsCount;
		public String createDate;
		public String updateDate;
		public String businessId;
		public String goodsMainProperty;
	}
}
