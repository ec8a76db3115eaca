/*
 * Same shape as FenLeiBean1 and FenLeiBean2, with its own ThirdFenlei entry type carrying id, pid,
 * text and an int level.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class FenLeiBean3 {

	public int resultFlg;
	public String resultMsg;
	public List<ThirdFenlei> resultData;

	public class ThirdFenlei{

	public String id;
	public String pid;
	public String text;
	public int level;
	}
}
