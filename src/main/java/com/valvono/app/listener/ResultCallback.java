package com.valvono.app.listener;

/**
 * 结果回调
 *
 * @param <T>
 */
public interface ResultCallback<T> {
    /**
     * Receives the outcome. Whether the result may be null is up to the caller.
     */
    void onResult(T result);
}
