/*
 * Paging state that the record views receive with each page of red packet records.
 */
package com.easemob.redpacketsdk.bean;

/**
 * 分页信息
 */
public class PageInfo {
    public int offset;
    public int length;
    public int total;
}
