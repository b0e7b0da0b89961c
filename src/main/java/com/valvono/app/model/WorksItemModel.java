/*
 * Stores one converted work: the settings it was read with, where its audio is, the ids of its
 * task, request and order, and when it was made. Serializable, so a whole work can travel in an
 * Intent or Bundle extra.
 */
package com.valvono.app.model;

import java.io.Serializable;

/**
 * A converted work as WorksInfoHelper stores it. A model with no title is the end row of the list.
 */
public class WorksItemModel implements Serializable {

    private String title;
    private String anchor;
    /**
     * Volume, speed and pitch are plain ints; no range is checked here.
     */
    private int volume;
    private int speed;
    private int pitch;
    // mp3 或 wav
    private String type;
    private String url;
    private String taskId;
    private String requestId;
    // 创建时间，秒
    private int createtime;
    private String orderid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getCreatetime() {
        return createtime;
    }

    public void setCreatetime(int createtime) {
        this.createtime = createtime;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
