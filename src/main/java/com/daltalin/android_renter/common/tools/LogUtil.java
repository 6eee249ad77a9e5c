package com.daltalin.android_renter.common.tools;

import android.util.Log;

/**
 * Static logging wrapper with one fixed tag. A null message (for example e.getMessage() of an
 * exception without one) is logged as "null" instead of making android.util.Log throw.
 */
public final class LogUtil {

	private static final String TAG = "renter";

	private LogUtil() {
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
