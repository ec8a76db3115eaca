/*
 * Models a trade-record reply: a result flag, a message and a list of entries.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class TradeRecodeBean {
	
	/**
	 * Non-static, so creating an entry requires an enclosing TradeRecodeBean instance.
	 */
	public class TradeRecodeInfo{
//		"memberId":用户ID
//		"createDate":创建时间（交易时间）
//		"dealType":交易类型
		public String createDate;
		public String dealType;
		public String memberId;
//		"outBalance":收入
		public String outBalance;
//		"inBalance":支出
		public String inBalance;
//		"goodsName":商品名或交易信息
		public String goodsName;
	}
	
	public String resultFlg;
	public String resultMsg;
	public List<TradeRecodeInfo> resultData;
}
