/*
 * Stand-in for the Baidu location SDK's LocationClientOption: keeps the options it is given.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	String prodName;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
