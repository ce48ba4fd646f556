package com.brirerel.xigua.bean;

/** Sign-in pre-check reply: 1 ok, -1 see msg, 9001 not registered, 400 wrong account or password. */
public class CheckUserBean {
    private int code;
    private String msg;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
