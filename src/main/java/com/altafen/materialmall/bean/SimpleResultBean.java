/*
 * Minimal reply holder carrying only a result flag and message.
 */
package com.altafen.materialmall.bean;

public class SimpleResultBean {
	public String resultMsg;
	public String resultFlg;
}
