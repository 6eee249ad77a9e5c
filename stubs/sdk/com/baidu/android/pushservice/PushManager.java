/*
 * Stand-in for the Baidu Push SDK's PushManager, which no registry serves.
 * Here nothing is bound and no push arrives: startWork only records that it was called and with
 * which login type and API key (the key may be null), and setNotificationBuilder keeps the builder
 * under its id. Tests read the public static fields below.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushManager {

	/** True once startWork has been called. */
	public static volatile boolean workStarted;
	/** How many times startWork has been called. */
	public static volatile int startWorkCount;
	/** Login type and API key of the last startWork call. */
	public static volatile int loginType;
	public static volatile String apiKey;
	/** Builders given to setNotificationBuilder, by id. */
	public static final Map<Integer, PushNotificationBuilder> notificationBuilders = new HashMap<Integer, PushNotificationBuilder>();

	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.loginType = loginType;
		PushManager.apiKey = apiKey;
		startWorkCount++;
		workStarted = true;
	}

	public static void setNotificationBuilder(Context context, int id, PushNotificationBuilder builder) {
		synchronized (notificationBuilders) {
			notificationBuilders.put(id, builder);
		}
	}
}
