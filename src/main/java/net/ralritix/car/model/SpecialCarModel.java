/*
 * Mutable holder for one car in a list: id, name, picture, type and distance, all strings. Getters
 * and setters copy values with no checks, so any field stays null until it is set.
 */
package net.ralritix.car.model;

/**
 * 专车列表中的一辆车
 */
public class SpecialCarModel {

	private String carId;
	private String carName;
	private String carPic;
	private String carType;
	private String carDistance;

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getCarPic() {
		return carPic;
	}

	public void setCarPic(String carPic) {
		this.carPic = carPic;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarDistance() {
		return carDistance;
	}

	public void setCarDistance(String carDistance) {
		this.carDistance = carDistance;
	}
}
