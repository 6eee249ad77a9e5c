/*
 * Stand-in for the Baidu Map SDK's marker image, which no registry serves.
 * Here it only carries the drawable resource id it was made from; nothing is decoded.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
