/*
 * Stand-in for the UMeng analytics SDK (MobclickAgent), which no registry serves.
 * Here every call is a no-op: nothing is counted, sent or stored, no app key or network is needed.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
