/*
 * Stand-in for the on-device speech SDK (com.alibaba.idst.nui), a device library that no registry
 * here serves. Only the members the app calls. The app never initialises the engine, so every
 * synthesis is refused the way an engine that was not initialised refuses it: with an error code.
 */
package com.alibaba.idst.nui;

public class NativeNui {
    /**
     * Returned by every call made before the engine is initialised.
     */
    public static final int ERROR_NOT_INITIALIZED = 240001;

    private final Constants.ModeType mode;

    public NativeNui(Constants.ModeType mode) {
        this.mode = mode;
    }

    /**
     * @return ERROR_NOT_INITIALIZED, as no initialisation call exists
     */
    public int startTts(String priority, String taskId, String text) {
        return ERROR_NOT_INITIALIZED;
    }
}
