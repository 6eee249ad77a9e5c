/*
 * Stand-in for the Baidu Map SDK's initializer, which no registry serves.
 * Here no native library is loaded and no key is checked: initialize is a no-op, cheap enough to
 * run on every app start.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
