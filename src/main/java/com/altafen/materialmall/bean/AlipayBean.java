package com.altafen.materialmall.bean;

/**
 * 支付宝秘钥接收类
 *
 */
public class AlipayBean {

	/**
	 * 手机APP支付使用参数
	 */
	public String data1;

}
