/*
 * Read-only user record. getAvatar returns headimgurl under a different name, and sex is an int,
 * so an absent value reads as 0.
 */
package com.hn.travelyunnan.entity;

/**
 * 微信 sns/userinfo 接口返回的用户信息；sex 为 1 表示男，头像地址在 headimgurl 中。
 */
public class WXUserInfo {
    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getAvatar() {
        return headimgurl;
    }
}
