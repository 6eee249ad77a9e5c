package com.daltalin.android_renter.customize;

/**
 * 页面布局创建接口定义
 */
public interface PagerLayoutFactory {
	/**
	 * 初始化页面固定的数据
	 */
	public void initData();
}
