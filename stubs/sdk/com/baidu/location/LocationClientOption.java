/*
 * Stand-in for the Baidu Location SDK's client options, which no registry serves.
 * Here only the scan span (the repeat interval of fixes) is kept, for LocationClient; the other
 * settings are taken and dropped.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Battery_Saving
	}

	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
