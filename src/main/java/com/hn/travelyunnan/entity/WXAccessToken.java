/*
 * Read-only holder with no setters; its two fields are filled directly by whatever parses the
 * response.
 */
package com.hn.travelyunnan.entity;

/**
 * 微信 OAuth2 的 access_token 接口返回的数据
 */
public class WXAccessToken {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
