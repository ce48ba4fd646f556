package com.brirerel.xigua.bean;

/** Plain reply: code 1 on success, else a message. */
public class SMSBean {
    private int code;
    private String msg;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
