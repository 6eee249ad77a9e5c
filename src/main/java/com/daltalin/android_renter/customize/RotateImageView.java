package com.daltalin.android_renter.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
	// 保存旋转角度
	private int degree = 0;
	// 定义handler对象以实现定时旋转
	private Handler handler;

	public RotateImageView(Context context) {
		super(context);
		startRotate();
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		startRotate();
	}

	/**
	 * Spinning starts at construction. The task reposts itself every 30 ms until the view is detached, so 15°
	 * per step gives about 500° per second.
	 */
	private void startRotate() {
		handler = new Handler();
		// 将任务添加到队列
		handler.post(run);
	}

	// 定时旋转任务
	Runnable run = new Runnable() {

		@Override
		public void run() {
			degree += 15;// 每次增加15º进行一次旋转
			if (degree > 360) {
				degree = 0;
			}
			invalidate(); // 刷新view
			handler.postDelayed(this, 30);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(run);
		handler.post(run);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(run);
		super.onDetachedFromWindow();
	}

	// 重写onDraw完成旋转
	@Override
	protected void onDraw(Canvas canvas) {
		// Draws the drawable directly without calling super, so the view's image matrix and scale
		// type are not applied.
		canvas.save();
		// 以view的中心点进行旋转
		canvas.rotate(degree, getWidth() / 2, getHeight() / 2);
		getDrawable().draw(canvas);
		canvas.restore();
	}
}
