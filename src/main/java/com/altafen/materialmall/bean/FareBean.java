/*
 * Holds a String resultFlg, a message and a list of Fare entries, each with cal, postFee and code
 * kept as text.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class FareBean {
	
	public String resultFlg;
	public String resultMsg;
	public List<Fare> resultData;
	
	public class Fare{
	public String cal;
	public String postFee;
	public String code;
	}

}
