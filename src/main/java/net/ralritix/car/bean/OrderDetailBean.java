/*
 * Holds a fuller single-order record than OrderBean, adding station address, unit price,
 * transmission, licence plate, usage notes and trade date. Every field is a string, including
 * amounts and dates.
 */
package net.ralritix.car.bean;

public class OrderDetailBean {
	
	public String orderId; //订单编号，
	public String orderNumber;//	订单号，
	public String orderStatusCode;//	订单状态编号，
	public String orderStatusName;//	订单状态，
	public String orderAmount;//	总金额，
	public String paidMoney;//	已付金额
	public String needPay;//	剩余
	public String carPic;//	车辆图片，
	public String carName;//	车辆名称，
	public String price;//	车辆单价(根据是否裸车租赁有所区分)，
	public String sweptVolume;//	排量，
	public String transmission;//	排档类型（自动挡/手动挡），
	public String stationId;//	门店编号，
	public String stationName;//	门店名称，
	public String stationAddress;//	门店地址，
	public String pickCarDate;//	取车时间，
	public String returnCarDate;//	还车时间，
	public String payWay;//	支付方式，
	/**
	 * carId here is labelled as a car type identifier, not a single car.
	 */
	public String carId;//	车型编号，
	public String useCar;//	用车说明，
	public String license;//	车牌，
	public String tradeDate;//	交易日期
	
}
