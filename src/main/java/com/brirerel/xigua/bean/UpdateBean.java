package com.brirerel.xigua.bean;

/** Update check reply: code 1 when a newer version can be downloaded from downLoadUrl. */
public class UpdateBean {
    private int code;
    private String msg;
    private String downLoadUrl;

    public int getCode() { return code; }
    public String getDownLoadUrl() { return downLoadUrl; }
}
