/*
 * Stand-in for the Baidu Map SDK's marker image factory, which no registry serves.
 * Here it wraps the resource id without loading it.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
