package com.daltalin.android_scanner.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描取景框: laid over the camera preview, it darkens everything outside a centred frame, moves a
 * scan line through the frame and marks the candidate points the decoder reports. Points come in
 * frame coordinates and are scaled to the view with the size given to setPreviewSize. They may
 * arrive from the decode thread.
 */
public final class ScannerView extends View {

	private static final long ANIMATION_DELAY = 30L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = Color.WHITE;
	private static final int LASER_COLOR = Color.RED;
	private static final int POINT_COLOR = Color.YELLOW;
	private static final int LASER_STEP = 6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
	private List<ResultPoint> lastPossibleResultPoints = new ArrayList<ResultPoint>();
	private int laserTop;
	private int previewWidth;
	private int previewHeight;

	public ScannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Size of the decoded frames, used to place the candidate points on the view.
	 */
	public void setPreviewSize(int width, int height) {
		previewWidth = width;
		previewHeight = height;
	}

	/**
	 * A point the decoder found while looking for a code (ResultPointCallback).
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (possibleResultPoints) {
			possibleResultPoints.add(point);
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The frame is three quarters of the width and half of the height, centred.
		int frameWidth = width * 3 / 4;
		int frameHeight = height / 2;
		int left = (width - frameWidth) / 2;
		int top = (height - frameHeight) / 2;
		frame.set(left, top, left + frameWidth, top + frameHeight);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(LASER_COLOR);
		if (laserTop < frame.top || laserTop >= frame.bottom - 2) {
			laserTop = frame.top;
		}
		canvas.drawRect(frame.left + 4, laserTop, frame.right - 4, laserTop + 2, paint);
		laserTop += LASER_STEP;

		// Points found since the last draw are drawn bold, the ones before them faint, once.
		if (previewWidth > 0 && previewHeight > 0) {
			float scaleX = width / (float) previewWidth;
			float scaleY = height / (float) previewHeight;
			List<ResultPoint> currentPoints;
			synchronized (possibleResultPoints) {
				currentPoints = new ArrayList<ResultPoint>(possibleResultPoints);
				possibleResultPoints.clear();
			}
			paint.setColor(POINT_COLOR);
			paint.setAlpha(80);
			for (ResultPoint point : lastPossibleResultPoints) {
				canvas.drawCircle(point.getX() * scaleX, point.getY() * scaleY, 3, paint);
			}
			paint.setAlpha(255);
			for (ResultPoint point : currentPoints) {
				canvas.drawCircle(point.getX() * scaleX, point.getY() * scaleY, 6, paint);
			}
			lastPossibleResultPoints = currentPoints;
		}

		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
