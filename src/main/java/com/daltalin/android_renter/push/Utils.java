package com.daltalin.android_renter.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Helpers for the push registration.
 */
public class Utils {

	/**
	 * The value of <meta-data android:name="name"> in the application element of the manifest
	 * (e.g. the push "api_key"), or null when it is not there.
	 */
	public static String getMetaValue(Context context, String name) {
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				value = metaData.getString(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Whether the push binding is already done: the "bind_flag" preference holds "ok".
	 */
	public static boolean hasBind(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return "ok".equalsIgnoreCase(sp.getString("bind_flag", ""));
	}
}
