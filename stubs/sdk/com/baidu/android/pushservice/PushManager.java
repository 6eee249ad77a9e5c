/*
 * Stand-in for the Baidu Push SDK's PushManager, which no registry serves.
 * Here nothing is bound and no push arrives: startWork only records the API key it was bound with
 * (tests read it), and the notification builder is not used.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	/** API key of the last startWork call (null before any). */
	public static volatile String apiKey;

	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.apiKey = apiKey;
	}

	public static void setNotificationBuilder(Context context, int id, PushNotificationBuilder builder) {
	}
}
