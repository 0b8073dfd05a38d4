/*
 * Carries a car's coordinates and the device's own as doubles, and is Serializable so it can be
 * passed between components. The car pair has only getters; only the my_ pair can be set.
 */
package net.ralritix.car.model;

import java.io.Serializable;

/**
 * 寻车结果: 车的位置和本机的位置
 */
public class VehicleControlModle implements Serializable {

	/**
	 * Fixed so serialized copies stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;
	private double my_latitude;
	private double my_longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getMy_latitude() {
		return my_latitude;
	}

	public void setMy_latitude(double my_latitude) {
		this.my_latitude = my_latitude;
	}

	public double getMy_longitude() {
		return my_longitude;
	}

	public void setMy_longitude(double my_longitude) {
		this.my_longitude = my_longitude;
	}
}
