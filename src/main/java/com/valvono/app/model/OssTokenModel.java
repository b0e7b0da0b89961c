/*
 * Holds a temporary STS credential set. Since fields and setters use capitalised names, the
 * explicit JSONField names fix each fastjson key instead of relying on the property names derived
 * from the accessors.
 */
package com.valvono.app.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class OssTokenModel implements Serializable {

    //STS临时授权令牌
    @JSONField(name = "AccessKeyId")
    private String AccessKeyId;
    @JSONField(name = "AccessKeySecret")
    private String AccessKeySecret;
    /**
     * Held as an int that stays 0 when never set, so a 0 cannot be told apart from a missing
     * value.
     */
    @JSONField(name = "Expiration")
    private int Expiration;
    @JSONField(name = "SecurityToken")
    private String SecurityToken;

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String SecurityToken) {
        this.SecurityToken = SecurityToken;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String AccessKeyId) {
        this.AccessKeyId = AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String AccessKeySecret) {
        this.AccessKeySecret = AccessKeySecret;
    }

    public int getExpiration() {
        return Expiration;
    }

    public void setExpiration(int Expiration) {
        this.Expiration = Expiration;
    }
}
