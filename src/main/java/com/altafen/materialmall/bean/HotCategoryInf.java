/*
 * Holds an int flag, a message and a list of HotGoods entries with id, parentId and level, plus
 * name, logo, ord, data slots, nid, and user and institution ids.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class HotCategoryInf {

	public int resultFlg;
	public String resultMsg;
	public List<HotGoods> resultData;

	public class HotGoods{
	public String id;
	public String status;
	public String parentId;
	/**
	 * level is a String here, unlike the int level in the FenLeiBean classes.
	 */
	public String level;
	public String userId;
	public String instId;
	public String name;
	public String logoUrl;
	public String ord;
	public String data1;
	public String data3;
	public String nid;
	}
}
