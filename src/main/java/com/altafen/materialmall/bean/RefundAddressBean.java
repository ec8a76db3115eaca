/*
 * Holds a String flag, a message and a list of RefundAddressInfo entries with legalPerson,
 * unitAddress and tel. RefundAddressBean1 declares a different RefundAddressInfo with the same
 * simple name.
 */
package com.altafen.materialmall.bean;

import java.util.List;

/**
 * 退货地址解析类
 * 
 *
 */
public class RefundAddressBean {

	public String resultFlg;
	public String resultMsg;
	public List<RefundAddressInfo> resultData;

	public class RefundAddressInfo {

	public String legalPerson;
	public String unitAddress;
	public String tel;
	}
}
