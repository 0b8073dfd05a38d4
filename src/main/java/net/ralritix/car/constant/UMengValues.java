/*
 * Event tags for counting clicks on the main entries: self-drive, time-share, special cars,
 * chauffeur, booking records and personal center. These are non-final statics.
 */
package net.ralritix.car.constant;

public class UMengValues {
	// 自驾租车主界面点击率统计标记
	public static String SELF_DRIVE = "self_drive";
	
	// 分时租车主界面点击量统计标记
	public static String DIVIDE_TIME = "divide_time";
	
	// 特价车主界面点击量统计标记
	public static String SPECIAL_CAR = "special_car";
	
	// 代驾主界面点击量统计标记
	public static String TRAVEL_MODEL = "travel_model";
	
	// 预订记录点击量统计标记
	public static String BOOKING_ORDER = "booking_order";
	
	// 个人中心点击量统计标记
	public static String PERSENAL_CENTER = "persenal_center";
}
