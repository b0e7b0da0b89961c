/*
 * Listener that an audio player notifies when playback starts and when it finishes.
 */
package com.valvono.app.helper;

public interface AudioPlayerCallback {
    /**
     *开始播放音频
     */
    void playStart();

    /**
     * 播放完毕
     */
    void playOver();
}
