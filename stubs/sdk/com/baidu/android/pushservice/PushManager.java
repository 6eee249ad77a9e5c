/*
 * Stand-in for the Baidu Push SDK's PushManager, which no registry serves.
 * Here nothing is bound and no push arrives: startWork and the notification builder do nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void setNotificationBuilder(Context context, int id, PushNotificationBuilder builder) {
	}
}
