/*
 * Colours the first occurrence of up to two substrings of the current text and makes each one
 * clickable, reporting taps through ClickTextViewListener. setSpecifiedTextsColor needs the text
 * to be set first, since it reads getText and replaces it with a spanned copy. The span added
 * first reports index 0 and the second reports index 1.
 */
package com.valvono.app.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class ClickTextView extends AppCompatTextView {
    public ClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 使指定的文字加字体颜色
     * 并且可以点击。再设置ClickTextViewListener即可实现文字的点击相应效果
     */
    public void setSpecifiedTextsColor(String keyword, String colorKey, int color) {
        List<Integer> mStarts = new ArrayList<Integer>();
        // Holds lengths, not end offsets; the end is start plus length.
        List<Integer> mEnds = new ArrayList<Integer>();

        String sourceString = this.getText().toString();
        int keywordLength = keyword.length();
        int colorKeyLength = colorKey.length();

        // Only the first match counts, e.g. in "Agree to Terms and Privacy", "Terms" spans 9 to 14
        // and "Privacy" spans 19 to 26.
        if (sourceString.indexOf(keyword) != -1) {
            mStarts.add(sourceString.indexOf(keyword));
            mEnds.add(keywordLength);
        }
        if (sourceString.indexOf(colorKey) != -1) {
            // If keyword is absent, colorKey lands at position 0 and its taps report index 0.
            mStarts.add(sourceString.indexOf(colorKey));
            mEnds.add(colorKeyLength);
        }


        SpannableStringBuilder builder = new SpannableStringBuilder(sourceString);
        ForegroundColorSpan[] foregroundColorSpans = new ForegroundColorSpan[mStarts.size()];
        for (int i = 0; i < mStarts.size(); i++) {
            int mStart = mStarts.get(i);
            int mEnd = mEnds.get(i);
            foregroundColorSpans[i] = new ForegroundColorSpan(color);
            builder.setSpan(foregroundColorSpans[i], mStart, (mStart + mEnd), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // ClickableSpan taps are only delivered with LinkMovementMethod installed.
            this.setMovementMethod(LinkMovementMethod.getInstance());
            if(i==1){
                TextClick2 textClick2 = new TextClick2();
                builder.setSpan(textClick2, mStart, (mStart + mEnd), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else {
                TextClick1 textClick1 = new TextClick1();
                builder.setSpan(textClick1, mStart, (mStart + mEnd), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        this.setText(builder);
    }

    private class TextClick2 extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            TextView txtv = (TextView) widget;

            if (clickTextViewListener != null) {
                clickTextViewListener.onClick(1);
            }
        }

        /**
         * Skipping super drops the default link colour and underline, leaving the
         * ForegroundColorSpan colour visible.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    private class TextClick1 extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            TextView txtv = (TextView) widget;
            if (clickTextViewListener != null) {
                clickTextViewListener.onClick(0);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Left null, taps are ignored silently.
     */
    public ClickTextViewListener clickTextViewListener = null;

    public interface ClickTextViewListener {
        void onClick(int index);
    }
}
