/*
 * Carries a time-share car's detail as strings. It has only getters, so its fields are filled by
 * deserialization, and because it is Serializable it can be passed between screens whole.
 */
package net.ralritix.car.model;

import java.io.Serializable;

/**
 * 分时租车辆详情
 */
public class DivideTimeCarDetailModel implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized under the
	 * old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String carId;
	private String carName;
	private String carBigPic;
	private String sweptVolume;
	private String transmission;
	private String stationId;
	private String addressGetCar;

	public String getCarId() {
		return carId;
	}

	public String getCarName() {
		return carName;
	}

	public String getCarBigPic() {
		return carBigPic;
	}

	public String getSweptVolume() {
		return sweptVolume;
	}

	public String getTransmission() {
		return transmission;
	}

	public String getStationId() {
		return stationId;
	}

	public String getAddressGetCar() {
		return addressGetCar;
	}
}
