/*
 * Holds one car row of the time-share list. DivideTimeFragment fills a list of these from the
 * server reply through GsonUtils.parse2List and reads carId when a row is tapped.
 */
package net.ralritix.car.model;

/**
 * 分时租列表中的一辆车
 */
public class DivideTimeCarListModel {

	private String carId;
	private String carName;
	private String carPic;
	private String hourPrice;
	private String stationName;
	private String transmission;
	private String distance;
	/**
	 * The coordinates are doubles, while every other field, distance included, is a string.
	 */
	private double latitude;
	private double longitude;

	public String getCarId() {
		return carId;
	}

	public String getCarName() {
		return carName;
	}

	public String getCarPic() {
		return carPic;
	}

	public String getHourPrice() {
		return hourPrice;
	}

	public String getStationName() {
		return stationName;
	}

	public String getTransmission() {
		return transmission;
	}

	public String getDistance() {
		return distance;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
