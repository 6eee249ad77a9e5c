/*
 * Stand-in for the Baidu Map SDK's overlay options base class, which no registry serves.
 * Here each kind of options makes the overlay BaiduMap.addOverlay records.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay newOverlay();
}
