/*
 * Stand-in for the Baidu Push SDK, which no registry serves.
 * Here it is only the base type that PushManager.setNotificationBuilder takes; it builds nothing.
 */
package com.baidu.android.pushservice;

public abstract class PushNotificationBuilder {
}
