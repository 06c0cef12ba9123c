// Stand-in for the Baidu location SDK's LocationClientOption: how LocationClient locates (mode,
// coordinate system, address wanted, repeat interval).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/** Any provider: satellites or network, whichever knows a location. */
		Hight_Accuracy
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	/** "gcj02" (default), "bd09ll" or "bd09"; any other name leaves the device's WGS-84 coordinates. */
	String coorType = "gcj02";
	boolean needAddress;
	/** Repeat interval in ms; under 1000 means locate once per start or request. */
	int scanSpan;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/** "all" asks for the address with the location. */
	public void setAddrType(String addrType) {
		this.needAddress = "all".equals(addrType);
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
