/*
 * Same shape as FenLeiBean1: an int flag, a message and a list of id, pid, text and int level
 * entries.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class FenLeiBean2 {

	public int resultFlg;
	public String resultMsg;
	public List<SecondFenlei> resultData;

	public class SecondFenlei{

	public String id;
	public String pid;
	public String text;
	public int level;
	}
}
