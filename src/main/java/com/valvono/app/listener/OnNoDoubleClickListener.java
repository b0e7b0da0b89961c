/*
 * Ignores clicks that arrive within a throttle window (600 ms unless the constructor sets one) of
 * the last accepted click, and forwards the rest to onNoDoubleClick.
 */
package com.valvono.app.listener;

import android.view.View;

public abstract class OnNoDoubleClickListener implements View.OnClickListener {
    private int mThrottleFirstTime = 600;
    private long mLastClickTime = 0;

    public OnNoDoubleClickListener() {
    }

    public OnNoDoubleClickListener(int throttleFirstTime) {
        this.mThrottleFirstTime = throttleFirstTime;
    }

    @Override
    public void onClick(View view) {
        long nowTime = System.currentTimeMillis();
        // Dropped clicks leave mLastClickTime unchanged.
        if (nowTime - mLastClickTime > mThrottleFirstTime) {
            mLastClickTime = nowTime;
            onNoDoubleClick(view);
        }
    }

    public abstract void onNoDoubleClick(View view);
}
