/*
 * One network error record, written by FileUtil as a single JSON log line.
 */
package com.easemob.redpacketsdk.bean;

/**
 * 一条网络错误日志
 */
public class ErrorLogBean {
    public String name;
    public String url;
    public String timestamp;
    public String message;
    public String requestId;
}
