/* Stand-in for the Baidu location SDK's LocationClientOption: keeps the settings the LocationClient stand-in reads. */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType; // kept only; Android's fix is not converted
	int scanSpan;
	boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
