/*
 * Holds only an int result flag and a message, the same two fields as DeleteShopCart.
 */
package com.altafen.materialmall.bean;

public class ModifyShopCartBean {

	public int resultFlg;
	public String resultMsg;

}
