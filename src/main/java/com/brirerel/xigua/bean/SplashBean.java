package com.brirerel.xigua.bean;

/** Splash image reply. */
public class SplashBean {
    private int code;
    private String msg;

    public int getCode() { return code; }
}
