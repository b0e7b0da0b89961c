/*
 * Holds a user id, a token id and an int ExpireTime; with capitalised fields and no annotations,
 * bean property names come from the accessors, e.g. getUserId gives userId.
 */
package com.valvono.app.model;

import java.io.Serializable;

public class TokenModel implements Serializable {

    private String UserId;
    private String Id;
    private int ExpireTime;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public int getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(int ExpireTime) {
        this.ExpireTime = ExpireTime;
    }
}
