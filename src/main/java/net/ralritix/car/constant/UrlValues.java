/*
 * Builds every server endpoint address by appending a path to BASE_URL, grouped into system, user,
 * car, location, order and payment areas. Java runs static field initializers and static blocks in
 * textual order. So BASE_URL first takes its literal value, is then reassigned from
 * systemSetting.properties, and only after that are the endpoint strings concatenated. Each
 * endpoint keeps the value BASE_URL held during class initialization, so later assignments to
 * BASE_URL leave them unchanged.
 */
package net.ralritix.car.constant;

import net.ralritix.car.tools.ReadProperties;

public class UrlValues {
	/**
	 * The static block overwrites this literal unconditionally. Whether it survives therefore
	 * depends only on what ReadProperties.getProperty returns.
	 */
	public static String BASE_URL = "http://203.0.113.10:10080/app";

	// 以配置文件中的地址覆盖默认地址，须在下方各接口地址拼接之前执行
	static {
		// The returned string becomes the prefix of every endpoint below. A trailing slash in the
		// file would therefore produce a double slash, as in BASE_URL + "/sys/getSession".
		BASE_URL = ReadProperties.getProperty("BASE_URL",
				"systemSetting.properties");
	}

	/**
	 * Example: if BASE_URL is read as host:port/app, this field holds
	 * host:port/app/sys/submitMobileInfo.
	 */
	public static String URL_DEVICE_INFO = BASE_URL + "/sys/submitMobileInfo";// 提交设备信息
	public static String URL_GET_SESSION = BASE_URL + "/sys/getSession";// 获取session
	public static String URL_UPDATE_VERSION = BASE_URL + "/sys/updateVersion";// 更新版本信息
	public static String URL_SERVER_TIME = BASE_URL + "/sys/serverTime";// 获取当前服务器时间

	public static String URL_GET_VALIDE_CODE = BASE_URL
			+ "/user/getValidateCode";// 获取验证码
	public static String URL_REGISTER = BASE_URL + "/user/register";// 注册
	public static String URL_LOGIN = BASE_URL + "/user/login";// 登录

	public static String URL_PIC_UPLOAD = BASE_URL + "/user/center/picUpload";// 上传图片
	public static String URL_USER_INFO = BASE_URL + "/user/center/userInfo";// 个人信息
	public static String URL_UPDATE_PWD = BASE_URL + "/user/center/updatePwd";// 修改密码
	public static String URL_UPDATE_USER_INFO = BASE_URL
			+ "/user/center/updateUserInfo";// 修改个人信息
	public static String URL_COUPONS = BASE_URL + "/user/center/couponList";// 优惠券列表
	public static String URL_ADD_COUPON = BASE_URL + "/user/center/couponAdd";// 添加优惠券
	public static String URL_RANSOM = BASE_URL + "/user/center/ransom";// 添加账户信息
	public static String URL_GETBACK_PWD = BASE_URL + "/user/getbackPwd";// 找回密码

	public static String URL_BRANDS = BASE_URL + "/car/brandList";// 品牌列表
	public static String URL_SERIES = BASE_URL + "/car/seriesList";// 车系列表

	public static String URL_CITIES = BASE_URL + "/location/cityList";// 城市列表
	public static String URL_STATIONS = BASE_URL + "/location/stationList";// 门店列表
	public static String URL_STATIONS_QUERY = BASE_URL
			+ "/location/stationQuery";// 根据名称获取门店列表
	public static String URL_CHARGE_STATIONS = BASE_URL
			+ "/location/chargeStationList";// 当前城市微电站列表

	public static String URL_CARS = BASE_URL + "/car/slr/queryList";// 条件（车系，卖点，门店）查找车辆列表
	public static String URL_CAR_DETAIL = BASE_URL + "/car/slr/carDetail";// 车辆详细信息
	public static String URL_CARS_DIVIDE_TIME = BASE_URL+"/car/hr/queryList";//分时租车辆列表
	public static String URL_CAR_DETIAL_DIVIDE_TIME = BASE_URL+"/car/hr/carDetail";//分时租车辆详情
	public static String URL_PRICE_DETIAL_DIVIDE_TIME = BASE_URL+"/car/hr/priceDetail";//分时车辆租赁费用明细
	
	
	public static String URL_PRICE_DETAIL = BASE_URL
			+ "/car/slr/priceDetail";// 车辆，日期，门店计算价格
	public static String URL_STATION_CARS = BASE_URL + "/car/getStationCars";// 查询同城门店出租车辆数

	public static String URL_GET_CITY_CARS = BASE_URL + "/car/hr/getCityCars";// 获取某城市下的所有车辆
	
	public static String URL_DEFAULT_CITY = BASE_URL + "/location/cityInfo";// 根据经纬度获取城市
	public static String URL_RETURN_STATIONS = BASE_URL
			+ "/location/returnStations";// 获取还车门店列表
	public static String URL_STATION_ENCLOSURE = BASE_URL
			+ "/location/stationEnclosure";// 获取附近的取车门店列表

	public static String URL_ORDER = BASE_URL + "/order/orderSubmit";// 订单提交
	public static String URL_ORDERS = BASE_URL + "/order/orderList";// 订单信息
	public static String URL_ORDER_DETAIL = BASE_URL + "/order/orderDetail";// 订单详情
	public static String URL_ORDER_DELAY = BASE_URL + "/order/delayOrder";// 延期订单
	public static String URL_CANCEL_ORDER = BASE_URL + "/order/cancleOrder";// 取消订单
	public static String URL_FEEDBACK = BASE_URL + "/opinion/feedback";// 意见反馈

	/**
	 * Payment endpoints cover account-balance payment, bank-card order creation and payment
	 * configuration. GET_PAYMENT_CONFIG lacks the URL_ prefix but is built the same way.
	 */
	public static String URL_ACCOUNT_PAY = BASE_URL+"/payment/remaining/pay";// 账户支付完成订单
	public static String URL_UP_PAY = BASE_URL+"/payment/unionpay/createOrder";// 银联支付完成订单
	public static String GET_PAYMENT_CONFIG = BASE_URL+"/payment/getPaymentConfig";// 支付方式信息
	/**
	 * BASE_SPECIAL_CAR is a separate absolute address, not built from BASE_URL, so the properties
	 * override never changes it. It also ends with a slash, unlike BASE_URL.
	 */
	public static String BASE_SPECIAL_CAR="http://203.0.113.11:8080/specialcar/";
}
