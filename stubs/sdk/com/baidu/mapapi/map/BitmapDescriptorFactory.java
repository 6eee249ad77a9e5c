/*
 * Stand-in for the Baidu Map SDK's marker image factory, which no registry serves.
 * Here it loads nothing.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
