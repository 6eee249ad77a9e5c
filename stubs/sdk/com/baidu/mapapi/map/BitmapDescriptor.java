/*
 * Stand-in for the Baidu Map SDK's marker image, which no registry serves.
 * Here it is only the type that MarkerOptions.icon takes; nothing is decoded.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
