// Stand-in for the Weibo SDK (not served here): the access token that an authorisation returns.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    /**
     * Reads "access_token", "uid", "refresh_token" and "expires_in" (seconds from now). A null
     * bundle gives an empty token, which is not a valid session.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values != null) {
            accessToken.setToken(values.getString("access_token", ""));
            accessToken.setUid(values.getString("uid", ""));
            accessToken.setRefreshToken(values.getString("refresh_token", ""));
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                try {
                    accessToken.setExpiresTime(System.currentTimeMillis()
                            + Long.parseLong(expiresIn) * 1000);
                } catch (NumberFormatException e) {
                    accessToken.setExpiresTime(0);
                }
            }
        }
        return accessToken;
    }

    /**
     * True while the token is set and its expiry time is still ahead.
     */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * The expiry as milliseconds since the epoch; 0 when unknown.
     */
    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
