/*
 * Holds one rentable car's listing data as public fields, with identifiers, prices, flags and
 * capacity all kept as strings, so any arithmetic needs parsing first. Periods when the car cannot
 * be rented are kept as a list of UnavailableDate entries, each a start and end string, reachable
 * directly or through the getter and setter.
 */
package net.ralritix.car.bean;

import java.util.ArrayList;

public class CarBean {

	public String carId;// 车辆编号，

	public String stationId;// 车辆归属门店编号，

	public String stationName;// 车辆归属门店名称，

	public String brandName;// 品牌名称，

	public String seriesName;// 车系名称，

	public String carBigPic;// 车辆图片地址，

	public String carName;// 车辆名称（显示名），

	public String sweptVolume;// 排量，

	public String transmission;// 变速箱，

	public String totalPrice;// 小时总价，

	public String hourPrice;// 车辆小时价格，

	public String dayPrice;// 车辆日租价格，

	public String reverseImage;// 是否含倒车影像标志，

	public String gps;// 是否含GPS标志，

	public String fuel;// 汽油标号

	public String addressGetCar;// 取车地址名称，

	public ArrayList<UnavailableDate> unavailableDate;// 不可租时间

	public String capacity;// 载人数

	public String earnestPrice;// 押金

	public ArrayList<UnavailableDate> getUnavailableDate() {
		return unavailableDate;
	}

	public void setUnavailableDate(ArrayList<UnavailableDate> unavailableDate) {
		this.unavailableDate = unavailableDate;
	}

	/**
	 * UnavailableDate is a non-static inner class, so each instance can only be created through an
	 * enclosing CarBean instance.
	 */
	public class UnavailableDate {
		public String startTime;
		public String endTime;

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

	}
}
