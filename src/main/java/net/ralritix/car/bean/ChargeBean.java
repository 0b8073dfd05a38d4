/*
 * Holds one charging station's identifier, name, remark and coordinates, with coordinates kept as
 * strings.
 */
package net.ralritix.car.bean;

/**
 * 微电站
 * 
 */
public class ChargeBean {

	public String chargeStationId;// 微电站编号，

	public String chargeStationName;// 微电站位置名称，

	public String chargeStationRemark;// 微电站简单描述，

	public String longitude;// 经度

	public String latitude;// 纬度

}
