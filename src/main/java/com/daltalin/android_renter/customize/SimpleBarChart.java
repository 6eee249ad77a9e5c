/*
 * Draws two filled bars side by side above a baseline: blue for the BARCHART1 value and red for
 * BARCHART2. The taller bar fills the height inside a 10-pixel margin, and the other is scaled in
 * proportion to it.
 */
package com.daltalin.android_renter.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

public class SimpleBarChart extends View {

	public static String BARCHART1 = "barchart1";
	public static String BARCHART2 = "barchart2";

	private Map<String, String> dataMap;

	private float h1;
	private float h2;

	public SimpleBarChart(Context context,
			AttributeSet attrs, int defStyle, Map<String, String> data) {
		super(context, attrs, defStyle);
		initView(data);
	}

	public SimpleBarChart(Context context, AttributeSet attrs, Map<String, String> data) {
		super(context, attrs);
		initView(data);
	}

	public SimpleBarChart(Context context, Map<String, String> data) {
		super(context);
		initView(data);
	}

	private void initView(Map<String, String> data) {
		// Both keys must map to integer strings; a missing or non-numeric value makes
		// Integer.valueOf throw during construction.
		h1 = Integer.valueOf(data.get(BARCHART1));
		h2 = Integer.valueOf(data.get(BARCHART2));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);

		int width = getWidth();
		int height = getHeight();

		int startX = 10;
		int endY = height - 10;
		int halfWidth = width / 2;
		float startY1 = 10;
		float startY2 = 10;

		int itemWidth = 20;

		// The taller bar starts at y=10 and the shorter one is scaled by the ratio. E.g. height
		// 200, h1=100, h2=50 gives startY2 = 190 - 180 * 0.5 = 100. Equal values both start at 10.
		if (h1 > h2) {
			startY2 = endY - (endY - startY1) * (h2 / h1);
		} else if (h1 == h2) {
			
		} else {
			startY1 = endY - (endY - startY2) * (h1 / h2);
		}
		// The baseline spans the width, inset 10 pixels at each side and 10 pixels above the
		// bottom edge.
		canvas.drawLine(startX, endY, width - startX, endY, paint);

		paint.setStyle(Paint.Style.FILL);

		paint.setColor(Color.BLUE);
		// Each bar is 20 pixels wide and sits 10 pixels from the horizontal centre, blue on the
		// left and red on the right.
		canvas.drawRect(halfWidth - itemWidth - 10, startY1, halfWidth - 10,
				endY, paint);

		paint.setColor(Color.RED);
		canvas.drawRect(halfWidth + 10, startY2, halfWidth + itemWidth + 10,
				endY, paint);
		
        canvas.save();  
	}
}
