/*
 * Holds one order's summary as listed to the user: identifiers, status code and name, amounts, car
 * and station, pickup and return times, and payment data. Amounts and codes are strings, so they
 * must be parsed before any comparison or arithmetic.
 */
package net.ralritix.car.bean;

public class OrderBean {

	public String orderId; // 订单编号，
	public String orderNumber; // 订单号，
	public String orderDate;// 下单时间，
	public String orderStatusCode; // 订单状态编号，
	public String orderStatusName; // 订单状态，
	public String orderAmount; // 订单总额，
	public String paidMoney; // 已付金额，
	public String needPay; // 剩余/需付，
	public String carPic; // 车辆图片，
	public String carTypeName; // 车辆名称，
	public String carQuantity; // 车辆数量，
	public String carTypeId; // 车辆编号，
	public String stationId; // 门店编号，
	public String stationName;// 门店名称，
	public String pickCarDate;// 取车时间，
	public String returnCarDate;// 还车时间，
	public String payWay;// 支付方式（1：账户余额支付 2：银联支付），
	public String availableFund;// 用户可用资金，
	public String tn;

}
