/*
 * Holds a String flag, a message and a list of RefundAddressInfo entries that each pair a name
 * with a propertyvalue, unlike the same-named type in RefundAddressBean.
 */
package com.altafen.materialmall.bean;

import java.util.List;

/**
 * 退货地址解析类
 * 
 * 
 */
public class RefundAddressBean1 {

	public String resultFlg;
	public String resultMsg;
	public List<RefundAddressInfo> resultData;

	public class RefundAddressInfo {

		public String propertyvalue;
		public String name;
	}
}
