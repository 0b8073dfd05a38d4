package net.ralritix.car.manager;

/**
 * Type of MainActivity.mainPage; finishing registration assigns PERSONAL_CENTER.
 */
public enum MainSelect {
	SELF_DRIVE, // 自驾
	DIVIDE_TIME, //分时租
	ORDER_MANAGE, //订单管理
	PROXY_DRIVE, //代驾
	TRAVEL, //旅游
	PERSONAL_CENTER; //个人中心
}
