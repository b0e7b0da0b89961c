package com.valvono.app.model;

import java.io.Serializable;

/**
 * A voice ("anchor") the text can be read with. A model with no name is the end row of a list.
 */
public class AnchorItemModel implements Serializable {

    private String name;
    private String intro;
    private String avatar_url;
    private String audition_url;
    // 声音标识，与 emotion 一起确定合成所用的声音
    private String voice;
    private String emotion;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAudition_url() {
        return audition_url;
    }

    public void setAudition_url(String audition_url) {
        this.audition_url = audition_url;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }
}
