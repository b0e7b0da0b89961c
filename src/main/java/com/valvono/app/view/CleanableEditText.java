/*
 * Adds a clear icon to an EditText that appears only while the field is focused and holds text,
 * and empties the field when that icon is tapped. Every constructor runs init, which snapshots the
 * compound drawables and attaches a focus listener and a text watcher. Both callbacks funnel into
 * setClearDrawableVisible, which rebuilds the drawables from that snapshot. Text changes are also
 * forwarded to an optional OnTextChangedListener.
 */
package com.valvono.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class CleanableEditText extends AppCompatEditText {
    /**
     * Starts null and is set by the caller; while null, the right slot stays empty even with text
     * and focus.
     */
    public Drawable delDrawable; // the clear icon shown at the right side

    /**
     * Captured once in init, so the left, top and bottom slots are always restored from this
     * snapshot; the right slot only ever holds delDrawable or nothing.
     */
    private Drawable[] drawables; // the editText's drawables

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //get drawables
        drawables = this.getCompoundDrawables();
        //set onFocusChangeListener
        this.setOnFocusChangeListener(new FocusChangeListenerImpl());
        //set TextWatcher
        this.addTextChangedListener(new TextWatcherImpl());
        //for initializing the clear_IV visibility
        setClearDrawableVisible();
    }

    // clear the text when the right drawable area is tapped
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is the strip between the inner padding edge and the view edge's padding,
        // e.g. width 300, total right padding 60, plain padding 10 gives 240 < x < 290.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()){
            // Emptying the text fires afterTextChanged, which hides the icon again.
            setText("");
        }
        return super.onTouchEvent(event);
    }

    /**
     * set clear_IV visibility
     */
    public void setClearDrawableVisible() {
        // Both text and focus are required, so an unfocused field never shows the icon.
        boolean isVisible = getText().toString().length() >= 1 && isFocused();
        if (isVisible) {
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], delDrawable, drawables[3]);
        } else {
            // hide the clear_IV
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
        }
    }

    /*************************************
     * 重写 FocusChange 和 TextWatcher 的事件
     *************************************/
    // FocusChangeListener
    private class FocusChangeListenerImpl implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            setClearDrawableVisible();
        }
    }

    // TextWatcher
    private class TextWatcherImpl implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (onTextChangedListener != null) {
                onTextChangedListener.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            setClearDrawableVisible();
        }
    }

    // define OnTextChangedListener for ourselves
    private OnTextChangedListener onTextChangedListener;

    public interface OnTextChangedListener {
        public void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        onTextChangedListener = listener;
    }
}
