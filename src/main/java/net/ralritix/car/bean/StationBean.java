/*
 * Holds a station's identifier, name and coordinates as strings.
 */
package net.ralritix.car.bean;

public class StationBean {
	
	public String stationId;// 门店编号，
	public String stationName;// 门店名称，
	public String latitude;// 纬度，
	public String longitude;// 经度，
	
}
