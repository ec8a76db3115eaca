/*
 * Holds an int resultFlg, a message and a list of Adver entries. Each entry is a flat set of
 * String fields for per-platform file paths, subject details, ordering, and the owning unit and
 * institution.
 */
package com.altafen.materialmall.bean;

import java.util.List;

public class AdverTopic {

public int resultFlg;
public String resultMsg;
public List<Adver> resultData;

/**
 * Adver is non-static, so instances built in Java need an enclosing AdverTopic. Every field, ord
 * included, is a String, so sorting by ord compares text unless it is parsed first: "10" sorts
 * before "9".
 */
public class Adver{

	public String pcFilePath;
public String status;
public String instCode;
public String remark;
public String ord;
public String createDate;
public String updateDate;
public String mobileFilePath;
public String userId;
public String iosFilePath;
public String headPath;
public String unitCode;
public String androidFilePath;
public String path;
public String sujectUrl;
public String unitId;
public String instId;
public String relativePath;
public String subjectUrl;
public String id;
public String subjectHint;
public String subjectType;
public String subjectName;
public String type;
public String subjectContent;

}
}
