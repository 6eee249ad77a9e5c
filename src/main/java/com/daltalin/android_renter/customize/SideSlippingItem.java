/*
 * A list row that slides sideways to reveal a delete control, which is its second child. Touch
 * handling sorts each gesture into a tap or a horizontal swipe. A swipe toggles isDeleteVisible
 * through openDelete and closeDelete, which start a Scroller animation that computeScroll applies
 * frame by frame. Taps and presses on the delete control are reported through OnItemListener.
 */
package com.daltalin.android_renter.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 对每个Item进行滑动效果处理
 * 
 */
public class SideSlippingItem extends LinearLayout {

	private Scroller scroller; // 滑动效果

	/**
	 * Coordinates of the last ACTION_DOWN; every later movement in the gesture is measured from
	 * them.
	 */
	private float x = 0;
	private float y = 0;
	private int deleteWidth = 0; // 删除控件的宽度

	private boolean isDeleteVisible; // 是否可见
	/**
	 * Stays true only while the gesture has neither moved past the tap tolerance nor triggered a
	 * swipe.
	 */
	private boolean isClick;

	private OnItemListener onItemListener;

	public SideSlippingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		isDeleteVisible = false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		/* 为删除控件添加事件 */
		this.getChildAt(1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onItemListener != null) {
					onItemListener.delete();
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			Log.e("ACTION_DOWN", y + "");
			isClick = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float curX2 = event.getX();
			float curY2 = event.getY();

			/* 移动超过10像素则不视为单击 */
			if (Math.abs(curY2 - y) > 10 || Math.abs(curX2 - x) > 10) {
				isClick = false;
			}
			if (isClick) {
				if (onItemListener != null) {
					onItemListener.itemClick();
				}
				closeDelete();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = event.getX();
			float curY = event.getY();
			Log.e("ACTION_MOVE", curY + "");
			/* 为了判断用户是上下左右的滑动 */
			if (Math.abs(curX - x) > Math.abs(curY - y)) {
				/* 划出删除按钮 */
				if ((curX - x < 0) && Math.abs(curX - x) > 30) {
					openDelete();
					isClick = false;
				}

				/* 隐藏删除按钮 */
				else if ((curX - x > 0) && Math.abs(curX - x) > 30) {
					closeDelete();
					isClick = false;
				}
			}
		}

		// Returning true consumes the whole gesture, so MOVE and UP keep arriving here.
		return true;
	}

	/**
	 * 关闭删除按钮
	 */
	private void closeDelete() {
		// 消失的状态
		if (isDeleteVisible) {
			deleteWidth = this.getChildAt(1).getMeasuredWidth();
			smoothScrollTo(-deleteWidth);
			isDeleteVisible = false;
		}
	}

	/**
	 * 打开删除按钮
	 */
	private void openDelete() {
		// 显示的状态
		if (!isDeleteVisible) {
			deleteWidth = this.getChildAt(1).getMeasuredWidth();
			smoothScrollTo(deleteWidth);
			isDeleteVisible = true;
		}
	}

	/**
	 * 滚动出删除按钮
	 * 
	 * @param destX
	 */
	private void smoothScrollTo(int destX) {
		// Starts from the scroller's final X and treats destX as a relative delta. With a
		// 120-pixel delete control, opening scrolls from 0 to 120 and closing adds -120 to return
		// to 0.
		int scrollX = scroller.getFinalX();
		int delta = destX;
		scroller.startScroll(scrollX, scroller.getFinalY(), delta, 0);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame applies the scroller's current offset and asks for another draw, until
		// computeScrollOffset reports that the animation is over.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * Item及删除点击怕监听事件
	 */
	public interface OnItemListener {
		public void itemClick();

		public void delete();
	}

	public void setOnItemListener(OnItemListener onItemListener) {
		this.onItemListener = onItemListener;
	}

}
