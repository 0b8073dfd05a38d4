/*
 * Holds one car listed for rental near the user: station, brand, series, name, prices, licence
 * plate, coordinates and distance. All of these are strings, so distance and prices need parsing
 * before sorting or comparing.
 */
package net.ralritix.car.bean;

public class RentCarBean {

	public String carId;//车辆编号，
	public String stationId;//车辆归属门店编号，
	public String stationName;//车辆归属门店名称，
	public String seriesName;//车系名称，
	public String brandName;//品牌名称，
	public String carPic;//车辆图片地址，
	public String carName;//车辆名称，
	public String sweptVolume;//排量，
	public String transmission;//变速箱，
	public String hourPrice;//车辆小时价格，
	public String dayPrice;//车辆日价格，
	public String longitude;//经度，
	public String latitude;//纬度，
	public String distance;//与用户距离
	public String license;//车牌，
	
}
