/*
 * Holds a city's identifier, name and initial, with coordinates as doubles.
 */
package net.ralritix.car.bean;

public class City {

	public String cityId; // 城市编号
	public String cityName; // 城市名称
	public String initial;// 简拼
	public double longitude;// 经度
	public double latitude;// 纬度

}
