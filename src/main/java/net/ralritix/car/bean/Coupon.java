/*
 * Holds one coupon's identifier, name, usage text, validity start and end, and redemption code,
 * all as strings.
 */
package net.ralritix.car.bean;

public class Coupon {

	public String couponId;// 优惠券编号，
	public String couponName;// 优惠券名称，
	public String couponInfo;// 优惠券使用说明，
	public String couponAvailStart;// 生效时间，
	public String couponAvailEnd;// 过期时间，
	public String couponCode;// 优惠券兑换码，

}
