/*
 * Holds a String flag, a message and one ResultData that bundles several lists (bargain goods,
 * sales promotions and file records) plus a single GoodsTop item, a long monthNumber and a status.
 * The four nested types are inner classes of ResultData, so creating one in Java needs a
 * ResultData instance, which in turn needs a GoodsFirstPage.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class GoodsFirstPage {

	public String resultFlg;
	public String resultMsg;
	public ResultData resultData;

	public class ResultData {
		public List<BargainGoods> goodsList;
		public List<SalesPromotion> salesPromotionList;
		public long monthNumber;
		public GoodsTop goodsTop;
		public List<DetailDisplay> fileDataList;
		public String status;

		public class BargainGoods {

			public String goodsName;
			public String goodsBarcode;
			/**
			 * sellPrice is a double here but a String in GoodsTop, and marketPrice and memberPrice
			 * stay Strings, so comparing prices across these types needs conversion first.
			 */
			public double sellPrice;
			public String goodsBrandId;
			public String goodsKindId;
			public String goodsUnit;
			public String logoUrl;
			public String goodsRemark;
			public String isFine;
			public String unitId;
			public String isGift;
			public String status;
			public String goodsAdvert;
			/**
			 * goodsInventory is a String here but a long in GoodsTop.
			 */
			public String goodsInventory;
			public String createDate;
			public String data1;
			public String data2;
			public String data3;
			public String data10;
			/**
			 * This field is literally named String. Java keeps field names and type names apart,
			 * so the String type on the surrounding declarations still resolves.
			 */
			public String String;
			public String goodsWeightVolume;
			public String goodsNative;
			public String memberId;
			/**
			 * isDelivery is the only int among these fields; the other flags, such as isFine,
			 * isGift and isLimit, are Strings.
			 */
			public int isDelivery;
			public String isLimit;
			public String limitNumber;
			public String marketPrice;
			public String memberPrice;
			public String userId;
			public String isWeightVolume;
			public String goodsCode;
			public String mainPro;
			public String clickRate;
			/**
			 * order is text, so sorting by it is lexicographic: "10" comes before "9".
			 */
			public String order;
			public String id;
			public String shelvesDate;
		}
		

		
		public class SalesPromotion{
			public String status;
			public String salesId;
			/**
			 * fullMoney and supMoney are Strings, so any comparison between them must parse both
			 * first.
			 */
			public String fullMoney;
			public String supMoney;
			public String goodsId;
			public String unitId;
			public String userId;
			public String context;
			public String data1;
			public String data4;
			public String data3;
			public String data2;
			public String id;
			public String order;
		}

		public class GoodsTop{
			 public long goodsInventory;
			 public String mainPro;
			 public String goodsName;
			 public String marketPrice;
			 public String goodsAdvert;
			 public String sellPrice;
			 public String logoUrl;

		}
		
		public class DetailDisplay{

			public String id;
			public String relativePath;
			public String fileName;
			/**
			 * ord and fileSize are Strings as well, so numeric ordering or size sums need parsing.
			 */
			public String ord;
			public String status;
			public String fileSize;
			public String instNid;
			public String dataId;
			public String dataType;
			public String dataVersion;
			public String nid;
			public String instId;
			public String unitId;
			public String unitNid;
		
		}
		
	}

}
