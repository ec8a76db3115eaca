/*
 * Holds an int flag, a message and a ResultData with two lists: goods property rows with stock,
 * price, logo and brand, and zones given by name, id and code.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class GoodsDetailsPro {

	public int resultFlg;
	public String resultMsg;
	public ResultData resultData;


	public class ResultData {
		public List<GoodsPro> goodsDetail;
		public List<CanSendZone> logisticsList;
		
		public class GoodsPro{
			public String proName;
			public String proValue;
			public long goodsInventory;
			public String logoUrl;
			public double sellPrice;
			public String brandName;
			public String mainPro;
		}
		
		/**
		 * CanSendZone is an inner class of ResultData. zoneCode is a double while zoneId is a
		 * String, so matching a zone by code compares numbers, not text.
		 */
		public class CanSendZone{
			public String zoneName;
			public String zoneId;
			public double zoneCode;
		}
	}
}
