/*
 * Wraps the location SDK client. Constructing the object starts location updates at once, and each
 * received fix is passed on to the listener. Fixes that arrive before a listener is set are
 * dropped. stopLocation unregisters this listener and stops the client.
 */
package com.daltalin.android_renter.customize;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class MyBaiduLBS implements BDLocationListener {

    private LocationClient locationClient;
    private OnLocationListener onLocationListener;

    public MyBaiduLBS(Context context) {
        locationClient = new LocationClient(context, getLocationOptions());
        locationClient.registerLocationListener(this);
        locationClient.start();
    }

    public void setOnLocationListener(OnLocationListener onLocationListener) {
        this.onLocationListener = onLocationListener;
    }

    /**
     * 配置locationClient的参数
     */
    private LocationClientOption getLocationOptions() {
        LocationClientOption option = new LocationClientOption();
        // Battery-saving mode, bd09ll coordinates, a 5000 ms interval and address lookup are
        // requested.
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("bd09ll");
        //5秒一次
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        return option;
    }

    /**
     * 请求定位
     */
    public void requestLocation() {
        // Asks the running client for a fix, which arrives later through onReceiveLocation.
        locationClient.requestLocation();
    }

    /**
     * 停止监听
     */
    public void stopLocation() {
        locationClient.unRegisterLocationListener(this);
        locationClient.stop();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (onLocationListener != null) {
            // Runs on the thread the SDK delivers the callback on.
            onLocationListener.locationFinish(bdLocation);
        }
    }

    public interface OnLocationListener {
        public void locationFinish(BDLocation bdLocation);
    }
}
