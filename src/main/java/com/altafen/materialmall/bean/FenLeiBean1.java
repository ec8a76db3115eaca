/*
 * Holds an int flag, a message and a list of entries with an id, a parent pid, display text and an
 * int level.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class FenLeiBean1 {
	
	public int resultFlg;
	public String resultMsg;
	public List<FirstFenlei> resultData;
	
	public class FirstFenlei{
		public String id;
		public String pid;
		public String text;
		public int level;
	}
}
