package com.baidu.location;

/** Stand-in for the Baidu location SDK's BDLocationListener (not the real SDK): told each location a LocationClient finds. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
