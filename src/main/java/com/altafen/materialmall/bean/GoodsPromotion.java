/*
 * Holds a String flag, a message and a list of PromotionContext entries, each with a sales id,
 * context text, and fullMoney and supMoney kept as Strings.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class GoodsPromotion {

	public String resultFlg;
	public String resultMsg;
	public List<PromotionContext> resultData;
	
	public class PromotionContext{
		public String supMoney;
		public String salesId;
		public String fullMoney;
		public String context;
	}

}
