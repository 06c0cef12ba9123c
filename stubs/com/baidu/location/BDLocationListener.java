// Stand-in for the Baidu location SDK's BDLocationListener: gets each location LocationClient finds.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	/** Points of interest near the location; the stand-in finds none and never calls it. */
	default void onReceivePoi(BDLocation location) {
	}
}
