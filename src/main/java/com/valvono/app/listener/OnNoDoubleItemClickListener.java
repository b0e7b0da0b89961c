/*
 * Filters list item clicks from a BaseQuickAdapter. A click is forwarded to onNoDoubleClick only
 * when more than the throttle window (600 ms by default) has passed since the last forwarded one.
 */
package com.valvono.app.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public abstract class OnNoDoubleItemClickListener implements OnItemClickListener {
    private int mThrottleFirstTime = 600;
    private long mLastClickTime = 0;

    public OnNoDoubleItemClickListener() {
    }

    public OnNoDoubleItemClickListener(int throttleFirstTime) {
        this.mThrottleFirstTime = throttleFirstTime;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long nowTime = System.currentTimeMillis();
        // With 600 ms, clicks at 1000 and 1500 ms differ by 500, which is not over 600, so the
        // second is dropped; a gap of exactly 600 is dropped too.
        if (nowTime - mLastClickTime > mThrottleFirstTime) {
            mLastClickTime = nowTime;
            onNoDoubleClick(adapter, view, position);
        }
    }

    public abstract void onNoDoubleClick(BaseQuickAdapter adapter, View view, int position);
}
