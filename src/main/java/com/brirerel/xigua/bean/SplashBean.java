package com.brirerel.xigua.bean;

/** Splash image reply: the picture's path and the page it links to. */
public class SplashBean {
    private int code;
    private String msg;
    private String path;
    private String redirectUrl;

    public int getCode() { return code; }
    public String getPath() { return path; }
    public String getRedirectUrl() { return redirectUrl; }
}
