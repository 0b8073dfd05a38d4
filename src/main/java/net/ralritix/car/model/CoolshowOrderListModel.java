/*
 * Holds one ticket order's name, status, price and date with plain getters and setters. Every
 * value, including price and date, is kept as an unparsed string.
 */
package net.ralritix.car.model;

/**
 * 一条购票订单
 */
public class CoolshowOrderListModel {

	private String orderName;
	private String orderStatus;
	private String orderPrice;
	private String orderDate;

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
}
