/*
 * Holds only an int result flag and a message, with no data payload.
 */
package com.altafen.materialmall.bean;

public class DeleteShopCart {

	public int resultFlg;
	public String resultMsg;

}
