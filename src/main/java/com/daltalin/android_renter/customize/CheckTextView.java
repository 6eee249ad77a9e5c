/*
 * A TextView that flips a checked flag on each click, showing the bg_tips_checked drawable when
 * checked and the tab_bg color otherwise.
 */
package com.daltalin.android_renter.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.daltalin.android_renter.R;

public class CheckTextView extends TextView implements View.OnClickListener {

    /** 是否已经选中 */
    private boolean checked = false;

    public CheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getContext().getResources().getColor(R.color.tab_bg));
        // The view is its own click listener, so setting another OnClickListener replaces this
        // toggling.
        setOnClickListener(this);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            setBackgroundResource(R.drawable.bg_tips_checked);
        } else {
            setBackgroundColor(getContext().getResources().getColor(R.color.tab_bg));
        }
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
    }
}
