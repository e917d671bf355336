// Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk), which no registry serves: called members only.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;
    private long expireTime;
    private String tokenJson;

    /** expireTime is in epoch milliseconds. */
    public AccessToken(String accessToken, long expireTime, String tokenJson) {
        this.accessToken = accessToken;
        this.expireTime = expireTime;
        this.tokenJson = tokenJson;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean hasExpired() {
        return System.currentTimeMillis() >= expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setTokenJson(String tokenJson) {
        this.tokenJson = tokenJson;
    }
}
