package com.brirerel.xigua.bean;

/** Withdrawal authorization reply: isAuthorized "1" authorized, "2" not yet. */
public class IsAuthorizedBean {
    private int code;
    private String msg;
    private String isAuthorized;

    public int getCode() { return code; }
    public String getIsAuthorized() { return isAuthorized; }
}
