/*
 * Declares the callback that receives a BDLocation result.
 */
package net.ralritix.car.service;

import com.baidu.location.BDLocation;

/**
 * 定位结果的接收者
 */
public class LocService {

	public interface LocListener {
		void onGetLocListener(BDLocation loc);
	}
}
