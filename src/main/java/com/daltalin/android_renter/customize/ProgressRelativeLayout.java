/*
 * Shows progress by resizing the child with id img_progress to a fraction of this layout's width;
 * for example, 0.25 of 400 pixels gives 100. The width is read again on every draw, and
 * setProgress(Double) reapplies the fraction at once. Until the first draw the width is 0, so the
 * bar stays empty.
 */
package com.daltalin.android_renter.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltalin.android_renter.R;

public class ProgressRelativeLayout extends RelativeLayout {

	private int widthMeasure;
	private ImageView imageView;
	private Double progress;

	public ProgressRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		progress = 0.0;
		widthMeasure = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		widthMeasure = this.getWidth();
		setProgress();
	}

	public void setProgress(Double progress) {
		this.progress = progress;
		setProgress();
	}

	private void setProgress() {
		if (imageView == null) {
			imageView = (ImageView) findViewById(R.id.img_progress);
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
				.getLayoutParams();
		params.width = (int) (progress * widthMeasure);
		imageView.setLayoutParams(params);
	}
}
