/*
 * A vertical LinearLayout that inflates the title-bar binding into itself when it is built. It
 * offers setters for the title text, its colour and the left image, and each setter writes
 * straight to a view of the binding.
 */
package com.valvono.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.valvono.app.databinding.SdTitleLayoutBinding;

/**
 * Title bar: a back button on the left and a centred title, inflated from sd_title_layout.
 */
public class SDTitleLayout extends LinearLayout {
    private SdTitleLayoutBinding binding;

    public SDTitleLayout(Context context) {
        super(context);
        init(context);
    }

    public SDTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors go through here. The setters below dereference binding, so they depend on
     * this having run first.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        // attachToRoot is true, so the inflated views become children of this layout instead of a
        // detached tree.
        binding = SdTitleLayoutBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setTitle(String title) {
        binding.sdTvTitle.setText(title);
    }

    public void setTitleColor(int color) {
        binding.sdTvTitle.setTextColor(color);
    }

    public void setLeftImage(int resId) {
        binding.sdIvLeft.setImageResource(resId);
    }
}
