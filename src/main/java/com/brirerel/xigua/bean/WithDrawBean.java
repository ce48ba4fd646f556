package com.brirerel.xigua.bean;

/** Withdrawal reply: code 1 when the request is accepted. */
public class WithDrawBean {
    private int code;
    private String msg;

    public int getCode() { return code; }
}
