/*
 * Holds a String flag, a message and a list of ReceiverAddressInfo entries with id, status,
 * shipper, telephone, address, member id, date, an isTrue value, and zone code, id and name.
 */
package com.altafen.materialmall.bean;

import java.util.List;

/**
 * 收货地址解析类
 * 
 *
 */
public class ReceiverAddressBean {

	public String resultFlg;
	public String resultMsg;
	public List<ReceiverAddressInfo> resultData;

	public class ReceiverAddressInfo {

		public String id;
		public String status;
		public String shipper;
		public String telephone;
		public String address;
		public String memberId;
		/**
		 * isTrue is a String, so a check on it compares text rather than a boolean.
		 */
		public String isTrue;
		public String createDate;
		public String zoneCode;
		public String zoneId;
		public String zoneName;
	}
}
