package com.brirerel.xigua.bean;

/** Avatar upload reply: the stored image's address and a message. */
public class UpAvatarBean {
    private String avatar;
    private String msg;

    public String getAvatar() { return avatar; }
    public String getMsg() { return msg; }
}
