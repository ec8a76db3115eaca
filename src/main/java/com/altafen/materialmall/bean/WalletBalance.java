/*
 * Balance reply whose resultData holds the balance itself as a string, not a nested object.
 */
package com.altafen.materialmall.bean;

/**
 * 钱包余额实体类
 *
 */
public class WalletBalance {

	// 返回码 1：成功 0：不成功
	private String resultFlg;
	// 返回信息
	private String resultMsg;
	// 余额
	private String resultData;

	public String getResultFlg() {
		return resultFlg;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public String getResultData() {
		return resultData;
	}
}
