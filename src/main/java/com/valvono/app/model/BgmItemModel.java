package com.valvono.app.model;

import java.io.Serializable;

/**
 * An audio file of the device offered as background music. A model with no name is the end row.
 */
public class BgmItemModel implements Serializable {

    private String name;
    private String path;
    // 字节
    private long size;
    // 扩展名
    private String type;
    // 上传后的地址
    private String ossPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOssPath() {
        return ossPath;
    }

    public void setOssPath(String ossPath) {
        this.ossPath = ossPath;
    }
}
