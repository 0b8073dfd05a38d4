/*
 * Holds shared user-facing message strings, local file names for uploaded pictures, and
 * share-content text and links. The three error and info messages are non-final statics. The file
 * names and share settings are compile-time constants.
 */
package net.ralritix.car.constant;

public class StrValues {
	public static String ERR_NO_NET = "网络无连接,请稍后重试";
	public static String ERR_SESSION_OUT = "与服务器连接超时,请稍后重试";
	public static String INFO_VALID_CODE = "一分钟只能获取一次验证码";
	
	/**
	 * ID_FILE, DRIVECARD_FILE and HEAD_FILE name the identity card, driving licence and head
	 * picture files. ROOT_DIR is a separate directory name.
	 */
	public static final String ROOT_DIR="ywx";  // 根目录
	public static final String ID_FILE="id.png" ;
	public static final String DRIVECARD_FILE="drivercard.png";
	public static final String HEAD_FILE="headPic.png";
	
	
	// ---------分享参数---------
	public static final String SOCIAL_CONTENT = "友盟社会化组件（SDK）让移动应用快速整合社交分享功能，我们简化了社交平台的接入，为开发者提供坚实的基础服务："
			+ "（一）支持各大主流社交平台，"
			+ "（二）支持图片、文字、gif动图、音频、视频；@好友，关注官方微博等功能"
			+ "（三）提供详尽的后台用户社交行为分析。http://www.umeng.com/social";
	public static final String SOCIAL_IMAGE = "http://www.umeng.com/images/pic/banner_module_social.png";
	public static final String SOCIAL_LINK = "http://www.umeng.com/social";
	public static final String SOCIAL_TITLE = "友盟社会化组件帮助应用快速整合分享功能";

	public static final String TENCENT_OPEN_URL = "请移步官方网站 http://wiki.connect.qq.com/android_sdk使用说明, 查看相关说明.";
	private static final String TIPS = "请移步官方网站 ";
	private static final String END_TIPS = ", 查看相关说明.";
	/**
	 * PERMISSION_URL wraps a page address between the private TIPS and END_TIPS pieces. This gives
	 * it the same sentence shape as TENCENT_OPEN_URL, which is written out as a single literal.
	 */
	public static final String PERMISSION_URL = TIPS
			+ "http://wiki.connect.qq.com/openapi权限申请" + END_TIPS;
	public static final String DESCRIPTOR = "com.umeng.share";
}
