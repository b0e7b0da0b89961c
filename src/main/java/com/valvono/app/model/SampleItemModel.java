/*
 * Carries one sample recording's title, link, length and format as the server sends them, all as
 * text.
 */
package com.valvono.app.model;

import java.io.Serializable;

/**
 * A sample recording. A model with no title is the end row of the list.
 */
public class SampleItemModel implements Serializable {

    private String title;
    private String url;
    /**
     * Held as text, so it is shown as given and must be parsed before any arithmetic.
     */
    private String duration;
    private String format;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
