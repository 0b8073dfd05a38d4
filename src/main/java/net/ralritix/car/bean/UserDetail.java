/*
 * Holds a user's full profile: pictures, review states for identity card and licence, account
 * status, contact and emergency details, and funds. All instance fields are coded or plain
 * strings. The static arrays supply display labels for these codes.
 */
package net.ralritix.car.bean;

/**
 * 
 用户个人信息
 {

 idStatus (身份证状态（0 待审核；1 审核通过；2 审核不通过；3 资料不全））

 userStatusName 用户状态名称，

 userStatus 用户状态（0 已注册；1 已实名；2 已冻结；3 已拉黑），

 address 家庭住址，

 phoneNum 固定电话，

 headPic 用户头像，

 frozenAmount 冻结金额，

 idPic 身份证照片，

 appReason 审核不通过原因，

 gender 性别（1：男 2：女），

 emergencyPhone 紧急联系人电话，

 emergencyPerson 紧急联系人，

 name 用户名，

 availableFund 可用余额，

 driverCardPic 驾驶证照片，

 driverStatus 驾驶证状态（0 待审核；1 审核通过；2 审核不通过；3 资料不全）
 }
 * 
 * 
 */

public class UserDetail {

	/**
	 * STATUS_INFO has five labels. If it is indexed by a status code, only codes 0 to 4 are valid.
	 */
	public static String[] STATUS_INFO = { "资料不全", "待审核", "已验证", "验证失败","黑名单" };	
	/**
	 * UNPASS_REASON has three labels: identity card failed, licence failed, and both failed, at
	 * indices 0 to 2.
	 */
	public static String[] UNPASS_REASON = { "身份证不通过", "驾照不通过",	"身份证驾照都不通过" };
	/**
	 * PIC_STATUS lists its labels in the same order as the idStatus and driverStatus codes noted
	 * below. For example, code 2 maps to PIC_STATUS[2], the not-approved label.
	 */
	public static String[] PIC_STATUS={"待审核","审核通过","审核不通过","资料不全"};
	
	public String idPic;//身份证照片，
	public String headPic;//用户头像，

	public String idStatus;// (身份证状态（0 待审核；1 审核通过；2 审核不通过；3 资料不全））
	public String userStatusName;// 用户状态名称，
	public String userStatus;// 用户状态（0 已注册；1 已实名；2 已冻结；3 已拉黑），
	public String address;// 家庭住址，
	public String phoneNum;// 固定电话，

	public String frozenAmount;// 冻结金额，

	public String appReason;// 审核不通过原因，
	public String gender;// 性别（1：男 2：女），
	public String emergencyPhone;// 紧急联系人电话，
	public String emergencyPerson;// 紧急联系人，
	public String name;// 用户名，
	public String availableFund;// 可用余额，
	public String driverCardPic;// 驾驶证照片，
	public String driverStatus;// 驾驶证状态（0 待审核；1 审核通过；2 审核不通过；3 资料不全）

}
