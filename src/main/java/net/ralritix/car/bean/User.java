package net.ralritix.car.bean;

/**
 * Holds a user's basic profile and password, with gender and status kept as coded strings.
 */
public class User {
	
	public String id;//用户手机号
	public String userName;// 用户名，
	public String headPic;// 用户头像，
	public String phone;// 手机号（用户名）
	public String gender;// 性别（1：男 2：女），
	public String status;// 用户状态（0 待实名；1 待认证；2 已认证；3：认证失败；4：黑名单（司机状态：状态（0：待实名；1 待认证；2 已认证；3：认证失败；4：黑名单））），
	public String pwd;// 用户 密码，

}
