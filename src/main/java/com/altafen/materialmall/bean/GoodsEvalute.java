/*
 * Holds a String flag, a message and one ResultData with good, moderate and bad remark values as
 * doubles and a long totalSum.
 */
package com.altafen.materialmall.bean;

public class GoodsEvalute {

	public String resultFlg;
	public String resultMsg;
	public ResultData resultData;
	
	public class ResultData{

		public double goodsRemark;
		public double moderateRemark;
		public double badRemark;
		public long totalSum;
	}
}
