/*
 * Combines account balance, frozen funds, cardholder and card details with one trade's number and
 * amount. Card type and account status are coded strings.
 */
package net.ralritix.car.bean;

public class RansomTradeBean {
	
	 public String availableFunds;//余额
	 public String freezingFunding;//冻结资金
	 public String accountName;//持卡人
	 public String accountNumber;//身份证号
	 public String accountType;//银行卡类型（1 储蓄卡；2 信用卡）
	 public String accountStatus;//账户状态（0 未提现；1 审核中；2 已提现；3:提现失败）
	 
	 public String tradId;
	 public String tradNum;//交易号
	 public String money;//交易金额
	 
}
