/*
 * Holds a String flag, a message and a list of ProvicesInfo entries, each a code, display text and
 * id, all Strings.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class ProvicesBean {

	public String resultFlg;
	public String resultMsg;
	public List<ProvicesInfo> resultData;

	public class ProvicesInfo {

	public String code;
	public String text;
	public String id;
	}
}
