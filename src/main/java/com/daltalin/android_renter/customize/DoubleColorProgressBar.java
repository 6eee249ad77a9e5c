/*
 * A ProgressBar that swaps its progress drawable to red once the requested progress exceeds the
 * maximum, and to yellow otherwise.
 */
package com.daltalin.android_renter.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.daltalin.android_renter.R;

/**
 * 能够变色的进度条
 */
public class DoubleColorProgressBar extends ProgressBar {


    public DoubleColorProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DoubleColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleColorProgressBar(Context context) {
        super(context);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The check uses the raw argument, because the superclass clamps the stored value. With
        // max 100, progress 120 shows a full red bar, and progress 100 stays yellow.
        super.setProgress(progress);
        if (progress > getMax()) {
            setProgressDrawable(getResources().getDrawable(R.drawable.selector_progressbar_red));
        } else {
            setProgressDrawable(getResources().getDrawable(R.drawable.selector_progressbar_yellow));
        }
    }

}
