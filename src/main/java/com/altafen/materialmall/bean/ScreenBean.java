/*
 * Holds an int flag, a message and one ResultData with a property name, its value and a type name,
 * all Strings.
 */
package com.altafen.materialmall.bean;

public class ScreenBean {

	public int resultFlg;
	public String resultMsg;
	public ResultData resultData;
	
	
	public class ResultData {

		public String proName;
		public String proValue;
		public String typeName;
	}
}
