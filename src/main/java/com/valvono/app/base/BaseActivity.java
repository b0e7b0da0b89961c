/*
 * Activity base adding a portrait lock and a title-bar adjustment that pushes the title layout
 * below the status bar and makes its left icon close the screen. Swipe-back, immersion bar and
 * back-press handling come from FunctionActivity; the lifecycle overrides here only call through
 * to super.
 */
package com.valvono.app.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valvono.app.R;
import com.valvono.app.listener.OnNoDoubleClickListener;
import com.valvono.app.utils.StatusBarUtils;
import com.valvono.app.view.SDTitleLayout;

/**
 * activity基类
 *
 */

public abstract class BaseActivity extends FunctionActivity {

    public LinearLayout mediaCtrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Locks the screen to portrait when a subclass calls it; no lifecycle method here calls it.
     */
    protected void requestOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 重置titlebar为兼顾沉静式状态栏的高度
     */
    protected void resetSdTitleBar() {
        // Needs the content view already set; if the layout has no R.id.titleLayout the whole
        // method does nothing.
        SDTitleLayout sdTitleLayout = (SDTitleLayout) findViewById(R.id.titleLayout);
        if(sdTitleLayout!=null){
            int statusBarHeight = StatusBarUtils.getHeight(this);
            // A zero or negative height leaves the margins untouched, but the left-icon click
            // below is still wired.
            if (statusBarHeight > 0) {
                ViewGroup.LayoutParams layoutParams = sdTitleLayout.getLayoutParams();
                // Only LinearLayout and RelativeLayout params get the margin; with a 24px status
                // bar either becomes topMargin 24, while any other params type is left unchanged.
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) layoutParams).topMargin = statusBarHeight;
                    sdTitleLayout.setLayoutParams(layoutParams);
                } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) layoutParams).topMargin = statusBarHeight;
                    sdTitleLayout.setLayoutParams(layoutParams);
                }
                sdTitleLayout.requestLayout();
            }
            // Assumes the title layout contains sd_iv_left; tapping it finishes the activity.
            sdTitleLayout.findViewById(R.id.sd_iv_left).setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    finish();
                }
            });

        }
    }
}
