package com.valvono.app.model;

import java.io.Serializable;

/**
 * The title and HTML text of the user agreement or the privacy policy.
 */
public class TitleContentModel implements Serializable {

    private String title;
    // HTML 文本
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
