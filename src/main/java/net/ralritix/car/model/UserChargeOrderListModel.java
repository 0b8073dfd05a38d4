/*
 * Mutable holder for one top-up record: id, amount, channel, pay status and time, all strings.
 * Getters and setters do no checks or conversion.
 */
package net.ralritix.car.model;

/**
 * 一条充值记录
 */
public class UserChargeOrderListModel {

	private String id;
	/**
	 * Kept as text; S.getNumber turns it into a Double, or null when it is not a number.
	 */
	private String orderMoney;
	private String orderChannel;
	private String orderPayStatus;
	/**
	 * If this holds a seconds timestamp, DateUtils.getStrTime formats it; other text comes back
	 * unchanged.
	 */
	private String ordreTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getOrderChannel() {
		return orderChannel;
	}

	public void setOrderChannel(String orderChannel) {
		this.orderChannel = orderChannel;
	}

	public String getOrderPayStatus() {
		return orderPayStatus;
	}

	public void setOrderPayStatus(String orderPayStatus) {
		this.orderPayStatus = orderPayStatus;
	}

	public String getOrdreTime() {
		return ordreTime;
	}

	public void setOrdreTime(String ordreTime) {
		this.ordreTime = ordreTime;
	}
}
