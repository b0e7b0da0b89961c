/*
 * Stand-in for the on-device speech SDK (com.alibaba.idst.nui), a device library that no registry
 * here serves. Only the members the app calls.
 */
package com.alibaba.idst.nui;

public class Constants {

    private Constants() {
    }

    public enum ModeType {
        MODE_TTS
    }
}
