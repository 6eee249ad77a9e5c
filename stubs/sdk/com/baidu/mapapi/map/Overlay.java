/*
 * Stand-in for the Baidu Map SDK's overlay base class, which no registry serves.
 * Here it is only the type BaiduMap.addOverlay returns and records.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
