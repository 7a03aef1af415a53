package com.baidu.location;

/** Stand-in for the Baidu location SDK's LocationClientOption (not the real SDK): what a LocationClient is asked for. */
public class LocationClientOption {
	public enum LocationMode {
		/** GPS and network together. */
		Hight_Accuracy
	}

	public int priority;

	LocationMode mode = LocationMode.Hight_Accuracy;
	boolean openGps;
	String coorType = "gcj02";
	boolean isNeedAddress;
	boolean isNeedLocationDescribe;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	/** Without it the GPS fix is not used. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Without it no address is looked up. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
		this.isNeedLocationDescribe = isNeedLocationDescribe;
	}
}
