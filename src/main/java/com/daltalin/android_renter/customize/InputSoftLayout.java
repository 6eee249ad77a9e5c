/*
 * A LinearLayout that reports each new and old height to a listener whenever its size changes, for
 * example when a soft keyboard resizes the window.
 */
package com.daltalin.android_renter.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听键盘改变的layout
 */
public class InputSoftLayout extends LinearLayout {


    private OnSoftChangeListener onSoftChangeListener;

    public InputSoftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftChangeListener(OnSoftChangeListener onSoftChangeListener) {
        this.onSoftChangeListener = onSoftChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSoftChangeListener != null) {
            // This fires on every change, including the first layout, where oldh is 0, so the
            // listener must judge which changes matter.
            onSoftChangeListener.onSoftChange(h, oldh);
        }
    }

    public interface OnSoftChangeListener {
        public void onSoftChange(int height, int oldHeight);
    }
}
