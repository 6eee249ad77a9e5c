/*
 * A LinearLayout that scrolls its content sideways to follow a finger drag, animating each move
 * with a Scroller. On release it fires the role listener with this view's id if the content was
 * dragged more than 100 pixels to the right, then springs back to zero.
 */
package com.daltalin.android_renter.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class HorizontalScrollLayout extends LinearLayout implements View.OnTouchListener {

    private Scroller scroller;
    private float dx;
    private OnRoleSelectedListener onRoleSelectedListener;

    public HorizontalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        setOnTouchListener(this);
    }

    private void smoothTo(int dx) {
        // Each move starts at the scroller's final target rather than its current position, so
        // quick moves add up on the target.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, 0);
        invalidate();
    }

    public void setOnRoleSelectedListener(OnRoleSelectedListener onRoleSelectedListener) {
        this.onRoleSelectedListener = onRoleSelectedListener;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float tx = event.getX() - dx;
                dx = event.getX();
                // The finger delta is negated because content follows the finger when the scroll
                // offset moves the opposite way.
                smoothTo((int) tx * -1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A final X of -150, for example, triggers the listener, and smoothTo(150) then
                // returns the scroll to 0.
                if (scroller.getFinalX() < -100 && onRoleSelectedListener != null) {
                    onRoleSelectedListener.onRoleSelected(getId());
                }
                smoothTo(scroller.getFinalX() * -1);
                break;
        }
        // Every event is consumed, so children and parents do not receive these touches.
        return true;
    }

    public interface OnRoleSelectedListener {
        void onRoleSelected(int roleId);
    }
}
