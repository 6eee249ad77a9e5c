/*
 * Stand-in for the Baidu Push SDK, which no registry serves.
 * Here it holds the one constant the app names: the login type for binding with an API key.
 */
package com.baidu.android.pushservice;

public class PushConstants {

	public static final int LOGIN_TYPE_API_KEY = 0;
}
