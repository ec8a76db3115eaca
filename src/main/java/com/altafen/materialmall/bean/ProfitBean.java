/*
 * Holds a String flag, a message and one ResultData with firstFee, secondFee and thirdFee kept as
 * Strings.
 */
package com.altafen.materialmall.bean;

public class ProfitBean {

	public String resultFlg;
	public String resultMsg;
	public ResultData resultData;

	public class ResultData {

	public String firstFee;
	public String secondFee;
	public String thirdFee;
	}
}
