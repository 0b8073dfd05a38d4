/*
 * Mutable holder for one coupon redemption record: coupon id and message, user message, time,
 * coupon status and operate status, all strings. Nothing is parsed or checked here.
 */
package net.ralritix.car.model;

/**
 * 一条优惠券兑换记录
 */
public class UserCouponOrderListModel {

	private String couponId;
	private String couponMessage;
	private String userMessage;
	/**
	 * If this holds a seconds timestamp, DateUtils.getStrTime formats it; other text comes back
	 * unchanged.
	 */
	private String ordreTime;
	private String couponStatus;
	private String operateStatus;

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getCouponMessage() {
		return couponMessage;
	}

	public void setCouponMessage(String couponMessage) {
		this.couponMessage = couponMessage;
	}

	public String getUserMessage() {
		return userMessage;
	}

	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}

	public String getOrdreTime() {
		return ordreTime;
	}

	public void setOrdreTime(String ordreTime) {
		this.ordreTime = ordreTime;
	}

	public String getCouponStatus() {
		return couponStatus;
	}

	public void setCouponStatus(String couponStatus) {
		this.couponStatus = couponStatus;
	}

	public String getOperateStatus() {
		return operateStatus;
	}

	public void setOperateStatus(String operateStatus) {
		this.operateStatus = operateStatus;
	}
}
