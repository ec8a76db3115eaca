/*
 * Holds a String flag, a message and a list of ResultData groups, each with an activity name, a
 * data id and its own list of Goods.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class GoodsRecommend {

	public String resultFlg;
	public String resultMsg;
	public List<ResultData> resultData;

	public class ResultData {
		public String activityName;
		public String dataId;
		public List<Goods> goodsList;

		/**
		 * Goods is an inner class of ResultData, so creating one in Java needs a ResultData
		 * instance. Only sellPrice is numeric (a double); memberPrice and activityPrice are
		 * Strings, so comparing them with sellPrice needs parsing first.
		 */
		public class Goods {

			public String logoUrl;
			public String createDate;
			public String logoPath;
			public String rewardType;
			public double sellPrice;
			public String ord;
			public String zoneCode;
			public String goodsId;
			public String goodsNumber;
			public String unitId;
			public String instId;
			public String unitCode;
			public String dataId;
			public String id;
			public String rewardNumber;
			public String dataType;
			public String goodsVersion;
			/**
			 * startDate and endDate are plain Strings, so any date-range check must parse them
			 * before comparing.
			 */
			public String endDate;
			public String isActivity;
			public String status;
			public String memberPrice;
			public String userId;
			public String goodsName;
			public String updateDate;
			public String instCode;
			public String startDate;
			public String activityPrice;
			public String goodsLevel;
			public String isDelivery;
			public String limitNumber;
			public String sellNumber;
		}
	}
}
