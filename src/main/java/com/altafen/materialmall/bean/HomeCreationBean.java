/*
 * Holds a String flag, a message and a list of ResultData entries with context, kind, id, member
 * id, nick name, remark and an adopt value, all as Strings.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class HomeCreationBean {

	public String resultFlg;
	public String resultMsg;
	public List<ResultData> resultData;

	public class ResultData {

		public String context;
		public String createDate;
		public String kind;
		public String id;
		/**
		 * memberid is all lowercase, unlike memberId elsewhere in this package, so any name-based
		 * mapping must use this exact spelling.
		 */
		public String memberid;
		public String nickName;
		public String remark;
		public String adopt;
	}
}
