/*
 * Stand-in for the Baidu Location SDK, which no registry serves.
 * The callback LocationClient uses to hand a fix to the app. It declares only the method the app
 * implements (MyBaiduLBS); the fix is delivered on the main thread and may be null.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
