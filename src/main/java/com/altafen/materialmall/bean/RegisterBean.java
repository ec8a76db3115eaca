/*
 * Holds only a String result flag and a message, with no data payload.
 */
package com.altafen.materialmall.bean;

/**
 * 注册获取的消息实体类
 * 
 *
 */
public class RegisterBean {
	
	public String resultFlg;
	public String resultMsg;
}
