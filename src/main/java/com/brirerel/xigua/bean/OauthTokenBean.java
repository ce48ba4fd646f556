package com.brirerel.xigua.bean;

/** Sign-in reply holding the access token. */
public class OauthTokenBean {
    private String access_token;

    public String getAccess_token() { return access_token; }
}
